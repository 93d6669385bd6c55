// Plain stand-in for the vendor location service AMap (com.amap.api.location): hands the app the fixes that the
// device's android.location.LocationManager reports ("lbs" = network provider, "gps" = GPS provider).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationManagerProxy {

    private final Context mContext;
    private final LocationManager mLocationManager;

    private LocationManagerProxy(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** minTime -1: one fix only */
    public void requestLocationData(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener deviceListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (minTime == -1) {
                    mLocationManager.removeUpdates(this);
                }
                listener.onLocationChanged(new AMapLocation(mContext, location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        String deviceProvider = "gps".equals(provider) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // the SDK answers at once with the fix the device has now, where it has one
            Location now = mLocationManager.getLastKnownLocation(deviceProvider);
            if (now != null) {
                deviceListener.onLocationChanged(now);
                if (minTime == -1) {
                    return;
                }
            }
            mLocationManager.requestLocationUpdates(deviceProvider, Math.max(minTime, 0), minDistance, deviceListener,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission or no such provider: the SDK reports no fix
        }
    }

    /** the "lbs" fixes come from the network provider either way */
    public void setGpsEnable(boolean enable) {
    }
}
