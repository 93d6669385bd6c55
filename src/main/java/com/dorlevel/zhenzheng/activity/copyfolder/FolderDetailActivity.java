/*
 * Fetches the files the server lists for one folder, identified by the user id and ctid, and shows
 * them in a list where a chosen file can be opened, shared, renamed, deleted, copied or inspected.
 * LoadFile fills mList through JsonParser and gives that same list to FolderDetailAdapter, so a
 * row position is also an index into mList. Taps inside a row are sent out as broadcasts carrying
 * the position, and MyReceiver turns them back into calls to chakan, yuehoujifen or the
 * file-action popup. The action methods chakan, delete, rename, share, detail and copy read the
 * selected row from mPosition, so it has to be set before they run. The yuehou extra switches
 * between two modes: with 1, a tap requests a share link and a long press does nothing; with 0, a
 * tap opens the file and a long press shows the action popup.
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.common.Share;
import com.dorlevel.zhenzheng.activity.record.RecordPlayAudioActivity;
import com.dorlevel.zhenzheng.activity.video.VideoViewBuffer;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.model.FolderDetail;
import com.dorlevel.zhenzheng.utils.EditTextUtils;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one folder's files. Its fields hold the folder being shown, the selected row, the
 * share payload and two popup windows (share targets and file actions), which onCreate builds once
 * and every row then reuses.
 */
public class FolderDetailActivity extends BaseActivity {

	/**
	 * Assigned only in LoadFile on code 245 and in updateData after a delete, so it stays null
	 * until the first list has been parsed.
	 */
	FolderDetailAdapter adapter;
	ImageView folder_detail_back;
	TextView folder_detail_title;
	ListView listV_folder_detail;
	LinearLayout linaerlayout_folder_detail;
	private ImageView folderdetail_nodata;
	/**
	 * The list currently shown. JsonParser replaces it and the adapter receives the same instance,
	 * so positions in the adapter and in mList point to the same item.
	 */
	List<FolderDetail> mList=new ArrayList<FolderDetail>();
	/**
	 * Folder id sent with the list request; it and tagsname come from the launching intent's
	 * extras.
	 */
	String ctid;
	String tagsname;
	String userid;

	/**
	 * Root view of the share popup (the four share buttons and the cancel button), inflated once
	 * and shown by popupWindow.
	 */
	private LinearLayout popup;
	/**
	 * Root view of the file-action popup shown by popupWindow1; its cancel, detail and copy
	 * buttons and its two text views start hidden and are revealed by the more button.
	 */
	private RelativeLayout popup1;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	private ImageButton button3,button4,button5,button6;
	private Button button7;
	private TextView text1,text2;
	/**
	 * title and url2 are filled from the addshare response and read by the share buttons, so they
	 * hold whatever link was requested last.
	 */
	private String title;
	private String url2;
	/**
	 * Shared by the rename and remark dialogs; each dialog points it at its own freshly inflated
	 * input field before showing.
	 */
	private EditTextUtils ed;
	private Delivery mDeliveryMenu, mDeliveryProp;
	private Activity mActivity;
	/**
	 * Index into mList of the row the action methods work on, set by item clicks, long clicks and
	 * the CHAKAN_XC and POP_XC broadcasts.
	 */
	private int mPosition;
	private ImageView download,sharee,delete,rename,more;
	private Button copy,detail,cancel;
	/**
	 * Starts as the launching intent and is replaced by each broadcast intent a row tap builds;
	 * chakan later reuses it to start video playback, so the extras already on it travel along.
	 */
	private Intent mIntent;
	private LinearLayout white;
	private MyReceiver myReceiver;
	/**
	 * Mode flag read from the launching intent; 1 makes taps request a share link, and any other
	 * value opens files and enables the long-press popup.
	 */
	private int yuehou;
	private Share share=new Share();
	/**
	 * Body text passed to every share call, loaded from a string resource in onCreate.
	 */
	private String text="";
	/**
	 * Single instance reused by detail; each call overwrites its fields before passing it on.
	 */
	private FileDetail fileDetail=new FileDetail();
	private int typeShare=0; //0默认，1普通分享，2阅后即焚分享


	/**
	 * Builds both popups before wiring their listeners, registers the broadcast receiver, reads
	 * the folder id and name from the intent, and starts the first list request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_folderdetail);
		//状态栏和导航栏半透明
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		mIntent = getIntent();
		// Defaults to 0 when the extra is absent, which puts the screen in open-on-tap mode.
		yuehou = mIntent.getIntExtra("yuehou", 0);
		mActivity=this;
		// Both popups are inflated without a parent because PopupWindow hosts them; findViewById
		// is then called on the inflated roots, not on the activity layout.
		popup=(LinearLayout) getLayoutInflater().inflate(R.layout.share_popupwindow, null);
		popup1=(RelativeLayout) View.inflate(this, R.layout.pop_cloud_filelist, null);
		text1=(TextView) popup1.findViewById(R.id.text1);
		text2=(TextView) popup1.findViewById(R.id.text2);
		download=(ImageView) popup1.findViewById(R.id.download);
		// The download action is hidden, so the action popup offers share, delete, rename and
		// more.
		download.setVisibility(View.GONE);
		sharee=(ImageView) popup1.findViewById(R.id.share);
		delete=(ImageView) popup1.findViewById(R.id.delete);
		rename=(ImageView) popup1.findViewById(R.id.rename);
		more=(ImageView) popup1.findViewById(R.id.more);
		copy=(Button) popup1.findViewById(R.id.copytofolder);
		detail=(Button) popup1.findViewById(R.id.detail);
		cancel=(Button) popup1.findViewById(R.id.cancel);
		white=(LinearLayout)popup1.findViewById(R.id.white);

		// Both windows span the full screen width and are only as tall as their content; they are
		// shown later at the bottom of the list.
		popupWindow=new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow1=new PopupWindow(popup1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		button3=(ImageButton) popup.findViewById(R.id.share_button3);
		button4=(ImageButton) popup.findViewById(R.id.share_button4);
		button5=(ImageButton) popup.findViewById(R.id.share_button5);
		button6=(ImageButton) popup.findViewById(R.id.share_button6);
		button7=(Button) popup.findViewById(R.id.share_cancel);

		// setPopClick has to run after the popup views above are looked up, because it attaches
		// listeners to them.
		setPopClick();
		registerMsg();

		folder_detail_back =(ImageView)findViewById(R.id.folder_detail_back);
		folderdetail_nodata=(ImageView)findViewById(R.id.folderdetail_nodata);
		folder_detail_title=(TextView)findViewById(R.id.folder_detail_title);
		listV_folder_detail=(ListView)findViewById(R.id.listV_folder_detail);
		linaerlayout_folder_detail=(LinearLayout)findViewById(R.id.linaerlayout_folder_detail);

		//返回事件
		folder_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The login object must already be set; its user id goes into the list request and into
		// every later edit, delete and share request.
		userid=ZZApplication.gUserLoginSuccess.getUserid();

		text=getString(R.string.zhenzheng_wenjian_cunzheng);

		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Expects the launching intent to carry extras; with none, getExtras returns null and this
		// line throws.
		ctid=bundle.getString("ctid");
		tagsname=bundle.getString("tagsname");

		folder_detail_title.setText(tagsname);

		// Short taps go to ThisOnItemClickListener and long presses to ThisOnItemLongClickListner;
		// the long-press handler returns true, so a long press does not also fire a tap.
		listV_folder_detail.setOnItemClickListener(new ThisOnItemClickListener());
		listV_folder_detail.setOnItemLongClickListener(new ThisOnItemLongClickListner());

		// Asynchronous; the list appears only when the response arrives with code 245.
		LoadFile();
	}
	/**
	 * Wires every popup control once; the listeners read the current mPosition, title and url2
	 * when clicked rather than capturing them now.
	 */
	private void setPopClick()
	{
		// Reveals the extra rows that long press, POP_XC and the share button hide, so they show
		// only after "more" is tapped.
		more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				cancel.setVisibility(View.VISIBLE);
				detail.setVisibility(View.VISIBLE);
				copy.setVisibility(View.VISIBLE);
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		rename.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				rename();
			}
		});
		// Hides the extra rows before share() opens its dialog, so the action popup is back in its
		// short form if it shows again.
		sharee.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				cancel.setVisibility(View.GONE);
				detail.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);
				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				share();
			}
		});
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				delete();
			}
		});

		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy();
			}
		});
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detail();
			}
		});
		white.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		// Closing the share popup also closes the action popup and refreshes the rows, which
		// resets any highlighted info icon to its normal image.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				adapter.notifyDataSetChanged();
				popupWindow1.dismiss();
			}
		});
		// Rebinding the rows makes getView reload the normal info icon, undoing the highlight set
		// when the popup was opened.
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				adapter.notifyDataSetChanged();
			}
		});

		// Each share button passes the stored title, text, url2 and typeShare to Share, then
		// closes the share popup, which through its dismiss listener also closes the action popup.
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share.Share(QQ.NAME, FolderDetailActivity.this, title, text, url2, typeShare);
				popupWindow.dismiss();
			}
		});
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share.Share(Wechat.NAME, FolderDetailActivity.this, title, text, url2, typeShare);
				popupWindow.dismiss();
			}
		});
		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share.Share(WechatMoments.NAME, FolderDetailActivity.this, title, text, url2, typeShare);
				popupWindow.dismiss();
			}
		});
		// Shares through QQ.NAME, the same platform as button3.
		button6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share.Share(QQ.NAME, FolderDetailActivity.this, title, text, url2, typeShare);
				popupWindow.dismiss();
			}
		});
		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Unregisters the receiver that registerMsg added in onCreate, keeping the two calls paired
	 * over the activity's lifetime.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(myReceiver);
	}
	/**
	 * Listens for the three actions that row taps send; the receiver stays registered from
	 * onCreate until onDestroy.
	 */
	public void registerMsg() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyhz.zhenzheng.CHAKAN_XC");
		filter.addAction("com.yyhz.zhenzheng.YUEHOUJIFEN_XC");
		filter.addAction("com.yyhz.zhenzheng.POP_XC");
		mActivity.registerReceiver(myReceiver, filter);
	}
	/**
	 * Requests the folder's files and, depending on the response code, shows the list, a no-data
	 * state or a network-failure toast.
	 */
	private void LoadFile(){
		String url;
		// A random non-negative number is appended as "random" so each request URL differs from
		// the last.
		int rand = new Random().nextInt(Integer.MAX_VALUE);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("userid", userid);
		rp.addBodyParameter("ctid", ctid);

		url= AppConfig.APP_URL_PREFIX+"index.php?m=tags&c=app&a=gettagsfiles"+"&userid="+userid+"&ctid="+ctid+"&random="+rand;

		HttpUtils hu = new HttpUtils();
		// The user and folder ids go both into the query string and into the request parameters.
		hu.send(HttpRequest.HttpMethod.GET, url, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				String code="";

				try {
					JSONObject o=new JSONObject(response.result);
					// If the body is not JSON or has no "code", the exception is swallowed and
					// code stays empty, which falls into the default branch below.
					code=o.get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.e(code);
				LogUtil.e(response.result);
				// Switching on a String needs code to be non-null; it starts as "" and is only
				// replaced by a toString result.
				switch (code){

					case "245":
						try {
							// JsonParser also replaces mList, so the adapter and the click
							// handlers share one list; a parse error leaves the previous adapter
							// and mList in place.
							adapter = new FolderDetailAdapter(JsonParser(response.result));
							listV_folder_detail.setAdapter(adapter);
							linaerlayout_folder_detail.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
							linaerlayout_folder_detail.setVisibility(View.GONE);
						}
						break;

					// Code 481 means the folder is empty: a toast plus the no-data image, and the
					// adapter is left untouched.
					case "481":
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this,R.string.msg_zanwu_shuju,-1,-1);
						linaerlayout_folder_detail.setVisibility(View.GONE);
						folderdetail_nodata.setVisibility(View.VISIBLE);
						break;

					// Any other code, including the empty one from a parse failure, is reported as
					// a network failure.
					default:
						linaerlayout_folder_detail.setVisibility(View.GONE);
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this,R.string.net_fail,-1,-1);
						break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				linaerlayout_folder_detail.setVisibility(View.GONE);
				ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this,R.string.net_fail,-1,-1);
			}

			// The loading view becomes visible once the library reports progress, and every branch
			// above hides it again.
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				linaerlayout_folder_detail.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Expects the shape {"data":{"data":[...]}}, where each entry has all ten keys read below; one
	 * missing key makes getString throw and the whole parse fails.
	 */
	public List<FolderDetail> JsonParser(String js) throws JSONException{
		JSONObject object= new JSONObject(js);
		JSONObject object1=object.getJSONObject("data");
		JSONArray array =object1.getJSONArray("data");
		List<FolderDetail> list=new ArrayList<FolderDetail>();

		// Keeps the server order, so row i shows array entry i.
		for (int i = 0; i <array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			String createtime=obj.getString("createtime");
			String filesize=obj.getString("filesize");
			String title=obj.getString("title");
			String type=obj.getString("type");
			String fid=obj.getString("fid");
			String ext=obj.getString("ext");
			String hash=obj.getString("hash");
			String fileurl=obj.getString("fileurl");
			String place=obj.getString("place");
			String filetype=obj.getString("filetype");

			FolderDetail folder=new FolderDetail();
			folder.setCreatetime(createtime);
			folder.setFilesize(filesize);
			folder.setTitle(title);
			folder.setType(type);
			folder.setFid(fid);
			folder.setFileurl(fileurl);
			folder.setExt(ext);
			folder.setHash(hash);
			folder.setFiletype(filetype);
			folder.setPlace(place);
			LogUtil.e(place);
			list.add(folder);
			LogUtil.e(folder.toString());
		}
		// Side effect: the parsed list becomes mList before it is returned, which keeps mList and
		// the new adapter in step.
		mList=list;
		return list;
	}
	/**
	 * Builds a dialog for the given item: p 2 edits its remark, p 3 shows it, and any other value
	 * does nothing; position is passed on to updateData.
	 */
	private void showMenu(int p,final int position,final FolderDetail item) {
	   switch(p){
		   case 2:
			   AlertDialog.Builder remarkbuilder = new AlertDialog.Builder(mActivity);
			   remarkbuilder.setCancelable(false);
			   View view2 = View.inflate(mActivity, R.layout.dialog, null);
			   ed = (EditTextUtils) view2.findViewById(R.id.ed_dia);
			   ed.setHint(mActivity.getString(R.string.msg_modify_remark));
			   remarkbuilder.setView(view2);
			   remarkbuilder.setTitle(R.string.title_modify_remark);
			   ed.setText(item.getRemark());
			   remarkbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					   // The update is sent only when the trimmed input is non-empty and differs
					   // from the current remark; otherwise the dialog just closes.
					   if (!StringUtil.isEmpty(ed.getText().toString().trim())
							   && !StringUtil.equals(item.getRemark(), ed.getText().toString().trim())) {
						   // Every space is removed before storing, so an entry of "  a b " passes
						   // the check above as "a b" and is saved as "ab".
						   item.setRemark(ed.getText().toString().replace(" ", ""));
						   updateData(ZZApplication.gUserLoginSuccess.getUserid(),
								   2, item.getType(), item.getFid(), item.getTitle(), item.getRemark(), position);
					   }
				   }
			   });
			   remarkbuilder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.dismiss();
				   }
			   });
			   AlertDialog alertDialog1 = remarkbuilder.create();
			   alertDialog1.show();
			   break;
		   case 3:
			   AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			   if(item.getRemark() == null){
				   builder1.setMessage(R.string.msg_zanwu_remark);
			   }else{
				   builder1.setMessage(item.getRemark());
			   }
			   builder1.setTitle(R.string.remark);
			   builder1.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.dismiss();
				   }
			   });
			   builder1.create().show();
			   break;
		   default:
	   }
      }
	/**
	 * Sends one edit to the server, chosen by type: 1 renames, 2 sends a remark in the title
	 * parameter, and 7 deletes; the same type later picks how the response code is read.
	 */
	private void updateData(String userid, final int type, String filetype,
							String fid, String title, final String remark, final int position) {
		String url = null;
		// Only type 1 percent-encodes its text with Uri.encode; type 2 appends the remark as it
		// is.
		switch (type) {
			case 1:
				url = AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=editfile"
						+ "&userid=" + userid + "&fid=" + fid + "&type="
						+ filetype + "&title=" + Uri.encode(title);
				break;
			case 2:
				url = AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=editfile"
						+ "&userid=" + userid + "&fid=" + fid + "&type="
						+ filetype + "&title=" + remark;
				break;
			case 7:
				url = AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=delfile"
						+ "&userid=" + userid + "&fid=" + fid
						+ "&type=" + filetype;
				break;
		}
		HttpUtils http = new HttpUtils();
		// Unlike LoadFile, this request carries no body parameters; everything is in the query
		// string.
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body is reported as "no data" and stops here, before JSON parsing.
				if (StringUtil.isEmpty(responseInfo.result)) {
					ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.msg_zanwu_shuju, -1, -1);
					return;
				}

				// A body that is not JSON ends the callback with no message to the user.
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				String code = "";
				try {
					code = jsonObject.get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Rename and remark both treat code 246 as success; any other code, including an
				// empty one, shows the edit-failed toast.
				switch (type) {
					case 1:
						switch (code) {
							case "246":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.hint_edit_success, -1, -1);
								break;
							default:
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.hint_edit_fail, -1, -1);
								break;
						}
						break;
					case 2:
						switch (code) {
							case "246":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.hint_edit_success, -1, -1);
								break;
							default:
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.hint_edit_fail, -1, -1);
								break;
						}
						break;

					case 7:
						switch (code) {
							case "248":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.hint_delete_success, -1, -1);
								// The row is removed at the position captured when the request was
								// made, the list is shown at once, and then LoadFile fetches the
								// server's list to replace it.
								mList.remove(position);
								adapter = new FolderDetailAdapter(mList);
								listV_folder_detail.setAdapter(adapter);
								LoadFile();
								break;

							// Code 490 means the server no longer has the file.
							case "490":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.wenjian_bucunzai, -1, -1);
								break;

							default:
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.hint_delete_fail, -1, -1);
								break;
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtil.e(s);

			}
		});
	}
	/**
	 * Binds FolderDetail rows to item_photo_cloud views; the list it holds is the same instance as
	 * mList, so its positions match the activity's lookups.
	 */
	class FolderDetailAdapter extends BaseAdapter {
		List<FolderDetail> list;

		public FolderDetailAdapter(List<FolderDetail> list) {
			this.list = list;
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
			// The row index doubles as the id, since items have no numeric id of their own.
			return position;
		}

		/**
		 * Reuses recycled views through ViewHolder, picks an icon or thumbnail by the item's type,
		 * and makes the icon, name, time and info button send a broadcast with this row's
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(FolderDetailActivity.this).inflate(R.layout.item_photo_cloud, null);

				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.imgV_photo_ic);
				viewHolder.name = (TextView) convertView.findViewById(R.id.txtV_photo_name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.txtV_photo_time);
				viewHolder.size = (TextView) convertView.findViewById(R.id.size);
				viewHolder.imgV_info=(ImageView)convertView.findViewById(R.id.imgV_photo_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The type must be non-null; equals is called on it directly.
			String str=list.get(position).getType();
			// Reloaded on every bind, so a highlighted info icon from an earlier tap returns to
			// normal whenever the list is refreshed.
			Picasso.with(FolderDetailActivity.this).load(R.drawable.listp_ad_extend2x).into(viewHolder.imgV_info);
			// wav, video and tape show the fixed record_video icon, and no remote thumbnail is
			// loaded for them.
			if(str.equals("wav")){
				viewHolder.image.setImageResource(R.drawable.record_video);
			}else if(str.equals("video")){
				viewHolder.image.setImageResource(R.drawable.record_video);
			}else if(str.equals("web")){
				viewHolder.image.setImageResource(R.drawable.icon_download_ing);
				String url=mList.get(position).getFileurl();
				// The thumbnail URL swaps the extension for a suffix, for example
				// ".../a.b/file.png" becomes ".../a.b/file_list.png"; the file URL must contain a
				// dot, or substring gets -1 and throws.
				String url1=url.substring(0,url.lastIndexOf("."))+"_list.png";
				Picasso.with(FolderDetailActivity.this).load(url1).error(R.drawable.record_video).into(viewHolder.image);
			}else if(str.equals("tape")){
				viewHolder.image.setImageResource(R.drawable.record_video);
			}else if(str.equals("photo")){
				// Photos use the same rule with "_list.jpg", for example ".../img.jpeg" gives
				// ".../img_list.jpg"; if loading fails the record_video image is shown.
				String url=mList.get(position).getFileurl();
				String url1=url.substring(0,url.lastIndexOf("."))+"_list.jpg";
				Picasso.with(FolderDetailActivity.this).load(url1).error(R.drawable.record_video).into(viewHolder.image);
			}else if(str.equals("localfile")){
				// For localfile, filetype decides between the fixed video icon and a "_list.jpg"
				// thumbnail.
				if(list.get(position).getFiletype().equals("video")){
					viewHolder.image.setImageResource(R.drawable.record_video);
				}else{
					String url=mList.get(position).getFileurl();
					String url1=url.substring(0,url.lastIndexOf("."))+"_list.jpg";
					Picasso.with(FolderDetailActivity.this).load(url1).error(R.drawable.record_video).into(viewHolder.image);
				}
			}
			viewHolder.name.setText(list.get(position).getTitle());
			viewHolder.time.setText(list.get(position).getCreatetime());
			viewHolder.size.setText(list.get(position).getFilesize());

			// The icon, name and time all send the same broadcast; MyReceiver then runs
			// yuehoujifen in mode 1 or chakan otherwise for this position.
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(yuehou==1){
						mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_XC");
						mIntent.putExtra("position", position);
						sendBroadcast(mIntent);
					}else{
						mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_XC");
						mIntent.putExtra("position", position);
						sendBroadcast(mIntent);
					}
				}
			});
			viewHolder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(yuehou==1){
						mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_XC");
						mIntent.putExtra("position", position);
						sendBroadcast(mIntent);
					}else{
						mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_XC");
						mIntent.putExtra("position", position);
						sendBroadcast(mIntent);
					}
				}
			});
			viewHolder.time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(yuehou==1){
						mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_XC");
						mIntent.putExtra("position", position);
						sendBroadcast(mIntent);
					}else{
						mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_XC");
						mIntent.putExtra("position", position);
						sendBroadcast(mIntent);
					}
				}
			});
				// In mode 1 the info button requests a share link like the other views; otherwise
				// it highlights itself and asks MyReceiver to open the action popup for this row.
				viewHolder.imgV_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(yuehou==1){
							//分享
							mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_XC");
							mIntent.putExtra("position", position);
							sendBroadcast(mIntent);
						}else{
							//详情copy
							viewHolder.imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);
							mIntent = new Intent("com.yyhz.zhenzheng.POP_XC");
							mIntent.putExtra("position", position);
							sendBroadcast(mIntent);
						}

					}
				});
			return convertView;
		}
		/**
		 * Caches the looked-up child views on the row's tag so recycled rows skip findViewById;
		 * txtV_file_location is never assigned here.
		 */
		class ViewHolder {
			TextView txtV_file_location;
			ImageView image;
			TextView name;
			TextView size;
			TextView time;
			ImageView imgV_info;

		}
	}

	/**
	 * Records the tapped row, then either requests a share link (mode 1) or opens the file through
	 * chakan.
	 */
	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			mPosition = position;
			if(yuehou==1){
				// Reports an analytics event before the share request starts.
				MobclickAgent.onEvent(mActivity, "SHAYH");
				yuehoujifen(mPosition);
				ImageView imgV_info = (ImageView) view.findViewById(R.id.imgV_photo_info);
				imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);
			}else{
				chakan();
			}
		}
	}
	/**
	 * Shows the action popup for the pressed row in mode 0; in any other mode it does nothing but
	 * still consumes the press.
	 */
	private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.e("===========长按长按长按长按==========");
			if(yuehou==0){
				mPosition=position;
				cancel.setVisibility(View.GONE);
				detail.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);

				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				// A background drawable together with outside-touchable lets a tap outside the
				// window dismiss it; setting both before showAtLocation makes them take effect for
				// this showing.
				popupWindow1.setFocusable(true);
				popupWindow1.setBackgroundDrawable(new BitmapDrawable());
				popupWindow1.setTouchable(true);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.showAtLocation(listV_folder_detail, Gravity.BOTTOM, 0, 0);
				ImageView imgV_info = (ImageView) view.findViewById(R.id.imgV_photo_info);
				imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);
			}
			// Returning true marks the long press as handled, so no tap event follows.
			return true;
		}
	}
	/**
	 * Requests a share link for the item at position and, on code 242, opens the share popup with
	 * it; mPosition is left unchanged.
	 */
	public void yuehoujifen(int position){

		// Set before the request, so the share buttons use the mode-2 flag even when the request
		// fails.
		typeShare=2;

		final FolderDetail item = mList.get(position);
		RequestParams rp= new RequestParams();
		rp.addBodyParameter("userid",ZZApplication.gUserLoginSuccess.getUserid());
		rp.addBodyParameter("fid", item.getFid());
		LogUtil.e(item.getFid() + "=================fid============");
		rp.addBodyParameter("filetype", item.getType());
		LogUtil.e(item.getType() + "=================type============");
		// Server share type 1 is paired with typeShare 2 here; share() uses the same pairing, and
		// pairs server type 2 with typeShare 1.
		rp.addBodyParameter("type", "1");
		HttpUtils hu = new HttpUtils();
		// The same ids are sent both in the query string and as request parameters.
		hu.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare"
				+ "&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + item.getFid()
				+ "&filetype=" + item.getType() + "&type=1", rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				String code = "";

				try {
					code = new JSONObject(response.result).get("code").toString();
					LogUtil.e("==========================" + code);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A code missing from the cases below, including an empty one from a parse
				// failure, produces no message at all.
				switch (code) {

					case "242":
						try {
							JSONObject object1 = new JSONObject(response.result).getJSONObject("data");
							title = object1.getString("title");
							String url = object1.getString("url");
							// Every slash directly before a double quote is dropped, for example
							// the text a/"b becomes a"b; the result is stored in url2 for the
							// share buttons.
							url2 = url.replace("/\"", "\"");

							popupWindow.setFocusable(true);
							popupWindow.setTouchable(true);
							popupWindow.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.setOutsideTouchable(true);
							// Skips showing the popup if the activity is closing while the
							// response arrives, since a window cannot attach to a finishing
							// activity.
							if (!isFinishing()) popupWindow.showAtLocation(listV_folder_detail, Gravity.BOTTOM, 0, 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case "443":
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.yonghu_id_weikong, -1, -1);
						break;
					case "471":
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.qingchuan_wenjian_id, -1, -1);
						break;
					case "472":
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.qingchuan_wenjian_type, -1, -1);
						break;
					case "473":
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.share_fail, -1, -1);
						break;
					case "474":
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.wenjian_bucunzai, -1, -1);
						break;
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtil.e(s);
				ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.net_fail, -1, -1);
			}
		});
	}

	/**
	 * Opens the file at mPosition in a viewer picked by its type; a type with no case here, or a
	 * localfile whose filetype is neither video nor photo, does nothing.
	 */
	public void chakan(){

		final FolderDetail item = mList.get(mPosition);
		String type_show = mList.get(mPosition).getType();
		if(type_show.equals("photo")){
			Intent intent=new Intent();
			intent.setClass(this, ImagePreviewActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("imgPreviewUrl", item.getFileurl());
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(type_show.equals("wav")){
			Intent intent = new Intent();
			intent.setClass(this, RecordPlayAudioActivity.class);
			intent.putExtra("playAudioFilePath", item.getFileurl());
			intent.putExtra("playAudioFileName", item.getTitle());
			// Audio is opened with startActivityForResult using request code 0; this class does
			// not override onActivityResult.
			startActivityForResult(intent, 0);
		}else if(type_show.equals("video")){

			// Only mp4 video is played; mov and any other extension show a toast and open nothing.
			if(item.getExt().equals("mp4")){
				// Reuses mIntent rather than a new Intent, so the extras already on it (such as
				// yuehou or position) are passed to the player along with path and geshi.
				mIntent.setClass(mActivity, VideoViewBuffer.class);
				mIntent.putExtra("path", item.getFileurl());
				mIntent.putExtra("geshi", item.getExt());
				startActivity(mIntent);
			}else if(item.getExt().equals("mov")){
				ToastUtil.superToastAdvanced4Center(mActivity,"该文件为苹果设别录制，请使用苹果设备进行播放" , -1,
						-1);
			}else{
				ToastUtil.superToastAdvanced4Center(mActivity,"稍等...正在为您缓存" ,-1,
						-1);
			}

		}else if(type_show.equals("web")){
			Intent intent=new Intent();
			intent.setClass(this, ImagePreviewActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("imgPreviewUrl", item.getFileurl());
			intent.putExtras(bundle);
			startActivity(intent);

		}else if(type_show.equals("tape")){
			Intent intent = new Intent();
			intent.setClass(this, RecordPlayAudioActivity.class);
			intent.putExtra("playAudioFilePath", item.getFileurl());
			intent.putExtra("playAudioFileName", item.getTitle());
			startActivityForResult(intent, 0);
		}else if(type_show.equals("localfile")){
			if(item.getFiletype().equals("video")){
				if(item.getExt().equals("mp4")){
					mIntent.setClass(mActivity, VideoViewBuffer.class);
					mIntent.putExtra("path", item.getFileurl());
					mIntent.putExtra("geshi", item.getExt());
					startActivity(mIntent);
				}else if(item.getExt().equals("mov")){
					ToastUtil.superToastAdvanced4Center(mActivity,"该文件为苹果设别录制，请使用苹果设备进行播放" , -1,
							-1);
				}else{
					ToastUtil.superToastAdvanced4Center(mActivity,"稍等...正在为您缓存" ,-1,
							-1);
				}
			}else if(item.getFiletype().equals("photo")){
				Intent intent=new Intent();
				intent.setClass(this, ImagePreviewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("imgPreviewUrl", item.getFileurl());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	}
	/**
	 * Asks for confirmation and, on OK, sends a type-7 delete through updateData; the list is
	 * refreshed only when the server answers 248.
	 */
	public void delete(){

		final FolderDetail item = mList.get(mPosition);
		mDeliveryProp = PostOffice.newMail(this)
				.setTitle(R.string.title_delete)
				.setThemeColor(R.color.app_color)
				.setDesign(Design.MATERIAL_LIGHT)
				.setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500)
				.setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500)
				.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The item is captured when the dialog opens, but mPosition is
								// read at click time, so both have to still point to the same row
								// when OK is pressed.
								updateData(ZZApplication.gUserLoginSuccess.getUserid(), 7, item.getType(), item.getFid(),
										item.getTitle(), item.getRemark(), mPosition);
								dialog.dismiss();
							}
						})
				.setShouldProperlySortButtons(false)
				.build();
		mDeliveryProp.show(getFragmentManager());
	}
	/**
	 * Shows a name dialog prefilled with the current title and sends a type-1 rename when the
	 * entry changes.
	 */
	public void rename(){

		final FolderDetail item = mList.get(mPosition);
		AlertDialog.Builder newnamebuilder = new AlertDialog.Builder(mActivity);
		newnamebuilder.setCancelable(false);
		View view1 = View.inflate(mActivity, R.layout.dialog, null);
		ed = (EditTextUtils) view1.findViewById(R.id.ed_dia);
		ed.setHint(mActivity.getString(R.string.msg_rename));
		ed.setText(item.getTitle());
		newnamebuilder.setView(view1);
		newnamebuilder.setTitle(R.string.title_modify_name);
		newnamebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The rename runs only when the trimmed text is non-empty and differs from the
				// current title; every other entry gets the toast below.
				if (!StringUtil.isEmpty(ed.getText().toString().trim())
						&& !StringUtil.equals(item.getTitle(), ed.getText().toString().trim())) {
					// The new title is stored on the item with every space removed before the
					// request goes out, so the local title changes whatever the server replies.
					item.setTitle(ed.getText().toString().replace(" ", ""));
					updateData(ZZApplication.gUserLoginSuccess.getUserid(),
							1, item.getType(), item.getFid(), item.getTitle(), item.getRemark(), mPosition);
				}else{
					ToastUtil.superToastAdvanced4Center(mActivity, "重命名不能为空", -1, -1);
				}
			}
		});
		newnamebuilder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = newnamebuilder.create();
		alertDialog.show();
	}
	/**
	 * Offers the two share modes and, for the chosen one, requests a link from addshare; code 242
	 * fills title and url2 and opens the share popup.
	 */
	public void share(){


		final FolderDetail item = mList.get(mPosition);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.choose_share);
		builder.setTitle(R.string.reminder);
		// The positive button repeats the yuehoujifen request for the item captured when this
		// dialog opened.
		builder.setPositiveButton(R.string.yuehoujifen, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// typeShare is set as soon as the button is clicked, before the response, so it
				// reflects the last mode chosen.
				typeShare=2;

				RequestParams rp= new RequestParams();
				rp.addBodyParameter("userid",ZZApplication.gUserLoginSuccess.getUserid());
				rp.addBodyParameter("fid", item.getFid());
				LogUtil.e(item.getFid() + "=================fid============");
				rp.addBodyParameter("filetype", item.getType());
				LogUtil.e(item.getType() + "=================type============");
				rp.addBodyParameter("type", "1");
				HttpUtils hu = new HttpUtils();
				hu.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare"
						+ "&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + item.getFid()
						+ "&filetype=" + item.getType() + "&type=1", rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {

						String code = "";

						try {
							code = new JSONObject(response.result).get("code").toString();
							LogUtil.e("==========================" + code);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						switch (code) {

							case "242":
								try {
									JSONObject object1 = new JSONObject(response.result).getJSONObject("data");
									title = object1.getString("title");
									String url = object1.getString("url");
									url2 = url.replace("/\"", "\"");

									popupWindow.setFocusable(true);
									popupWindow.setTouchable(true);
									popupWindow.setBackgroundDrawable(new BitmapDrawable());
									popupWindow.setOutsideTouchable(true);
									if (!isFinishing()) popupWindow.showAtLocation(listV_folder_detail, Gravity.BOTTOM, 0, 0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case "443":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.yonghu_id_weikong, -1, -1);
								break;
							case "471":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.qingchuan_wenjian_id, -1, -1);
								break;
							case "472":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.qingchuan_wenjian_type, -1, -1);
								break;
							case "473":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.share_fail, -1, -1);
								break;
							case "474":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.wenjian_bucunzai, -1, -1);
								break;
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogUtil.e(s);
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.net_fail, -1, -1);
					}
				});

				dialog.dismiss();
			}
		});
		// The negative button requests an ordinary share and pairs server type 2 with typeShare 1.
		builder.setNegativeButton(R.string.putongfenxiang, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				typeShare=1;

				RequestParams rp= new RequestParams();
				rp.addBodyParameter("userid",ZZApplication.gUserLoginSuccess.getUserid());
				rp.addBodyParameter("fid", item.getFid());
				rp.addBodyParameter("filetype", item.getType());
				// The ordinary share sends type 2 where the other mode sends 1; the response
				// handling is the same for both.
				rp.addBodyParameter("type", "2");
				HttpUtils hu = new HttpUtils();
				hu.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare"
						+ "&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + item.getFid()
						+ "&filetype=" + item.getType() + "&type=2", rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {

						String code = "";
						try {
							JSONObject o = new JSONObject(response.result);
							LogUtil.e(response.result);
							code = o.get("code").toString();
							LogUtil.e("==========================" + code);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						switch (code) {

							case "242":
								try {
									JSONObject object1 = new JSONObject(response.result).getJSONObject("data");
									title = object1.getString("title");
									String url = object1.getString("url");
									url2 = url.replace("/\"", "\"");

									popupWindow.setFocusable(true);
									popupWindow.setTouchable(true);
									popupWindow.setBackgroundDrawable(new BitmapDrawable());
									popupWindow.setOutsideTouchable(true);
									if (!isFinishing()) popupWindow.showAtLocation(listV_folder_detail, Gravity.BOTTOM, 0, 0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case "443":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.yonghu_id_weikong, -1, -1);
								break;
							case "471":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.qingchuan_wenjian_id, -1, -1);
								break;
							case "472":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.qingchuan_wenjian_type, -1, -1);
								break;
							case "473":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.share_fail, -1, -1);
								break;
							case "474":
								ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.wenjian_bucunzai, -1, -1);
								break;
						}


					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogUtil.e(s);
						ToastUtil.superToastAdvanced4Center(FolderDetailActivity.this, R.string.net_fail, -1, -1);
					}
				});
				// The dialog closes right away while the request keeps running; the popup opens
				// later from the callback.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Formats the selected item's time and size for display, fills the shared fileDetail and opens
	 * FileDetailActivity with it as a Serializable extra.
	 */
	public void detail(){


		final FolderDetail item = mList.get(mPosition);

		String time;
		// Any failure in formatting the time, for example a value that is not a number, leaves the
		// raw createtime string in place.
		try {
			time = StringUtil.formatDateTimeMillis2Str(item.getCreatetime(), "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			time = item.getCreatetime();
		}
		String size;
		// A size that does not parse as a long, such as "abc", throws NumberFormatException and is
		// shown as the raw string.
		try {
			size = StringUtil.formatFileSize(Long.parseLong(item.getFilesize()));
		} catch (Exception e) {
			size = item.getFilesize();
		}
		// The same fileDetail object is overwritten on every call and then serialized into the
		// bundle.
		fileDetail.setFileName(item.getTitle());
		fileDetail.setFileExt(item.getExt());
		fileDetail.setFileSize(size);
		fileDetail.setTime(time);
		fileDetail.setAddress(item.getPlace());
		fileDetail.setHash(item.getHash());
		LogUtil.e(item.getExt()+item.getHash());
		LogUtil.e(item+"");


		Intent intent2=new Intent();
		intent2.setClass(this, FileDetailActivity.class);
		Bundle bundle1=new Bundle();
		bundle1.putSerializable("filedetail", fileDetail);
		intent2.putExtras(bundle1);
		startActivity(intent2);
	}
	public void download(){
	}
	/**
	 * Opens CopyToFolderActivity with the selected item's fid and type; the copy itself happens in
	 * that activity.
	 */
	public void copy(){

		final FolderDetail item = mList.get(mPosition);
		Intent i=new Intent();
		i.setClass(this,CopyToFolderActivity.class);
		Bundle b=new Bundle();
		b.putString("fid",item.getFid());
		b.putString("type",item.getType());
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * Turns the row broadcasts from the adapter back into actions on this activity; every action
	 * carries the row position as "position".
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int pos = intent.getIntExtra("position", 0);
			// Positions outside mList are ignored, so a broadcast sent before the list loads or
			// after it shrank does nothing; a missing extra reads as 0.
			if (pos < 0 || pos >= mList.size()) return;
			if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_XC")) {
				mPosition=intent.getIntExtra("position",0);
				chakan();
			} else if (intent.getAction().equals("com.yyhz.zhenzheng.YUEHOUJIFEN_XC")) {
				// Share requests take the position directly and leave mPosition unchanged, while
				// CHAKAN_XC and POP_XC store it first because their handlers read mPosition.
				int position=intent.getIntExtra("position", 0);
				yuehoujifen(position);
			} else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_XC")) {
				mPosition=intent.getIntExtra("position",0);
				cancel.setVisibility(View.GONE);
				detail.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);

				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				popupWindow1.setFocusable(true);
				popupWindow1.setBackgroundDrawable(new BitmapDrawable());
				popupWindow1.setTouchable(true);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.showAtLocation(listV_folder_detail, Gravity.BOTTOM, 0, 0);
			}
		}
	}




}
