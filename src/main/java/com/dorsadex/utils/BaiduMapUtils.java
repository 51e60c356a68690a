/*
 * Picks a map zoom level from 3 to 18 for a distance by checking it against thresholds, smallest
 * first.
 */
package com.dorsadex.utils;

public class BaiduMapUtils {
	private static final float ZOOM_RADII_LEVEL_3 = 2000000;
	private static final float ZOOM_RADII_LEVEL_4 = 1000000;
	private static final float ZOOM_RADII_LEVEL_5 = 500000;
	private static final float ZOOM_RADII_LEVEL_6 = 200000;
	private static final float ZOOM_RADII_LEVEL_7 = 100000;
	private static final float ZOOM_RADII_LEVEL_8 = 50000;
	private static final float ZOOM_RADII_LEVEL_9 = 25000;
	private static final float ZOOM_RADII_LEVEL_10 = 20000;
	private static final float ZOOM_RADII_LEVEL_11 = 10000;
	private static final float ZOOM_RADII_LEVEL_12 = 5000;
	private static final float ZOOM_RADII_LEVEL_13 = 2000;
	private static final float ZOOM_RADII_LEVEL_14 = 1000;
	private static final float ZOOM_RADII_LEVEL_15 = 500;
	private static final float ZOOM_RADII_LEVEL_16 = 200;
	private static final float ZOOM_RADII_LEVEL_17 = 100;
	private static final float ZOOM_RADII_LEVEL_18 = 50;

	/**
	 * 给定一个半径，返回等级
	 */
	public static float getZoomByDistance(double distance) {
		// Kept when distance is 1000000 or more, or NaN, because every comparison below then
		// fails.
		float zoom=3;
		
		// The first threshold the distance is under sets the level. For 1500, the checks against
		// 50, 100, 200, 500 and 1000 fail and 2000 matches, giving 13. Zero or negative distances
		// give 18.
		if (distance < ZOOM_RADII_LEVEL_18) {
			zoom = 18f;
		}else if (distance < ZOOM_RADII_LEVEL_17) {
			zoom = 17f;
		} else if (distance < ZOOM_RADII_LEVEL_16) {
			zoom = 16f;
		} else if (distance < ZOOM_RADII_LEVEL_15) {
			zoom = 15f;
		} else if (distance < ZOOM_RADII_LEVEL_14) {
			zoom = 14f;
		} else if (distance < ZOOM_RADII_LEVEL_13) {
			zoom = 13f;
		} else if (distance < ZOOM_RADII_LEVEL_12) {
			zoom = 12f;
		} else if (distance < ZOOM_RADII_LEVEL_11) {
			zoom = 11f;
		} else if (distance < ZOOM_RADII_LEVEL_10) {
			zoom = 10f;
		} else if (distance < ZOOM_RADII_LEVEL_9) {
			zoom = 9f;
		} else if (distance < ZOOM_RADII_LEVEL_8) {
			zoom = 8f;
		} else if (distance < ZOOM_RADII_LEVEL_7) {
			zoom = 7f;
		} else if (distance < ZOOM_RADII_LEVEL_6) {
			zoom = 6f;
		} else if (distance < ZOOM_RADII_LEVEL_5) {
			zoom = 5f;
		} else if (distance < ZOOM_RADII_LEVEL_4) {
			zoom = 4;
		}
		return zoom;
	}
}
