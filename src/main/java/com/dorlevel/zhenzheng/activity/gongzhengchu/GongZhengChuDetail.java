/*
 * Shows one office's details. onCreate reads the id and distance passed in the starting intent's
 * extras, binds the views, then requests the office by id over GET. The layout is made visible
 * right after the request is sent, and both response callbacks hide it. On code 262, the fields of
 * the data object are written into the text views; the distance shown is the one passed in, not
 * one from this response.
 */
package com.dorlevel.zhenzheng.activity.gongzhengchu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GongZhengChuDetail extends BaseActivity {

	TextView name, tel, distance, position, time, shuxing;
	String forDistance, id;
	ImageView gzc_detail_back;
	LinearLayout layout_gongzhengchu_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongzhengchu_detail);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// activity传值
		Intent intent = this.getIntent();

		Bundle bundle = intent.getExtras();
		// getExtras must return a bundle, so the caller has to attach extras, as FujinGongZheng
		// does with the id and distance keys.
		id = bundle.getString("id");
		forDistance = bundle.getString("distance");
		// initView must run before loadData and the visibility call, since both use fields it
		// assigns.
		initView();
		loadData(id);
		layout_gongzhengchu_detail.setVisibility(View.VISIBLE);

	}

	private void initView() {
		name = (TextView) findViewById(R.id.gzc_name);
		tel = (TextView) findViewById(R.id.gzc_tel);
		position = (TextView) findViewById(R.id.text_gzc_position);
		distance = (TextView) findViewById(R.id.gzc_distance);
		time = (TextView) findViewById(R.id.gzc_time);
		shuxing = (TextView) findViewById(R.id.gzc_shuxing);
		gzc_detail_back = (ImageView) findViewById(R.id.gzc_detail_back);
		gzc_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GongZhengChuDetail.this.finish();
			}
		});
		layout_gongzhengchu_detail = (LinearLayout) findViewById(R.id.layout_gongzhengchu_detail);
	}

	private void loadData(String id) {
		String url = "http://notary-api.example/index.php?m=notary_office&c=app&a=getofficeinfo&officeid=" + id;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Hidden as soon as any response arrives and before parsing, so an unusable body
				// still leaves it hidden.
				layout_gongzhengchu_detail.setVisibility(View.GONE);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON, or that lacks code, returns with no text set.
					return;
				}
				String code = null;
				try {
					code = jsonObject.get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				JSONObject jsonobject2 = null;
				JSONObject object1 = null;
				// Only 262 fills the views; other codes leave them as the layout defines them.
				switch (code) {
				case "262":
					try {

						jsonobject2 = new JSONObject(responseInfo.result);

						object1 = jsonobject2.getJSONObject("data");
						String forname = object1.getString("name");
						String fortype = object1.getString("type");
						String foraddress = object1.getString("address");
						String fortel = object1.getString("tel");
						String forprovince = object1.getString("province");
						String forcity = object1.getString("city");
						String fordistrict = object1.getString("district");
						
						// All reads come before any setText, so a missing field throws first and
						// none of the views is updated.
						name.setText(forname);
						tel.setText(fortel);
						distance.setText("距离"+forDistance);
						// Joins the four address parts with no separator; for example, province A,
						// city B, district C and address D show as ABCD.
						position.setText(forprovince+forcity+fordistrict+foraddress);
						shuxing.setText(fortype);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				layout_gongzhengchu_detail.setVisibility(View.GONE);
				LogUtil.e(msg);
			}
		});
	}

}
