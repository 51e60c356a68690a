/*
 * Approximates the metres between two longitude/latitude points on a flat projection, scaling the
 * longitude difference by the cosine of their mean latitude.
 */
package com.peldanex.common.utils;

public class DistCnvterUtils{
	private static final double PI = Math.PI;
	private static final double R = 6371229;

	/***
	 * 计算两个经纬度点之间的近似距离，单位m
	 */
	public static double getDistance(double longt1, double lat1, double longt2, double lat2) {
		double x, y, distance;
		x = (longt2 - longt1) * PI * R
				* Math.cos(((lat1 + lat2) / 2) * PI / 180) / 180;
		y = (lat2 - lat1) * PI * R / 180;
		distance = Math.hypot(x, y);
	
		return distance;
	}

}
