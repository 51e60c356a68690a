// Stand-in for the Baidu map cluster utility's ClusterManager: groups items lying close at the current zoom into markers.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {
    private static final int CLUSTER_DISTANCE_PX = 60;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    private final List<Marker> markers = new ArrayList<Marker>();

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    // Replaces the markers added last time: each group is the items within reach of its first item.
    public void cluster() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        Projection projection = map.getProjection();
        List<T> left = new ArrayList<T>(items);
        while (!left.isEmpty()) {
            Point first = projection.toScreenLocation(left.get(0).getPosition());
            List<T> group = new ArrayList<T>();
            for (Iterator<T> it = left.iterator(); it.hasNext();) {
                T item = it.next();
                Point point = projection.toScreenLocation(item.getPosition());
                if (Math.hypot(point.x - first.x, point.y - first.y) <= CLUSTER_DISTANCE_PX) {
                    group.add(item);
                    it.remove();
                }
            }
            if (group.size() == 1) {
                T item = group.get(0);
                addMarker(item.getPosition(), item.getBitmapDescriptor(), item.getBundle());
            } else {
                double latitude = 0, longitude = 0;
                for (T item : group) {
                    latitude += item.getPosition().latitude;
                    longitude += item.getPosition().longitude;
                }
                addMarker(new LatLng(latitude / group.size(), longitude / group.size()), countBubble(group.size()), null);
            }
        }
    }

    private void addMarker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(position).icon(icon));
        marker.setExtraInfo(extraInfo);
        markers.add(marker);
    }

    private BitmapDescriptor countBubble(int count) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3385FF);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /**
     * Re-clusters after every finished status change, whereas the cluster utility's own manager
     * re-clusters only when the zoom has changed.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        cluster();
    }
}
