// Replacement for AndPermission 1.0.x (com.yanzhenjie.permission), whose API no registry serves: the answer to a
// rationale shown to the user.
package com.yanzhenjie.permission;

public interface Rationale {

    /** asks the framework for the permissions */
    void resume();

    /** gives up: the listener gets onFailed */
    void cancel();
}
