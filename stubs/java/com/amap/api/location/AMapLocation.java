// Plain stand-in for the vendor location service AMap (com.amap.api.location): a fix of the device's location
// provider, with no error and no address (no geocoding service is reached).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return "";
    }

    public AMapLocException getAMapException() {
        return new AMapLocException();
    }

    public static class AMapLocException {

        /** 0: no error */
        public int getErrorCode() {
            return 0;
        }
    }
}
