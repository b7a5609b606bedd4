/*
 * Stand-in for the Tencent location SDK (a device service; the served SDK has another API and
 * native code only): answers a single request once, on the given looper, with the platform
 * LocationManager's last known fix (error 404 and 0,0 when the device has none).
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    private final Context mContext;

    private TencentLocationManager(Context context) {
        mContext = context;
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context.getApplicationContext());
    }

    public int requestSingleFreshLocation(final TencentLocationListener listener, Looper looper) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final boolean found = fix != null;
        final TencentLocation location = found ? new TencentLocation(fix.getLatitude(), fix.getLongitude()) : new TencentLocation(0, 0);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, found ? 0 : 404, found ? "OK" : "no location");
            }
        });
        return 0;
    }
}
