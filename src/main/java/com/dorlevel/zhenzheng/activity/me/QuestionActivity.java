/*
 * Collects user feedback. Three tappable headers expand or collapse lists of preset problem
 * labels, each row toggles a checkbox, and there is a free-text field plus an optional contact
 * field. Row clicks inside MyBaseAdapter add or remove labels in the shared questions list, which
 * keeps them in selection order with no duplicates. ques_onClick joins those labels with commas
 * and POSTs them together with the user id, the text, the contact and device details. The reply's
 * code decides which toast appears and whether the screen closes. initViews runs after
 * setContentView, because it looks up views in that layout, and it sizes each list to show all of
 * its rows at once.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈Activity
 * 
 */
public class QuestionActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout iv1; 
	
	private RelativeLayout iv2; 
	
	private RelativeLayout iv3; 
	
	private ListView listview1;
	
	private ListView listview2;
	
	private ListView listview3; 
	
	private EditText editText;
	private EditText ed_lx;
	private Activity mActivity;
	/**
	 * Labels for listview1; whichever are checked are sent verbatim in the type parameter, the
	 * same as those in words2 and words3.
	 */
	private String [] words1 = {"手机卡慢","异常退出","无法登陆"};
	private String [] words2 = {"通话存证功能问题","录音存证功能问题","录像存证功能问题","拍照存证功能问题"};
	private String [] words3 = {"通话文件云端问题","录音文件云端问题","录像文件云端问题","拍照文件云端问题"};
	
	/**
	 * Labels checked across all three lists, in the order they were ticked; the contains checks in
	 * the row click handler keep each label at most once.
	 */
	private List<String> questions = new ArrayList<String>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_question);
		// 状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		editText = (EditText)findViewById(R.id.edit_question);
		ed_lx = (EditText)findViewById(R.id.ed_lx);
		
		
		ImageView iv = (ImageView) findViewById(R.id.navi_back);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				finish();
			}
		});
		
		initViews();
	}
	/**
	 * Joins the selected labels with commas and no trailing separator: labels A and B give "A,B",
	 * one label gives "A", and none gives an empty string.
	 */
	public void ques_onClick(View view){
		StringBuffer sb = new StringBuffer();
		for(int mi = 0;mi<questions.size();mi++){
			if(mi!=questions.size()-1){
				sb.append(questions.get(mi)).append(",");
			}else{
				sb.append(questions.get(mi));
			}
		}
		String questionstr = sb.toString();
		LogUtil.e(questionstr);
		
		String url = AppConfig.APP_URL_PREFIX_TEST +"index.php?m=feedback&c=app&a=addfeedback";
		RequestParams params = new RequestParams();
		
		// Expects a logged-in user, since the global login object is dereferenced directly.
		params.addBodyParameter("userid",ZZApplication.gUserLoginSuccess.getUserid());
		
		params.addBodyParameter("content",editText.getText().toString());
		// 选填
		if(ed_lx.getText().toString()!=null){
			params.addBodyParameter("contact_way", ed_lx.getText().toString());
		}
			
		if(questionstr!=null){
			params.addBodyParameter("type", questionstr);
				
		}
		
		// The OS release and device model go along with each report.
		params.addBodyParameter("sysversion",android.os.Build.VERSION.RELEASE);
		params.addBodyParameter("model", android.os.Build.MODEL);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				System.out.print(responseInfo.result);
				
				JSONObject jsonObject = null;
				// If the body is not JSON, jsonObject stays null, so code also stays null.
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String code = null;
				try {
					if (jsonObject != null) {
						code = jsonObject.get("code").toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// String.valueOf turns a null code into the text "null", which reaches the default
				// failure toast instead of throwing.
				switch (String.valueOf(code)) {
				// Code 240 means the feedback was accepted, so the form closes; 470 reports empty
				// feedback and leaves the form open for editing.
				case "240":
					ToastUtil.superToastAdvanced4Center(mActivity, "信息反馈成功",-1,-1);
					finish();
					break;
				case "470":
					ToastUtil.superToastAdvanced4Center(mActivity, "信息反馈为空",-1,-1);
					break;
				default:
					ToastUtil.superToastAdvanced4Center(mActivity, "信息反馈失败",-1,-1);
					break;
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				// A transport failure uses a different toast helper and keeps the form open.
				ToastUtil.superToastAdvanced(mActivity, "上传失败",-1,-1);
				
			}
		});
	}
	/**
	 * Each header layout toggles the list under it through onClick. Each adapter is set before
	 * sizing, because setListViewHeightBasedOnChildren measures the rows through the adapter.
	 */
	private void initViews() {
		iv1 = (RelativeLayout) findViewById(R.id.iv1);//第一个ListView的点击符号
		iv1.setOnClickListener(this);
		
		iv2 = (RelativeLayout) findViewById(R.id.iv2);//第二个ListView的点击符号
		iv2.setOnClickListener(this);
		
		
		iv3 = (RelativeLayout) findViewById(R.id.iv3);//第三个ListView的点击符号
		iv3.setOnClickListener(this);
		
		
		listview1 = (ListView) findViewById(R.id.listview1);//第一个ListView
		
		listview2 = (ListView) findViewById(R.id.listview2);//第二个ListView
		
		listview3 = (ListView) findViewById(R.id.listview3);//第三个ListView
		
		
		MyBaseAdapter myBaseAdapter0 = new MyBaseAdapter(this.words1);
		MyBaseAdapter myBaseAdapter1 = new MyBaseAdapter(this.words2);
		MyBaseAdapter myBaseAdapter2 = new MyBaseAdapter(this.words3);
		
		listview1.setAdapter(myBaseAdapter0);
		setListViewHeightBasedOnChildren(listview1);
		
		listview2.setAdapter(myBaseAdapter1);
		setListViewHeightBasedOnChildren(listview2);
		
		listview3.setAdapter(myBaseAdapter2);
		setListViewHeightBasedOnChildren(listview3);

	}
	/**
	 * Serves one label array as checkbox rows. getItem and getItemId return placeholders because
	 * selection is handled by each row's own click listener, not by the ListView's item callbacks.
	 */
	class MyBaseAdapter extends BaseAdapter
	{
		public String[] string;
		public MyBaseAdapter(String[] string)
		{
			this.string = string;
		}

		@Override
		public int getCount() { // 数量
			return this.string.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.listitem, null);//初始化布局文件
				viewHolder.check = (CheckBox) convertView.findViewById(R.id.cb);
				viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item);
				
				convertView.setTag(viewHolder);
			// A click anywhere on the row flips its checkbox and adds or removes the label in
			// questions to match.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtil.e("hello",string[position]);
					if(viewHolder.check.isChecked()){
						viewHolder.check.setChecked(false);
						if(questions.contains(string[position])){
							questions.remove(string[position]);
						}
					}else{
						viewHolder.check.setChecked(true);
						if(questions.contains(string[position])==false){
							questions.add(string[position]);
						}
					}
				}
			});
			viewHolder.text.setText(this.string[position]);
			
			return convertView;
		}
		
	}
	/**
	 * References to one row's checkbox and title, stored as the row's tag.
	 */
	public static class ViewHolder { 
		public CheckBox check;//复选框
		public TextView text;//标题
	}
	
	/**
	 * Sums the measured height of each row, adds one divider between each pair of neighbouring
	 * rows, and sets the result as the list's height so every row shows without the list
	 * scrolling. For example, three 40px rows with a 1px divider give 120 + 2 = 122px. Returns
	 * without changes when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listview)
	{
		ListAdapter listAdapter = listview.getAdapter();
		if(listAdapter == null)
		{
		   return;
		}

		int totalHeight = 0;
		for(int i=0; i<listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listview);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount()-1));
		listview.requestLayout();
	}
	/**
	 * Toggles the list under the tapped header between VISIBLE and GONE; GONE also removes the
	 * list's space from the layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv1:
			if(listview1.getVisibility()==View.VISIBLE){
				listview1.setVisibility(View.GONE);
			}else{
				listview1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv2:
			if(listview2.getVisibility()==View.VISIBLE){
				listview2.setVisibility(View.GONE);
			}else{
				listview2.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.iv3:
			if(listview3.getVisibility()==View.VISIBLE){
				listview3.setVisibility(View.GONE);
			}else{
				listview3.setVisibility(View.VISIBLE);
			}
			
			break;
		default:
			break;
		}
		
	}

}
