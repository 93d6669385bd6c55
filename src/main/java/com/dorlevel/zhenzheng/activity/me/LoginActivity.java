/*
 * Runs a phone-number login screen with two modes, password login and SMS verification-code login,
 * switched by the islogin flag. Clicks go through onClick_login, which validates input and then
 * calls submitLogin, switches into code mode and later calls submitLoginCode, or asks for a code
 * via sendVerifyCode, whose success starts a 60-second countdown on the code button. Both login
 * requests show a blocking progress dialog until the call ends. On server code "208" they clear
 * the lock pattern, send a broadcast, parse the result into a static application field and chain
 * getUserInfo, which closes the screen on "202". A receiver registered in onCreate and
 * unregistered in onDestroy also closes the screen, and a result from the forgotten-password
 * screen fills the fields and logs in straight away.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ProgressStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.WebViewRegistActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private EditText mEditPhone, mEditPwd;
    private Button mBtnSubmit;
    private Button mBtnReg;
    /**
     * Holds this activity so the anonymous network callbacks can pass a Context, because inside
     * them `this` is the callback object.
     */
    private Activity mActivity;
    /**
     * Progress dialog rebuilt in onBefore of each login request; it is dismissed in onAfter, in
     * onPause, and again when user info loads.
     */
    private Delivery mDelivery;
    private Button mHuoQuYanZheng;
    private MyReceiver myReceiver;
    private Button btn_me_login_yanzheng;
    /**
     * Reused intent used only to open the forgotten-password screen with request code 1004.
     */
    private Intent mIntent = new Intent();
    /**
     * True means password mode. False means code mode, where mEditPwd holds the SMS code, the code
     * button is visible and the submit button is disabled.
     */
    private boolean islogin = true;
    /**
     * Counts down 60 seconds in 1-second ticks, and is started only when the server answers "221"
     * to a code request; onDestroy cancels it.
     */
    private CountDownTimer verifyCodeTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns milliseconds into whole seconds: 45000 ms becomes 45, so the
            // label reads "45" followed by the hint text.
            mHuoQuYanZheng.setText((millisUntilFinished / 1000)
                    + getString(R.string.verify_code_send_time_hint));
            // Disabling on every tick keeps the button locked for the whole countdown, even if
            // another path enabled it meanwhile.
            mHuoQuYanZheng.setEnabled(false);

            mHuoQuYanZheng.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, restore the button's enabled state, label and normal
            // background so a new code can be requested.
            mHuoQuYanZheng.setEnabled(true);
            mHuoQuYanZheng.setText(R.string.get_verify_code);
            mHuoQuYanZheng.setBackgroundResource(R.drawable.btn_app_style);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_login);
        // Draw the layout behind translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;

        // When the stored flag is true, show the notice once, then clear the flag so the next
        // launch of this screen does not show it again.
        if (SPUtil.getBoolen(this, "dinghao", false)){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("您的账号在其他手机登录");
            builder.setTitle("提示");
            builder.create().show();
            SPUtil.putBoolen(getApplicationContext(),"dinghao",false);
        }

        mEditPhone = (EditText) findViewById(R.id.edit_me_login_phone);
        mEditPwd = (EditText) findViewById(R.id.edit_me_login_pwd);
        mBtnSubmit = (Button) findViewById(R.id.btn_me_login_submit);
        mBtnReg = (Button) findViewById(R.id.btn_me_login_reg);
        mHuoQuYanZheng = (Button)findViewById(R.id.button_huoquyanzheng);
        btn_me_login_yanzheng=(Button)findViewById(R.id.btn_me_login_yanzheng);
        // The receiver registered here is the one unregistered in onDestroy; the two calls must
        // stay paired.
        registerMsg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1004, the forgotten-password screen, is handled.
        // Its phone and password extras are shown in the fields and sent straight to submitLogin,
        // without going through checkInput.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1004:
                    Bundle b = data.getExtras();
                    String phone = b.getString("phone");
                    String password = b.getString("password");
                    mEditPhone.setText(phone);
                    mEditPwd.setText(password);
                    submitLogin(phone, password);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //================== 逻辑处理 ===================
    private boolean checkInput() {
        // Checks run in order and stop at the first failure, which shows one toast and returns
        // false. For example, a valid phone with password "12345" fails the length check, since 5
        // < 6. Only when all checks pass does it return true.
        boolean flag = false;
        if (StringUtil.isEmpty(mEditPhone.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity,
                    R.string.hint_phone_no_empty, -1, -1);
        } else if (!StringUtil.isPhone(mEditPhone.getText().toString())) {
            ToastUtil.superToastAdvanced4Center(mActivity,
                    R.string.hint_phone_is_wrong, -1, -1);
        } else if (StringUtil.isEmpty(mEditPwd.getText().toString())
                || mEditPwd.getText().toString().length() < 6) {
            ToastUtil
                    .superToastAdvanced4Center(mActivity, R.string.pwd_no_empty,
                            -1, -1);
        } else {
            flag = true;
        }
        return flag;
    }

    //================== 事件处理 ===================
    public void onClick_login(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.navi_back:
                finish();
                break;
            case R.id.button_huoquyanzheng:
                // Requests a code only for a non-empty phone that passes StringUtil.isPhone;
                // otherwise a toast names the problem and no request is sent.
                if (!mEditPhone.getText().toString().equals("")) {
                    if (StringUtil.isPhone(mEditPhone.getText().toString())) {
                        sendVerifyCode(mEditPhone.getText().toString());
                    } else {
                        ToastUtil.superToastAdvanced4Center(mActivity,
                                "请输入正确的手机号",
                                -1, -1);
                    }
                } else {
                    ToastUtil.superToastAdvanced4Center(mActivity, "请输入手机号码", -1, -1);
                }
                break;
            case R.id.txtV_me_login_navi_forget_pwd:
                mIntent.setClass(mActivity, ForgetPwdActivity.class);
                startActivityForResult(mIntent, 1004);
                break;
            case R.id.btn_me_login_submit:
                // Password submit acts only in password mode and only after checkInput passes.
                if (islogin) {
                    if (checkInput()) {
                        submitLogin(mEditPhone.getText().toString(),
                                mEditPwd.getText().toString());
                    }
                }
                break;
            case R.id.btn_me_login_yanzheng:
                // First press switches to code mode. The password field is reused for the SMS code
                // and password submit is disabled until the mode switches back.
                if (islogin) {
                    mBtnSubmit.setEnabled(false);
                    mBtnSubmit.setBackgroundResource(R.drawable.login_jinzhi);
                    mHuoQuYanZheng.setVisibility(View.VISIBLE);
                    mEditPwd.setHint("验证码");
                    islogin = false;
                } else {
                    mBtnSubmit.setEnabled(true);
                    mBtnSubmit.setBackgroundResource(R.drawable.gongzheng_sousuo_background);
                    // Second press: if both fields hold text, log in with the code. If either is
                    // empty, return to password mode without a request.
                    if (!mEditPwd.getText().toString().equals("") && !mEditPhone.getText().toString().equals("")) {
                        submitLoginCode(mEditPhone.getText().toString(), mEditPwd.getText().toString());
                    } else {
                        mHuoQuYanZheng.setVisibility(View.GONE);
                        mEditPwd.setHint("密码");
                        islogin = true;
                    }
                }
                break;
            case R.id.btn_me_login_reg:
                Intent intent = new Intent();
                intent.setClass(this, WebViewRegistActivity.class);
                intent.putExtra("webUrl", "http://app.example/index.php?m=onepage&a=index&a=inform");
                intent.putExtra("naviTitle", "用户告知");
                startActivity(intent);
                LogUtil.e("用户告知");
                break;
        }
    }

    /**
     * 验证码登录
     **/
    private void submitLoginCode(String mobile, String id_code) {
        // With no network, show a toast and return at once. The phone is then not saved, because
        // the save after the if/else is never reached.
        if (!AppConfig.getNetwork(mActivity)) {
            ToastUtil.superToastAdvanced4Center(mActivity,
                    "请检查网络联接！", -1, -1);
            return;
        } else {
            String url = AppConfig.APP_URL_PREFIX
                    + "index.php?m=member&c=app&a=codelogin";
            // Posts the phone and the code as form parameters; the callbacks below run later,
            // after execute has returned.
            OkGo.<String>post(url)
                    .params("mobile", mobile)
                    .params("id_code", id_code)
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            mDelivery = PostOffice.newMail(mActivity)
                                    .setThemeColor(R.color.app_color)
                                    .setDesign(Design.HOLO_LIGHT)
                                    .setStyle(
                                            new ProgressStyle.Builder(
                                                    mActivity)
                                                    .setProgressStyle(1)
                                                    .setProgressMessage(
                                                            "正在登录……").build())
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false).build();
                            mDelivery.show(getFragmentManager());
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.get("code").toString();
                                // "208" is the success code. Any other code shows the server's
                                // "message" field as a toast.
                                switch (code) {
                                    case "208":
                                        MobclickAgent.onEvent(mActivity, "LOGIN");
                                        ZZApplication
                                                .getInstance()
                                                .getLockPatternUtils()
                                                .clearLock();
                                        // Broadcasts this action so receivers registered for it
                                        // can react to the login.
                                        Intent intent = new Intent("com.dorlevel.zhenzheng.sss");
                                        sendBroadcast(intent);
                                        // Stores the parsed login result in the static application
                                        // field that getUserInfo and the lines below read the user
                                        // id from.
                                        ZZApplication.gUserLoginSuccess = JsonConvertUtil
                                                .jsonStr2UserLoginSuccess(s);
                                        getUserInfo(ZZApplication.gUserLoginSuccess
                                                .getUserid());
                                        SPUtil.putString(
                                                mActivity,
                                                "C5A2A6F50F9DFCA8",
                                                ZZApplication.gUserLoginSuccess
                                                        .getUserid()
                                        );
                                        MobclickAgent.onProfileSignIn(ZZApplication.gUserLoginSuccess.getUserid());
                                        LogUtil.e("", "============loginresult"
                                                + SPUtil.getString(
                                                mActivity,
                                                "C5A2A6F50F9DFCA8",
                                                ZZApplication.gUserLoginSuccess
                                                        .getUserid()
                                        ));
                                        break;

                                    // There is no break, but as the last case it simply ends the
                                    // switch.
                                    default:
                                        ToastUtil.superToastAdvanced4Center(
                                                mActivity,
                                                jsonObject.getString("message"),
                                                -1, -1);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            ToastUtil.superToastAdvanced4Center(
                                    mActivity,
                                    "请检查您的网络连接是否正常",
                                    -1,-1);
                        }

                        @Override
                        public void onAfter(@Nullable String s, @Nullable Exception e) {
                            // Runs after either onSuccess or onError, so the progress dialog
                            // closes whatever the outcome.
                            mDelivery.dismiss();
                        }
                    });
            // These resets run as soon as the request is queued, not when it answers, so the
            // screen returns to password mode while the login is still pending.
            mBtnSubmit.setEnabled(true);
            mBtnSubmit.setBackgroundResource(R.drawable.gongzheng_sousuo_background);
            mHuoQuYanZheng.setVisibility(View.GONE);
            mEditPwd.setHint("密码");
            islogin = true;
        }

        // Saves the phone field under this preference key whenever a code-login request was sent.
        SPUtil.putString(mActivity, "BE725370EA4B804A", mEditPhone.getText()
                .toString());
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode(final String phone) {
        // The phone and action=login go in the query string of a GET request; the phone has
        // already passed the format check in onClick_login.
        String url = AppConfig.APP_URL_PREFIX
                + "index.php?m=member&c=app&a=getcode&mobile=" + phone
                + "&action=login";
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // Locks the button before the request goes out, so repeated taps cannot send
                // several requests while one is pending.
                mHuoQuYanZheng.setEnabled(false);

                mHuoQuYanZheng.setBackgroundColor(Color.GRAY);
            }


            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.get("code").toString();
                    // Only "221" keeps the button locked, because the countdown takes over. "425"
                    // and "482" show a toast and unlock it. Any other code, a parse failure or a
                    // network error just unlocks it.
                    switch (code) {
                        case "221":
                            verifyCodeTimer.start();
                            ToastUtil.superToastAdvanced4Center(mActivity,
                                    getString(R.string.hint_verify_code_send_success),
                                    -1, -1);
                            break;
                        case "425":
                            ToastUtil.superToastAdvanced4Center(mActivity,
                                    "发送失败",
                                    -1, -1);
                            mHuoQuYanZheng.setEnabled(true);
                            mHuoQuYanZheng.setBackgroundResource(R.drawable.btn_app_style);
                            break;
                        case "482":
                            ToastUtil.superToastAdvanced4Center(mActivity,
                                    "该手机号暂未注册",
                                    -1, -1);
                            mHuoQuYanZheng.setEnabled(true);
                            mHuoQuYanZheng.setBackgroundResource(R.drawable.btn_app_style);
                            break;
                        default:
                            mHuoQuYanZheng.setEnabled(true);
                            mHuoQuYanZheng.setBackgroundResource(R.drawable.btn_app_style);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHuoQuYanZheng.setEnabled(true);
                    mHuoQuYanZheng.setBackgroundResource(R.drawable.btn_app_style);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mHuoQuYanZheng.setEnabled(true);
                mHuoQuYanZheng.setBackgroundResource(R.drawable.btn_app_style);
            }
        });
    }

    /**
     * Does no validation of its own. The submit click runs checkInput first, while
     * onActivityResult passes the values returned by the forgotten-password screen unchecked.
     * Besides the credentials, it sends the push registration id and the Wi-Fi MAC.
     */
    private void submitLogin(String username, String password) {

        OkGo.<String>post(AppConfig.APP_URL_PREFIX
                + "index.php?m=member&c=app&a=new_login")
                .params("username", username)
                .params("password", password)
                .params("registration_id", AppConfig.getJpushID(getApplicationContext()))
                .params("mac",AppConfig.getWifiMAC(getApplication()))
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        mDelivery = PostOffice.newMail(mActivity)
                                .setThemeColor(R.color.app_color)
                                .setDesign(Design.HOLO_LIGHT)
                                .setStyle(
                                        new ProgressStyle.Builder(
                                                mActivity)
                                                .setProgressStyle(1)
                                                .setProgressMessage(
                                                        "正在登录……")
                                                .build()).setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .build();
                        mDelivery.show(getFragmentManager());
                    }


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtil.e("==============登录============" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // "208" follows the same success path as code login. "434" and "435"
                            // show a toast, and any other code shows nothing.
                            String code = jsonObject.getString("code").toString();
                            switch (code) {
                                case "208":
                                    ZZApplication.getInstance().getLockPatternUtils().clearLock();
                                    Intent intent = new Intent("com.dorlevel.zhenzheng.sss");
                                    sendBroadcast(intent);
                                    ZZApplication.gUserLoginSuccess = JsonConvertUtil.jsonStr2UserLoginSuccess(s);
                                    LogUtil.e("", "============loginresult" + s);
                                    getUserInfo(ZZApplication.gUserLoginSuccess.getUserid());
                                    SPUtil.putString(mActivity, "C5A2A6F50F9DFCA8",
                                            ZZApplication.gUserLoginSuccess.getUserid());
                                    MobclickAgent.onProfileSignIn(ZZApplication.gUserLoginSuccess.getUserid());
                                    LogUtil.e("", "============loginresult"
                                            + SPUtil.getString(mActivity, "C5A2A6F50F9DFCA8",
                                            ZZApplication.gUserLoginSuccess.getUserid()));
                                    break;
                                case "434":
                                    ToastUtil.superToastAdvanced4Center(mActivity, "该手机号未注册", -1, -1);
                                    break;
                                case "435":
                                    ToastUtil.superToastAdvanced4Center(mActivity, "密码错误", -1, -1);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network failure is only logged, and onAfter still closes the dialog.
                        LogUtil.e(e.getMessage() + "----");
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        mDelivery.dismiss();
                    }
                });
        // Phone and password are saved from the fields right after the request is queued, whatever
        // the response is. In the onActivityResult path the fields were just set from the extras,
        // so the saved values match what was sent.
        SPUtil.putString(mActivity, "BE725370EA4B804A", mEditPhone.getText()
                .toString());
        SPUtil.putString(mActivity, "2A5E017E5FFD5C0C", mEditPwd.getText()
                .toString());
    }

    /**
     * Closing the dialog when the screen leaves the foreground stops it from staying attached
     * after the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mDelivery != null) {
            mDelivery.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching this screen's views after
        // it is destroyed.
        verifyCodeTimer.cancel();
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Loads the profile for the logged-in user id. Only "202" is handled: it stores the parsed
     * info in the static application field, dismisses the dialog and closes the screen. Any other
     * code, or a parse failure, leaves the screen open.
     */
    private void getUserInfo(final String userid) {
        String url = AppConfig.APP_URL_PREFIX
                + "index.php?m=member&c=app&a=getuserinfo&userid=" + userid;
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.get("code").toString();
                    switch (code) {
                        case "202":
                            LogUtil.e("", "===============logininfo=========" + s);
                            ZZApplication.gUserInfo = JsonConvertUtil.jsonStr2UserInfo(s);
                            MobclickAgent.onProfileSignIn(ZZApplication.gUserLoginSuccess.getUserid());
                            mDelivery.dismiss();
                            onBackPressed();
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 注册广播接收者，收到后关闭登录页面
    public void registerMsg() {
        // Listens only for the action in the filter below; any broadcast with that action closes
        // this screen.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.yyhh.zhenzheng.ESC");
        registerReceiver(myReceiver, filter);
    }

    // 定义广播接收者，关闭了登录页面
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing here runs onDestroy, which cancels the timer and unregisters this
            // receiver.
            finish();
        }
    }
}
