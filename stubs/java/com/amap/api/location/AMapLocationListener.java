// Plain stand-in for the vendor location service AMap (com.amap.api.location, old LocationManagerProxy API).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
