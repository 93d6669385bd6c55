/*
 * Shows the logged-in user's server-side folders, lets the user create a new folder from a text
 * dialog, and on a tap asks the server to copy a local file into the chosen folder. LoadFolder
 * sends a GET request, and its callback passes the JSON reply to Show, which builds the CopyFolder
 * list stored in mList and handed to FolderAdapter. The first successful load creates the adapter
 * and later loads only swap its list, as tracked by the first flag. Creating a folder (reply code
 * 241) triggers LoadFolder again, and a successful copy (reply code 248) closes the activity. Each
 * request uses a fresh HttpUtils, and its callback updates the views.
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.CopyFolder;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in fields shared by the listeners in onCreate and by the asynchronous HTTP
 * callbacks.
 */
public class CopyLocalFileActivity extends BaseActivity {
	ListView listView;
	/**
	 * Replaced by Show on each successful load; the item click handler indexes it by list
	 * position.
	 */
	List<CopyFolder> mList = new ArrayList<CopyFolder>();
	/**
	 * Stays true until the first successful folder load has created the adapter.
	 */
	boolean first = true;
	/**
	 * Null until the first load with code 248 has been parsed successfully.
	 */
	FolderAdapter adapter;
	ImageView copy_folder_back;
	ImageView image_copy_folder_add;
	TextView tv_copy_folder_main_noresult;
	/**
	 * Read once in onCreate from the global login object and sent with every request, both in the
	 * URL and as a body parameter.
	 */
	String userid;
	LinearLayout linearlayout_copy_folder_load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copy_folder);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		listView = (ListView) findViewById(R.id.lv_copy_folder_main);
		tv_copy_folder_main_noresult = (TextView) findViewById(R.id.tv_copy_folder_main_noresult);
		image_copy_folder_add = (ImageView) findViewById(R.id.image_copy_folder_add);
		copy_folder_back = (ImageView) findViewById(R.id.copy_folder_back);
		linearlayout_copy_folder_load = (LinearLayout) findViewById(R.id.linearlayout_copy_folder_load);
		// Must be set before LoadFolder, which puts it into the request URL.
		userid = ZZApplication.gUserLoginSuccess.getUserid();
			// Returns at once; the list is filled later in the request callback.
			LoadFolder();
		image_copy_folder_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a dialog with an editable text field that is prefilled with a default
				// folder name; the entered name reaches the server only through onAccepted below.
				Delivery delivery = PostOffice.newMail(CopyLocalFileActivity.this)
						.setTitle(R.string.title_xinjian_wenjianjia)
						.setThemeColor(R.color.app_color)
						.setDesign(Design.MATERIAL_LIGHT)
						.showKeyboardOnDisplay(true)
						.setCanceledOnTouchOutside(false)
						.setCancelable(false)
						.setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
						.setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setStyle(new EditTextStyle.Builder(CopyLocalFileActivity.this)
										.setHint(getString(R.string.msg_rename))
										.setText(getString(R.string.text_xinjian_wenjianjia))
										.setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
											@Override
											public void onAccepted(String text) {
												RequestParams params = new RequestParams();
												params.addBodyParameter("userid", userid);
												params.addBodyParameter("tagsname", text);
												HttpUtils http=new HttpUtils();
												// The folder name is percent-encoded with Uri.encode
												// so spaces and non-ASCII characters survive in the
												// query string, while userid is appended as is.
												http.send(HttpRequest.HttpMethod.GET,
														AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=addtags&userid="
																+ userid + "&tagsname=" + Uri.encode(text),
														params, new RequestCallBack<String>() {
															@Override
															public void onSuccess(
																	ResponseInfo<String> responseInfo) {
																// Starts empty so that a reply that cannot be
																// parsed, or that has no code key, matches no case
																// and gives no feedback.
																String code= "";
																try {
																	code = new JSONObject(responseInfo.result)
																			.get("code").toString();
																	LogUtil.e("==========================" + code);
																} catch (JSONException e) {
																e.printStackTrace();

																}
																// Codes not listed here are ignored silently.
																switch (code){
																	case "443":
																		ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.yonghu_id_weikong, -1, -1);
																		break;
																	case "477":
																		ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.wenjianjia_yicunzai, -1, -1);
																		break;
																	case "476":
																		ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.wenjian_name_weikong, -1, -1);
																		break;
																	// On success the empty-state text is hidden and the
																	// list is reloaded so the new folder appears.
																	case "241":
																	LogUtil.e("创建成功");
																		ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.wenjianjia_chuangjian_success, -1, -1);
																		tv_copy_folder_main_noresult.setVisibility(View.GONE);
																LoadFolder();
																		break;
																}
															}

															@Override
															public void onFailure(HttpException error,
																				  String msg) {
																LogUtil.e(msg);
																ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.net_fail, -1, -1);

															}
														});
											}
										})
										.build())
						.build();

				delivery.show(getFragmentManager());
			}
		});
		copy_folder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CopyLocalFileActivity.this.finish();
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extras come from the intent that started this screen; getExtras returns null
				// when there are none, so the caller must supply "type" and "localid".
				Intent intent=getIntent();
				Bundle bundle=intent.getExtras();
				String type=bundle.getString("type");
				String localid=bundle.getString("localid");
				RequestParams params=new RequestParams();
				params.addBodyParameter("userid",userid);
				params.addBodyParameter("type",type);
				params.addBodyParameter("localid",localid);
				HttpUtils http = new HttpUtils();
				// The tagsname query value carries the tapped folder's ctid, not its name;
				// position indexes mList, which is the same list object the adapter shows because
				// both come from one Show call.
				http.send(HttpRequest.HttpMethod.GET,
						AppConfig.APP_URL_PREFIX + "index.php?m=localfile&c=app&a=copyfile&userid="
								+ userid + "&localid=" + localid + "&tagsname=" +mList.get(position).getCtid(),
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String code="";
								try {
									code = new JSONObject(responseInfo.result).get("code").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								LogUtil.e(code);
								LogUtil.e(responseInfo.result);

								// Codes 482 and 485 show the same message; unlisted codes give no
								// feedback.
								switch (code) {
									case "443":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.yonghu_id_weikong, -1, -1);
										break;
									case "482":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.wenjian_bucunzai, -1, -1);
										break;
									case "488":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.choose_cunfang_mulu, -1, -1);
										break;
									case "490":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.wenjianjia_bucunzai, -1, -1);
										break;
									case "485":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.wenjian_bucunzai, -1, -1);
										break;
									case "489":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.chuandi_wenjian_type, -1, -1);
										break;
									case "487":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.hint_copy_fail, -1, -1);
										break;
									case "486":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.wenjian_yicunzai, -1, -1);
										break;
									// A successful copy closes the screen and returns to whatever
									// opened it.
									case "248":
										ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.hint_copy_success, -1, -1);
										finish();
										break;

								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtil.e(msg);
								ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.net_fail, -1, -1);

							}
						});
			}
		});
	}
	/**
	 * Every element of "data" must have all five string keys, or getString throws and the whole
	 * parse aborts with mList unchanged, since it is assigned only after the loop. For example, a
	 * reply with code 248 and a data array holding one object with ctid "7" yields a one-item list
	 * whose ctid is "7".
	 */
	public List<CopyFolder> Show(String info) throws JSONException {
		List<CopyFolder> list = new ArrayList<CopyFolder>();
		JSONObject jsonObject = new JSONObject(info);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		for(int i = 0; i < jsonArray.length(); i++) {

			JSONObject object = jsonArray.getJSONObject(i);
			LogUtil.e(jsonArray.length() + "");
			String ctid = object.getString("ctid");
			// This local variable shadows the field of the same name, but only inside the loop.
			String userid = object.getString("userid");
			String tagsname = object.getString("tagsname");
			String listorder = object.getString("listorder");
			String status=object.getString("status");
			LogUtil.e(ctid);
			CopyFolder copyFolder = new CopyFolder();
			copyFolder.setCtid(ctid);
			copyFolder.setListorder(listorder);
			copyFolder.setStatus(status);
			copyFolder.setUserid(userid);
			copyFolder.setTagsname(tagsname);
			
			list.add(copyFolder);
		}
		// Stores and returns the same reference so that the adapter and the click handler read one
		// list.
		mList = list;
		return mList;
	}
	public void LoadFolder(){
		// random query value so every request gets a distinct URL
		int randomID = new Random().nextInt(Integer.MAX_VALUE);
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("userid", userid);
		HttpUtils http = new HttpUtils();
		// nextInt(Integer.MAX_VALUE) gives a non-negative value below Integer.MAX_VALUE, so the
		// query parameter never has a minus sign.
		http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=gettags&userid="
				+ userid + "&random=" + randomID, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String code = "";
				try {
					code = new JSONObject(responseInfo.result).get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.e(code);
				LogUtil.e(responseInfo.result);
				// The loading panel is hidden for every reply code, including those that match no
				// case.
				linearlayout_copy_folder_load.setVisibility(View.GONE);
				switch (code) {
					case "485":
						ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.msg_zanwu_shuju, -1, -1);
						linearlayout_copy_folder_load.setVisibility(View.GONE);
						tv_copy_folder_main_noresult.setVisibility(View.VISIBLE);
						break;
					// If parsing fails on the first load, adapter stays null and first stays true,
					// so a later load tries to create the adapter again.
					case "248":
						try {
							if (first) {
								adapter = new FolderAdapter(Show(responseInfo.result));
								listView.setAdapter(adapter);
								first = false;
							} else {
								adapter.setList(Show(responseInfo.result));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						linearlayout_copy_folder_load.setVisibility(View.GONE);
						break;
					// A missing user id is ignored here without any message.
					case "443":
						break;

				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.e(msg);
				linearlayout_copy_folder_load.setVisibility(View.GONE);
				ToastUtil.superToastAdvanced4Center(CopyLocalFileActivity.this, R.string.net_fail, -1, -1);
			}

			// Shows the loading panel while transfer progress is reported; onSuccess and onFailure
			// hide it again.
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				linearlayout_copy_folder_load.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Shows each folder's name next to a fixed folder icon and keeps a reference to the list it
	 * was given.
	 */
	class FolderAdapter extends BaseAdapter{
		List<CopyFolder> list;
		public FolderAdapter(List<CopyFolder> list) {
			this.list = list;
		}
		public void setList(List<CopyFolder> list){
			this.list = list;
			// Notifies through the activity's adapter field, which points to this same instance
			// once LoadFolder has created it.
			adapter.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		/**
		 * Rows are recycled: a ViewHolder stored in the row's tag avoids repeated findViewById
		 * calls, and the row is inflated without a parent.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(CopyLocalFileActivity.this).inflate(R.layout.folder_item,null);
				viewHolder.imageView=(ImageView)convertView.findViewById(R.id.image_folder_item);
				viewHolder.textView=(TextView)convertView.findViewById(R.id.text_folder_item);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
				// Set on every call because a recycled row may arrive with another row's contents.
				viewHolder.imageView.setImageResource(R.drawable.ico_folder_custom);
			viewHolder.textView.setText(list.get(position).getTagsname());
			return convertView;
		}
		class ViewHolder{
			ImageView imageView;
			TextView textView;
		}
	}

}
