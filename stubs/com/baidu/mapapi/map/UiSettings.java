// Stand-in for the Baidu map SDK's UiSettings: the gesture and compass switches, which a map without
// gestures or compass has no use for.
package com.baidu.mapapi.map;

public final class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
