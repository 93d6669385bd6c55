/*
 * Walks a top-up from the 我的 tab to the payment SDK and back, with the SDK's answer simulated. The
 * charge intent the pay screen starts is captured, its activity alias is resolved to the real
 * activity, and that activity is built with the same intent. Its result is then fed back to the
 * pay screen. Finally the store must hold an unpaid charge for the amount while the user's balance
 * stays unchanged.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlevel.zhenzheng.activity.payfadou.PayFadouSecondActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** J39: a top-up asks the server for a charge; the payment service answers unpaid and the balance stays. */
public class PayTest extends AppTestBase {

    @Test
    public void topUpAnsweredUnpaidLeavesTheBalance() throws Exception {
        Store.User u = login();
        // Balances are kept in fen, so 300 is 3.00; the write is made while holding the store's
        // monitor.
        synchronized (server.store()) { u.balanceFen = 300; } // a balance paid earlier: only tests may set one

        // Without clearing the first-start flag, launch() would treat the run as the app's first
        // start.
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();
        main.findViewById(R.id.radioBtn_main_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> me = (AdapterView<?>) main.findViewById(R.id.listV_me_setting);
        // Picks the top-up row by its fixed position 7, unlike meRow's lookup by title, so
        // reordering that list breaks this line.
        me.performItemClick(me.getAdapter().getView(7, null, me), 7, 7);
        Activity choose = next(main).get();
        choose.findViewById(R.id.iv_two_payfadou_first).performClick();
        choose.findViewById(R.id.linear_quzhifu_payfadoufirst).performClick();
        Activity pay = next(choose).get();
        assertTrue(pay instanceof PayFadouSecondActivity);
        // The second amount option comes to 50.00, the value the charge must carry.
        assertEquals("50.00", ((TextView) pay.findViewById(R.id.tv_dingdan_jine_payfadou_second)).getText().toString());

        pay.findViewById(R.id.iv_weixinzhifu_payfadou_second).performClick();
        pay.findViewById(R.id.linearlayout_querenzhifu).performClick();
        // The charge request runs asynchronously, so the test waits for the started activity
        // before taking it.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent charge = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.dorlevel.zhenzheng.wxapi.WXPayEntryActivity", charge.getComponent().getClassName());
        JSONObject c = JSON.parseObject(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // The amount is in fen: 50.00 × 100 = 5000.
        assertEquals(5000, c.getIntValue("amount"));
        assertEquals("wx", c.getString("channel"));

        // the system resolves the alias to the Ping++ activity, which answers at once
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(charge, 0).activityInfo.targetActivity;
        @SuppressWarnings("unchecked")
        Activity ping = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(target), charge).setup().get();
        // Delivers the SDK's result code and data to the pay screen as if it had returned, which
        // makes the screen show its dialog.
        shadowOf(pay).receiveResult(charge, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        String shown = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("支付失败"));

        Store store = server.store();
        synchronized (store) {
            Store.Charge stored = null;
            // Keeps the last charge that matches the user, so the charge made most recently is the
            // one checked.
            for (Store.Charge ch : store.charges) {
                if (ch.userid.equals(u.userid)) {
                    stored = ch;
                }
            }
            assertEquals(5000, stored.amountFen);
            assertEquals("wx", stored.channel);
            assertFalse(stored.paid);
            // The unpaid charge leaves the balance at the 300 set above.
            assertEquals(300, store.user(u.userid).balanceFen);
        }
    }
}
