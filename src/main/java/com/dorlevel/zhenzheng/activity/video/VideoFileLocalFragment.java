/*
 * Lists the locally stored videos, lets the user record new ones with the camera, and runs per-row
 * actions to play, upload, rename, delete and show details. Rows come from a local database of
 * file entities with suffix 3gp and isshow 1; on first run they are merged with a scan of the
 * video folder. A recorded video is copied into the video folder under a millisecond-timestamp
 * name, hashed and saved as a row, and then the list is reloaded. A tap, a long press or either of
 * the two broadcasts handled by the receiver sets mPosition, and every action method reads it to
 * pick its entity. Upload is a chain: a space-check request whose success code starts the
 * multipart upload.
 */
package com.dorlevel.zhenzheng.activity.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.r0adkll.postoffice.styles.ProgressStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.adapter.ItemFileListAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.utils.FileUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFileLocalFragment extends Fragment {

	/**
	 * Extension given to every video file this fragment writes, plays or deletes; a row's file
	 * path is always the video folder plus its fid plus this suffix.
	 */
	public static final String _SUFFIX = ".3gp";

	private View mRootView;
	private Activity mActivity;
	private ListView mListView;
	private DbUtils mDbUtils;
	private ItemFileListAdapter mAdapter;
	private TextView txtVBtn;
	private Intent mIntent = new Intent();
	// 扫描到的本地文件
	private List<DBFileEntity> lstFile = new ArrayList<DBFileEntity>();
	/**
	 * Rows shown by the list and indexed by mPosition; it is replaced by a fresh query in
	 * loadDbList and onResume, so an adapter built earlier keeps the old list.
	 */
	private List<DBFileEntity> mFileList = new ArrayList<DBFileEntity>();
	private ProgressDialog mProgressUpLoad;
	private Delivery mDelivery;
	private Delivery mDeliveryProp;
	/**
	 * Index into mFileList of the row the popup and the action methods act on.
	 */
	private int mPosition;
	/**
	 * One detail object, reused and overwritten on each call to detail() before it is sent to the
	 * detail screen.
	 */
	private FileDetail fileDetail = new FileDetail();
	private PopupWindow popupWindow1;
	private LinearLayout popup1;
	private ImageView upload,delete,rename,detail;

	public VideoFileLocalFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_file_list_local,
				container, false);
		mActivity = getActivity();
		// The action popup is inflated without a parent and kept for the fragment's life;
		// setPopClick binds its four icons once.
		popup1 = (LinearLayout) inflater.inflate(R.layout.pop_local_filelist, null);
		upload = (ImageView) popup1.findViewById(R.id.upload);
		delete = (ImageView) popup1.findViewById(R.id.delete);
		rename = (ImageView) popup1.findViewById(R.id.rename);
		detail = (ImageView) popup1.findViewById(R.id.detail);
		popupWindow1 = new PopupWindow(popup1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setPopClick();
		// The receiver is registered on the activity here and unregistered in onDestroyView, so
		// each created view pairs one register with one unregister.
		registerMsg();
		// First-run flag, read with a default of true: the folder scan runs only the first time
		// and the flag is then cleared, so lstFile stays empty on later views.
		if(SPUtil.getBoolen(mActivity, AppConfig.VW, true)){
			SPUtil.putBoolen(mActivity, AppConfig.VW, false);
			GetFiles(ZZApplication.getVideoFolder(),"3gp", true);
		}
		mListView = (ListView) mRootView.findViewById(R.id.listV_file_list_local);
		//listview item被点击
		mListView.setOnItemClickListener(new ThisOnItemClickListener());
		//listview item被长按
		mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());

		// Needs mListView to be set first, because it builds the adapter on that list view; it
		// also creates mDbUtils, which onResume and the rename and delete handlers use.
		loadDbList();

		txtVBtn = (TextView) mRootView.findViewById(R.id.txtV_button);
		txtVBtn.setText(R.string.into_vcr);
		txtVBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Asks the package manager whether this package holds the camera permission; only
				// if it does is the capture intent sent, with request code 1005, which
				// onActivityResult handles.
				boolean permission = ( PackageManager.PERMISSION_GRANTED == mActivity.getPackageManager().checkPermission("android.permission.CAMERA", "com.dorlevel.zhenzheng"));
				if(permission) {
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					startActivityForResult(intent, 1005);
				} else {
					ToastUtil.superToastAdvanced(mActivity,"相机功能未开启，请在设置中进行权限许可",
							-1, -1);
				}
			}
		});
		return mRootView;
	}

	/**
	 * Each icon runs its action on the row at mPosition and then closes the popup.
	 */
	private void setPopClick(){
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					upLoad();
					popupWindow1.dismiss();
			}
		});
		rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					rename();
					popupWindow1.dismiss();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					delete();
					popupWindow1.dismiss();
			}
		});
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					detail();
					popupWindow1.dismiss();
			}
		});
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing the popup redraws the rows, for example after a long press changed a
				// row's icon.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private MyReceiver myReceiver;
	public void registerMsg(){
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyhz.zhenzheng.CHAKAN_PL");
		filter.addAction("com.yyhz.zhenzheng.POP_PL");
		mActivity.registerReceiver(myReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		if (myReceiver != null) {
			mActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroyView();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1005, the camera capture, is handled; the playback request from chakan uses
		// 0 and falls through.
		switch (requestCode) {
			case 1005:
				// 提取返回视频文件
				if (resultCode == Activity.RESULT_OK) {
					Uri uriVideo = data.getData();

					// The returned content URI is resolved to a file path through its _data
					// column; only the first row is read, and the cursor is closed either way.
					Cursor cursor= mActivity.getContentResolver().query(uriVideo, null, null, null, null);
					if(cursor.moveToNext()) {
						String strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
						LogUtil.e(strVideoPath);
						saveFile(strVideoPath);
					}
					cursor.close();
				}
				break;
		}
	}

	/**
	 * The order matters: the target name and path are stored in AppConfig first, because
	 * saveFile2Db reads them back from there.
	 */
	private void saveFile(String filePath) {
		mDelivery = PostOffice.newMail(mActivity)
				.setThemeColor(R.color.app_color)
				.setDesign(Design.HOLO_LIGHT)
				.setStyle(new ProgressStyle.Builder(mActivity)
						.setProgressStyle(1)
						.setProgressMessage("正在读取文件……")
						.build())
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.build();
		mDelivery.show(getFragmentManager());

		// The name is the current time in milliseconds, so each capture gets a distinct fid that
		// also serves as its creation time.
		AppConfig.CURRENT_FILE_NAME = "" + System.currentTimeMillis();
		AppConfig.CURRENT_FILE_PATH = ZZApplication.getVideoFolder() + AppConfig.CURRENT_FILE_NAME
				+ _SUFFIX;
		FileUtil.copyFile(filePath, AppConfig.CURRENT_FILE_PATH);
		// The captured original is deleted after the copy, so the video remains only in the app's
		// video folder.
		FileUtil.deleteFile(filePath, false);
		saveFile2Db();
		// Reloading also dismisses the progress dialog opened above, since loadDbList dismisses
		// mDelivery when it is set.
		loadDbList();
	}

	private void loadDbList() {
		try {
			// The helper is built from the local database info, passing element 1 and then element
			// 0.
			mDbUtils = DbUtils.create(mActivity,
					ZZApplication.getLocalDBInfo()[1],
					ZZApplication.getLocalDBInfo()[0]);
			// The true flag orders by fid descending; since fids are millisecond timestamps, the
			// newest recordings come first.
			mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", "3gp").and("isshow","=","1").orderBy("fid", true));

			// Scanned files are added only when no row with the same fid exists, and each is both
			// appended to the shown list and saved, so a second call does not insert it again.
			for (int i = 0; i < lstFile.size(); i++) {
				if (mDbUtils.findFirst(Selector.from(DBFileEntity.class).where("fid", "=", lstFile.get(i).getFid())) == null) {
					mFileList.add(lstFile.get(i));
					mDbUtils.saveBindingId(lstFile.get(i));
					LogUtil.e("添加");
				}
			}
		} catch (DbException e) {
			LogUtil.e(e.getMessage());
			LogUtil.e("6");
		}
		// A new adapter is built on each load instead of notifying the old one, because mFileList
		// now refers to a different list object.
		mAdapter = new ItemFileListAdapter(getActivity(), mFileList,mListView);
		mListView.setAdapter(mAdapter);
		if (mDelivery != null) {
			mDelivery.dismiss();
		}
	}

	private void saveFile2Db() {
		File file = new File(AppConfig.CURRENT_FILE_PATH);
		DBFileEntity fileEntity = new DBFileEntity();

		fileEntity.setFid(AppConfig.CURRENT_FILE_NAME);
		// Size is stored as the byte count in text, for example "2048"; detail() and judgeIsFull
		// later parse this text.
		fileEntity.setSize("" + file.length());
		// Removing the dot gives "3gp", the value that loadDbList and onResume filter on.
		fileEntity.setSuffix(_SUFFIX.replace(".",""));
		fileEntity.setName("录像存证" + StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分"));
		fileEntity.setRecordtime("");
		fileEntity.setAddress(ZZApplication.gCurrentAddress);
		fileEntity.setIsshow(1);
		fileEntity.setCreattime(AppConfig.CURRENT_FILE_NAME);
		// Sets a per-file flag keyed by name plus size to 1; opening the row resets the same key
		// to 0.
		SPUtil.putInt(mActivity,fileEntity.getName()+fileEntity.getSize(),1);
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The hash is the SHA-1 hex of the file's bytes; if reading fails, the entity is
				// saved without a hash.
				fileEntity.setHash(DigestUtils.sha1Hex(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A separate database helper is built here with the same info, so saving does not depend
		// on mDbUtils existing yet.
		DbUtils db = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1],
				ZZApplication.getLocalDBInfo()[0]);
		try {
			db.saveBindingId(fileEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The flag set to 1 when the file was saved is cleared once the user opens the row.
			DBFileEntity fileEntity = mFileList.get(position);
			SPUtil.putInt(mActivity, fileEntity.getName() + fileEntity.getSize(), 0);
			mPosition = position;
			chakan();
		}
	}

	@Override
	public void onResume() {
		try {
			// Re-reads only the stored rows and does not merge lstFile; mDbUtils already exists
			// because onCreateView ran loadDbList first.
			mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix", "=","3gp").and("isshow","=","1").orderBy("fid", true));
		} catch (DbException e){
			LogUtil.e(e.getMessage());
		}
		mAdapter = new ItemFileListAdapter(getActivity(), mFileList,mListView);
		mListView.setAdapter(mAdapter);
		super.onResume();

	}

	private void upLoad(DBFileEntity fileEntity) {
		// The size is passed as stored; judgeIsFull converts a value ending in M into bytes before
		// sending it.
		judgeIsFull(ZZApplication.gUserLoginSuccess.getUserid(),fileEntity.getSize(),fileEntity.getHash(),"video",mActivity,fileEntity);
	}


	public void loadSecond(final DBFileEntity fileEntity){

		// The path is rebuilt from the fid, so a row whose file was removed outside the app ends
		// in the read-failure toast and no request.
		File file = new File(ZZApplication.getVideoFolder() + fileEntity.getFid() + _SUFFIX);
		if(!file.exists()){
			LogUtil.superToast(mActivity, "文件读取失败",
					-1, -1);
		}else{
			String url = "http://upload.example/index.php?m=video&c=app&a=addvideo";
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
			params.addBodyParameter("remark", StringUtil.isEmpty(fileEntity.getRemark()) ? "" : fileEntity.getRemark());
			params.addBodyParameter("place",StringUtil.isEmpty(fileEntity.getAddress()) ? "" : fileEntity.getAddress());
			params.addBodyParameter("title", StringUtil.isEmpty(fileEntity.getName()) ? "" : fileEntity.getName());
			// The file mark joins the user id and the fid with no separator, for example user "7"
			// and fid "12345" give "712345".
			params.addBodyParameter("filemark", ZZApplication.gUserLoginSuccess.getUserid()+fileEntity.getFid());
			params.addBodyParameter("ycreatetime", StringUtil.formatDateTimeMillis2Str(fileEntity.getFid(),"yyyy-MM-dd-HH:mm"));
			// The start time is sent in whole seconds, the millisecond clock divided by 1000.
			long time1 = System.currentTimeMillis()/1000;
			params.addBodyParameter("starttime", ""+time1);
			LogUtil.e(""+time1);
			params.addBodyParameter("video", file);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							mProgressUpLoad = new ProgressDialog(mActivity);
							mProgressUpLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {

								}
							});
							mProgressUpLoad.setTitle("文件上传");
							mProgressUpLoad.setMessage("文件上传");
							mProgressUpLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							mProgressUpLoad.setMax(100);
							mProgressUpLoad.setCanceledOnTouchOutside(false);
							mProgressUpLoad.show();
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							if(isUploading){
								mProgressUpLoad.setMessage("正在上传中……");
								mProgressUpLoad.setProgress((int) (100 * current / total));
							}else{
								mProgressUpLoad.setMessage("等待上传");
								mProgressUpLoad.setProgress((int) (100 * current / total));
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.e(responseInfo.result);
							JSONObject jsonObject = null;
							try {
								// If the body is not valid JSON, an empty object is used, so
								// reading code fails, code stays empty and the default failure
								// branch runs.
								jsonObject = new JSONObject(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
								jsonObject = new JSONObject();
							}
							String code = "";
							try {
								code = jsonObject.get("code").toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							LogUtil.e( code+"");
							switch (code) {
								// Code 234 means success; the refresh broadcast lets other screens
								// that listen for it reload their video lists.
								case "234":
									ToastUtil.superToastAdvanced4Center(mActivity, "上传完成", -1, -1);
									mProgressUpLoad.dismiss();

									Intent intnet = new Intent();
									intnet.setAction("com.yyhz.zhenzheng.VIDEO_REFRESH");
									mActivity.sendBroadcast(intnet);
									break;
								case "487":
									ToastUtil.superToastAdvanced4Center(mActivity, "文件已存在", -1, -1);
									mProgressUpLoad.dismiss();
									break;
								default:
									LogUtil.superToast(mActivity, "文件上传失败",
											-1, -1);
									mProgressUpLoad.dismiss();
									break;

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.e(msg);
							mProgressUpLoad.dismiss();
							ToastUtil.superToastAdvanced(mActivity, "上传失败", -1, -1);
						}
					});
		}
	}

	//输入参数：
	//userid 成员id
	//filesize 文件大小
	//hash 文件hash值
	//type 文件类型，如video
	//返回参数：
	//code441 空间已满
	//code243 空间未满（系统分配）
	//code442 文件已存在
	public void judgeIsFull(String userid, String filesize, String hash, String type, final Context context,final DBFileEntity fileEntity){
		// Converts a size given in megabytes to bytes: "12.5M" becomes 12.5 * 1024 * 1024, sent as
		// "1.31072E7" because it is a float in text; a plain byte count such as "2048" is passed
		// unchanged, and an M at index 0 is not converted.
		if(filesize.indexOf("M")>0){
			filesize = ""+(Float.valueOf(filesize.substring(0,filesize.length()-1))*1024*1024);
		}
		LogUtil.e("","===========userid=============="+userid);
		LogUtil.e("","===========filesize=============="+filesize);
		LogUtil.e("","===========hash=============="+hash);
		LogUtil.e("","===========type=============="+type);
		// The values are joined into the query string as they are, without URL encoding.
		String url = AppConfig.APP_URL_PREFIX+"index.php?m=member&c=app&a=public_userspace&userid="+userid+"&filesize="+filesize+"&hash="+hash+"&type="+type;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LogUtil.e("","================responseInfo=========="+responseInfo.result);
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = (String) jsonObject.get("code").toString();
					LogUtil.e("","================code=========="+code);
					switch (code) {
						case "442" :
							ToastUtil.superToastAdvanced4Center(context, R.string.wenjian_cunzai, -1, -1);
							break;
						// Only this code goes on to the actual upload; the exists and full codes
						// just show a message.
						case "243" :
							ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_weiman, -1, -1);
							loadSecond(fileEntity);
							break;
						case "441" :
							ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_yiman, -1, -1);
							break;
						default:
							ToastUtil.superToastAdvanced4Center(context, "返回码不正确", -1, -1);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				ToastUtil.superToastAdvanced4Center(context, R.string.load_fail, -1, -1);
			}
		});
	}



	/**
	 * 加载指定扩展名的文件
	 * @param Path
	 * @param Extension
	 * @param IsIterative
	 */
	public void GetFiles(String Path, String Extension, boolean IsIterative)   //搜索目录，扩展名，是否进入子文件夹
	{
		// listFiles returns null for a path that is missing or not a directory.
		File[] files = new File(Path).listFiles();

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				DBFileEntity file = new DBFileEntity();
				// Compares the last characters of the path with the extension, so "3gp" matches
				// "12345.3gp"; the fid then drops the last four characters, giving "12345".
				if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) {  //判断扩展名
					file.setFid(f.getName().substring(0,f.getName().length()-4));
					file.setSize(""+(f.length()));
					file.setSuffix(".3gp".replace(".", ""));
					file.setIsshow(1);
					file.setCreattime(f.getName().substring(0,f.getName().length()-4));
					// The display name is the fid formatted as a date and time, so the scan
					// assumes file names are millisecond timestamps like those saveFile writes.
					file.setName(StringUtil.formatDateTimeMillis2Str(f.getName().substring(0,f.getName().length()-4), "M月d日 HH点m分"));

					try {
						InputStream in = new FileInputStream(f);
						try {
							file.setHash(DigestUtils.sha1Hex(in));
						} finally {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					lstFile.add(file);
					LogUtil.e("文件信息"+file.getName()+file.getFid()+file.getSize()+file.getSuffix());
					LogUtil.e("存一张图片");
				}
				// When not iterative, the loop stops at the first regular file, whether or not it
				// matched; directories met before it are still searched.
				if (!IsIterative)
					return;
			}
			else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
				GetFiles(f.getPath(), Extension, IsIterative);
		}
	}



	public void upLoad() {
		// Analytics events are logged before the login check, so attempts by logged-out users are
		// counted too.
		final DBFileEntity fileEntity = mFileList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "V8");
		if (ZZApplication.isLogin()) {
			upLoad(fileEntity);
		} else {
			ToastUtil.superToastAdvanced4Center(mActivity, "上传失败,请先登录", -1, -1);
		}
	}

	public void detail() {
		final DBFileEntity fileEntity = mFileList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "V7");

		String time;
		try {
			time = StringUtil.formatDateTimeMillis2Str(fileEntity.getCreattime(), "yyyy-MM-dd HH:mm");
			// A creation time that formats to this epoch-zero text is shown blank; any parse
			// failure falls back to the raw stored value.
			if(time.equals("1970-01-01 08:00")){
				time ="";
			}
		} catch (Exception e) {
			time = fileEntity.getCreattime();
		}
		String size;
		try {
			// A size that is not a whole number, such as "12.5M", is shown as stored.
			size = StringUtil.formatFileSize(Long.parseLong(fileEntity.getSize()));
		} catch (Exception e) {
			size = fileEntity.getSize();
		}
		fileDetail.setFileName(fileEntity.getName());
		fileDetail.setFileExt(fileEntity.getSuffix());
		fileDetail.setFileSize(size);
		fileDetail.setTime(time);
		fileDetail.setAddress(fileEntity.getAddress());
		fileDetail.setHash(fileEntity.getHash());
		Intent intent2 = new Intent();
		intent2.setClass(mActivity, FileDetailActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("filedetail", fileDetail);
		intent2.putExtras(bundle1);
		// The detail object is passed as a serializable extra under the key filedetail.
		startActivity(intent2);
	}

	public void rename() {
		final DBFileEntity fileEntity = mFileList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "V4");
		mDeliveryProp = PostOffice.newMail(mActivity)
				.setTitle(R.string.title_rename)
				.setThemeColor(R.color.app_color)
				.setDesign(Design.MATERIAL_LIGHT)
				.showKeyboardOnDisplay(true)
				.setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
				.setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button only closes the dialog; the new name arrives through
						// the text-accepted listener of the edit style.
						dialog.dismiss();
					}
				})
				.setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setStyle(new EditTextStyle.Builder(mActivity)
						.setHint(mActivity.getString(R.string.msg_rename))
						.setText(fileEntity.getName())
						.setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
							@Override
							public void onAccepted(String text) {
								// A name that is blank after trimming is refused; otherwise the
								// trimmed name is set on the entity held in mFileList and written
								// to the row with the same fid, and the list shows it on its next
								// redraw.
								if (!StringUtil.isEmpty(text.trim())) {
									fileEntity.setName(text.trim());
									try {
										mDbUtils.update(fileEntity, WhereBuilder.b("fid", "=", fileEntity.getFid()));
									} catch (DbException e) {
										e.printStackTrace();
									}
								} else {
									ToastUtil.superToastAdvanced4Center(mActivity, "重命名不能为空",
											-1, -1);
								}
							}
						})
						.build())
				.build();
		mDeliveryProp.show(getFragmentManager());
	}

	public void delete() {
		final DBFileEntity fileEntity = mFileList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "V11");
		mDeliveryProp = PostOffice.newMail(mActivity)
				.setTitle(R.string.title_delete)
				.setThemeColor(R.color.app_color)
				.setDesign(Design.MATERIAL_LIGHT)
				.setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.red_500)
				.setButtonTextColor(Dialog.BUTTON_NEGATIVE, R.color.blue_500)
				.setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The row leaves the list only if the database delete succeeds, but
							// the video file is deleted in both cases.
							mDbUtils.delete(fileEntity);
							mFileList.remove(mPosition);
							mAdapter.notifyDataSetChanged();
						} catch (DbException e) {
							e.printStackTrace();
						}
						FileUtil.deleteFile(ZZApplication.getVideoFolder() + fileEntity.getFid() + _SUFFIX, false);
						dialog.dismiss();
					}
				})
				.setShouldProperlySortButtons(false)
				.build();
		mDeliveryProp.show(getFragmentManager());
	}

	public void chakan() {
		final DBFileEntity fileEntity = mFileList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "V3");
		// Rows with suffix mov are refused with a message; any other suffix plays the file at the
		// folder plus fid plus .3gp.
		if (fileEntity.getSuffix().equals("mov")) {
			ToastUtil.superToastAdvanced4Center(mActivity, "该文件为苹果设别录制，请使用苹果设备进行播放", -1, -1);
		} else {
			// The same intent field is reused on each play, with its extras overwritten each time.
			mIntent.setClass(mActivity, VideoPlayActivity.class);
			mIntent.putExtra("playVideoFilePath", ZZApplication.getVideoFolder() + fileEntity.getFid() + _SUFFIX);
			mIntent.putExtra("playVideoFileName", fileEntity.getName());
			mIntent.putExtra("type", "local");
			startActivityForResult(mIntent, 0);
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The position defaults to 0 when it is missing, and anything outside the current list
			// is ignored before any action runs.
			int position = intent.getIntExtra("position",0);
			if (mFileList == null || position < 0 || position >= mFileList.size()) {
				return;
			}
			if(intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_PL")){
				mPosition = position;
				SPUtil.putInt(mActivity,mFileList.get(mPosition).getName()+mFileList.get(mPosition).getSize(),0);
				chakan();
			}else if(intent.getAction().equals("com.yyhz.zhenzheng.POP_PL")){
				mPosition = position;
				popupWindow1.setFocusable(true);
				// An empty background drawable is set so that touches outside the popup can close
				// it.
				popupWindow1.setBackgroundDrawable(new BitmapDrawable());
				popupWindow1.setTouchable(true);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.showAtLocation(mListView,Gravity.BOTTOM, 0, 0);
			}
		}

	}

	private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.e("===========长按长按长按长按==========");
			mPosition = position;
			popupWindow1.setFocusable(true);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.showAtLocation(mListView,Gravity.BOTTOM, 0, 0);
			// The pressed row's icon is switched to its highlighted image, and returning true
			// consumes the long press so no tap follows.
			ImageView imageView = (ImageView) view.findViewById(R.id.imgV_photo_info);
			imageView.setImageResource(R.drawable.listp_ad_extend_hl2x);
			return true;
		}
	}
}
