package com.peldanex.common.utils;

public class DistanceUtils{
	/** 
     * @param long1 经度1 
     * @param lat1 纬度1 
     * @param long2 经度2 
     * @param lat2 纬度2 
     * @return 返回距离 单位m 
     */  
    public static double Distance(double long1, double lat1, double long2,  
            double lat2) {  
        double a, b, R;  
        R = 6378137; // 地球半径  
        // Degrees become radians before sin and cos.
        lat1 = lat1 * Math.PI / 180.0;  
        lat2 = lat2 * Math.PI / 180.0;  
        a = lat1 - lat2;  
        b = (long1 - long2) * Math.PI / 180.0;  
        double d;  
        double sa2, sb2;  
        sa2 = Math.sin(a / 2.0);  
        sb2 = Math.sin(b / 2.0);  
        // Haversine great-circle distance, 0 for identical points. This R differs from
        // DistCnvterUtils, so the two results differ slightly.
        d = 2  
                * R  
                * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)  
                        * sb2 * sb2));  
        return d;  
    }
}
