// Replacement for AndPermission 1.0.x (com.yanzhenjie.permission), whose API no registry serves: shows why the
// permissions are needed, then calls rationale.resume() or cancel().
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
