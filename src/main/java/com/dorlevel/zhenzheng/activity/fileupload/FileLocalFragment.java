/*
 * Lists photo and video records from the app's local xUtils database and lets the user open,
 * rename, delete or inspect them. The list is built from three queries (jpg, then 3gp, then mp4)
 * into mFileList, which backs an ItemFileListAdapter. The list is reloaded and the adapter rebuilt
 * in onResume. A tap, a long press or a broadcast carrying a row index stores that index in
 * mPosition. The preview and popup actions then read mFileList at that index, so mPosition must be
 * set before any of them runs.
 */
package com.dorlevel.zhenzheng.activity.fileupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.activity.video.VideoPlayActivity;
import com.dorlevel.zhenzheng.adapter.ItemFileListAdapter;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.utils.FileUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FileLocalFragment extends Fragment {

	/**
	 * Extension used to build a photo's path on disk: photo folder + fid + this suffix, matching
	 * records whose stored suffix is jpg.
	 */
	public static final String _SUFFIX = ".jpg";

	private View mRootView;
	private DbUtils mDbUtils;

	/**
	 * Index into mFileList of the row last tapped, long-pressed or named by a broadcast; detail,
	 * rename, delete and chakan all read the row at this index.
	 */
	private int mPosition;

	/**
	 * Holds the most recently built text or confirm dialog (remark, rename or delete); each new
	 * dialog replaces it.
	 */
	private Delivery mDeliveryProp;
	private Delivery mDeliveryMenu;

	private LinearLayout popup1;
	/**
	 * Bottom popup with upload, rename, delete and detail buttons, shown on a long press or on a
	 * POP_PL broadcast.
	 */
	private PopupWindow popupWindow1;
	private ProgressDialog mProgressUpLoad;
	private ImageView upload;
	private ImageView rename;
	private ImageView detail;
	private ImageView delete;

	private MyReceiver myReceiver;

	/**
	 * Rows in adapter order: all jpg records, then 3gp, then mp4. Each reload assigns a new list,
	 * so the adapter is rebuilt each time to point at it.
	 */
	private List<DBFileEntity> mFileList = new ArrayList<DBFileEntity>();
	private List<DBFileEntity> mFileList1 = new ArrayList<DBFileEntity>();

	/**
	 * One FileDetail object reused for every detail request; its fields are overwritten before it
	 * is sent to FileDetailActivity.
	 */
	private FileDetail fileDetail = new FileDetail();
	private ItemFileListAdapter mAdapter;

	private ListView mListView;

	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_file1_look_cloud, container, false); // 和fragment关联的layout文件
		// The host activity is cached for the receiver, the database and the dialogs; the receiver
		// registered below is removed in onDestroyView.
		mActivity = getActivity();
		// Inflated without a parent because it becomes the PopupWindow's content, not part of the
		// fragment's view.
		popup1 = (LinearLayout) inflater.inflate(R.layout.pop_local_filelist, null);
		upload = (ImageView)popup1.findViewById(R.id.upload);
		delete = (ImageView)popup1.findViewById(R.id.delete);
		rename = (ImageView)popup1.findViewById(R.id.rename);
		detail = (ImageView)popup1.findViewById(R.id.detail);
		popupWindow1 = new PopupWindow(popup1,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Listeners are wired before mAdapter exists; the dismiss listener uses mAdapter, which is
		// assigned further down, before any popup can be shown.
		setPopClick();
		registerMsg();

		mListView = (ListView)  mRootView.findViewById(R.id.lv_file_look_cloud);
		mListView.setOnItemClickListener(new ThisOnItemClickListener());
		mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());

		// Element 1 of the returned array is passed as the database directory and element 0 as the
		// database name.
		mDbUtils = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);

		try {
			// Concatenates three queries, each ordered by fid with the descending flag set. For
			// example, 2 photos, 1 3gp and 1 mp4 give positions 0–1 for the photos, 2 for the 3gp
			// and 3 for the mp4. If a query throws, only the error is logged and the list keeps
			// whatever it held at that point.
			mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix","=","jpg").orderBy("fid", true));
			mFileList.addAll(mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix","=","3gp").orderBy("fid", true)));
			mFileList.addAll(mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix","=","mp4").orderBy("fid", true)));
		} catch (DbException e) {
			LogUtil.e(e.getMessage());
		}

		mAdapter = new ItemFileListAdapter(mActivity, mFileList, mListView);
		mListView.setAdapter(mAdapter);
		return mRootView;
	}

	/**
	 * Each popup button runs its action and then dismisses the popup. Any dismissal, by button or
	 * by an outside touch, tells the adapter the data changed, so every visible row is redrawn
	 * from it.
	 */
	private void setPopClick() {
		upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoad();
				popupWindow1.dismiss();
			}
		});
		rename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rename();
				popupWindow1.dismiss();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delete();
				popupWindow1.dismiss();
			}
		});
		detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detail();
				popupWindow1.dismiss();
			}
		});
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	//广播
	public void registerMsg() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyhz.zhenzheng.CHAKAN_PL");
		filter.addAction("com.yyhz.zhenzheng.POP_PL");
		mActivity.registerReceiver(myReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration done in onCreateView, so each created view registers the
		// receiver once and releases it once.
		mActivity.unregisterReceiver(myReceiver);
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		// Repeats the three queries from onCreateView so the list reflects the database each time
		// the fragment resumes. The adapter is recreated because mFileList now refers to a new
		// list object.
		try {
			mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix","=","jpg").orderBy("fid", true));
			mFileList.addAll(mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix","=","3gp").orderBy("fid", true)));
			mFileList.addAll(mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix","=","mp4").orderBy("fid", true)));
		} catch (DbException e) {
			LogUtil.e(e.getMessage());
		}
		mAdapter = new ItemFileListAdapter(mActivity, mFileList, mListView);
		mListView.setAdapter(mAdapter);
		super.onResume();
	}
	/**
	 * Type 1 shows an editable remark dialog and type 2 a read-only remark dialog; any other type
	 * shows nothing. In every case the adapter is then rebuilt over mFileList.
	 */
	private void showMenu(int type, final DBFileEntity fileEntity, final int position) {
		switch (type) {
			case 1:
				mDeliveryProp = PostOffice.newMail(mActivity)
						.setTitle(R.string.title_modify_remark)
						.setThemeColor(R.color.app_color)
						.setDesign(Design.MATERIAL_LIGHT)
						.showKeyboardOnDisplay(true)
						.setCanceledOnTouchOutside(true)
						.setCancelable(true)
						.setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.blue_500)
						.setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setStyle(new EditTextStyle.Builder(mActivity)
								.setHint(mActivity.getString(R.string.msg_modify_remark))
								.setText(fileEntity.getRemark())
								.setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
									@Override
									public void onAccepted(String text) {
										// Only a non-empty entry is saved, trimmed, to the row
										// whose fid matches. A database error is printed, and the
										// in-memory remark keeps the new text.
										if (!StringUtil.isEmpty(text)) {
											fileEntity.setRemark(text.trim());
											try {
												mDbUtils.update(fileEntity, WhereBuilder.b("fid", "=", fileEntity.getFid()));
											} catch (DbException e) {
												e.printStackTrace();
											}
										}
									}
								})
								.build()
						)
						.build();
				mDeliveryProp.show(getFragmentManager());
				break;
			case 2:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
				// A null remark shows a fixed placeholder message instead of an empty dialog.
				if(fileEntity.getRemark()==null){
					builder1.setMessage("暂无备注");
				}else{
					builder1.setMessage(mFileList.get(position).getRemark());
				}
				builder1.setTitle("备注");
				builder1.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder1.create().show();
				break;
		}
		mAdapter = new ItemFileListAdapter(mActivity, mFileList, mListView);
		mListView.setAdapter(mAdapter);
	}
	//上传
	public void upLoad(){

	}
	//查看详情
	public void detail(){
		// Reads the record at mPosition, so mPosition must already point at a valid row.
		DBFileEntity file = mFileList.get(mPosition);
		// 查看详情
		String time, size;
		// The creation time is formatted as year-month-day hour:minute; if formatting throws, the
		// raw stored string is shown instead.
		try {
			time = StringUtil.formatDateTimeMillis2Str(file.getCreattime(), "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			time = file.getCreattime();
		}
		try {
			// Size is stored as text and parsed as a byte count before formatting. A value that is
			// not a number, including null, throws here and falls back to the raw text.
			size = StringUtil.formatFileSize(Long.parseLong(file.getSize()));
		} catch (Exception e) {
			size = file.getSize();
		}
		fileDetail.setFileName(file.getName());
		fileDetail.setFileExt(file.getSuffix());
		fileDetail.setFileSize(size);
		fileDetail.setTime(time);
		fileDetail.setAddress(file.getAddress());
		fileDetail.setHash(file.getHash());
		Intent intent2 = new Intent();
		intent2.setClass(mActivity, FileDetailActivity.class);
		Bundle bundle1 = new Bundle();
		// The reused FileDetail is passed as a Serializable extra under the key filedetail.
		bundle1.putSerializable("filedetail", fileDetail);
		intent2.putExtras(bundle1);
		startActivity(intent2);
	}
	//重命名
	public void rename(){
		// Captured as final so the accept callback edits the same object held in mFileList; that
		// is why notifying the adapter is enough to show the new name.
		final DBFileEntity mFileEntity = mFileList.get(mPosition);
				mDeliveryProp = PostOffice.newMail(mActivity)
						.setTitle(R.string.title_rename)
						.setThemeColor(R.color.app_color)
						.setDesign(Design.MATERIAL_LIGHT)
						.showKeyboardOnDisplay(true)
						.setCanceledOnTouchOutside(true)
						.setCancelable(true)
						.setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.blue_500)
						.setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setStyle(new EditTextStyle.Builder(mActivity)
								.setHint(mActivity.getString(R.string.msg_rename))
								.setText(mFileEntity.getName())
								.setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
									@Override
									public void onAccepted(String text) {
										// An empty entry is ignored; otherwise the trimmed name is
										// written to the row with this fid, and the list is
										// refreshed only if that update succeeds.
										if (!StringUtil.isEmpty(text)) {
											mFileEntity.setName(text.trim());
											try {
												mDbUtils.update(mFileEntity, WhereBuilder.b("fid", "=", mFileEntity.getFid()));
												mAdapter.notifyDataSetChanged();
											} catch (DbException e) {
												e.printStackTrace();
											}
										}
									}
								})
								.build()
						)
						.build();
				mDeliveryProp.show(getFragmentManager());
	}
	//删除
	public void delete() {
		// The record is captured when the dialog opens, while the list removal below uses the
		// value of mPosition at the moment OK is pressed.
		final DBFileEntity fileEntity = mFileList.get(mPosition);
				mDeliveryProp = PostOffice.newMail(mActivity)
						.setTitle(R.string.title_delete)
						.setThemeColor(R.color.app_color)
						.setDesign(Design.MATERIAL_LIGHT)
						.setCanceledOnTouchOutside(true)
						.setCancelable(true)
						.setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500)
						.setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500)
						.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Builds the same path chakan uses: for a jpg record, photo folder
								// + fid + .jpg; for any other suffix, video folder + fid + "." +
								// suffix. For example, fid 42 with suffix mp4 gives video folder +
								// 42.mp4. The file is deleted before the database row.
								FileUtil.deleteFile(fileEntity.getSuffix().equals("jpg") ? ZZApplication.getPhotoFolder() + fileEntity.getFid() + _SUFFIX
										: ZZApplication.getVideoFolder() + fileEntity.getFid() + "." + fileEntity.getSuffix(), false);
								try {
									// The list entry is removed only if the database delete
									// succeeds, which keeps the list and the table in step; the
									// adapter is then notified.
									mDbUtils.delete(fileEntity);
									mFileList.remove(mPosition);
									mAdapter.notifyDataSetChanged();
								} catch (DbException e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						})
						.setShouldProperlySortButtons(false)
						.build();
				mDeliveryProp.show(getFragmentManager());
	}
	//查看
	public void chakan(){
		// A jpg record opens in the image preview screen. Any other suffix opens in the video
		// player with its path, its name and type local; the player is started for a result with
		// request code 0.
		DBFileEntity fileEntity = mFileList.get(mPosition);
		if (fileEntity.getSuffix().equals("jpg")) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ImagePreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imgPreviewUrl", ZZApplication.getPhotoFolder() + fileEntity.getFid() +".jpg");
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(mActivity, VideoPlayActivity.class);
			intent.putExtra("playVideoFilePath",ZZApplication.getVideoFolder() + fileEntity.getFid() + "." + fileEntity.getSuffix());
			intent.putExtra("playVideoFileName", fileEntity.getName());
			intent.putExtra("type", "local");
			startActivityForResult(intent, 0);
		}
	}
	private class ThisOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap stores the row index and opens that record at once, without the popup.
			mPosition = position;
			chakan();
		}
	}
	private class ThisOnItemLongClickListner implements	android.widget.AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   int position, long id) {
			LogUtil.e("===========长按长按长按长按==========");
			mPosition = position;
			// The background drawable, together with outside touch, lets a touch outside the popup
			// dismiss it; the popup is placed at the bottom of the list's window.
			popupWindow1.setFocusable(true);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);

			// Switches the pressed row's icon to the highlighted image; the adapter refresh on
			// popup dismissal redraws the rows.
			ImageView imgSelect = (ImageView) view.findViewById(R.id.imgV_photo_info);
			imgSelect.setImageResource(R.drawable.listp_ad_extend_hl2x);

			return true;
		}

	}
	/**
	 * Reads an int extra named position, which defaults to 0 when absent. A null action, or a
	 * position outside 0 to size-1, is ignored, so an out-of-range index never reaches
	 * mFileList.get.
	 */
	public class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			int position = intent.getIntExtra("position", 0);
			if (mFileList == null || position < 0 || position >= mFileList.size()) {
				return;
			}
			if(action.equals("com.yyhz.zhenzheng.CHAKAN_PL")){
				mPosition = position;
				chakan();
			}
			else if(action.equals("com.yyhz.zhenzheng.POP_PL")){
				mPosition = position;
				popupWindow1.setFocusable(true);
				popupWindow1.setBackgroundDrawable(new BitmapDrawable());
				popupWindow1.setTouchable(true);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
			}
		}

	}
}
