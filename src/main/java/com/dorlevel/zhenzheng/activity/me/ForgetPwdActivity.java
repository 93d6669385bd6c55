/*
 * Resets a forgotten password through a chain of HTTP requests started by two buttons. Tapping
 * get-code checks connectivity and calls GetPhone, which looks the number up with checkname; only
 * on code 402, and only if the phone field is valid, does it call sendVerifyCode, which starts the
 * shared 60-second countdown on code 221. Tapping submit runs checkInput and then a findpwd GET
 * with phone and code; on code 223 the response's data field is passed as userid to setPwd. setPwd
 * POSTs the new password, and on code 202 it returns phone and password to the caller in mIntent
 * and finishes.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
    /**
     * Result intent, filled only in setPwd's 202 branch just before setResult.
     */
    private Intent mIntent = new Intent();

    private EditText mEditPhone;
    private EditText mEditNewPwd;
    private EditText mEditVerifyCode;
    private Button mBtnGetVerifyCode;
    private Button mBtnSubmit;

    /**
     * Keeps a reference to the activity for the anonymous callbacks, where this would mean the
     * callback object.
     */
    private Activity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_forget_pwd);
        // Both translucent flags let the layout draw behind the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;

        mEditPhone = (EditText) findViewById(R.id.edit_me_forget_pwd_phone);
        mEditNewPwd = (EditText) findViewById(R.id.edit_me_forget_pwd_new_pwd);
        mEditVerifyCode = (EditText) findViewById(R.id.edit_me_forget_pwd_verify_code);
        mBtnGetVerifyCode = (Button) findViewById(R.id.btn_me_forget_pwd_get_verify_code);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish never touch the button after the activity is
        // gone; cancelling a timer that was never started does nothing.
        verifyCodeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Restores the get-code button after a failed send. Unlike the timer's onFinish, it leaves the
     * button text unchanged.
     */
    private void enableVerifyCodeButton() {
        mBtnGetVerifyCode.setEnabled(true);
        mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
    }


    /**
     * Checks run in order and stop at the first failure, so only one toast appears. Phone must be
     * non-empty and pass isPhone. The password must have at least 6 characters, so "12345" gets
     * the same toast as an empty field. The code only has to be non-empty.
     */
    private boolean checkInput() {
        boolean isPass = false;

        if (StringUtil.isEmpty(mEditPhone.getText()
                .toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_no_empty, -1, -1);
        }
        else if (!StringUtil.isPhone(mEditPhone.getText()
                .toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_is_wrong, -1, -1);
        }
        else if (StringUtil.isEmpty(mEditNewPwd.getText()
                .toString())||mEditNewPwd.getText().toString().length()<6) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.pwd_no_empty, -1, -1);
        }

        else if (StringUtil.isEmpty(mEditVerifyCode.getText()
                .toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_verify_code_no_empty, -1, -1);
        }

        else {
            isPass = true;
        }

        return isPass;
    }

    /**
     * Runs 60000 ms with a tick every 1000 ms. Integer division gives whole seconds, so a tick at
     * 59999 ms shows 59 followed by the hint text. It is started only by sendVerifyCode's 221
     * branch.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnGetVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.verify_code_send_time_hint));
            // Disabling and greying again on every tick keeps the button locked for the whole
            // countdown, even if something re-enabled it.
            mBtnGetVerifyCode.setEnabled(false);
            mBtnGetVerifyCode.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onFinish() {
            // Brings back the original label and drawable when the countdown ends.
            mBtnGetVerifyCode.setEnabled(true);
            mBtnGetVerifyCode.setText(R.string.get_verify_code);
            mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
        }
    };

    /**
     * Public and taking a View, the signature the layout onClick attribute needs. It dispatches on
     * the id of the tapped view.
     */
    public void onClick_forgetPwd(View v) {
        switch (v.getId()) {
            case R.id.btn_me_forget_pwd_get_verify_code:
                boolean bo = AppConfig.getNetwork(mActivity);
                // Without a connection it only shows a toast and sends no request.
                if (bo == false) {
                    ToastUtil.superToastAdvanced4Center(mActivity, "请检查您的网络连接是否正常", -1, -1);
                }
                else {
                    // The phone is not validated here; GetPhone validates it after the server
                    // answers with 402.
                    GetPhone(mEditPhone.getText().toString());
                }
                break;
            case R.id.btn_me_forget_pwd_submit:
                if (checkInput()) {
                    Random random = new Random();
                    int id_req = random.nextInt(Integer.MAX_VALUE);
                    // Phone and code are appended straight into the query string of the findpwd
                    // request.
                    String yanzheng = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=member&c=app&a=findpwd&mobile=" + mEditPhone.getText().toString() + "&id_code=" + mEditVerifyCode.getText().toString();
                    LogUtil.e(yanzheng);
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.GET, yanzheng, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtil.e(responseInfo.result);
                            // An empty body gets a toast; a body that is not JSON, or that has no
                            // code, ends the callback silently.
                            if (StringUtil.isEmpty(responseInfo.result)) {
                                LogUtil.superToast(mActivity, "服务器未返回任何数据", -1, -1);
                            }
                            else {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(responseInfo.result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                String code = null;
                                try {
                                    code = jsonObject.get("code").toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String userid = null;
                                try {
                                    // If data is missing, userid stays null and is still passed to
                                    // setPwd on 223.
                                    userid = jsonObject.get("data").toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (code == null) {
                                    return;
                                }
                                LogUtil.e(code);
                                LogUtil.e(responseInfo.result);
                                // Codes other than the three listed are ignored without feedback.
                                switch (code) {
                                    case "223":
                                        // The new password and phone are read from the fields at
                                        // response time, so any edit made after submit is what
                                        // gets sent.
                                        setPwd(mEditNewPwd.getText().toString(), userid, mEditPhone.getText().toString());
                                        break;
                                    case "422":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "验证码错误或已过期", -1, -1);
                                        break;
                                    case "424":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "该手机号还未注册", -1, -1);
                                        break;
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure is only logged; the user sees nothing.
                            LogUtil.e(s);
                        }
                    });
                }
                break;
        }
    }

    private void sendVerifyCode(String phoneNumber) {
        String getVerifyCode = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=getcode&mobile=" + phoneNumber;
        HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.send(HttpRequest.HttpMethod.GET, getVerifyCode, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Disabling before the response arrives keeps repeated taps from sending duplicate
                // code requests.
                mBtnGetVerifyCode.setEnabled(false);
                mBtnGetVerifyCode.setBackgroundColor(Color.GRAY);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableVerifyCodeButton();
                    return;
                }
                String code = null;
                try {
                    code = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == null) {
                    enableVerifyCodeButton();
                    return;
                }
                // Code 425 and every unknown code fall through to the default and re-enable the
                // button. Only 221 starts the countdown, whose first tick keeps the button
                // disabled.
                switch (code) {
                    case "425":
                    default:
                        enableVerifyCodeButton();
                        break;
                    case "221":
                        verifyCodeTimer.start();
                        ToastUtil.superToastAdvanced4Center(mActivity, getString(R.string.hint_verify_code_send_success), -1,
                                -1);
                        break;

                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                enableVerifyCodeButton();
            }
        });

    }

    /**
     * phone and pwd2 are final so the callback can put them into the result intent.
     */
    private void setPwd(String pwd, String userid, final String phone) {
        final String pwd2 = pwd;
        String setpwd = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=setpwd";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("password", pwd2);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, setpwd, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String code = null;
                try {
                    code = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == null) {
                    return;
                }
                // Only 202 has an effect. 201, 422, 423 and unknown codes leave the screen open
                // with no message.
                switch (code) {
                    case "201":
                        break;
                    case "202":
                        mIntent.putExtra("phone", phone);
                        mIntent.putExtra("password", pwd2);
                        // -1 is Activity.RESULT_OK; the caller receives the extras phone and
                        // password.
                        setResult(-1, mIntent);
                        mActivity.finish();
                        break;
                    case "422":
                        break;
                    case "423":
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
            }
        });
    }

    /**
     * Checks the number with the server before any code is sent. 203 and 432 show toasts, and only
     * 402 continues, after local empty and format checks on the current field value.
     */
    public void GetPhone(String phone) {
        LogUtil.e(phone);
        String s = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=checkname&username=" + phone;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, s, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtil.e(responseInfo.result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String code = null;
                try {
                    code = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == null) {
                    return;
                }
                LogUtil.e(code);
                switch (code) {
                    case "203":
                        ToastUtil.superToastAdvanced4Center(mActivity, "该手机号还未注册", -1, -1);
                        break;
                    case "432":
                        ToastUtil.superToastAdvanced4Center(mActivity, "手机号为空", -1, -1);
                        break;
                    case "402":
                        if (StringUtil.isEmpty(mEditPhone.getText()
                                .toString())) {
                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_no_empty, -1, -1);
                        }
                        else if (!StringUtil.isPhone(mEditPhone.getText()
                                .toString())) {
                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_is_wrong, -1, -1);
                        }
                        else {
                            sendVerifyCode(mEditPhone.getText().toString());
                        }
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
            }
        });

    }
}
