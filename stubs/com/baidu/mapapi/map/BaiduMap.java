// Stand-in for the Baidu map SDK's BaiduMap: map state, markers and listeners held in memory for one MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final int SNAPSHOT_DEFAULT_SIZE = 100;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /**
     * Only marker options work here: any other overlay option fails the cast, unlike the Baidu
     * SDK, which also draws polylines, polygons and text.
     */
    public Overlay addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(this, markerOptions.position, new ImageView(view.getContext()));
        marker.setIcon(markerOptions.icon);
        marker.view.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        markers.add(marker);
        view.addView(marker.view);
        return marker;
    }

    void removeMarker(Marker marker) {
        if (markers.remove(marker)) {
            view.removeView(marker.view);
        }
    }

    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            removeMarker(marker);
        }
    }

    // No info window is ever shown by this stand-in, so there is nothing to hide.
    public void hideInfoWindow() {
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /**
     * The three status callbacks fire at once inside this call, where the SDK reports them as the
     * map moves.
     */
    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.requestLayout();
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(status);
            mapStatusChangeListener.onMapStatusChange(status);
            mapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * The rect is ignored and the whole view is drawn, with the callback run before this returns;
     * the SDK captures only the rect and answers later.
     */
    public void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
        int width = view.getWidth() > 0 ? view.getWidth() : SNAPSHOT_DEFAULT_SIZE;
        int height = view.getHeight() > 0 ? view.getHeight() : SNAPSHOT_DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // The stand-in shows no location layer, and no marker is dragged.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }
}
