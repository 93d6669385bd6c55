// Plain stand-in for the vendor push service JPush (cn.jpush.android.api): no push server is reached, so the device
// never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** "" as the SDK answers before registration */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
