// Plain stand-in for the vendor video player of Tencent (com.tencent.qcload.playersdk): told when full screen is toggled.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {

    void OnChange();
}
