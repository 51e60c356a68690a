// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the location layer is shown (the
// stand-in shows none).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
