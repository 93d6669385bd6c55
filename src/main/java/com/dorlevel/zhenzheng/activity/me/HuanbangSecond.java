/*
 * An Android screen where the user types a new phone number twice; when the two entries match, the
 * number is posted with the current user id to a server endpoint and the server's "message" is
 * shown as a toast. If that reply's code is "211", tuichu sends a logout request, and on code
 * "209" it calls setAutoLogin with 0, clears the global user objects, broadcasts an intent, opens
 * MainActivity and finishes. All three requests run asynchronously through HttpUtils callbacks,
 * and each returns silently when the body is not JSON or has no "code".
 */
package com.dorlevel.zhenzheng.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.model.Delivery;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanbangSecond extends BaseActivity{
	private Delivery mDeliveryProp; 
	EditText phone1,phone2;
	Button queren;
	ImageView navi_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huanbang_second);
		// Both flags let the layout draw behind the status and navigation bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		phone1=(EditText) findViewById(R.id.phone1);
		phone2=(EditText) findViewById(R.id.phone2);
		queren=(Button) findViewById(R.id.queren);
		navi_back=(ImageView) findViewById(R.id.navi_back);
        // Back just closes this screen without sending any request.
        navi_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				HuanbangSecond.this.finish();
			}
        	
        });
		
		queren.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// both entries must match before the number is changed
				if(!phone1.getText().toString().trim().isEmpty() && phone1.getText().toString().trim().equals(phone2.getText().toString().trim())){
					bangding();
				}else{
					// Shown for an empty or mismatched entry, so no request goes out.
					ToastUtil.superToastAdvanced4Center(HuanbangSecond.this, "请输入正确的手机号", -1, -1);
				
				}
			}
			
		});
	}

    private void bangding(){
		String url;
		url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=change_mobile";
		RequestParams params=new RequestParams();
		// The user id comes from the global gUserInfo, and the new number from the first field,
		// which equals the second after the click check.
		params.addBodyParameter("userid", ZZApplication.gUserInfo.getUserid());
		params.addBodyParameter("newmobile", phone1.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url,params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("============换绑============"
								+ responseInfo.result);
						// A body that is not JSON leaves jsonObject null, so the method returns
						// before any toast.
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject == null) {
							return;
						}
						String code = null;
						try {
							// Calling get and then toString accepts either a JSON number or a
							// string, so 211 and "211" both become "211".
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                    // The server message is toasted for every code, before the switch; a reply
	                    // without "message" only prints a stack trace.
	                    try{
	    			    	ToastUtil.superToastAdvanced4Center(HuanbangSecond.this, jsonObject.getString("message"), -1,
	    			    			-1);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
						if (code == null) {
							return;
						}
						
						// Only "211" triggers further action; any other code leaves just the
						// message toast.
						switch (code) {
						case "211":// 请登录
							ToastUtil
							.superToastAdvanced4Center(HuanbangSecond.this, "请重新登录", -1,
									-1);
                            tuichu();
							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the error is only logged, and the user sees no toast.
						LogUtil.e(msg);
					}
				});
    }
    
    /**
     * Records the "LOGINQ" analytics event, then sends a GET whose user id is taken from
     * gUserLoginSuccess rather than gUserInfo.
     */
    private void tuichu() {
		MobclickAgent.onEvent(HuanbangSecond.this, "LOGINQ");
		String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=member&c=app&a=loginout&userid="
				+ ZZApplication.gUserLoginSuccess.getUserid();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e(responseInfo.result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject == null) {
							return;
						}
						String code = null;
						try {
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.e(code);
						if (code == null) {
							return;
						}

						switch (code) {
						case "209":// 退出成功
							LogUtil.superToast(HuanbangSecond.this, "退出成功",
									-1,
									-1);
							// This must run before gUserLoginSuccess is set to null, because its
							// argument is read from that object.
							setAutoLogin(ZZApplication.gUserLoginSuccess.getUserid(), 0);

							ZZApplication.gUserLoginSuccess=null;
							ZZApplication.gUserInfo=null;
                            // After these writes, gUserLoginSuccess and gUserInfo are null,
                            // TUICHU_FLAG is "tuichu", and "jiesuo" is stored as false.
                            AppConfig.TUICHU_FLAG="tuichu";
                            SPUtil.putBoolen(HuanbangSecond.this, "jiesuo", false);
                            
                            // Any receiver registered for this action is told about the logout;
                            // then MainActivity is started and this screen is finished.
                            Intent intent = new Intent("com.yyhh.zhenzheng.ESC");
			                sendBroadcast(intent);
			                startActivity(new Intent(HuanbangSecond.this, MainActivity.class));
			                MobclickAgent.onProfileSignOff();
                            finish();

							break;
						default:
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
     * Sends userid and isautologin as query parameters; from this class it is only called with 0
     * during logout.
     */
    private void setAutoLogin(String userid, int isautologin) {
		String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=setautologin&userid="
				+ userid + "&isautologin=" + isautologin;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(
									responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject == null) {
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
						// Only "207" produces a toast; all other codes are ignored without any
						// message.
						switch (code) {
						case "207":// 设置成功
							LogUtil.superToast(HuanbangSecond.this, "设置成功",
									-1,
									-1);
							break;
						
						default:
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
