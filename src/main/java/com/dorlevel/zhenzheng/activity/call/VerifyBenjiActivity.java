/*
 * Binds a phone number to the logged-in user in two steps: one button requests a verification code
 * for the entered number, and submit sends the number, the code and the user id to the server.
 * Requesting a code runs sendVerifyCode, whose reply code decides whether the 60-second countdown
 * keeps the button locked. Submitting runs checkInput and then submitRegist, which shows a modal
 * progress dialog, held in mDelivery, until the reply arrives. On reply code 211 the number is
 * stored in preferences and the activity finishes. onDestroy cancels the countdown so that it
 * stops updating the button once the screen is gone.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ProgressStyle;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyBenjiActivity extends BaseActivity {

    private EditText mEditPhone;
    private EditText mEditVerifyCode;
    private Button mBtnGetVerifyCode;
    private Button mBtnSubmit;
    private Activity mActivity;
    /**
     * Built anew on each submit; every reply branch and the failure callback dismiss it.
     */
    private Delivery mDelivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_benji);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;
        mEditPhone = (EditText) findViewById(R.id.edit_me_reg_phone);
        mEditVerifyCode = (EditText) findViewById(R.id.edit_me_reg_verify_code);
        mBtnSubmit = (Button) findViewById(R.id.btn_me_reg_submit);
        mBtnGetVerifyCode = (Button) findViewById(R.id.btn_me_reg_get_verify_code);
    }

    @Override
    protected void onDestroy() {
        verifyCodeTimer.cancel();
        super.onDestroy();
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms. It is created with the activity but only started
     * from sendVerifyCode, so its callbacks never run before onCreate has bound mBtnGetVerifyCode.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds: 59400 ms left shows as 59, followed by the
            // hint string.
            mBtnGetVerifyCode.setText((millisUntilFinished / 1000) + getString(R.string.verify_code_send_time_hint));
            // Disabling and graying on every tick keeps the button locked for the whole countdown,
            // even though onStart already locked it.
            mBtnGetVerifyCode.setEnabled(false);
            mBtnGetVerifyCode.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, the label and the drawable background that the ticks
            // replaced with plain gray.
            mBtnGetVerifyCode.setEnabled(true);
            mBtnGetVerifyCode.setText(R.string.get_verify_code);
            mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
        }
    };

    /**
     * The checks run in order, and only the first one that fails shows a toast. The result is true
     * only when the phone is non-empty, passes StringUtil.isPhone, and the code field is
     * non-empty. The code's format is not checked here.
     */
    private boolean checkInput() {
        boolean ret = false;
        if (StringUtil.isEmpty(mEditPhone.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_no_empty, -1, -1);
        } else if (!StringUtil.isPhone(mEditPhone.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_is_wrong, -1, -1);
        } else if (StringUtil.isEmpty(mEditVerifyCode.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_verify_code_no_empty, -1, -1);
        } else {
            ret = true;
        }
        return ret;
    }

    public void onClick_regist(View v) {
        switch (v.getId()) {
            case R.id.btn_me_reg_get_verify_code:
                // The network check comes first. The phone checks below repeat the first two
                // checks of checkInput but skip the code field, because no code exists yet at this
                // step.
                if (AppConfig.getNetwork(mActivity)) {
                    if (StringUtil.isEmpty(mEditPhone.getText().toString())) {
                        ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_no_empty, -1, -1);
                    } else if (!StringUtil.isPhone(mEditPhone.getText().toString())) {
                        ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_is_wrong, -1, -1);
                    } else {
                        sendVerifyCode(mEditPhone.getText().toString());
                    }
                } else {
                    ToastUtil.superToastAdvanced4Center(mActivity, "请检查您的网络连接是否正常", -1, -1);
                }
                break;
            case R.id.btn_me_reg_submit:
                if (checkInput()) {
                    submitRegist(mEditPhone.getText().toString(), mEditVerifyCode.getText().toString());
                }
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param phoneNumber 手机号
     */
    private void sendVerifyCode(final String phoneNumber) {
        // The phone number is URL-encoded into the query string of a GET request.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=getcode"
                + "&mobile=" + Uri.encode(phoneNumber);
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Locks the button as soon as the request starts, so further taps cannot send
                // duplicate requests while it is pending.
                mBtnGetVerifyCode.setEnabled(false);
                mBtnGetVerifyCode.setBackgroundColor(Color.GRAY);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // If the body is not valid JSON, the empty object stays in place. get("code") then
                // throws, resultCode stays "", and the default branch runs.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String resultCode = "";
                try {
                    resultCode = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // resultCode is never null here: it starts as "" and is otherwise set from
                // toString().
                switch (resultCode) {
                    case "221":
                        verifyCodeTimer.start();
                        ToastUtil.superToastAdvanced4Center(mActivity, getString(R.string.hint_verify_code_send_success), -1,
                                -1);
                        break;
                    default:
                        ToastUtil.superToastAdvanced4Center(mActivity, "发送失败", -1, -1);
                        break;
                }
                // Only "221" starts the countdown; any other reply unlocks the button at once.
                if (!"221".equals(resultCode)) {
                    mBtnGetVerifyCode.setEnabled(true);
                    mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure only logs the message and unlocks the button; the user sees
                // no toast.
                LogUtil.e(msg);
                mBtnGetVerifyCode.setEnabled(true);
                mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
            }
        });
    }

    /**
     * 提交注册
     *
     * @param phoneNumber 手机号
     * @param code        验证码
     */
    private void submitRegist(final String phoneNumber, String code) {
        // The network is checked here too, before the dialog is shown.
        if (!AppConfig.getNetwork(mActivity)) {
            ToastUtil.superToastAdvanced4Center(mActivity, "请检查网络联接！", -1, -1);
        } else {
            // Neither back nor an outside touch can close this dialog, so the screen stays blocked
            // until a reply callback dismisses it.
            mDelivery = PostOffice.newMail(mActivity)
                    .setThemeColor(R.color.app_color)
                    .setDesign(Design.HOLO_LIGHT)
                    .setStyle(new ProgressStyle.Builder(mActivity)
                            .setProgressStyle(1)
                            .setProgressMessage("玩命提交……")
                            .build())
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build();
            mDelivery.show(getFragmentManager());
            // The user id is read from ZZApplication.gUserLoginSuccess without encoding, so a
            // logged-in user must be set before submitting. The phone and code are URL-encoded.
            String url = AppConfig.APP_URL_PREFIX + "index.php?m=call&c=dial&a=bundlingMobile"
                    + "&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&mobile=" + Uri.encode(phoneNumber)
                    + "&verifyCode=" + Uri.encode(code);
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.e("===============4444444444444444444"+responseInfo.result);
                    // A body that fails to parse leaves the empty object, so resultCode stays ""
                    // and the default branch runs.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = new JSONObject(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String resultCode = "";
                    try {
                        resultCode = jsonObject.get("code").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Every branch dismisses the dialog. Only 211 saves the number and closes the
                    // screen. The other listed codes show a message, and the default branch closes
                    // the dialog silently. In each of those cases the user stays here to retry.
                    switch (resultCode) {
                        case "211":
                            ToastUtil.superToastAdvanced4Center(mActivity, "设置成功", -1, -1);
                            mDelivery.dismiss();
                            // Saved under the key "benjiphone" through SPUtil before finish(), so
                            // the value is written by the time this screen closes.
                            SPUtil.putString(mActivity, "benjiphone", phoneNumber);
                            VerifyBenjiActivity.this.finish();
                            break;
                        case "402":
                            mDelivery.dismiss();
                            ToastUtil.superToastAdvanced4Center(mActivity, "手机格式不正确，请重新输入", -1,-1);
                            break;
                        case "408":
                            mDelivery.dismiss();
                            ToastUtil.superToastAdvanced4Center(mActivity, "设置失败", -1, -1);
                            break;
                        case "404":
                            mDelivery.dismiss();
                            ToastUtil.superToastAdvanced4Center(mActivity, "用户不存在！", -1, -1);
                            break;
                        case "491":
                            mDelivery.dismiss();
                            ToastUtil.superToastAdvanced4Center(mActivity, "手机号不能为空", -1, -1);
                            break;
                        case "492":
                            mDelivery.dismiss();
                            ToastUtil.superToastAdvanced4Center(mActivity, "验证码不能为空", -1, -1);
                            break;
                        case "401":
                            mDelivery.dismiss();
                            ToastUtil.superToastAdvanced4Center(mActivity, "验证码不正确", -1, -1);
                            break;
                        default :
                            mDelivery.dismiss();
                            break;
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure shows the network toast, logs the message and releases
                    // the modal dialog so that the user can retry.
                    ToastUtil.superToastAdvanced4Center(mActivity, "请检查网络联接！", -1, -1);
                    LogUtil.e(msg);
                    mDelivery.dismiss();
                }
            });
        }
    }
}
