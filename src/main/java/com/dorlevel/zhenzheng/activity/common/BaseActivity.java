/*
 * Base screen for the app that ties each activity to a gesture-lock flow. onCreate registers the
 * activity with ZZApplication, starts LockService once a saved pattern exists, and registers a
 * receiver for screen-off and shutdown. That receiver stores "suoping" in SPUtil, and onResume
 * later reads it back to decide whether to open UnlockGesturePasswordActivity. The receiver
 * registered in onCreate is released in onDestroy.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.lock.LockService;
import com.dorlevel.zhenzheng.activity.lock.UnlockGesturePasswordActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZZApplication.addActitity(this);
        // Starts LockService once a gesture pattern is saved and records its intent for the unlock screen.
        if (AppConfig.service == null) {
            if(ZZApplication.getInstance().getLockPatternUtils().savedPatternExists()){
                AppConfig.service = new Intent(this, LockService.class);
                this.startService(AppConfig.service);
            }
        }
        // Each instance registers its own receiver, and onDestroy unregisters it, so the two calls
        // must stay paired.
        registerScreenReceiver();
    }

    public void onClick(View v) {
        // Only navi_back is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.navi_back:
                onBackPressed();
                finish();
                break;
        }
    }

    protected void onPause() {
        super.onPause();
    }


    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return the newest one when the
        // activity is reused.
        setIntent(intent);
    }

    protected void onResume() {
        super.onResume();
        // The unlock screen opens only while "jiesuo" is true: the stored "suoping" value wins
        // first, otherwise the background flag plus a saved pattern decide.
        if (SPUtil.getBoolen(getApplicationContext(), "jiesuo", false)) {
            if ("suoping".equals(SPUtil.getString(getApplicationContext(),"",""))) {
                Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
                startActivity(intent);
            } else if (AppConfig.IS_BACKSTAGE) {
                if(ZZApplication.getInstance().getLockPatternUtils().savedPatternExists()){
                    Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
                    // Clears "photo" and hands the LockService intent to the unlock screen through
                    // the "service" extra.
                    SPUtil.putBoolen(getApplicationContext(), "photo", false);
                    intent.putExtra("service",AppConfig.service);
                    startActivity(intent);
                }
            }
        }

        MobclickAgent.onResume(this);
    }

    // Marks the screen as locked when it turns off or the device shuts down
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Writes the same value onResume compares against, so the next resumed activity opens
            // the unlock screen.
            SPUtil.putString(getApplicationContext(),
                    "", "suoping");
            LogUtil.e("11111111111111111");
        }
    };

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        this.registerReceiver(mReceiver, filter);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerScreenReceiver in onCreate.
        unregisterReceiver(mReceiver);
    }

}
