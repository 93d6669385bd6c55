// Plain stand-in for the vendor payment service Ping++ (com.pingplusplus.android): started through the manifest alias
// .wxapi.WXPayEntryActivity with the charge; no payment channel is reached, so it answers unpaid at once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    /** the answer: "fail" here; only tests change it, by reflection */
    private static String sPayResult = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = "success".equals(sPayResult);
        Intent data = new Intent();
        data.putExtra("pay_result", sPayResult);
        data.putExtra("error_msg", paid ? "" : "channel_returns_fail");
        data.putExtra("extra_msg", paid ? "" : "支付渠道不可用");
        setResult(RESULT_OK, data);
        finish();
    }
}
