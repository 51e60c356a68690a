/*
 * A cluster map item with a fixed position, an optional Bundle of extra data, and the same
 * drawable icon for every item.
 */
package com.dorsadex.model;

import android.os.Bundle;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.dorsadex.R;

public class MarkerItem implements ClusterItem {
    private final LatLng position;
    /**
     * Null until setBundle is called.
     */
    private Bundle bundle;

    public MarkerItem(LatLng position) {
        this.position = position;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        // Builds a new descriptor from the drawable on every call.
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    }
}
