/*
 * Shows how many institutions of each of five kinds the server lists, and opens the detail list
 * for whichever kind is tapped. onCreate binds the views first, then starts one GET request whose
 * callback fills the five count labels, then wires the row taps. The server's data keys "1" to "5"
 * and the addType extra sent on tap use the same numbering: 1 notary office, 2 court, 3
 * procuratorate, 4 discipline commission, 5 petition bureau.
 */
package com.dorlevel.zhenzheng.activity.gongzhengchu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyNavi extends BaseActivity {

	/**
	 * Shared by all five row listeners; each tap resets the target class and overwrites the
	 * "addType" extra before starting, so the value from an earlier tap never carries into a later
	 * one.
	 */
	private Intent mIntent;// intent

	private LinearLayout linear_fayuan;// 法院
	private LinearLayout linear_gongzhengchu;// 公证处
	private LinearLayout linear_jianchayuan;// 检察院
	private LinearLayout linear_jijianwei;// 纪检委
	private LinearLayout linear_xinfangju;// 信访局

	private TextView text_fayuan;
	private TextView text_gongzhengchu;
	private TextView text_jianchayuan;
	private TextView text_jijianwei;
	private TextView text_xinfangju;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_navi);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// initView must run first: the initData callback writes the text_* labels, and setAllClick
		// uses mIntent and the linear_* rows, all of which initView assigns.
		initView();
		initData();
		setAllClick();
	}

	private void initData() {
		String url = AppConfig.APP_URL_PREFIX
				+ "index.php?m=institutions&c=app&a=institutions_type_count";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONObject jsonObject = null;

						try {
							// A body that is not JSON is only logged, and the labels keep their
							// layout text.
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// 判断返回的状态码
						String code = null;
						try {
							// toString makes a numeric 264 and a string "264" match the same case
							// below.
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Only "264" fills the labels and only "467" shows a toast; any other code
						// is ignored with no feedback.
						switch (code) {
						// 成功
						case "264":
							try {
								// data节点
								JSONObject object1 = new JSONObject(
										responseInfo.result)
										.getJSONObject("data");

								// 公证处
								String gongzhengchu = object1.getString("1");
								// 法院
								String fayuan = object1.getString("2");
								// 检察院
								String jianchayuan = object1.getString("3");
								// 纪检委
								String jijianwei = object1.getString("4");
								// 信访局
								String xinfangju = object1.getString("5");

								// Example: data {"1":"12","2":"30",...} sets this label to
								// "共收录30家法院", because court counts sit under key "2", not "1".
								text_fayuan.setText("共收录" + fayuan + "家法院");
								text_gongzhengchu.setText("共收录" + gongzhengchu
										+ "家公证处");
								text_jianchayuan.setText("共收录" + jianchayuan
										+ "家检察院");
								text_jijianwei.setText("共收录" + jijianwei
										+ "家纪检委");
								text_xinfangju.setText("共收录" + xinfangju
										+ "家信访局");

							} catch (JSONException e) {
								e.printStackTrace();
							}

							break;
						// 失败
						case "467":
							ToastUtil.superToastAdvanced4Center(
									AgencyNavi.this, "查询失败", -1, -1);
							break;

						default:
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures are only logged; the labels are left unchanged.
						LogUtil.e(msg);

					}

				});
	}

	private void setAllClick() {
		linear_fayuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setClass(AgencyNavi.this, AgencyNaviDetail.class);
				// The court row sends "2" and the notary row sends "1", matching the data keys
				// read in initData rather than the order the rows are declared in.
				mIntent.putExtra("addType", "2");
				startActivity(mIntent);
			}
		});

		linear_gongzhengchu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setClass(AgencyNavi.this, AgencyNaviDetail.class);
				mIntent.putExtra("addType", "1");
				startActivity(mIntent);
			}
		});

		linear_jianchayuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setClass(AgencyNavi.this, AgencyNaviDetail.class);
				mIntent.putExtra("addType", "3");
				startActivity(mIntent);
			}
		});

		linear_jijianwei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setClass(AgencyNavi.this, AgencyNaviDetail.class);
				mIntent.putExtra("addType", "4");
				startActivity(mIntent);
			}
		});

		linear_xinfangju.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setClass(AgencyNavi.this, AgencyNaviDetail.class);
				mIntent.putExtra("addType", "5");
				startActivity(mIntent);
			}
		});
	}

	private void initView() {

		mIntent = new Intent();
		linear_fayuan = (LinearLayout) findViewById(R.id.linear_fayuan);
		linear_gongzhengchu = (LinearLayout) findViewById(R.id.linear_gongzhengchu);
		linear_jianchayuan = (LinearLayout) findViewById(R.id.linear_jianchayuan);
		linear_jijianwei = (LinearLayout) findViewById(R.id.linear_jijianwei);
		linear_xinfangju = (LinearLayout) findViewById(R.id.linear_xinfangju);

		text_fayuan = (TextView) findViewById(R.id.text_fayuan);
		text_gongzhengchu = (TextView) findViewById(R.id.text_gongzhengchu);
		text_jianchayuan = (TextView) findViewById(R.id.text_jianchayuan);
		text_jijianwei = (TextView) findViewById(R.id.text_jijianwei);
		text_xinfangju = (TextView) findViewById(R.id.text_xinfangju);
	}
}
