// Plain stand-in for the vendor video player of Tencent (com.tencent.qcload.playersdk): the player's events.
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {

    void onStateChanged(int state);

    void onError(Exception ex);
}
