/*
 * Stand-in for the Tencent location SDK (a device service; the served SDK has another API and
 * native code only): one location fix.
 */
package com.tencent.map.geolocation;

public class TencentLocation {
    private final double mLatitude;
    private final double mLongitude;

    public TencentLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
