// Stand-in for the Baidu map SDK's Projection: Web Mercator from LatLng to MapView pixels at the current centre/zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double worldSize = 256 * Math.pow(2, status.zoom);
        return new Point((int) Math.round((x(latLng) - x(status.target)) * worldSize + width / 2.0),
                (int) Math.round((y(latLng) - y(status.target)) * worldSize + height / 2.0));
    }

    private static double x(LatLng latLng) {
        return (latLng.longitude + 180) / 360;
    }

    private static double y(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
