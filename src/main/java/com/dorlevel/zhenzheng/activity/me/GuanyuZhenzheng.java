/*
 * An about screen with two rows and a back arrow. The feedback row records an analytics event,
 * then opens QuestionActivity for a logged-in user, or shows a toast and opens LoginActivity. The
 * intro row records its own event and opens SynopsiActivity.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.ToastUtil;

public class GuanyuZhenzheng extends BaseActivity {
    RelativeLayout relative_jianjie, relative_yijianfanlkui;
    private ImageView navi_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyuzhenzheng);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        relative_jianjie = (RelativeLayout) findViewById(R.id.relative_jianjie);
        relative_yijianfanlkui = (RelativeLayout) findViewById(R.id.relative_yijianfanlkui);

        navi_back = (ImageView) findViewById(R.id.navi_back);

        relative_yijianfanlkui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the "LINE" event on every tap, before the login check.
                MobclickAgent.onEvent(GuanyuZhenzheng.this,"LINE");

                // 提交反馈需要登录
                if (ZZApplication.isLogin()) {
                    Intent intent = new Intent(GuanyuZhenzheng.this, QuestionActivity.class);
                    startActivity(intent);
                } else {
                    // The toast lasts 2000 ms. LoginActivity is opened with startActivity, so
                    // after logging in the user must tap the row again to reach the feedback
                    // screen.
                    ToastUtil.superToastAdvanced(GuanyuZhenzheng.this, R.string.me_need_login, 2000, -1);
                    startActivity(new Intent(GuanyuZhenzheng.this, LoginActivity.class));
                }
            }
        });
        relative_jianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the "ABOUTME" event on every tap.
                MobclickAgent.onEvent(GuanyuZhenzheng.this,"ABOUTME");

                Intent intent = new Intent(GuanyuZhenzheng.this, SynopsiActivity.class);
                startActivity(intent);
            }
        });

        navi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever opened it.
                GuanyuZhenzheng.this.finish();

            }
        });
    }
}
