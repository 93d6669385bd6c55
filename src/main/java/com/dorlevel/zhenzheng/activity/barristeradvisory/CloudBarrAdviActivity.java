/*
 * Lists items fetched from the server for the logged-in user and hands one back to the caller.
 * onCreate wires the list and starts loadDate. Its asynchronous GET callback fills list and calls
 * initDate, which binds ItemCliudBarrAdapter. Tapping a row returns its adjusted file URL in a
 * "url" extra with RESULT_OK and closes the screen, so the caller receives it only if it started
 * this activity for a result.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.ItemCliudBarrAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemCliudBarr;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端律师意见列表
 */
public class CloudBarrAdviActivity extends BaseActivity {
	
	private ListView lv_cliud_look;
	private ImageView iv_cliud_file;
	private ItemCliudBarrAdapter mAdapter;
	private List<ItemCliudBarr> list;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barr_cliud);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		mActivity=this;
		
		lv_cliud_look = (ListView) findViewById(R.id.lv_cliud_look);
		iv_cliud_file = (ImageView) findViewById(R.id.iv_cliud_file);
		
		lv_cliud_look.setOnItemClickListener(new ThisOnItemClickListener());
		loadDate();
	}

	public void loadDate() {
		Random random = new Random();
		// The random number makes each request URL distinct, so no URL-keyed cache can answer with
		// an earlier reply.
		int randomNum = random.nextInt(Integer.MAX_VALUE);
		String url = AppConfig.APP_URL_PREFIX_TEST
				+ "index.php?m=consultation&c=app&a=getphlist&userid="
				+ ZZApplication.gUserLoginSuccess.getUserid() + "&tags=0&random="
				+ randomNum;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that cannot be parsed as JSON ends the callback here without touching
					// the views.
					return;
				}
				// code stays null when the body has no code field. The switch below maps null to
				// an empty string because switching on a null String throws.
				String code = null;
				try {
					code = jsonObject.get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.e(responseInfo.result);
				LogUtil.e(code);
				// Code 481 shows the empty-state image and a toast and skips initDate. Code 245
				// hides the image and parses the list. Any other code still calls initDate with
				// whatever list already holds, which is null on the first load.
				if ("481".equals(code)) {
					iv_cliud_file.setVisibility(View.VISIBLE);
					LogUtil.superToast(mActivity, "暂无数据", -1, -1);
				}
				else {
					switch (code == null ? "" : code) {
					case "245":
						iv_cliud_file.setVisibility(View.GONE);
						list= JsonConvertUtil.jsonStr9ItemPhotoList(responseInfo.result);
						break;
					}
					initDate();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
			}
		});
	}

	public void initDate() {
		// The first call binds a new adapter over list; later calls notify that adapter and set it
		// on the ListView again.
		if (mAdapter == null) {
			mAdapter = new ItemCliudBarrAdapter(mActivity, list);
			lv_cliud_look.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
			lv_cliud_look.setAdapter(mAdapter);
		}
	}

	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//获取点击的地址，回传给调用者
			String url1=list.get(position).getFileurl().replace("/\"", "\"");
			
			Intent intent =new Intent(mActivity, BarrAdviMyActivity.class);
			intent.putExtra("url", url1);
			// setResult delivers the intent to whichever activity started this one; the
			// BarrAdviMyActivity component set on the intent does not decide where it goes.
			CloudBarrAdviActivity.this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}

}
