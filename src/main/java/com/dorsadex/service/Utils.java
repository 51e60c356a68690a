/*
 * Holds shared string constants that name coordinate types, plus a static array of five ascending
 * weights.
 */
package com.dorsadex.service;

public class Utils {

	public final static String CoorType_BD09MC = "bd09";
	public final static String CoorType_BD09LL = "bd09ll";
	public final static String CoorType_GCJ02 = "gcj02";
	
	public static float EARTH_WEIGHT[] = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f}; //地球半径按照0.1，0.2,0.4,0.6,0.8的比重
}
