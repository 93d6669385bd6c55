/*
 * Lets the user pick one of their folders as the destination for copying an item, and create new
 * folders along the way. onCreate binds the views, starts LoadFolder and wires three listeners:
 * the add button opens a name dialog that calls the addtags endpoint, the back button closes the
 * screen, and a row tap calls copyfile with the "type" and "webid" extras from the launching
 * intent. LoadFolder fetches the folder list, Show parses it into mList, and FolderAdapter
 * displays it. mList and the adapter's list are kept as the same list so row positions map to
 * folders. Server replies are read by their "code" string and mapped to toasts or list updates.
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
 * @description 选择目标文件夹并复制文件的界面，可新建文件夹。
 */
public class CopyWebActivity extends BaseActivity {
	ListView listView;
	TextView tv_copy_folder_main_noresult;
	ImageView image_copy_folder_add;
	ImageView copy_folder_back;
	/**
	 * Folders currently shown. Show replaces this list on each successful parse, and the row click
	 * handler reads it by position, so it must stay the same list the adapter holds.
	 */
	List<CopyFolder> mList = new ArrayList<>();
	FolderAdapter adapter;
	String userid;
	LinearLayout linearlayout_copy_folder_load;
	/**
	 * True until the first successful list load creates and attaches the adapter; later loads only
	 * swap the adapter's list. It stays true if parsing the first reply fails, so the next load
	 * tries to create the adapter again.
	 */
	boolean first = true;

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
		// Needs the logged-in user object to be set before this screen opens. The id is sent both
		// as a body parameter and in the query string of every request here.
		userid = ZZApplication.gUserLoginSuccess.getUserid();
		LoadFolder();
		image_copy_folder_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog can only be closed through its buttons, because both outside touches
				// and back-cancel are disabled. The text field starts prefilled with the default
				// new-folder name.
				Delivery delivery = PostOffice.newMail(CopyWebActivity.this)
						.setTitle(R.string.title_xinjian_wenjianjia)
						.setThemeColor(R.color.app_color)
						.setDesign(Design.MATERIAL_LIGHT)
						.showKeyboardOnDisplay(true)
						.setCanceledOnTouchOutside(false)
						.setCancelable(false)
						.setButtonTextColor(Color.WHITE, R.color.blue_500)
						.setButton(Dialog.BUTTON_POSITIVE, R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								})
						.setStyle(new EditTextStyle.Builder(CopyWebActivity.this)
								.setHint(CopyWebActivity.this.getString(R.string.msg_rename))
								.setText(CopyWebActivity.this.getString(R.string.text_xinjian_wenjianjia))
								.setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
									@Override
									public void onAccepted(String text) {
										// Sends the typed name as tagsname, encoded with
										// Uri.encode in the query so spaces and non-ASCII letters
										// stay valid; for example "my docs" becomes "my%20docs".
										RequestParams params = new RequestParams();
										params.addBodyParameter("userid", userid);
										params.addBodyParameter("tagsname", text);
										HttpUtils http = new HttpUtils();
										http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=addtags&userid=" + userid +
												"&tagsname=" + Uri.encode(text), params,
												new RequestCallBack<String>() {

													@Override
													public void onSuccess(ResponseInfo<String> responseInfo) {
														// If the body is not JSON or lacks "code", code
														// stays empty, no case below matches, and the user
														// gets no message.
														String code = "";
														try {
															code = new JSONObject(responseInfo.result).get("code").toString();
															LogUtil.e("==========================" + code);
														} catch (JSONException e) {
															e.printStackTrace();
														}
														switch (code) {
															case "443":
																ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.yonghu_id_weikong, -1, -1);
																break;
															case "477":
																ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.wenjianjia_yicunzai, -1, -1);
																break;
															case "476":
																ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.wenjian_name_weikong, -1, -1);
																break;
															// After a folder is created, the empty-state text is
															// hidden and the whole list is reloaded. That reload
															// goes through the adapter-swap branch, or creates
															// the adapter if none exists yet.
															case "241":
																ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.wenjianjia_chuangjian_success, -1, -1);
																tv_copy_folder_main_noresult.setVisibility(View.GONE);
																LoadFolder();
																break;
														}

													}

													@Override
													public void onFailure(HttpException error, String msg) {
														LogUtil.e(msg);
														ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.net_fail, -1, -1);

													}
												});

									}
								})
								.build()
						)
						.build();

				delivery.show(getFragmentManager());
			}



		});

		copy_folder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The launching intent must carry the string extras "type" and "webid". type goes
				// only in the request body, while webid is also placed in the query string.
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				String type = bundle.getString("type");
				String webid = bundle.getString("webid");
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", userid);
				params.addBodyParameter("type", type);
				params.addBodyParameter("webid", webid);

				HttpUtils http = new HttpUtils();
				// The chosen folder is sent under the tagsname parameter as its ctid, not as its
				// display name. position indexes mList, which lines up with the adapter's rows.
				http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=web&c=app&a=copyfile&userid=" + userid +
						"&webid=" + webid + "&tagsname=" + mList.get(position).getCtid(), params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String code ="";
								try {
									code = new JSONObject(responseInfo.result).get("code").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								LogUtil.e(code);
								LogUtil.e(responseInfo.result);
								switch (code){
									case "443":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.yonghu_id_weikong,-1,-1);
										break;
									// Codes 447 and 455 show the same "file does not exist"
									// message.
									case "447":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.wenjian_bucunzai,-1,-1);
										break;
									case "454":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.choose_cunfang_mulu,-1,-1);
										break;
									case "458":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.wenjianjia_bucunzai,-1,-1);
										break;
									case "455":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.wenjian_bucunzai,-1,-1);
										break;
									case "489":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.chuandi_wenjian_type,-1,-1);
										break;
									case "457":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.hint_copy_fail,-1,-1);
										break;
									case "456":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.wenjian_yicunzai,-1,-1);
										break;
									// Only a successful copy closes the screen; every other code
									// leaves it open so another folder can be picked.
									case "224":
										ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.hint_copy_success,-1,-1);
										finish();
										break;
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtil.e(msg);
								ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.net_fail, -1, -1);


							}
						});

			}
		});
	}

	/**
	 * Builds one CopyFolder per entry of the reply's "data" array. Each entry must hold the string
	 * fields ctid, userid, tagsname, listorder and status. A missing field throws JSONException
	 * before mList is assigned, so the previous list stays in place. On success mList becomes the
	 * very list that is returned, which keeps it identical to what the adapter receives.
	 */
	public List<CopyFolder> Show(String result) throws JSONException {
		List<CopyFolder> list = new ArrayList<CopyFolder>();
		JSONObject object = new JSONObject(result);
		JSONArray array = object.getJSONArray("data");
		for(int i = 0;i<array.length();i++){
			JSONObject object1 = array.getJSONObject(i);
			LogUtil.e(array.length() + "");
			String ctid = object1.getString("ctid");
			// This local userid hides the activity field for the rest of the loop body.
			String userid = object1.getString("userid");
			String tagsname = object1.getString("tagsname");
			String listorder = object1.getString("listorder");
			String status = object1.getString("status");
			LogUtil.e(ctid);
			CopyFolder copyFolder = new CopyFolder();
			copyFolder.setCtid(ctid);
			copyFolder.setListorder(listorder);
			copyFolder.setStatus(status);
			copyFolder.setUserid(userid);
			copyFolder.setTagsname(tagsname);
			list.add(copyFolder);
		}
		mList = list;
		return list;
	}




	/**
	 * Requests this user's folders. The loading view appears while data arrives and is hidden
	 * once the reply arrives or the request fails.
	 */
	public void LoadFolder(){
		Random rand = new Random();
		// (Integer.MAX_VALUE-1)+1 is just Integer.MAX_VALUE, so randomNum lies in 0..2147483646.
		// Appended as "random", it makes repeated gettags URLs differ from each other.
		int randomNum = rand.nextInt((Integer.MAX_VALUE-1)+1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=gettags&userid=" + userid+"&random="+randomNum, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String code ="";
						try {
							code = new JSONObject(responseInfo.result).get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.e(code);
						LogUtil.e(responseInfo.result);
						// The loading view is hidden before the code is inspected, so it goes away
						// for every reply, including unknown codes and unparsable bodies.
						linearlayout_copy_folder_load.setVisibility(View.GONE);
						switch (code){
							// 443 is ignored here: the list and the empty-state text keep whatever
							// state they had.
							case "443":

								break;
							case "485":

								ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.msg_zanwu_shuju,-1,-1);
								linearlayout_copy_folder_load.setVisibility(View.GONE);
								tv_copy_folder_main_noresult.setVisibility(View.VISIBLE);

								break;

							// 248 is the only code that carries folder data.
							case "248":
								try {
									if(first){
										// Show runs before the adapter is built or updated. If it
										// throws, neither branch completes and the list on screen
										// is unchanged.
										adapter = new FolderAdapter(Show(responseInfo.result));
										listView.setAdapter(adapter);
										first = false;
									}else{
										adapter.setList(Show(responseInfo.result));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								linearlayout_copy_folder_load.setVisibility(View.GONE);
								break;

						}
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
						linearlayout_copy_folder_load.setVisibility(View.GONE);
						ToastUtil.superToastAdvanced4Center(CopyWebActivity.this, R.string.net_fail, -1, -1);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						linearlayout_copy_folder_load.setVisibility(View.VISIBLE);
					}
				});


	}

	/**
	 * Shows one row per folder, each with the same folder icon and the folder's tagsname; item ids
	 * are simply row positions.
	 */
	class FolderAdapter extends BaseAdapter{
		List<CopyFolder> list;
		public FolderAdapter(List<CopyFolder> list){
			this.list = list;
		}

		/**
		 * notifyDataSetChanged is called on the activity's adapter field, which is this same
		 * instance once the first load has attached it.
		 */
		public void setList(List<CopyFolder> list){
			this.list = list;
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
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered. The ViewHolder kept in the
			// view's tag avoids repeating the findViewById calls when a row is reused.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CopyWebActivity.this).inflate(R.layout.folder_item, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_folder_item);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.text_folder_item);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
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
