/*
 * Shows the activity_my_synopsis layout with translucent status and navigation bars and has no
 * state, input handling or other logic.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.os.Bundle;
import android.view.WindowManager;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;

public class SynopsiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_synopsis);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//透明导航栏
    }
}
