// Stand-in for the Baidu location SDK's LocationClient: each start() reports once the fix from the
// system property baidu.location ("latitude,longitude,address"), or no fix (0,0) without it, unless
// stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is ignored here; the Baidu client uses it for GPS, coordinate type, address and
     * scan interval.
     */
    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Posts one fix per start whatever the scan span, whereas the Baidu client keeps reporting at
     * the span's interval.
     */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        String fix = System.getProperty("baidu.location");
        if (fix != null) {
            String[] parts = fix.split(",", 3);
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            if (parts.length > 2) {
                location.setAddrStr(parts[2].trim());
            }
        }
        return location;
    }
}
