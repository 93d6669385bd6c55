// Plain stand-in for the vendor location service AMap (com.amap.api.location): a fix of the device's location
// provider, with no error; its address is the first address line that the platform's Geocoder gives for it.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

public class AMapLocation extends Location {

    private final Context mContext;

    public AMapLocation(Context context, Location location) {
        super(location);
        mContext = context;
    }

    /** "" where the phone has no geocoder or it knows no address here */
    public String getAddress() {
        try {
            List<Address> found = new Geocoder(mContext).getFromLocation(getLatitude(), getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoding service
        }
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
