/*
 * Lists video files found by a scan that starts at the root of external storage, and uploads a
 * chosen one in two server steps. The scan's CallBack stores the list, builds one thumbnail per
 * entry and posts an empty message to MyHandler. MyHandler then installs an adapter on the
 * ListView and hides the loading layout. Tapping a row stores the file path in path1 and opens a
 * one-entry menu. Picking that entry calls upVideo, unless the page was opened with type 2.
 * upVideo hashes the file with SHA-1, judgeIsFull asks the server whether the user's space allows
 * it, and only reply code 243 leads to upLoadSecond posting the file with a progress dialog.
 */
package com.dorlevel.zhenzheng.activity.fileupload.video.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ListStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;
import com.dorlevel.zhenzheng.utils.download.DownloadManager;
import com.dorlevel.zhenzheng.utils.download.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMainActivity extends BaseActivity {
	/**
	 * Root directory handed to ScanningThrread; the scan starts here.
	 */
	private File path = Environment.getExternalStorageDirectory();
	private ListView mlistView;
	/**
	 * mList and mBitmaps are index-aligned: getView pairs mList.get(position) with
	 * mBitmaps.get(position), so the two lists must be filled in the same order.
	 */
	private List<VideoInfo> mList;
	private List<Bitmap> mBitmaps;
	/**
	 * Created during construction with the no-argument Handler constructor, so it is bound to the
	 * main thread's looper and handleMessage can touch views.
	 */
	private MyHandler mMyHandler = new MyHandler();
	private LinearLayout layout_upload_video;
	private TextView luxiang;
	/**
	 * Open only while upVideo hashes a file; its finally block closes it and sets it back to null.
	 */
	InputStream in;// 声明一个输入流对象
	private ProgressDialog mProgressUpLoad;

	private DownloadManager downloadManager;

	private int mType; // type: 1,手机文件上传;2,实时路线文件表上传; 若是2的话，不显示上传按钮，
						// 直接结束该页面
	private Delivery mDeliveryMenu, mDeliveryProp;// 轻贴 属性

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_up_list);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		MobclickAgent.onEvent(this, "L3");

		mlistView = (ListView) findViewById(R.id.listId);
		// 实时路线那边传过来的
		luxiang = (TextView) findViewById(R.id.luxiang);
		// Defaults to 1 when the launching Intent carries no "type" extra.
		mType = getIntent().getIntExtra("type", 1);
		// With type 2 the luxiang label becomes visible, and tapping it simply finishes this
		// activity.
		if (mType == 2) {
			luxiang.setVisibility(View.VISIBLE);
		}
		luxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mList = new ArrayList<VideoInfo>();
		mBitmaps = new ArrayList<Bitmap>();
		layout_upload_video = (LinearLayout) findViewById(R.id.layout_upload_video);
		// Stays visible while the scan runs; MyHandler hides it once the list adapter is set.
		layout_upload_video.setVisibility(View.VISIBLE);
		mlistView.setOnItemClickListener(new ThisOnItemClickListener());

		downloadManager = DownloadService
				.getDownloadManager(getApplicationContext());

		// Replaces mList with the scanned list, then appends one MINI_KIND thumbnail per entry to
		// mBitmaps in the same order. A video that cannot be decoded yields a null bitmap, which
		// leaves that row's image empty.
		CallBack mCallBack = new CallBack() {
			@Override
			public void getList(List<VideoInfo> list) {
				System.out.println("name:" + Thread.currentThread().getName());
				mList = list;
				for (int i = 0; i < mList.size(); i++) {

					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							mList.get(i).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
					mBitmaps.add(bitmap);
				}
				// The message carries no data; its arrival alone tells MyHandler that mList and
				// mBitmaps are ready.
				Message msg = mMyHandler.obtainMessage();
				mMyHandler.sendMessage(msg);
			}
		};

		// The list stays empty and the loading layout stays visible until the callback fires.
		ScanningThrread s = new ScanningThrread(path, mCallBack);
		s.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The adapter reads the live mList and mBitmaps fields on every call rather than
			// copies, and getCount follows mList.size().
			mlistView.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Rows are reused through convertView; a new row is inflated only when none is
					// offered.
					if (convertView == null) {
						convertView = LayoutInflater.from(
								VideoMainActivity.this).inflate(
								R.layout.video_up_list_item, null);
					}

					ImageView mImageView = (ImageView) convertView
							.findViewById(R.id.list_ImageView);
					TextView mTextView = (TextView) convertView
							.findViewById(R.id.list_TextView);

					mTextView.setText(mList.get(position).getDisplayName());
					mImageView.setImageBitmap(mBitmaps.get(position));
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return mList.get(position);
				}

				@Override
				public int getCount() {
					return mList.size();
				}
			});
			layout_upload_video.setVisibility(View.GONE);
		}
	}

	/**
	 * Set by the item click listener; upVideo builds its File from it, so a row must have been
	 * tapped first.
	 */
	private String path1;
	private Intent mIntent = new Intent();
	private Uri uri;

	/**
	 * 上传视频
	 */
	public void upVideo() {
		// 第一步判断是否超过上限，采用任务消息
		File file = new File(path1);

		String hash = "";
		// Reads the whole file to build a hex SHA-1 digest. On a read error the user sees
		// load_fail and no request is sent.
		try {
			in = new FileInputStream(file);
			hash = DigestUtils.sha1Hex(in);
			LogUtil.e(hash);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.superToastAdvanced4Center(this, R.string.load_fail,
					-1, -1);
			return;
		} finally {
			// Closing here runs on both the success path and the error return, and clearing the
			// field leaves nothing open between calls.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				in = null;
			}
		}

		// Sends the hash and file to the space check; the upload itself starts only from that
		// check's 243 reply.
		judgeIsFull(ZZApplication.gUserLoginSuccess.getUserid(), hash, this,
				file);
	}

	public void upLoadSecond(File file) {
		// 计算出文件的创建时间
		long time = file.lastModified();
		// Formats the file's last-modified time in the device's default time zone, in the pattern
		// shown; this text is sent as ycreatetime and reused in filemark.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ctime = sdf.format(new Date(time));
		// 上传视频
		String url = "http://media.example/index.php?m=localfile&c=app&a=addfile";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess
				.getUserid());
		params.addBodyParameter("tagsname", "6");
		params.addBodyParameter("type", "video");
		params.addBodyParameter("place", ZZApplication.gCurrentAddress);
		// 获取文件的创建时间
		params.addBodyParameter("ycreatetime", ctime);
		// filemark is the user id followed directly by ctime, so two files by the same user
		// modified in the same second get the same mark.
		params.addBodyParameter("filemark", ZZApplication.gUserLoginSuccess
				.getUserid() + ctime);
		// Whole seconds since the epoch: 12345 ms becomes 12.
		long time1 = System.currentTimeMillis() / 1000;
		params.addBodyParameter("starttime", time1 + "");
		LogUtil.e(time1 + "");
		params.addBodyParameter("file", file);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,

		new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// A new dialog is built for each upload; onLoading and the result callbacks all
				// update this same field.
				mProgressUpLoad = new ProgressDialog(VideoMainActivity.this);
				mProgressUpLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				mProgressUpLoad.setTitle(R.string.file_upload);
				mProgressUpLoad.setMessage(getString(R.string.file_upload));
				mProgressUpLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平
				mProgressUpLoad.setMax(100);
				mProgressUpLoad.setCanceledOnTouchOutside(false);// 点击外部不消失
				mProgressUpLoad.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					mProgressUpLoad.setMessage(getString(R.string.isloading));
					// Integer percent of the 0–100 range: 250 of 1000 bytes gives 250*100/1000 =
					// 25.
					mProgressUpLoad.setProgress((int) (current * 100 / total));
				} else {
					mProgressUpLoad.setMessage(getString(R.string.wait_load));
					mProgressUpLoad.setProgress((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// A body that is not JSON, or lacks "code", leaves code null.
				JSONObject jsonObject = null;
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
				LogUtil.e(code + "==================video");
				LogUtil.e(responseInfo.result);

				// an unreadable response falls through to the failure branch
				switch (String.valueOf(code)) {
				// 244 shows had_load and closes the activity. 487 and 453 show their message but
				// keep the page open.
				case "244":
					ToastUtil
							.superToastAdvanced4Center(
									VideoMainActivity.this
											.getApplicationContext(),
									R.string.had_load, -1, -1);
					mProgressUpLoad.dismiss();
					finish();
					break;
				case "487":
					ToastUtil
							.superToastAdvanced4Center(
									VideoMainActivity.this
											.getApplicationContext(),
									R.string.wenjian_yicunzai, -1, -1);
					mProgressUpLoad.dismiss();
					break;
				case "453":
					ToastUtil
							.superToastAdvanced4Center(
									VideoMainActivity.this
											.getApplicationContext(),
									R.string.qingshangchuan_wenjian, -1, -1);
					mProgressUpLoad.dismiss();
					break;
				default:
					ToastUtil
							.superToastAdvanced4Center(
									VideoMainActivity.this
											.getApplicationContext(),
									R.string.load_fail, -1, -1);
					mProgressUpLoad.dismiss();
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				mProgressUpLoad.dismiss();
				ToastUtil.superToastAdvanced4Center(
						VideoMainActivity.this.getApplicationContext(),
						R.string.load_fail, -1, -1);
			}
		});
	}

	// 第一步判断空间是否已满
	public void judgeIsFull(String userid, String hash, final Context context,
			final File file) {
		// The query carries the user id, file length in bytes, SHA-1 hex and type=localfile; the
		// server's reply code decides what happens next.
		String url = "http://api.example/index.php?"
				+ "m=member&c=app&a=public_userspace&userid=" + userid
				+ "&filesize=" + file.length() + "&hash=" + hash
				+ "&type=localfile";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LogUtil.e("", "================responseInfo=========="
							+ responseInfo.result);
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.get("code").toString();
					LogUtil.e("", "================code==========" + code);
					// Only 243 goes on to upLoadSecond. 442 and 441 show their message, and any
					// other code shows a fixed error text.
					switch (code) {
					case "442":
						ToastUtil.superToastAdvanced4Center(context,
								R.string.wenjian_cunzai, -1, -1);
						break;
					case "243":
						ToastUtil.superToastAdvanced4Center(context,
								R.string.msg_kongjian_weiman, -1, -1);
						upLoadSecond(file);
						break;
					case "441":
						ToastUtil.superToastAdvanced4Center(context,
								R.string.msg_kongjian_yiman, -1, -1);
						break;
					default:
						ToastUtil.superToastAdvanced4Center(context,
								"返回码不正确", -1, -1);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.superToastAdvanced4Center(context,
							R.string.load_fail, -1, -1);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				ToastUtil.superToastAdvanced4Center(context,
						R.string.load_fail, -1, -1);
			}
		});
	}

	/**
	 * Plays a short pulse on the tapped row and records its file as uri and path1. It then opens a
	 * cancelable dialog titled with the video's display name and offering a single upload entry.
	 */
	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			YoYo.with(Techniques.Pulse).duration(300).playOn(view);
			final VideoInfo look = mList.get(position);

			File file = new File(mList.get(position).getPath());
			uri = Uri.fromFile(file);
			
			path1 = file.getPath();

			CharSequence[] listContent = { "上传" };
			final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					VideoMainActivity.this, android.R.layout.simple_list_item_1,
					listContent);
			mDeliveryMenu = PostOffice
					.newMail(VideoMainActivity.this)
					.setTitle(look.getDisplayName())
					.setThemeColor(R.color.app_color)
					.setDesign(Design.MATERIAL_LIGHT)
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setStyle(
							new ListStyle.Builder(VideoMainActivity.this)
									.setOnItemAcceptedListener(
											new ListStyle.OnItemAcceptedListener<CharSequence>() {

												@Override
												public void onItemAccepted(
														CharSequence item, int i) {
													// i is the index in listContent; 0 is its only
													// entry.
													showMenu(i, position, look);
												}
											}).build(adapter)).build();

			mDeliveryMenu.show(getFragmentManager());

		}
	}

	/**
	 * Index 0 starts upVideo unless the page was opened with type 2; any other index does nothing.
	 */
	private void showMenu(int type, final int position, VideoInfo item) {
		switch (type) {
		case 0:
			if (mType != 2)// 实时路线的返回的 不需要这个
				upVideo();
			break;
		}
	}

}
