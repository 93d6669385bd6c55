// Plain stand-in for the vendor share service ShareSDK (cn.sharesdk): no share client or server is reached; a share
// reports the outcome set in the test hook below.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static final int COMPLETE = 0;
    public static final int ERROR = 1;
    public static final int CANCEL = 2;

    /** test hook: the outcome of every share, COMPLETE, ERROR or CANCEL */
    public static int sOutcome = COMPLETE;

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform();
    }
}
