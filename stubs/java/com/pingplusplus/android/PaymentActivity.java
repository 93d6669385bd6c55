// Plain stand-in for the vendor payment service Ping++ (com.pingplusplus.android): started through the manifest alias
// .wxapi.WXPayEntryActivity with the charge; no payment channel is reached, so it answers unpaid at once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", "channel_returns_fail");
        data.putExtra("extra_msg", "支付渠道不可用");
        setResult(RESULT_OK, data);
        finish();
    }
}
