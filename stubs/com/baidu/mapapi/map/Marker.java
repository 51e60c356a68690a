// Stand-in for the Baidu map SDK's Marker: shown as an ImageView child of the MapView.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final BaiduMap map;
    final LatLng position;
    final ImageView view;
    private Bundle extraInfo;

    Marker(BaiduMap map, LatLng position, ImageView view) {
        this.map = map;
        this.position = position;
        this.view = view;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            icon.showIn(view);
        } else {
            view.setImageDrawable(null);
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public void remove() {
        map.removeMarker(this);
    }
}
