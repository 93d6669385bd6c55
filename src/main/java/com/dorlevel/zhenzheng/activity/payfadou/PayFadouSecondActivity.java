/*
 * Second step of the top-up: shows the chosen amount, lets the user pick Alipay or WeChat, asks
 * the server for a Ping++ charge and hands that charge to a payment activity. The amount arrives
 * in the "money" extra from PayFadouActivity. The confirm row POSTs it with the channel and user
 * id, and the reply body is passed as-is under the Ping++ charge key to the activity named package
 * + ".wxapi.WXPayEntryActivity", started for a result. onActivityResult reads the outcome extras,
 * and showMsg turns them into a success or failure dialog.
 */
package com.dorlevel.zhenzheng.activity.payfadou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.PingppLog;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

public class PayFadouSecondActivity extends BaseActivity implements View.OnClickListener {

    ImageView payfadou_second_main_back, iv_zhifubao_payfadou_second, iv_weixinzhifu_payfadou_second;
    /**
     * Field initializers run when the activity object is created, before onCreate, so the login
     * object must already be set or creation throws NullPointerException.
     */
    String userid = ZZApplication.gUserLoginSuccess.getUserid();
    /**
     * Charge endpoint; both channel branches POST to it.
     */
    String url = AppConfig.APP_URL_PREFIX + "api/payment/new_charge.php";
    LinearLayout linearlayout_querenzhifu;
    TextView tv_dingdan_fadou_payfadou_second,
            tv_dingdan_jine_payfadou_second,
            tv_zhanghu_fadou_payfadou_second,
            tv_zhanghu_jine_payfadou_second;
    int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payfadou_second_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        // getExtras() is null if the activity starts without extras, which makes this line throw;
        // PayFadouActivity always puts "money".
        money = intent.getExtras().getInt("money");
        // Turns on the Ping++ SDK's debug logging.
        PingppLog.DEBUG = true;
        iv_zhifubao_payfadou_second = (ImageView) findViewById(R.id.iv_zhifubao_payfadou_second);
        iv_weixinzhifu_payfadou_second = (ImageView) findViewById(R.id.iv_weixinzhifu_payfadou_second);
        payfadou_second_main_back = (ImageView) findViewById(R.id.payfadou_second_main_back);
        linearlayout_querenzhifu = (LinearLayout) findViewById(R.id.linearlayout_querenzhifu);
        tv_dingdan_jine_payfadou_second = (TextView) findViewById(R.id.tv_dingdan_jine_payfadou_second);
        tv_zhanghu_fadou_payfadou_second = (TextView) findViewById(R.id.tv_zhanghu_fadou_payfadou_second);
        tv_zhanghu_jine_payfadou_second = (TextView) findViewById(R.id.tv_zhanghu_jine_payfadou_second);

        // Shows the balance from the cached user info, not from a new query.
        tv_zhanghu_fadou_payfadou_second.setText(ZZApplication.gUserInfo.getNew_money());
        // Turns hundredths into text: for example, 5000 becomes "50.00" for both the order amount
        // and the amount to pay. Any other value leaves the layout's own text.
        if (money == 1200) {
            tv_dingdan_jine_payfadou_second.setText("12.00");
            tv_zhanghu_jine_payfadou_second.setText("12.00");
        } else if (money == 5000) {
            tv_dingdan_jine_payfadou_second.setText("50.00");
            tv_zhanghu_jine_payfadou_second.setText("50.00");
        } else if (money == 9800) {
            tv_dingdan_jine_payfadou_second.setText("98.00");
            tv_zhanghu_jine_payfadou_second.setText("98.00");
        }

        // Alipay is preselected; onClick keeps at most one channel selected.
        iv_zhifubao_payfadou_second.setSelected(true);
        iv_weixinzhifu_payfadou_second.setSelected(false);
        iv_zhifubao_payfadou_second.setOnClickListener(this);
        iv_weixinzhifu_payfadou_second.setOnClickListener(this);
        payfadou_second_main_back.setOnClickListener(this);
        linearlayout_querenzhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay is used when its icon is selected. Every other state, including none
                // selected, goes to the WeChat branch below.
                if (iv_zhifubao_payfadou_second.isSelected()) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("channel", "alipay");
                    // Sent in hundredths as a decimal string, for example "1200", together with
                    // style "1" and the user id as form fields.
                    params.addBodyParameter("money", "" + money);
                    params.addBodyParameter("style", "1");
                    params.addBodyParameter("userid", userid);
                    LogUtil.e(money + "========================money");
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtil.superToastAdvanced4Center(PayFadouSecondActivity.this, "请检查您的网络连接是否正常", -1, -1);

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String data = responseInfo.result;
                            if (data == null) {
                                // The second argument is non-empty, so showMsg shows the failure
                                // line followed by the third argument.
                                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                            } else {
                                Intent intent = new Intent();
                                String packageName = getPackageName();
                                LogUtil.e(packageName);
                                // The target is named by class inside this app's package, so the
                                // app must declare an activity <package>.wxapi.WXPayEntryActivity;
                                // if it does not, startActivityForResult throws
                                // ActivityNotFoundException.
                                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");//真机的pqName
                                intent.setComponent(componentName);
                                // The server reply is passed unparsed as the charge under the
                                // Ping++ key. The outcome returns to onActivityResult under
                                // REQUEST_CODE_PAYMENT.
                                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);

                                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                                LogUtil.e(data);
                            }
                        }

                    });
                } else {
                    RequestParams params = new RequestParams();
                    // Same request as the Alipay branch, but with channel "wx".
                    params.addBodyParameter("channel", "wx");
                    params.addBodyParameter("money", "" + money);
                    params.addBodyParameter("style", "1");
                    params.addBodyParameter("userid", userid);
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtil.superToastAdvanced4Center(PayFadouSecondActivity.this, "请检查您的网络连接是否正常", -1, -1);

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String data = responseInfo.result.toString();

                            if (data == null) {
                                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                            } else {
                                Intent intent = new Intent();
                                String packageName = getPackageName();
                                LogUtil.e(packageName);
                                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");//真机的pqName
                                intent.setComponent(componentName);

                                LogUtil.e("data=============:" + data);
                                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);

                                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                                LogUtil.e(data);

                            }
                        }

                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both icons are cleared first and only the clicked one is selected again, so at most one
        // channel is selected. The back button leaves neither selected as the screen finishes.
        iv_zhifubao_payfadou_second.setSelected(false);
        iv_weixinzhifu_payfadou_second.setSelected(false);
        switch (v.getId()) {
            case R.id.payfadou_second_main_back:
                PayFadouSecondActivity.this.finish();
                break;
            case R.id.iv_zhifubao_payfadou_second:
                iv_zhifubao_payfadou_second.setSelected(true);
                break;
            case R.id.iv_weixinzhifu_payfadou_second:
                iv_weixinzhifu_payfadou_second.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Links the payment activity's result to onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Same values as the literal channel strings sent in the confirm handler.
     */
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private String currentAmount = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         *  支付页面返回处理
         */
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled; any other result code shows nothing. The returned intent
            // must carry extras, or getExtras() returns null and the next line throws.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                LogUtil.e("支付结果：" + result + "错误信息：" + errorMsg + "额外信息：" + extraMsg);
                // The outcome depends only on error_msg: null or "" gives "支付成功", anything else
                // gives "支付失败". extra_msg is added when present.
                showMsg(result, errorMsg, extraMsg);
            }
        }

    }

    /**
     * msg1 decides the outcome line and msg2 is added on its own line; for msg1 "" and msg2 "x"
     * the text is "\n支付成功\nx". The dialog title is always "提示" and OK only closes it.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = "";
        if (null != msg1 && msg1.length() != 0) {
            str += "\n支付失败";
        } else {
            str += "\n支付成功";
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
