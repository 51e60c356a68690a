package com.dorsadex.service;

/**
 * Shared constants only; the class has no methods or instance state.
 */
public class Utils {

	public final static String CoorType_BD09MC = "bd09";
	public final static String CoorType_BD09LL = "bd09ll";
	public final static String CoorType_GCJ02 = "gcj02";
	
	public static float EARTH_WEIGHT[] = {(float) 0.1, (float) 0.2, (float) 0.4, (float) 0.6, (float) 0.8}; //地球半径按照0.1，0.2,0.4,0.6,0.8的比重
}
