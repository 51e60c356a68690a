// Stand-in for the Baidu map SDK's MapView: a ViewGroup holding one BaiduMap, its markers laid out as child views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // There are no controls to show or hide, and no rendering to pause or resume.
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(unspecified, unspecified);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    // Each marker's icon is centred above its point, its bottom edge on the point.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Point point = projection.toScreenLocation(marker.position);
            int width = marker.view.getMeasuredWidth();
            int left = point.x - width / 2;
            marker.view.layout(left, point.y - marker.view.getMeasuredHeight(), left + width, point.y);
        }
    }
}
