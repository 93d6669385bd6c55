/*
 * Runs a phone-number registration screen that collects a phone number, a password and an SMS
 * code, and restores a saved draft of those fields from shared preferences. The get-code button
 * first asks the server whether the number is free (GetPhone). Only on reply 203 or 432 does it
 * check the number locally and request an SMS (sendVerifyCode), which starts a 60-second countdown
 * on reply 221. Submitting validates the fields, posts them under a blocking progress dialog, and
 * on reply 201 shows a success dialog whose OK button clears the draft and closes the screen. The
 * shared views, the progress Delivery and the timer are fields reused across these asynchronous
 * callbacks.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ProgressStyle;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewRegistActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    /**
     * Created only when registration succeeds; the OK listener set up in onCreate dismisses it, so
     * OK can only be reached after that success path has built it.
     */
    private AlertDialog alertDialog;
    /**
     * Inflated once in onCreate and handed to each success AlertDialog as its content view.
     */
    private LinearLayout dialog;
    private TextView ok;
    private Intent mIntent = new Intent();
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private EditText mEditPhone, mEditPwd, mEditVerifyCode;
    private CheckBox mChkBoxUserInform;
    private Button mBtnSubmit;
    private Button mBtnGetVerifyCode;
    /**
     * Progress dialog built in submitRegist; every outcome of the register request, including
     * parse errors and network failure, dismisses it.
     */
    private Delivery mDelivery;
    private Activity mActivity;

    /**
     * Counts 60000 ms in 1000 ms steps. While it runs, the get-code button stays disabled and
     * gray, and onFinish restores its label, enabled state and drawable.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, e.g. 59999 ms left shows 59 followed by the
            // hint text.
            mBtnGetVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.verify_code_send_time_hint));
            mBtnGetVerifyCode.setEnabled(false);
            mBtnGetVerifyCode.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onFinish() {
            mBtnGetVerifyCode.setEnabled(true);
            mBtnGetVerifyCode.setText(R.string.get_verify_code);
            mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_regist);
        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;
        //注册成功提示对话框的布局初始化，ok按钮点击后清空保存的注册信息并关闭界面
        dialog = (LinearLayout) View.inflate(this, R.layout.dialog_award_tip, null);
        ok = (TextView) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty strings overwrite the draft, so the next time this screen opens its fields
                // start blank instead of restoring the registered account.
                SPUtil.putString(mActivity, "spregisterusername", "");
                SPUtil.putString(mActivity, "spregisterpassword", "");
                SPUtil.putString(mActivity, "spregistercode", "");
                alertDialog.dismiss();
                finish();
            }
        });
        mEditPhone = (EditText) findViewById(R.id.edit_me_reg_phone);
        mEditPwd = (EditText) findViewById(R.id.edit_me_reg_pwd);
        mEditVerifyCode = (EditText) findViewById(R.id.edit_me_reg_verify_code);
        //上次填写的自动填写，阅读后返回自动填写
        mEditPhone.setText(SPUtil.getString(mActivity, "spregisterusername", ""));
        mEditPwd.setText(SPUtil.getString(mActivity, "spregisterpassword", ""));
        mEditVerifyCode.setText(SPUtil.getString(mActivity, "spregistercode", ""));

        mChkBoxUserInform = (CheckBox) findViewById(R.id.checkBox_me_reg_user_inform);
        mBtnSubmit = (Button) findViewById(R.id.btn_me_reg_submit);
        // Gray only changes the look; the button still responds, and checkInput is what enforces
        // the notice checkbox.
        mBtnSubmit.setBackgroundColor(Color.GRAY);
        mBtnGetVerifyCode = (Button) findViewById(R.id.btn_me_reg_get_verify_code);
        //已阅读用户告知时默认勾选
        if (getIntent() != null && "yiyuedu".equals(getIntent().getStringExtra("yiyuedu"))) {
            mChkBoxUserInform.setChecked(true);
            mBtnSubmit.setBackgroundResource(R.drawable.btn_app_style);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        verifyCodeTimer.cancel();
        super.onDestroy();
    }



    //注册信息的检查,手机号码，密码，验证码都不能空
    private boolean checkInput() {
        // Checks run in order and stop at the first failure, each showing its own toast. For
        // example, an empty phone number reports only the empty-phone hint, even if the password
        // is also short.
        boolean result = false;
        if (StringUtil.isEmpty(mEditPhone.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_no_empty, -1, -1);

        } else if (!StringUtil.isPhone(mEditPhone.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_is_wrong, -1, -1);

        } else if (StringUtil.isEmpty(mEditPwd.getText().toString()) || mEditPwd.getText().toString().length() < 6) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.pwd_no_empty, -1, -1);

        } else if (StringUtil.isEmpty(mEditVerifyCode.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_verify_code_no_empty, -1, -1);

        } else if (!mChkBoxUserInform.isChecked()) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_user_inform_need_read, -1, -1);

        } else {
            result = true;
        }
        return result;
    }

    /**
     * Dispatches on the clicked view's id; ids other than these four are ignored.
     */
    public void onClick_regist(View v) {

        switch (v.getId()) {
//            获取验证码
            case R.id.btn_me_reg_get_verify_code:
                if (AppConfig.getNetwork(mActivity)) {
                   // Only the availability check is sent here; the number's format is checked
                   // later, after the server replies.
                   GetPhone(mEditPhone.getText().toString());
                } else {
                    ToastUtil.superToastAdvanced4Center(mActivity, "请检查您的网络连接是否正常", -1, -1);
                }
                break;

            // 完成点击按钮
            case R.id.btn_me_reg_submit:
//点击后进行输入空检查，都填写了进行注册
                if (checkInput()) {
                    // The field text is read again at submit time, so the values sent are whatever
                    // is in the boxes when the tap happens.
                    submitRegist(mEditPhone.getText().toString(), mEditVerifyCode.getText().toString(), mEditPwd.getText().toString());
                }
                break;

                //用户注册条例
            case R.id.checkBox_me_reg_user_inform:
                // The toggle has already happened when this runs, so isChecked gives the new state
                // and the submit button's color follows it.
                if (mChkBoxUserInform.isChecked()){
                    mBtnSubmit.setBackgroundResource(R.drawable.btn_app_style);
                }else {
                    mBtnSubmit.setBackgroundColor(Color.GRAY);
                }
                break;
            case R.id.txt_me_reg_user_inform:
                //点击时记录已输入信息并传递到用户须知
                SPUtil.putString(mActivity, "spregisterusername", mEditPhone.getText().toString());
                SPUtil.putString(mActivity, "spregisterpassword", mEditPwd.getText().toString());
                SPUtil.putString(mActivity, "spregistercode", mEditVerifyCode.getText().toString());
                Intent intent = new Intent();
                intent.setClass(this, WebViewRegistActivity.class);
                intent.putExtra("webUrl", "http://app.example/index.php?m=onepage&a=index&a=inform");
                intent.putExtra("naviTitle", "用户告知");
                startActivity(intent);
                // This screen closes after saving the draft, so a fresh instance rebuilt later
                // restores the fields through onCreate.
                finish();
                LogUtil.e("用户告知");

                break;
        }
    }

/**
 * 注册信息发送
 */
private void submitRegist(String phone,String code,String password) {

        if (!AppConfig.getNetwork(mActivity)) {
            ToastUtil.superToastAdvanced4Center(mActivity, "请检查网络联接！", -1, -1);

        }else {

        // Not cancelable by back or outside touch, which blocks a second submit while the POST is
        // pending.
        mDelivery = PostOffice
                .newMail(mActivity)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.HOLO_LIGHT)
                .setStyle(new ProgressStyle.Builder(mActivity).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL).setProgressMessage("玩命提交……").build())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        mDelivery.show(getFragmentManager());

        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=register";
        RequestParams params = new RequestParams();
        // Sent as form body fields named mobile, password and id_code.
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("id_code", code);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("===============4444444444444444444"+responseInfo.result);
                JSONObject jsonObject=null;
                try {
                    // An unparsable body closes the progress dialog and returns without any toast.
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDelivery.dismiss();
                    return;
                }

                String code=null;
                try {
                    // toString makes a numeric code 201 and a string "201" match the same case.
                    code= jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDelivery.dismiss();
                    return;
                }

                //注册结果
                switch (code) {
                    case "201":
                        //201表示注册成功
                        try {
                            // The data value is read and discarded; a missing data key is only
                            // logged, and success is still shown.
                            jsonObject.get("data").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtil.superToastAdvanced4Center(mActivity,"注册成功",-1,-1);
                        mDelivery.dismiss();
                        // A new dialog is built on each success around the same inflated view;
                        // outside touches don't close it, leaving OK, which clears the draft, as
                        // the intended exit.
                        alertDialog = new AlertDialog.Builder(RegistActivity.this).setView(dialog).create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        break;
                    case "405":
                        //405表示手机格式不正确，请重新输入
                        mDelivery.dismiss();
                        ToastUtil.superToastAdvanced4Center(mActivity, "手机格式不正确，请重新输入", -1, -1);
                        break;

                    case "406":
                        //406表示注册失败
                        mDelivery.dismiss();
                        ToastUtil.superToastAdvanced4Center(mActivity, "注册失败", -1, -1);
                        break;
                    case "409":
                        //409表示手机号码已被注册
                        mDelivery.dismiss();
                        ToastUtil.superToastAdvanced4Center(mActivity, "该手机号码已被注册！", -1, -1);
                        break;
                    case "491":
                        //491手机号为空
                        mDelivery.dismiss();
                        ToastUtil.superToastAdvanced4Center(mActivity, "手机号不能为空", -1, -1);
                        break;
                    case "492":
                        //492验证码为空
                        mDelivery.dismiss();
                        ToastUtil.superToastAdvanced4Center(mActivity, "验证码不能为空", -1, -1);
                        break;
                    case "401":
                        mDelivery.dismiss();
                        ToastUtil.superToastAdvanced4Center(mActivity, "验证码不正确", -1, -1);
                        break;
                    // Unrecognised codes close the progress dialog with no message.
                    default:
                        mDelivery.dismiss();
                        break;

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures are reported as a connection problem whatever the cause.
                ToastUtil.superToastAdvanced4Center(mActivity, "请检查网络联接！", -1, -1);
                LogUtil.e(msg);
                mDelivery.dismiss();
            }
        });

    }
    }


/**
 * 注册完之后进行密码设置
 */

    private void registPwd(String phone,String userid,String password){
        // Posts userid and password to the set-password endpoint; the phone argument is not
        // included in the request.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=setpwd";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("password", password);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject=null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String code = null;
                try {
                    code= jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reply 202 dismisses the progress dialog and closes the activity; any other code
                // only dismisses it.
                switch (code) {

                    case "202":
                        mDelivery.dismiss();
                        mActivity.finish();
                        break;
                    default:
                        mDelivery.dismiss();
                        break;
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request is only logged; nothing is shown to the user.
                LogUtil.e(msg);

            }
        });

    }




    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendVerifyCode(String phone) {
        // Phone number and action are sent as query-string parameters of a GET request.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=getcode&mobile=" + phone + "&action=register";

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The button is disabled before the request goes out, so repeated taps can't fire
                // a second request while it is pending.
                mBtnGetVerifyCode.setEnabled(false);
                mBtnGetVerifyCode.setBackgroundColor(Color.GRAY);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Starting from an empty object and an empty code lets parse failures fall
                // through. For an unparsable body, get("code") throws, code stays "", the switch
                // hits default, and the check below re-enables the button.
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String code = "";
                try {
                    code= jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //判断获取验证码返回的结果
                switch (code) {
                    case "221": //发送验证码成功
                        // On success the timer, not this callback, keeps the button disabled and
                        // re-enables it when the 60 seconds run out.
                        verifyCodeTimer.start();
                        ToastUtil.superToastAdvanced4Center(mActivity, getString(R.string.hint_verify_code_send_success), -1, -1);
                        break;

                    case "481": //手机号码已注册
                        ToastUtil.superToastAdvanced4Center(mActivity, "该手机号码已被注册！", -1, -1);
                        break;
                    case "425":  //发送失败
                        ToastUtil.superToastAdvanced4Center(mActivity, "发送失败", -1, -1);
                        break;
                    default:
                        break;
                }
                // Every reply other than 221 hands the button back at once, because no countdown
                // was started.
                if (!"221".equals(code)) {
                    mBtnGetVerifyCode.setEnabled(true);
                    mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                // A network failure also restores the button so the user can retry.
                mBtnGetVerifyCode.setEnabled(true);
                mBtnGetVerifyCode.setBackgroundResource(R.drawable.btn_app_style);
            }
        });
    }


    /**
     * Asks the server whether the number is already taken, and only then may request a code. The
     * number is not validated before this request, so an empty or malformed one is still sent.
     */
    public void GetPhone(String phone) {

        LogUtil.e(phone);
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=checkname&username=" + phone;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(responseInfo.result);
                JSONObject jsonObject=null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures end the flow silently; no code is requested.
                    return;
                }
                String code = null;
                try {
                    code= jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                LogUtil.e(code);

                // Reply 402 means the number is taken. Replies 203 and 432 both continue to local
                // validation, and any other code is ignored.
                switch (code) {
                    case "402": //手机号已注册
                        ToastUtil.superToastAdvanced4Center(mActivity, "该手机号已注册", -1, -1);
                        break;
                    case "203":
                    case "432":
                        // Reads the field's current text rather than the phone argument, so edits
                        // made while the check was pending decide what is validated and sent.
                        if(StringUtil.isEmpty(mEditPhone.getText().toString())) {
                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_no_empty, -1, -1);

                        }else if(!StringUtil.isPhone(mEditPhone.getText().toString())) {
                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_phone_is_wrong, -1, -1);

                        }else {
                            sendVerifyCode(mEditPhone.getText().toString());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed check is only logged and leaves the user without feedback.
                LogUtil.e(msg);


            }

        });

    }
}
