// Replacement for AndPermission 1.0.x (com.yanzhenjie.permission), whose API no registry serves: the result of a request.
package com.yanzhenjie.permission;

public interface PermissionListener {

    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
