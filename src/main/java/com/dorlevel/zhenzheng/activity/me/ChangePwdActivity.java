/*
 * Changes the logged-in user's password. onClick_changePwd validates the three fields with
 * checkInput, and only then does upDate POST the user id, old password and new password to the
 * editpwd endpoint on the test URL prefix. The server's "code" decides the outcome: "202" shows
 * success and closes the screen, "407", "413" and "403" show specific messages, and any other
 * result, including an unparsable response, shows a generic failure.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.os.Bundle;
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
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

	private Activity mActivity;

	private EditText mEditWornPwd;
	private EditText mEditNewPwd;
	private EditText mEditQrPwd;
	private Button mBtnGetVerifyCode;
	private Button mBtnSubmit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_change_pwd);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		mActivity = this;

		mEditWornPwd = (EditText) findViewById(R.id.edit_me_change_pwd_worn_pwd);
		mEditNewPwd = (EditText) findViewById(R.id.edit_me_change_pwd_new_pwd);
		mEditQrPwd = (EditText) findViewById(R.id.edit_me_change_pwd_qr_new_pwd);
		mBtnGetVerifyCode = (Button) findViewById(R.id.btn_me_change_pwd_get_verify_code);

	}

	/**
	 * Checks run in order and only the first failing one shows its message: the new password must
	 * be non-empty and at least 6 characters, the old password must be non-empty, and the
	 * confirmation must be non-empty and equal to the new password. For example, a 5-character new
	 * password fails the first check and nothing else is tested.
	 */
	private boolean checkInput() {

		boolean result = false;

		if(StringUtil.isEmpty(mEditNewPwd.getText().toString()) || mEditNewPwd.getText().toString().length() < 6) {
			ToastUtil.superToastAdvanced4Center(mActivity, R.string.pwd_no_empty, -1, -1);
		} else if(StringUtil.isEmpty(mEditWornPwd.getText().toString()) || mEditNewPwd.getText().toString().length() < 6) {
			ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_verify_worn_no_empty, -1, -1);
		} else if(StringUtil.isEmpty(mEditQrPwd.getText().toString()) || !StringUtil.equals(mEditNewPwd.getText().toString(), mEditQrPwd.getText().toString())) {
			ToastUtil.superToastAdvanced4Center(mActivity, "请确认新密码", -1, -1);
		} else {
			result = true;
		}

		return result;
	}


	/**
	 * Takes a View to fit the click-handler signature; nothing is sent unless checkInput returns
	 * true.
	 */
	public void onClick_changePwd(View view) {

		if (checkInput()) {
			upDate();
		}

	}

	public void upDate() {
		String urlStr = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=member&c=app&a=editpwd";

		RequestParams params = new RequestParams();
		// Only the new password is sent; the confirmation field is used solely in checkInput.
		params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
		params.addBodyParameter("oldpassword",mEditWornPwd.getText().toString());
		params.addBodyParameter("newpassword", mEditNewPwd.getText().toString());
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, urlStr, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e(responseInfo.result);
						System.out.print(responseInfo.result);
						JSONObject jsonObject = null;

						// A parse failure does not return here: code stays "" and the switch falls
						// to the default failure toast.
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String code = "";

						try {
							if (jsonObject != null) code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}



						switch (code) {
							case "202":
								//available
								ToastUtil.superToastAdvanced4Center(mActivity, "修改成功", -1, -1);
								// Closes the screen only after a successful change.
								finish();

								break;
							case "407":
								//用户id不存在
								ToastUtil.superToastAdvanced4Center(mActivity, "用户id不存在", -1, -1);
								break;
							case "413":
								//旧密码错误
								ToastUtil.superToastAdvanced4Center(mActivity, "旧密码不正确", -1, -1);
								break;
							case "403":
								//密码不为6-20位
								ToastUtil.superToastAdvanced4Center(mActivity, "密码长度为6-20位之间！", -1, -1);
								break;
							// Covers every unlisted code, including the empty code left by a parse
							// failure.
							default:
								LogUtil.superToast(mActivity, "修改失败", -1, -1);
								break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
						// Transport failures show the same "修改失败" message as the default case.
						ToastUtil.superToastAdvanced(mActivity, "修改失败", -1, -1);
					}
				});
	}

}
