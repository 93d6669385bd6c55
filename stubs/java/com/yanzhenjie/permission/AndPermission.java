// Replacement for AndPermission 1.0.x (com.yanzhenjie.permission), whose API no registry serves: requests runtime
// permissions through the framework (ActivityCompat) and reports onSucceed/onFailed to the activity's listener.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AndPermission {

    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions = new String[0];
    private RationaleListener mRationaleListener;

    private AndPermission(Activity activity) {
        mActivity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public AndPermission rationale(RationaleListener listener) {
        mRationaleListener = listener;
        return this;
    }

    /** granted already: onSucceed at once; else the rationale when one is due, else the framework's request */
    public void send() {
        boolean granted = true;
        boolean rationale = false;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            }
        }
        if (granted) {
            if (mActivity instanceof PermissionListener) {
                ((PermissionListener) mActivity).onSucceed(mRequestCode);
            }
        } else if (rationale && mRationaleListener != null) {
            mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
                @Override
                public void resume() {
                    ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
                }

                @Override
                public void cancel() {
                    if (mActivity instanceof PermissionListener) {
                        ((PermissionListener) mActivity).onFailed(mRequestCode);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
        }
    }

    /** to be called from Activity.onRequestPermissionsResult: all granted → onSucceed, else onFailed */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }
}
