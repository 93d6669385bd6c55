/*
 * Confirms the logged-in user owns the current phone before rebinding. The stored username is
 * shown masked. The send link requests a code for that username and runs a 60-second countdown on
 * the link. Submitting POSTs the typed code to code_check; on code 208 it opens HuanbangSecond and
 * closes itself, and any other result shows the error label.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanbangFirst extends BaseActivity {
    TextView phone, send, error;
    EditText edit_yanzheng;
    Button button_yanzheng;
    ImageView navi_back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanbang);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        phone = (TextView) findViewById(R.id.phone);
        // Masks the middle four characters, so "12345678901" becomes "123****8901". A username
        // shorter than 11 characters throws StringIndexOutOfBoundsException here.
        phone.setText(ZZApplication.gUserInfo.getUsername().substring(0, 3) + "****"
                + ZZApplication.gUserInfo.getUsername().substring(7, 11));
        send = (TextView) findViewById(R.id.send);
        error = (TextView) findViewById(R.id.error);
        button_yanzheng = (Button) findViewById(R.id.button_yanzheng);
        edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
        navi_back = (ImageView) findViewById(R.id.navi_back);
        send.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Hides an earlier failure message before asking for a new code.
                error.setVisibility(View.GONE);
                sendVerifyCode(ZZApplication.gUserInfo.getUsername());
            }

        });
        button_yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked locally; the server decides whether the code is right.
                if (!edit_yanzheng.getText().toString().isEmpty()) {
                    yanzheng(ZZApplication.gUserInfo.getUsername(), edit_yanzheng.getText().toString());
                } else {
                    ToastUtil.superToastAdvanced4Center(HuanbangFirst.this, "请输入验证码", -1,
                            -1);
                }

            }
        });
        navi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuanbangFirst.this.finish();

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the link after the activity is destroyed.
        verifyCodeTimer.cancel();
        super.onDestroy();
    }

    private void yanzheng(String phon, String yan) {
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=code_check";
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phon);
        params.addBodyParameter("id_code", yan);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("===================验证===========" + responseInfo.result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Starting from an empty string means a body that fails to parse leaves jsonObject
                // null. The get then throws NullPointerException, the broad catch swallows it,
                // code stays empty, and the default branch reports failure.
                String code = "";
                try {
                    code = jsonObject.get("code").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (code) {
                    case "208":
                        ToastUtil.superToastAdvanced4Center(HuanbangFirst.this, "验证成功", -1,
                                -1);
                        startActivity(new Intent(HuanbangFirst.this, HuanbangSecond.class));
                        // Finishing here means pressing back on the next screen does not return to
                        // this one.
                        finish();

                        break;


                    case "209":
                    default:
                        ToastUtil.superToastAdvanced4Center(HuanbangFirst.this, "验证失败", -1,
                                -1);
                        // 209 and every unknown code show the error label, which the next send tap
                        // hides again.
                        error.setVisibility(View.VISIBLE);
                        break;

                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged; the error label stays hidden.
                LogUtil.e(msg);
            }
        });
    }

    private void sendVerifyCode(String phoneNumber) {
        String getVerifyCode = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=getcode&mobile=" + phoneNumber;
        HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.send(HttpRequest.HttpMethod.GET, getVerifyCode, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Greyed and disabled during the request. The timer's onTick does not set the
                // colour, so the grey stays for the whole countdown.
                send.setEnabled(false);
                send.setBackgroundColor(Color.GRAY);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String code = "";
                try {
                    code = jsonObject.get("code").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 425 and unknown codes call onFinish directly, restoring the link without any
                // countdown running. Only 221 starts the timer.
                switch (code) {
                    case "425":
                    default:
                        verifyCodeTimer.onFinish();
                        break;
                    case "221":
                        verifyCodeTimer.start();
                        ToastUtil.superToastAdvanced4Center(HuanbangFirst.this, getString(R.string.hint_verify_code_send_success), -1,
                                -1);
                        break;

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                // A failed request restores the link through the same onFinish path.
                verifyCodeTimer.onFinish();
            }
        });

    }

    /**
     * Counts 60000 ms in 1000 ms steps; a tick at 42000 ms shows 42 followed by the hint text.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            send.setText(millisUntilFinished / 1000 + getString(R.string.verify_code_send_time_hint));
            send.setEnabled(false);
        }

        @Override
        public void onFinish() {
            send.setEnabled(true);
            send.setText("发送验证码");
            // Restores the bordered background and the navi_bg text colour, replacing the grey set
            // in onStart.
            send.setBackgroundResource(R.drawable.boder_btn);
            send.setTextColor(getResources().getColor(R.color.navi_bg));
        }
    };

}
