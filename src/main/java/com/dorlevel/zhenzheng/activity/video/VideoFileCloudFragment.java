/*
 * Shows the signed-in user's cloud videos as a paged list that can be refreshed by pulling down
 * and extended by pulling up, loaded with HTTP GET requests. It also offers per-file actions:
 * play, download, share, delete, rename, copy to a folder and show details. Every request callback
 * ends in `initData`, which rebuilds the adapter from `mItemList` and stops the active spinner.
 * Taps, long presses and broadcasts first store the chosen row in `mPosition`, and the action
 * methods then read it. A share request stores `title`, `url2` and `typeShare`, which the
 * share-target buttons later send.
 */
package com.dorlevel.zhenzheng.activity.video;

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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadService;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.Share;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyVideoActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.activity.down_.AppCacheUtils;
import com.dorlevel.zhenzheng.adapter.ItemVideoAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.model.ItemVideo;
import com.dorlevel.zhenzheng.utils.EditTextUtils;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.download.DownloadManager;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs in one of two modes set by `setYuehou`. With `yuehou == 1`, tapping a row creates a
 * burn-after-reading share. With `yuehou == 0`, tapping plays the file and a long press opens the
 * action popup.
 */
public class VideoFileCloudFragment extends Fragment {

	private View mRootView;
	private ListView mListView;
	private Activity mActivity;
	private Context mContext;
	/**
	 * One Intent is reused for every playback, so each call to `chakan` overwrites the same extras
	 * before starting the player.
	 */
	private Intent mIntent = new Intent();
	/**
	 * Index into `mItemList` of the row that `download`, `share`, `delete`, `rename`, `copy`,
	 * `detail` and `chakan` act on. Only the broadcast path checks it with `isValidPosition`
	 * before storing it.
	 */
	private int mPosition;

	// 下载管理器
	private DownloadManager downloadManager;
	/**
	 * A refresh swaps in a new list object, while load-more appends to the current one. `initData`
	 * builds a new adapter from whichever list this field holds at that moment.
	 */
	private List<ItemVideo> mItemList = new ArrayList<>();

	/**
	 * Null until the first response reaches `initData`. After that it is replaced by a new adapter
	 * on every call to `initData`.
	 */
	private ItemVideoAdapter mAdapter;

	/**
	 * Download queue from the okserver library, used only by `download`. `onCreateView` configures
	 * it to save into the app's video folder and to run one download at a time.
	 */
	private com.lzy.okserver.download.DownloadManager downloadManagerNew;

	/**
	 * The most recent delete confirmation dialog. It is rebuilt on each call to `delete`.
	 */
	private Delivery mDeliveryProp;
	/**
	 * Input field of the rename dialog. The positive-button listener reads it after the dialog is
	 * shown.
	 */
	private EditTextUtils ed;
	/**
	 * Title the file had before a rename. It is restored onto the item if the server rejects the
	 * rename or the request fails.
	 */
	private String mOldTitle;

	/**
	 * Page number starting at 1. Load-more increments it before requesting and rolls it back when
	 * the request fails or there are no more pages.
	 */
	private int mCurrentPage = 1;
	/**
	 * Total number of pages reported in `data.pagecount` of the last list response. It stays 0
	 * until a response parses, so pulling up before then only shows the end-of-list toast.
	 */
	private int pagecount;
	
	private SwipeRefreshLayout mSwipeLayout;


	/**
	 * Root layout of the share-target popup. It holds the QQ and WeChat buttons and a cancel
	 * button.
	 */
	private LinearLayout popup;
	private PopupWindow popupWindow;
	private Share share=new Share();
	private ImageButton button1, button2, button3, button4, button5, button6;
	private Button button7;
	/**
	 * Body text passed to every share-target call, together with the title and link from the
	 * server.
	 */
	private String text="真证-录像存证";
	private MyReceiver myReceiver;
	
	/**
	 * Root of the file-action popup. It opens with only the icon row visible; the "more" icon
	 * reveals the copy, detail and cancel buttons and their labels.
	 */
	private RelativeLayout popup1;
	private PopupWindow popupWindow1;
	private TextView text1,text2,text3;
	private ImageView download,sharee,delete,rename,more;
	private Button copy,detail,cancel;
	private LinearLayout white;
	
	private long start,end;
	
	/**
	 * Hint banner at the top of the list. Closing it stores `VC_HINT = true` in preferences, so it
	 * stays hidden on later launches.
	 */
	private RelativeLayout tip;
	private ImageView qingchu;
	/**
	 * One detail object is reused for every call to `detail` and is overwritten field by field
	 * before being sent to the detail screen.
	 */
	private FileDetail fileDetail=new FileDetail();
	
	//1-分享普通链接  2-悦后即焚链接
	private int typeShare=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Popup widgets are looked up first because `setPopClick` attaches listeners to every one of
	 * them. The list is bound to `mAdapter` while it is still null; the first response then sets a
	 * real adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//分享popWindow
		popup = (LinearLayout) inflater.inflate(R.layout.share_popupwindow, null);
		
		//文件操作pop
		popup1 = (RelativeLayout) inflater.inflate(R.layout.pop_cloud_filelist, null);
		text1=(TextView) popup1.findViewById(R.id.text1);
		text2=(TextView) popup1.findViewById(R.id.text2);
		text3=(TextView) popup1.findViewById(R.id.text3);
		download=(ImageView) popup1.findViewById(R.id.download);
		sharee=(ImageView) popup1.findViewById(R.id.share);
		delete=(ImageView) popup1.findViewById(R.id.delete);
		rename=(ImageView) popup1.findViewById(R.id.rename);
		more=(ImageView) popup1.findViewById(R.id.more);
		copy=(Button) popup1.findViewById(R.id.copytofolder);
		detail=(Button) popup1.findViewById(R.id.detail);
		cancel=(Button) popup1.findViewById(R.id.cancel);
		white=(LinearLayout) popup1.findViewById(R.id.white);
		
		// Both popups are full width and wrap their content. They are shown later at the bottom of
		// the list with `showAtLocation`.
		popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//文件操作popupWindow
		popupWindow1=new PopupWindow(popup1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		button3 = (ImageButton) popup.findViewById(R.id.share_button3);
		button4 = (ImageButton) popup.findViewById(R.id.share_button4);
		button5 = (ImageButton) popup.findViewById(R.id.share_button5);
		button6 = (ImageButton) popup.findViewById(R.id.share_button6);
		button7 = (Button) popup.findViewById(R.id.share_cancel);
		
		//获取一个下载管理器
		downloadManagerNew = DownloadService.getDownloadManager();
		//设置下载的路径
		downloadManagerNew.setTargetFolder(ZZApplication.getVideoFolder());
		//设置同时下载的数量
		downloadManagerNew.getThreadPool().setCorePoolSize(1);
		// Must stay after the `findViewById` calls above, because every popup widget it touches
		// has to be assigned by this point.
		setPopClick();
		
		mRootView = inflater.inflate(R.layout.fragment_file_list_cloud,
				container, false);
		mActivity = getActivity();
		// The application context is used for preferences, toasts and the download manager, so
		// these do not hold on to the Activity.
		mContext=inflater.getContext().getApplicationContext();
		// 初始化下载管理器
		downloadManager = com.dorlevel.zhenzheng.utils.download.DownloadService
				.getDownloadManager(mContext);


		// ListView（List，带刷新）
		mListView = (ListView) mRootView.findViewById(R.id.listV_file_list_could);
		
		tip=(RelativeLayout) mRootView.findViewById(R.id.tip);
		qingchu=(ImageView) mRootView.findViewById(R.id.qingchu);
		
		// A `VC_HINT` value of true means the user already closed the banner, so it starts hidden.
		if(SPUtil.getBoolen(mContext, AppConfig.VC_HINT, false)){
			tip.setVisibility(View.GONE);
		}
		
		qingchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tip.setVisibility(View.GONE);
				SPUtil.putBoolen(mContext, AppConfig.VC_HINT, true);
			}
		});
		
		// 绑定适配器
		mListView.setAdapter(mAdapter);
		// 单项点击
		mListView.setOnItemClickListener(new ThisOnItemClickListener());

		// Long presses open the action popup only when `yuehou == 0`; see
		// `ThisOnItemLongClickListner`.
		mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());

		// SwipeRefreshLayout（刷新）
		mSwipeLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.layout_file_could_swipe_container);		
		
		//颜色
		mSwipeLayout.setColor( R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
		// Mode BOTH lets this one layout fire both the refresh listener and the load-more
		// listener.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		//刷新监听
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		//加载更多监听
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());
		
		//加载数据
		if(ZZApplication.isLogin())
			loadData(ZZApplication.gUserLoginSuccess.getUserid(),mCurrentPage,0);
		
		MobclickAgent.onEvent(mActivity, "V2");
		return mRootView;
	}

	
	
	//分享popWindow和确认删除
		private void setPopClick() {
			
			
			// Reveals the extended part of the action popup. Long press, the share icon and the
			// `POP_VC` broadcast hide that part again.
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel.setVisibility(View.VISIBLE);
					detail.setVisibility(View.VISIBLE);
					copy.setVisibility(View.VISIBLE);
					text1.setVisibility(View.VISIBLE);
					text2.setVisibility(View.VISIBLE);
					text3.setVisibility(View.VISIBLE);
				}
			});
			
			
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow1.dismiss();
				}
			});
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download();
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
			// The action popup stays open here. When the share popup later closes, its dismiss
			// listener closes this one too.
			sharee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel.setVisibility(View.GONE);
					detail.setVisibility(View.GONE);
					copy.setVisibility(View.GONE);
					text1.setVisibility(View.GONE);
					text2.setVisibility(View.GONE);
					text3.setVisibility(View.GONE);
					share();
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
					popupWindow1.dismiss();
				}
			});
			copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copy();
					popupWindow1.dismiss();
				}
			});
			detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detail();;
					popupWindow1.dismiss();
				}
			});
			white.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow1.dismiss();
				}
			});
			
			// Closing the share popup closes the action popup as well, and rebinds the visible
			// rows from the adapter.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mAdapter.notifyDataSetChanged();
					popupWindow1.dismiss();
				}
			});
			
			popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mAdapter.notifyDataSetChanged();
				}
			});
			
			//分享到QQ
			button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// `title`, `url2` and `typeShare` hold values from the last addshare request.
					// That request's success callback opens this popup only after setting `title`
					// and `url2`.
					share.Share(QQ.NAME,mContext,title,text,url2,typeShare);
					popupWindow.dismiss();
				}
			});

			// 分享到微信好友
			button4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share.Share(Wechat.NAME,mContext,title,text,url2,typeShare);
					popupWindow.dismiss();
				}
			});

			// 分享到微信朋友圈
			button5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share.Share(WechatMoments.NAME,mContext,title,text,url2,typeShare);
					popupWindow.dismiss();
				}
			});

			// 分享到QQ
			button6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share.Share(QQ.NAME,mContext,title,text,url2,typeShare);
					popupWindow.dismiss();
				}
			});

			button7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
		}

	/**
	 * 1 makes a row tap share the file with a burn-after-reading link; 0 makes it play the file
	 * and enables long-press actions. It is passed to each new adapter, so it only takes effect on
	 * the next `initData`.
	 */
	private int yuehou;
	public void setYuehou(int yuehou) {
		this.yuehou =yuehou;
	}

	//注册广播
	public void registerMsg() {
		// 避免重复注册导致旧的接收器泄漏
		if (myReceiver != null) {
			// `registerMsg` runs on every `onResume`, so any receiver from the previous resume is
			// removed first.
			mActivity.unregisterReceiver(myReceiver);
		}
		myReceiver = new MyReceiver();
		// One receiver handles four actions: reload, play a row, share a row, and open the action
		// popup for a row.
		IntentFilter filter = new IntentFilter("com.yyhz.zhenzheng.VIDEO_REFRESH");
		filter.addAction("com.yyhz.zhenzheng.CHAKAN_VC");
		filter.addAction("com.yyhz.zhenzheng.YUEHOUJIFEN_VC");
		filter.addAction("com.yyhz.zhenzheng.POP_VC");
		mActivity.registerReceiver(myReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Removes the receiver registered by the most recent `onResume`.
		mActivity.unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	// 显示数据，根据fileType结束加载更多或下拉刷新
	private void initData(final int fileType) {
		// The adapter is always recreated from the current `mItemList` reference. This is needed
		// because a refresh assigns a new list object, which an older adapter would not see.
		if(mAdapter==null){
			mAdapter = new ItemVideoAdapter(getActivity(), mItemList, yuehou);
			mListView.setAdapter(mAdapter);
		}
		mAdapter = new ItemVideoAdapter(getActivity(), mItemList, yuehou);
		
		mListView.setAdapter(mAdapter);
		// 2 means a load-more finished, so the list scrolls to the last row. Any other value ends
		// the pull-down refresh. `updateData` passes its own type here, so after a remark edit (2)
		// the list also scrolls to the bottom.
		switch (fileType) {
			case 2:
				mSwipeLayout.setLoading(false);
				//滚动至底部
				mListView.setSelection(mListView.getCount()-1); 
				break;
			default:
				mSwipeLayout.setRefreshing(false);
		}
	}

	// 请求网络，封装好数据

	private void loadData(String userid, int page, final int fileType) {
		// Gives each request a distinct URL, so a response cached by HttpUtils for an identical
		// earlier URL is not reused.
		int i = new Random().nextInt(Integer.MAX_VALUE);
		// The user id and page number go straight into the query string without encoding.
		String url = AppConfig.APP_URL_PREFIX+ "index.php?m=video&c=app&a=and_getvifile&userid=" + userid+"&page="+page+"&random="+i;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The spinner shown matches how the request started: the load-more footer for 2,
				// the pull-down indicator otherwise.
				switch (fileType) {
					case 2:
						mSwipeLayout.setLoading(true); //加载更多
						break;
					default:
						mSwipeLayout.setRefreshing(true);//下拉刷新，开始加载
						break;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// If this fails to parse, `pagecount` keeps its previous value and the rest of the
				// handling still runs.
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					JSONObject object1 = object.getJSONObject("data");
					pagecount=object1.getInt("pagecount");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String code="";
				try {
					// Invalid JSON leaves `jsonObject` null and `code` empty. That reaches the
					// else branch with no list change, and `initData` only stops the spinner.
					code = jsonObject == null ? "" : jsonObject.get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Code "467" hides the list view and rebuilds the adapter from the unchanged list.
				if("467".equals(code)){
					mListView.setVisibility(View.GONE);
					initData(fileType);
				}else{
					mListView.setVisibility(View.VISIBLE);
					// Only code "235" changes the data. Load-more (2) appends the new page; a
					// refresh (0 or 1) replaces the whole list. Any other code still ends in
					// `initData` with the list as it was.
					switch (code){
						case "235":
							switch (fileType) {
								case 2:
									mItemList.addAll(JsonConvertUtil.jsonStr2ItemVideoList(responseInfo.result));
									break;
								default:
									mItemList = JsonConvertUtil.jsonStr2ItemVideoList(responseInfo.result);
									break;
							}
							break;
					}
					// 初始化显示数据
					initData(fileType);
				}
				
			}
			// A failed load-more decrements the page counter so the next pull-up asks for the same
			// page again.
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				switch (fileType) {
					case 2:
						mSwipeLayout.setLoading(false);
						mCurrentPage--;
						break;
					default:
						mSwipeLayout.setRefreshing(false);
						break;
				}
			}
		});
	}

	//数据更改后（重命名，删除）刷新数据
	private void updateData(String userid,int type,final ItemVideo item){
		// 1 sends a new title, 2 sends a new remark, and 9 deletes the file. Any other type leaves
		// `url` null.
		String url=null;
		switch (type){
			case 1:
				// Only the title is URI-encoded; the remark is appended to the URL as it is.
				url=AppConfig.APP_URL_PREFIX+"index.php?m=video&c=app&a=editvifile&vid="+item.getVid()+"&userid="+userid
						+"&title="+Uri.encode(item.getTitle());
				break;
			case 2:
				url=AppConfig.APP_URL_PREFIX+"index.php?m=video&c=app&a=editvifile&vid="+item.getVid()+"&userid="+userid
						+"&remark="+item.getRemark();
				break;
			case 9:
				url= AppConfig.APP_URL_PREFIX+"index.php?m=video&c=app&a=delvifile&userid="+userid+"&vid="+item.getVid();
				break;
		}
		LogUtil.e(url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject =new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String code="";
				try {
					code=jsonObject == null ? "" : jsonObject.get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (type){
					case 1:
						switch (code){
							// On success the item already holds the new title set by `rename`.
							// Rebuilding the adapter shows it and ends any refresh spinner.
							case "236":
								ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_success, -1, -1);
								//更新ListView
								initData(type);
								break;
							default:
								// Rejected rename: the title is put back to `mOldTitle` and the
								// row is redrawn.
								item.setTitle(mOldTitle);
								mAdapter.notifyDataSetChanged();
								ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_fail, -1, -1);
								break;
						}
						break;
					case 2:
						switch (code){
							case "236":
								ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_success, -1, -1);
								//更新ListView
								initData(type);
								break;
							default:
								ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_fail, -1, -1);
								break;
						}
						break;
					case 9:
						switch (code){
							// After a delete the list goes back to page 1 and is replaced, so the
							// removed row disappears.
							case "237":
								ToastUtil.superToastAdvanced(mActivity, R.string.hint_delete_success, -1, -1);
								mCurrentPage = 1;
								loadData(ZZApplication.gUserLoginSuccess.getUserid(),mCurrentPage,1);
								break;
							default:
								ToastUtil.superToastAdvanced(mActivity, R.string.hint_delete_fail, -1, -1);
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
				// Only renames are rolled back on a network failure. Remark edits and deletes are
				// just logged.
				if (type == 1) {
					item.setTitle(mOldTitle);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 下拉刷新监听
	private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			//重置页码
			mCurrentPage = 1;
			// Page 1 with fileType 1 replaces the list and ends the pull-down spinner.
			loadData(ZZApplication.gUserLoginSuccess.getUserid(),mCurrentPage,1);
		}
	};

	// 上拉加载更多监听
	private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
		@Override
		public void onLoad(){
			// Increments first, then compares. Example: with `pagecount` 3 and the current page 3,
			// the counter becomes 4, which is more than 3, so the end toast shows and the counter
			// returns to 3.
			mCurrentPage ++;
			if(mCurrentPage<= pagecount){
				loadData(ZZApplication.gUserLoginSuccess.getUserid(),mCurrentPage,2);
			}else{
				ToastUtil.superToastAdvanced4Center(mActivity,"已经到底了", -1, -1);
				mCurrentPage--;
			}
		}
	};

	@Override
	public void onResume() {
		// Returning to the screen always restarts at page 1, dropping any pages loaded earlier
		// once the response replaces the list.
		mCurrentPage = 1;
		if(ZZApplication.isLogin())
			loadData(ZZApplication.gUserLoginSuccess.getUserid(),mCurrentPage,0);
		// Re-registered on each resume; `registerMsg` removes any earlier receiver.
		registerMsg();
		super.onResume();
	}

	
	
	
	/**
	 * Title and link from the last successful addshare response, read by the share-target buttons.
	 */
	private String title;
	private String url2;


	/**
	 * 悦后即焚分享
	 */
	public void yuehoujifen(final int position) {

		// Uses the row passed in rather than `mPosition`. The URL always sends `filetype=video`
		// and `type=1`; the body parameters duplicate these values, with `filetype` taken from the
		// item's extension instead.
		typeShare=2;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
		params.addBodyParameter("fid", mItemList.get(position).getVid());
		LogUtil.e(mItemList.get(position).getVid()+"=================phid============");
		params.addBodyParameter("filetype",mItemList.get(position).getExt());
		LogUtil.e(mItemList.get(position).getExt()+"=================type============");
		params.addBodyParameter("type", "1");
 		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX+"index.php?m=share&c=app&a=addshare&userid="
						+ ZZApplication.gUserLoginSuccess.getUserid()+"&fid="
						+mItemList.get(position).getVid()+"&filetype=video&type=1",
						params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String code="";
						try {
							code = new JSONObject(responseInfo.result).get("code").toString();
							LogUtil.e("=========================="+code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A code not listed here, including the empty string left by a parse
						// failure, shows nothing.
						switch (code) {
							case "443":
								ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
								break;
							case "471":
								ToastUtil.superToastAdvanced4Center(mActivity, "请传文件ID！", -1, -1);
								break;
							case "472":
								ToastUtil.superToastAdvanced4Center(mActivity, "请传文件类型！", -1, -1);
								break;
							case "473":
								ToastUtil.superToastAdvanced4Center(mActivity, "分享失败！", -1, -1);
								break;
							case "474":
								ToastUtil.superToastAdvanced4Center(mActivity, "文件不存在！", -1, -1);
								break;
							case "242":
								LogUtil.e("分享成功");
								try {
									JSONObject object = new JSONObject(responseInfo.result);
									JSONObject object1 = object.getJSONObject("data");
									title=object1.getString("title");
									String url=object1.getString("url");
									// Turns each slash-quote pair into a plain quote. Example:
									// `a/"b` becomes `a"b`.
									url2 = url.replace("/\"", "\"");
									popupWindow.setFocusable(true);
									popupWindow.setTouchable(true);
									popupWindow.setBackgroundDrawable(new BitmapDrawable());
									popupWindow.setOutsideTouchable(true);
									// The response can arrive after the fragment has been
									// detached, so the popup is shown only while the fragment is
									// still added.
									if (isAdded()) popupWindow.showAtLocation(mListView,Gravity.BOTTOM, 0, 0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogUtil.e(s);
						ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
					}
				});
	}
	
	
	/**
	 * Checks the `ext` field, while `download` checks `o_ext`. Only "mp4" opens the player,
	 * passing the file URL and extension. "mov" and any other extension only show a toast.
	 */
	public void chakan() {
		ItemVideo item =  mItemList.get(mPosition);
		MobclickAgent.onEvent(mActivity,"V3");
		if(item.getExt().equals("mp4")){
			mIntent.setClass(mActivity, VideoViewBuffer.class);
			mIntent.putExtra("path",item.getFileurl() );
			mIntent.putExtra("geshi",item.getExt());
			startActivity(mIntent);
		}else if(item.getExt().equals("mov")){
			ToastUtil.superToastAdvanced4Center(mActivity, "该文件为苹果设别录制，请使用苹果设备进行播放", -1, -1);
		}
		else{
			ToastUtil.superToastAdvanced4Center(mActivity, "稍等...正在为您缓存", -1, -1);
		}

	}
	/**
	 * The item is captured now, so the confirm button deletes this file even if `mPosition`
	 * changes while the dialog is open.
	 */
	public void delete() {
		final ItemVideo item =  mItemList.get(mPosition);
		MobclickAgent.onEvent(mActivity,"V11");
		mDeliveryProp = PostOffice.newMail(mActivity)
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
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						})
				.setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								
								updateData(ZZApplication.gUserLoginSuccess.getUserid(),
										9,
										item);
								dialogInterface.dismiss();
							}
						}).setShouldProperlySortButtons(false).build();

		mDeliveryProp.show(getFragmentManager());
	}
	/**
	 * The dialog cannot be cancelled by tapping outside; it closes only through its buttons.
	 */
	public void rename() {
		final ItemVideo item =  mItemList.get(mPosition);
		MobclickAgent.onEvent(mActivity,"V4");
		AlertDialog.Builder newnamebuilder = new AlertDialog.Builder(mActivity);
		newnamebuilder.setCancelable(false);
		View view = View.inflate(mActivity,R.layout.dialog,null);
		ed = (EditTextUtils) view.findViewById(R.id.ed_dia);
		ed.setHint(mActivity.getString(R.string.msg_rename));
		ed.setText(item.getTitle());
		newnamebuilder.setView(view);

		newnamebuilder.setTitle(R.string.title_modify_name);
		newnamebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The check uses the trimmed text, but the stored title has every space removed.
				// Example: "  my clip " passes as "my clip" and is saved as "myclip". Input equal
				// to the current title gets the same toast as empty input.
				if (!StringUtil.isEmpty(ed.getText().toString().trim()) && !StringUtil.equals(item.getTitle(), ed.getText().toString().trim())) {
					mOldTitle = item.getTitle();
					item.setTitle(ed.getText().toString().replace(" ", ""));
					updateData(ZZApplication.gUserLoginSuccess.getUserid(),
							1,
							item);
				} else {
					ToastUtil.superToastAdvanced4Center(mActivity, "重命名不能为空", -1, -1);
				}
			}
		});
		newnamebuilder.setNeutralButton("取消",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = newnamebuilder.create();
		alertDialog.show();
	}
	/**
	 * Passes the file's id as `vid` and its extension as `type` to the copy screen.
	 */
	public void copy() {
		ItemVideo item =  mItemList.get(mPosition);
		MobclickAgent.onEvent(mActivity,"V9");
		Intent intent=new Intent();
		intent.setClass(mActivity,CopyVideoActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("vid",item.getVid());
		bundle.putString("type",item.getExt());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Both choices post to addshare for the captured item. Burn-after-reading sends server
	 * `type=1` and sets `typeShare` to 2; a normal share sends `type=2` and sets `typeShare` to 1.
	 * On code "242" each branch fills `title` and `url2` and opens the share-target popup.
	 */
	public void share() {
		final ItemVideo item =  mItemList.get(mPosition);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("请选择分享方式");
		builder.setTitle("提示");
		builder.setPositiveButton("阅后即焚", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				typeShare=2;
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
				params.addBodyParameter("fid", item.getVid());
				LogUtil.e(item.getVid()+"=================phid============");
				params.addBodyParameter("filetype",item.getExt());
				LogUtil.e(item.getExt()+"=================type============");
				params.addBodyParameter("type", "1");

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX+"index.php?m=share&c=app&a=addshare&userid="
								+ ZZApplication.gUserLoginSuccess.getUserid()+"&fid="
								+item.getVid()+"&filetype=video&type=1",
						params,new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String code="";
								try {
									code = new JSONObject(responseInfo.result).get("code").toString();
									LogUtil.e("=========================="+code);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								switch (code) {
									case "443":
										ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
										break;
									case "471":
										ToastUtil.superToastAdvanced4Center(mActivity, "请传文件ID！", -1, -1);
										break;
									case "472":
										ToastUtil.superToastAdvanced4Center(mActivity, "请传文件类型！", -1, -1);
										break;
									case "473":
										ToastUtil.superToastAdvanced4Center(mActivity, "分享失败！", -1, -1);
										break;
									case "474":
										ToastUtil.superToastAdvanced4Center(mActivity, "文件不存在！", -1, -1);
										break;
									case "242":
										LogUtil.e("分享成功");
										try {
											JSONObject object = new JSONObject(responseInfo.result);
											JSONObject object1 = object.getJSONObject("data");
											title = object1.getString("title");
											String url = object1.getString("url");
											url2 = url.replace("/\"", "\"");
											popupWindow.setFocusable(true);
											popupWindow.setTouchable(true);
											popupWindow.setBackgroundDrawable(new BitmapDrawable());
											popupWindow.setOutsideTouchable(true);
											if (isAdded()) popupWindow.showAtLocation(mListView,Gravity.BOTTOM, 0, 0);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										break;
								}

							}

							@Override
							public void onFailure(HttpException e, String s) {
								LogUtil.e(s);
								ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
							}
						});
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("普通分享", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				typeShare=1;
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
				params.addBodyParameter("fid", item.getVid());
				params.addBodyParameter("filetype",item.getExt());
				params.addBodyParameter("type", "2");
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX+"index.php?m=share&c=app&a=addshare&userid="
								+ ZZApplication.gUserLoginSuccess.getUserid()+"&fid="
								+item.getVid()+"&filetype=video&type=2",
						params,new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								String code="";
								try {
									code = new JSONObject(responseInfo.result).get("code").toString();
									LogUtil.e("=========================="+code);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								switch (code) {
									case "443":
										ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
										break;
									case "471":
										ToastUtil.superToastAdvanced4Center(mActivity, "请传文件ID！", -1, -1);
										break;
									case "472":
										ToastUtil.superToastAdvanced4Center(mActivity, "请传文件类型！", -1, -1);
										break;
									case "473":
										ToastUtil.superToastAdvanced4Center(mActivity, "分享失败！", -1, -1);
										break;
									case "474":
										ToastUtil.superToastAdvanced4Center(mActivity, "文件不存在！", -1, -1);
										break;
									case "242":
										LogUtil.e("分享成功");
										try {
											JSONObject object = new JSONObject(responseInfo.result);
											JSONObject object1 = object.getJSONObject("data");
											title=object1.getString("title");
											String url=object1.getString("url");
											url2 = url.replace("/\"", "\"");
											popupWindow.setFocusable(true);
											popupWindow.setTouchable(true);
											popupWindow.setBackgroundDrawable(new BitmapDrawable());
											popupWindow.setOutsideTouchable(true);
											if (isAdded()) popupWindow.showAtLocation(mListView,Gravity.BOTTOM, 0, 0);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										break;
								}

							}

							@Override
							public void onFailure(HttpException e, String s) {
								LogUtil.e(s);
								ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
							}
						});
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * If formatting the creation time or parsing the size throws, the raw server string is shown
	 * instead.
	 */
	public void detail() {
		ItemVideo item =  mItemList.get(mPosition);
		MobclickAgent.onEvent(mActivity,"V7");
		String time;
		try {
			time=StringUtil.formatDateTimeMillis2Str(item.getCreatetime(), "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			time=item.getCreatetime();
		}
		String size;
		try {
			long sizetwo=Long.parseLong(item.getFilesize());
			size= StringUtil.formatFileSize(sizetwo);
		} catch (Exception e) {
			size=item.getFilesize();
		}
		fileDetail.setFileName(item.getTitle());
		fileDetail.setFileExt(item.getExt());
		fileDetail.setFileSize(size);
		fileDetail.setTime(time);
		fileDetail.setAddress(item.getPlace());
		fileDetail.setHash(item.getHash());
		
		Intent intent2=new Intent();
		intent2.setClass(mActivity,FileDetailActivity.class);
		Bundle bundle1=new Bundle();
		bundle1.putSerializable("filedetail",fileDetail);
		intent2.putExtras(bundle1);
		startActivity(intent2);
	}
	/**
	 * An "mov" value in `o_ext` stops the download. Otherwise the local database is searched by
	 * hash; a matching record means the file was already downloaded.
	 */
	public void download() {
		ItemVideo item =  mItemList.get(mPosition);
		MobclickAgent.onEvent(mActivity,"V10");
		if(item.getO_ext().equals("mov")){
			ToastUtil.superToastAdvanced4Center(mActivity,"该文件为苹果设别录制，请使用苹果设备进行下载", -1, -1);
		}else{      
			// Start time in whole seconds.
			start=System.currentTimeMillis()/1000;
			DbUtils dbUtils=DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1],ZZApplication.getLocalDBInfo()[0]);
			//按当前视频的hash值查找本地记录
			DBFileEntity fileEntity = null;
			try {
				fileEntity = dbUtils.findFirst(Selector.from(DBFileEntity.class).where("hash", "=", item.getHash()));
			} catch (DbException e) {
				e.printStackTrace();
			}
			if(fileEntity!=null&&StringUtil.equals(item.getHash(),fileEntity.getHash())){
				ToastUtil.superToastAdvanced(mContext, "文件已下载", -1, -1);
			}else{
                // Derives the download's file name from the creation time. It is saved as `newid`
                // plus "." plus `o_ext`, and is also stored as the record's `fid`.
                String newid = StringUtil.getStringToDate(item.getCreatetime());
                LogUtil.e(newid);
                try {
					GetRequest request = OkGo.get(item.getFileurl())
							.headers("headerKey1", "headerValue1")
							.headers("headerKey2", "headerValue2")
							.params("paramKey1", "paramValue1",
									new boolean[0])
							.params("paramKey2", "paramValue2",
									new boolean[0]);

														downloadManagerNew.addTask( newid + "."+item.getO_ext(),//文件名 必须唯一
														item.getO_fileurl(),//请求地址
														request,
														null);
					// The toast appears before the database save; if the save throws, the download
					// stays queued and the error is only logged.
					Toast.makeText(mContext, "文件已添加到下载列表中", Toast.LENGTH_SHORT).show();
					DBFileEntity fileEntity1 = new DBFileEntity();
					fileEntity1.setFid(newid);
					fileEntity1.setName(item.getTitle());
					// An empty remark is stored as a fixed placeholder text.
					if(item.getRemark().equals("")){
						fileEntity1.setRemark("暂无备注");
					}else {
						fileEntity1.setRemark(item.getRemark());
					}
					fileEntity1.setSuffix(item.getO_ext());
					fileEntity1.setHash(item.getHash());
					fileEntity1.setIsshow(0);
					fileEntity1.setSize(item.getBfilesize());
					fileEntity1.setAddress(item.getPlace());
					fileEntity1.setRecordtime(item.getCreatetime());
					fileEntity1.setCreattime(item.getCreatetime());
					dbUtils.saveBindingId(fileEntity1);
				} catch (DbException dbE) {
					LogUtil.e(dbE.getMessage());
				}

                // Runs whether or not the save above succeeded, caching the item under its file
                // URL.
                AppCacheUtils.getInstance(mContext.getApplicationContext()).put(item.getFileurl(), item);
			}
		}
	}

	// ListView单项点击监听
	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		                        long id) {
			// Stores the row before branching, so `chakan` reads the row that was tapped.
			mPosition=position;

			//首先识别为（悦后即焚）分享录像界面的点击事件：
			if(yuehou==1){
				MobclickAgent.onEvent(getActivity(),"SHAYH");
				yuehoujifen(mPosition);
				ImageView btnSelect=(ImageView)view.findViewById(R.id.imgV_call_save_info);
				// Changes the icon on this row's view directly; the next rebind of the row redraws
				// it from the adapter.
				btnSelect.setImageResource(R.drawable.listp_ad_extend_hl2x);
			}else{
				chakan();
			}
		}
	}

	// ListView单项长按监听
	private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
			LogUtil.e("===========长按长按长按长按==========");
			// In burn-after-reading mode (`yuehou == 1`) long presses do nothing. Returning true
			// in every case consumes the press, so no tap event follows it.
			if(yuehou==0){
				mPosition=position;
				cancel.setVisibility(View.GONE);
				detail.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);
				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				popupWindow1.setFocusable(true);
				popupWindow1.setBackgroundDrawable(new BitmapDrawable());
				popupWindow1.setTouchable(true);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.showAtLocation(mListView,Gravity.BOTTOM, 0, 0);
				ImageView btnSelect=(ImageView)view.findViewById(R.id.imgV_call_save_info);
				btnSelect.setImageResource(R.drawable.listp_ad_extend_hl2x);
			}
			return true;
		}
	}
	
	
	/**
	 * Guards positions that arrive in broadcasts. A missing extra defaults to 0, which is valid
	 * only if the list is not empty.
	 */
	private boolean isValidPosition(int position) {
		return mItemList != null && position >= 0 && position < mItemList.size();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.yyhz.zhenzheng.VIDEO_REFRESH")) {
				// Reloads the current page with fileType 1, which replaces the list. For example,
				// on page 3 the list afterwards holds only page 3's rows.
				loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 1);
			}else if(intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_VC")){
				int position = intent.getIntExtra("position", 0);
				if (!isValidPosition(position)) {
					return;
				}
				mPosition=position;
				chakan();
			}else if(intent.getAction().equals("com.yyhz.zhenzheng.YUEHOUJIFEN_VC")){
				int position = intent.getIntExtra("position", 0);
				if (!isValidPosition(position)) {
					return;
				}
				// Passes the position straight to `yuehoujifen` without storing it in `mPosition`.
				yuehoujifen(position);
			}else if(intent.getAction().equals("com.yyhz.zhenzheng.POP_VC")){
				int position = intent.getIntExtra("position", 0);
				if (!isValidPosition(position)) {
					return;
				}
				// Opens the action popup in its collapsed state, the same way a long press does,
				// but without changing any row icon.
				mPosition=position;
				cancel.setVisibility(View.GONE);
				detail.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);
				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				popupWindow1.setFocusable(true);
				popupWindow1.setBackgroundDrawable(new BitmapDrawable());
				popupWindow1.setTouchable(true);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.showAtLocation(mListView,Gravity.BOTTOM, 0, 0);
			}
		}
	}
}
