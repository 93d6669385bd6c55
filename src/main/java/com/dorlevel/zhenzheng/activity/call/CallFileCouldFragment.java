/*
 * Shows the user's cloud-stored call recordings as a paged list fetched from the server.
 * Pull-to-refresh reloads page 1, pull-up appends the next page, and each row offers playback,
 * rename, remark editing, delete, share, detail, copy to a folder and download. A tap, a long
 * press or a broadcast carrying a row position stores that index in mPosition, and each action
 * method reads its item from mItemCallSaveList at that index. Sharing first asks the server to
 * create a share record; on success its title and link go into fields that the platform popup's
 * buttons later pass to Share. Every list load ends in initData, which rebuilds the adapter and
 * stops the swipe indicator, and each accepted edit or delete reloads from page 1.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.Share;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyCallActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.activity.record.RecordPlayAudioActivity;
import com.dorlevel.zhenzheng.adapter.ItemCallSaveAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.model.ItemCallSave;
import com.dorlevel.zhenzheng.utils.EditTextUtils;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.download.DownloadManager;
import com.dorlevel.zhenzheng.utils.download.DownloadService;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout.Mode;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request reads the user id from ZZApplication.gUserLoginSuccess, so that object must be set
 * before the view is created.
 */
public class CallFileCouldFragment extends Fragment {
	private View mRootView;
	private Delivery mDeliveryMenu;
	private ListView mListView;
	/**
	 * Index into mItemCallSaveList of the row the current action applies to. It is set by tap,
	 * long press and the CHAKAN_CC and POP_CC broadcasts, and read by chakan, delete, rename,
	 * share, detail, download and copy.
	 */
	private int mPosition;
	private Activity mActivity;
	private Context mContext;
	private CharSequence[] listContent = { "查看", "修改名称", "修改备注", "查看备注", "证据分享", "查看证据详情", "复制到文件夹", "下载到本地", "删除" };
	private ItemCallSaveAdapter mAdapter;
	/**
	 * Backing list for the adapter. A first load or refresh replaces it with a new list and
	 * load-more appends to it, which is why initData rebuilds the adapter each time.
	 */
	private List<ItemCallSave> mItemCallSaveList = new ArrayList<ItemCallSave>();
	private Delivery mDeliveryProp;
	private SwipeRefreshLayout mSwipeLayout;
	private FileDetail fileDetail = new FileDetail();
	private EditTextUtils ed;
	/**
	 * Page last requested. It starts at 1, is reset to 1 by refresh and by each accepted edit or
	 * delete, is advanced by load-more, and steps back when a load-more request fails or passes
	 * pagecount.
	 */
	private int mCurrentPage = 1;
	/**
	 * Total page count from the last response's data.pagecount, kept unchanged when a response
	 * lacks it. It is 0 until the first such response arrives, so an earlier load-more tries page
	 * 2, fails 2 <= 0 and shows the end toast.
	 */
	private int pagecount;
	private MyReceiver myReceiver;
	private LinearLayout popup;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	private ImageButton button1, button2, button3, button4, button5, button6;
	private Button button7;
	private DownloadManager downloadManager;
	/**
	 * Set only from a successful share response (code 242) and read by the platform buttons, so
	 * they hold the values of the most recent successful share.
	 */
	private String title, url2;
	private Share share = new Share();
	private String text = "";
	/**
	 * Seconds since the epoch when a download was queued and when it finished. Both are fields, so
	 * queueing a second download before the first finishes replaces start.
	 */
	private long start, end;
	/**
	 * Passed to Share as the share kind: 2 for the reward share, which is sent to the server as
	 * type=1, and 1 for the plain share, sent as type=2.
	 */
	private int typeShare = 0;
	private RelativeLayout popup1;
	private Button copy, detail, cancel;
	private  ImageView download, sharee,delete,rename,more;
	private RelativeLayout tip;
	private ImageView qingchu;
	private TextView text1,text2,text3;
	private LinearLayout white;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds both popups and wires their buttons before inflating the list layout, then registers
	 * the broadcast receiver, sets up the swipe layout and starts the first load with type 0.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Share-platform sheet, shown only after the server accepts a share request.
		popup = (LinearLayout) inflater.inflate(R.layout.share_popupwindow,
				null);
		//被点击的listView上的item的popupWindow
		popup1 = (RelativeLayout) inflater.inflate(R.layout.pop_cloud_filelist,
				null);
		 text1=(TextView) popup1.findViewById(R.id.text1);
		 text2=(TextView) popup1.findViewById(R.id.text2);
		 text3=(TextView) popup1.findViewById(R.id.text3);
		 download=(ImageView) popup1.findViewById(R.id.download);
		 sharee=(ImageView) popup1.findViewById(R.id.share);
		 delete=(ImageView) popup1.findViewById(R.id.delete);
		 rename=(ImageView) popup1.findViewById(R.id.rename);
		 more=(ImageView) popup1.findViewById(R.id.more);
		 copy = (Button) popup1.findViewById(R.id.copytofolder);
		 detail= (Button) popup1.findViewById(R.id.detail);
		 cancel = (Button) popup1.findViewById(R.id.cancel);
		 white= (LinearLayout) popup1.findViewById(R.id.white);
		//弹出框形成
		popupWindow = new PopupWindow(popup,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow1 = new PopupWindow(popup1,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//分享平台popupWindow
		button3 = (ImageButton) popup.findViewById(R.id.share_button3);
		button4 = (ImageButton) popup.findViewById(R.id.share_button4);
		button5 = (ImageButton) popup.findViewById(R.id.share_button5);
		button6 = (ImageButton) popup.findViewById(R.id.share_button6);
		button7 = (Button) popup.findViewById(R.id.share_cancel);
		//设置两个popupWindow的点击事件
		setPopClick();
		mRootView = inflater.inflate(R.layout.fragment_call_file_could,
				container, false);
		// mActivity must be set before registerMsg, which registers the receiver on it.
		mActivity = getActivity();
		registerMsg();
		// Application context, used for preferences, the download manager, toasts and Share.
		mContext = inflater.getContext().getApplicationContext();
		downloadManager = DownloadService.getDownloadManager(mContext);
		// Body text passed to every platform button together with the stored title and link.
		text = mActivity.getString(R.string.zhenzheng_tonghua_cunzheng);
		mListView = (ListView) mRootView.findViewById(R.id.listV_call_save);
		tip = (RelativeLayout) mRootView.findViewById(R.id.tip);
		qingchu = (ImageView) mRootView.findViewById(R.id.qingchu);
		// The hint banner stays visible until the user closes it once; the CC_HINT flag then keeps
		// it hidden on later views.
		if (SPUtil.getBoolen(mContext, AppConfig.CC_HINT, false)) {
			//隐藏提示
			tip.setVisibility(View.GONE);
		}
		qingchu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tip.setVisibility(View.GONE);
				SPUtil.putBoolen(mContext, AppConfig.CC_HINT, true);
			}
		});
		// mAdapter is still null when the view is first built; initData installs a real adapter
		// once the first load ends.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ThisOnItemClickListener());
		mListView
				.setOnItemLongClickListener(new ThisOnItemLongClickListner());

		mSwipeLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.layout_call_save_swipe_container);
		mSwipeLayout.setColor(R.color.green_100, R.color.green_300,
				R.color.green_500, R.color.green_700);
		// BOTH lets the layout fire both listeners below: refresh on pull-down and load on
		// pull-up.
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());

		// Without a user id no request is made, and the list stays empty with no indicator
		// running.
		if (ZZApplication.gUserLoginSuccess.getUserid() != null) {
			loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage,
					0);
		}

		// Sends Umeng analytics event P4 each time the view is created.
		MobclickAgent.onEvent(mActivity, "P4");
		return mRootView;
	}

	/**
	 * Attaches listeners to the action popup and the share-platform popup. The popup views are
	 * inflated anew in each onCreateView, so this runs again on every view creation.
	 */
	private void setPopClick() {
		// Reveals the extra actions (copy, detail, cancel and their labels) that long press, the
		// POP_CC broadcast and the share button hide.
		more.setOnClickListener(new OnClickListener() {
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
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		// Download, rename, delete, copy and detail each run their action on the row at mPosition
		// and then close the menu.
		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
				popupWindow1.dismiss();
			}
		});
		rename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rename();
				popupWindow1.dismiss();

			}
		});
		// Share keeps the menu open but collapses it to the compact state. The menu closes later,
		// when the platform sheet is dismissed, through that sheet's dismiss listener.
		sharee.setOnClickListener(new OnClickListener() {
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
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
				popupWindow1.dismiss();
			}
		});
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy();
				popupWindow1.dismiss();

			}
		});
		detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				detail();
				popupWindow1.dismiss();
			}
		});
		// A tap on this view inside the popup layout closes the menu without running any action.
		white.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		// Dismissing the menu rebinds the rows through the adapter after long press set the
		// highlight icon directly on the pressed row's view.
		popupWindow1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mAdapter.notifyDataSetChanged();
			}
		});
		// Closing the platform sheet by a platform button, cancel or an outside tap also closes
		// the action menu behind it.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mAdapter.notifyDataSetChanged();
				popupWindow1.dismiss();
				
			}
		});
		// Each platform button passes the title, url2 and typeShare stored by the last successful
		// share request, plus the shared text, then closes the sheet.
		button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 share.Share(QQ.NAME, mContext, title, text, url2,
				 typeShare);
				popupWindow.dismiss();
			}
		});
		button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				share.Share(Wechat.NAME, mContext, title, text, url2,
						typeShare);
				popupWindow.dismiss();
			}
		});
		button5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				share.Share(WechatMoments.NAME, mContext, title, text,
						url2, typeShare);
				popupWindow.dismiss();
			}
		});
		button6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				share.Share(QQ.NAME, mContext, title, text, url2,
				 typeShare);
				popupWindow.dismiss();

			}
		});
		button7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Mode flag handed to each new adapter in initData. A value of 1 makes a tap start a reward
	 * share, any other value makes a tap open playback, and only 0 enables the long-press menu.
	 */
	private int yuehou;

	/**
	 * The click listeners read the new value at once, but the adapter sees it only when initData
	 * next rebuilds it.
	 */
	public void setYuehou(int yuehou) {
		this.yuehou = yuehou;
	}

	/**
	 * Rebuilds the adapter over the current mItemCallSaveList and stops the indicator that
	 * loadData started. Type 2 stops load-more and scrolls to the end; any other type stops the
	 * refresh spinner. A new adapter is needed because a first load or refresh assigns a new list
	 * object, which an older adapter would not see.
	 */
	private void initData(int type) {
		if (mAdapter == null) {
			mAdapter = new ItemCallSaveAdapter(mActivity, mItemCallSaveList,
					yuehou);
			mListView.setAdapter(mAdapter);
		}
		mAdapter = new ItemCallSaveAdapter(mActivity, mItemCallSaveList,
				yuehou);
		mListView.setAdapter(mAdapter);
		switch (type) {
		case 2:
			mSwipeLayout.setLoading(false);
			// Setting a new adapter scrolls the list back to the top, so after load-more it is
			// moved to the last row; with 30 rows that is row 29.
			mListView.setSelection(mListView.getCount() - 1);
			break;
		default:
			mSwipeLayout.setRefreshing(false);
			break;
		}
	}

	/**
	 * Listens for three broadcasts that open playback, start a reward share or open the action
	 * menu for a row position. Each registration must be matched by the unregister in
	 * onDestroyView.
	 */
	public void registerMsg() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyhz.zhenzheng.CHAKAN_CC");
		filter.addAction("com.yyhz.zhenzheng.YUEHOUJIFEN_CC");
		filter.addAction("com.yyhz.zhenzheng.POP_CC");
		mActivity.registerReceiver(myReceiver, filter);
	}

	/**
	 * Unregisters when the view is destroyed, matching the registration made in onCreateView. The
	 * field is cleared so a repeat call does not unregister twice.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (myReceiver != null) {
			mActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	/**
	 * Fetches one page of the user's cloud call files. type selects the mode: 2 is load-more,
	 * which appends and uses the loading indicator; 1 is pull-to-refresh and 0 is the first load
	 * or a reload after an edit, and both of these replace the list and use the refresh spinner.
	 */
	private void loadData(String userid, int page, final int type) {
		// A random number is appended so that no two request URLs are the same.
		int i = new Random().nextInt(Integer.MAX_VALUE);
		String url = AppConfig.APP_URL_PREFIX_TEST
				+ "/index.php?m=call&c=app&a=getcallfile&userid=" + userid
				+"&page="+ page+ "&random=" + i;

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Starts the same indicator that initData will stop for this type.
				switch (type) {
				case 2:
					mSwipeLayout.setLoading(true);
					break;
				default:
					mSwipeLayout.setRefreshing(true);
					break;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// pagecount is parsed in its own try, so a response without data.pagecount still
				// reaches the code handling and the old pagecount is kept.
				try {
					JSONObject object1 = new JSONObject(responseInfo.result)
							.getJSONObject("data");
					pagecount = object1.getInt("pagecount");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// code stays empty when the body is not JSON or has no code. That falls to the
				// default branch: the list is left as it is and only the indicator stops.
				String code = "";

				try {
					code = jsonObject == null ? "" : jsonObject.get("code").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// With 446 on a first load or refresh the list is hidden; on load-more the no-more
				// hint is shown. Both paths go through initData, which clears the indicator.
				if ("446".equals(code) && type != 2) {
					mListView.setVisibility(View.GONE);
					initData(type);
				} else {
					mListView.setVisibility(View.VISIBLE);
					switch (code) {
					case "446":
						ToastUtil.superToastAdvanced4Center(mActivity,
								R.string.hint_no_more, -1, -1);
						break;
					// On 212 the whole response is converted into items. Load-more appends them; a
					// first load or refresh replaces the list with the new one.
					case "212":
						switch (type) {
						case 2:
							mItemCallSaveList
									.addAll(JsonConvertUtil
											.jsonStr2ItemCallSaveList(responseInfo.result));
							break;
						default:
							mItemCallSaveList = JsonConvertUtil
									.jsonStr2ItemCallSaveList(responseInfo.result);
							break;
						}
						break;
					default:
						break;
					}
					initData(type);
				}
			}

			// A failed load-more steps the page back. If page 3 fails, mCurrentPage returns from 3
			// to 2 and the next pull asks for page 3 again. The list itself is left unchanged.
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
			if (type == 2) {
				mCurrentPage--;
			}
			initData(type);
			}
		});
	}

	// 对用户输入的参数值进行URL编码
	private static String encodeParam(String value) {
		// A null value is returned as null, and the caller's string concatenation then writes it
		// as the text null.
		if (value == null) {
			return null;
		}
		try {
			// Encodes as UTF-8, so the input my call becomes my+call.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Sends one edit or delete for itemCallSave: type 1 sends its title, type 2 its remark, and
	 * type 9 deletes it by callfid. The title and remark are read from the item, so callers set
	 * the new value on the item first.
	 */
	private void updateData(String userid, final int type,
			final ItemCallSave itemCallSave) {
		String url = null;
		switch (type) {
		case 1:
			url = AppConfig.APP_URL_PREFIX_TEST
					+ "/index.php?m=call&c=app&a=editfile&callfid="
					+ itemCallSave.getCallfid() + "&userid=" + userid
					+ "&title=" + encodeParam(itemCallSave.getTitle());
			break;
		case 2:
			url = AppConfig.APP_URL_PREFIX_TEST
					+ "/index.php?m=call&c=app&a=editfile&callfid="
					+ itemCallSave.getCallfid() + "&userid=" + userid
					+ "&remark=" + encodeParam(itemCallSave.getRemark());
			break;
		case 9:
			url = AppConfig.APP_URL_PREFIX_TEST
					+ "/index.php?m=call&c=app&a=delfile&userid=" + userid
					+ "&callfid=" + itemCallSave.getCallfid();
			break;
		default:
			break;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body shows the delete-failure toast for every type, edits included.
				if (StringUtil.isEmpty(responseInfo.result)) {
					ToastUtil.superToastAdvanced4Center(mActivity,
							R.string.hint_delete_fail, -1, -1);
				} else {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(responseInfo.result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String code = null;
					try {
						code = jsonObject == null ? null : jsonObject.get("code").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each type has its own success code, 213 for both edits and 214 for delete.
					// Any other code, including a missing one, is ignored without a message.
					switch (type) {
					case 1:
						if (StringUtil.equals(code, "213")) {
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.hint_edit_success, -1, -1);
							// This reloads from page 1 with type 0, which replaces the list.
							mCurrentPage = 1;
							loadData(ZZApplication.gUserLoginSuccess
									.getUserid(), mCurrentPage, 0);
						}
						break;
					case 2:
						if (StringUtil.equals(code, "213")) {
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.hint_edit_success, -1, -1);
							mCurrentPage = 1;
							loadData(ZZApplication.gUserLoginSuccess
									.getUserid(), mCurrentPage, 0);
						}
						break;
					case 9:
						if (StringUtil.equals(code, "214")) {
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.hint_delete_success, -1, -1);
							// The item is dropped from the list at once. The reload that follows
							// replaces the list when page 1 arrives with code 212; with code 446
							// the list is hidden instead.
							mItemCallSaveList.remove(itemCallSave);
							mCurrentPage = 1;
							loadData(ZZApplication.gUserLoginSuccess
									.getUserid(), mCurrentPage, 0);
						}
						break;
					default:
						break;
					}
				}
			}

			// A network failure is only logged. The user sees no message, and an edited item keeps
			// its new value in memory until the next reload.
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
			}
		});
	}

	/**
	 * Shows a dialog for the given menu type: type 2 edits the item's remark and sends it with
	 * updateData type 2, type 3 shows the remark read-only, and other types do nothing.
	 */
	private void showMenu(final int type, final ItemCallSave item) {
		switch (type) {
		case 2:
			MobclickAgent.onEvent(mActivity, "P7");
			AlertDialog.Builder remarkbuilder = new AlertDialog.Builder(
					mActivity);
			// Back presses and outside taps do not close this dialog; only its buttons do.
			remarkbuilder.setCancelable(false);
			View view2 = View.inflate(mActivity, R.layout.dialog, null);
			ed = (EditTextUtils) view2.findViewById(R.id.ed_dia);
			ed.setHint(mActivity.getString(R.string.msg_modify_remark));
			remarkbuilder.setView(view2);
			remarkbuilder.setTitle(R.string.title_modify_remark);
			ed.setText(item.getRemark());

			// 添加"Yes"按钮
			remarkbuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends only when the trimmed input is non-empty and differs from the
							// current remark. The stored value has every space removed, so the
							// input " a b " is compared as "a b" and sent as "ab". Empty or
							// unchanged input closes the dialog without a message.
							if (!StringUtil.isEmpty(ed.getText().toString()
									.trim())
									&& !StringUtil.equals(
											item.getRemark(),
											ed.getText().toString()
													.trim())) {
								item.setRemark(ed.getText()
										.toString().replace(" ", ""));
								updateData(ZZApplication.gUserLoginSuccess
										.getUserid(), type, item);
							}
						}
					});

			// 添加"No"按钮
			remarkbuilder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});

			AlertDialog alertDialog1 = remarkbuilder.create();
			alertDialog1.show();
			break;
		case 3:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
			// A null remark shows a placeholder message; an empty string is shown as it is.
			if (item.getRemark() == null) {
				builder1.setMessage(R.string.msg_zanwu_remark);
			} else {
				builder1.setMessage(item.getRemark());
			}
			builder1.setTitle(R.string.remark);
			builder1.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder1.create().show();
			break;
		default:
			break;
		}
	}

	private class SwipeOnLoadListener implements
			SwipeRefreshLayout.OnLoadListener {
		@Override
		public void onLoad() {
			// The page is advanced before the check. With pagecount 3 on page 3, the next pull
			// makes mCurrentPage 4, which fails 4 <= 3, shows the toast and goes back to 3.
			mCurrentPage = mCurrentPage + 1;
			if (mCurrentPage<=pagecount) {
				loadData(ZZApplication.gUserLoginSuccess.getUserid(),
						mCurrentPage, 2);
			} else {
				ToastUtil.superToastAdvanced4Center(mActivity,"已经到底了",-1,-1);
				mCurrentPage--;
			}
		}
	}

	private class SwipeOnRefreshListener implements
			SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Refresh restarts at page 1 and, as type 1, replaces the list.
			mCurrentPage = 1;
			loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage,
					1);
		}
	}

	private class ThisOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Stores the tapped row so that chakan, which reads mPosition, plays the right item.
			mPosition = position;
			// In reward mode the tap starts a reward share for the row and sets the highlight icon
			// on its view.
			if (yuehou == 1) {
				MobclickAgent.onEvent(getActivity(), "SHAYH");
				yuehoujifen(mPosition);
				((ImageView) view.findViewById(R.id.imgV_call_save_info))
						.setImageResource(R.drawable.listp_ad_extend_hl2x);
			} else {
				chakan();
			}
		}
	}

	private class ThisOnItemLongClickListner implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			LogUtil.e("===========长按长按长按长按==========");
			// The menu opens only when yuehou is 0. Returning true in every case consumes the
			// press, so a long press is never followed by a tap.
			if (yuehou == 0) {
				mPosition = position;
				// The menu always opens compact, with the extra actions hidden until more is
				// tapped.
				cancel.setVisibility(View.GONE);
				detail.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);
				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				
				popupWindow1.setFocusable(true);
				// A background drawable together with outside touchability lets a tap outside the
				// popup dismiss it, which runs the dismiss listener set in setPopClick.
				popupWindow1.setBackgroundDrawable(new BitmapDrawable());
				popupWindow1.setTouchable(true);
				popupWindow1.setOutsideTouchable(true);
				popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0,0);
				((ImageView) view.findViewById(R.id.imgV_call_save_info))
						.setImageResource(R.drawable.listp_ad_extend_hl2x);
			}
			return true;
		}
	}

	public void chakan() {

		// The permission request is asynchronous, and the player is started right after it without
		// waiting for the answer.
		if (ActivityCompat.checkSelfPermission(mContext,
				Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO },
					1);
		}
		// mPosition must be a valid index here. The receiver checks bounds before calling, and the
		// tap listener passes the position the ListView reports.
		ItemCallSave item = mItemCallSaveList.get(mPosition);

		MobclickAgent.onEvent(mActivity, "P5");
		Intent intent = new Intent();
		intent.setClass(mActivity, RecordPlayAudioActivity.class);
		// The file's remote URL is passed as the playback path, together with its title.
		intent.putExtra("playAudioFilePath", item.getFileurl());
		intent.putExtra("playAudioFileName", item.getTitle());
		startActivityForResult(intent, 0);
	}

	public void delete() {
		// item is taken now, so the confirm button deletes this row even if mPosition changes
		// while the dialog is open. Confirming sends updateData type 9.
		final ItemCallSave item = mItemCallSaveList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "P11");
		// 删除确认对话框
		mDeliveryProp = PostOffice.newMail(mActivity)
				.setTitle(R.string.title_delete).setThemeColor(R.color.app_color)
				.setDesign(Design.MATERIAL_LIGHT).setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500)
				.setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500)
				.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setButton(DialogInterface.BUTTON_POSITIVE, R.string.delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateData(ZZApplication.gUserLoginSuccess
										.getUserid(), 9, item);
								dialog.dismiss();
							}
						}).setShouldProperlySortButtons(false).build();
		mDeliveryProp.show(getFragmentManager());
	}

	public void rename() {
		// item is taken before the dialog opens; on confirm it is renamed in memory and sent with
		// updateData type 1.
		final ItemCallSave item = mItemCallSaveList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "P6");
		AlertDialog.Builder newnamebuilder = new AlertDialog.Builder(
				mActivity);
		newnamebuilder.setCancelable(false);
		View view1 = View.inflate(mActivity, R.layout.dialog, null);
		ed = (EditTextUtils) view1.findViewById(R.id.ed_dia);
		ed.setHint(mActivity.getString(R.string.msg_rename));
		ed.setText(item.getTitle());
		
		newnamebuilder.setView(view1);
		newnamebuilder.setTitle(R.string.title_modify_name);
		// 添加"Yes"按钮
		newnamebuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the new name only when the trimmed input is non-empty and differs
						// from the current title; spaces are removed before it is stored. Empty
						// input and an unchanged name both show the same toast.
						if (!StringUtil.isEmpty(ed.getText().toString()
								.trim())
								&& !StringUtil.equals(
										item.getTitle(),
										ed.getText().toString()
												.trim())) {
							item.setTitle(ed.getText().toString()
									.replace(" ", ""));
							updateData(ZZApplication.gUserLoginSuccess
									.getUserid(), 1, item);
						} else {
							ToastUtil.superToastAdvanced4Center(
									mActivity, "重命名不能为空", -1, -1);
						}
					}
				});
		// 添加"No"按钮
		newnamebuilder.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = newnamebuilder.create();
		alertDialog.show();
	}

	public void share() {
		// Offers two kinds of share for the row. Each asks the addshare endpoint to create a
		// share, sending the fields both in the query and as body parameters. On code 242 it
		// stores the returned title and link and opens the platform sheet.
		final ItemCallSave item = mItemCallSaveList.get(mPosition);
		// 选择分享方式的对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(R.string.choose_share);
		builder.setTitle(R.string.reminder);
		builder.setPositiveButton(R.string.yuehoujifen,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Reward share: typeShare is 2 locally and the server gets type=1.
						typeShare = 2;
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid",
								ZZApplication.gUserLoginSuccess.getUserid());
						params.addBodyParameter("fid",
								item.getCallfid());
						LogUtil.e(item.getCallfid()
								+ "=================phid============");
						params.addBodyParameter("filetype",
								item.getExt());
						LogUtil.e(item.getExt()
								+ "=================type============");
						params.addBodyParameter("type", "1");
						HttpUtils http = new HttpUtils();
						final String url = AppConfig.APP_URL_PREFIX
								+ "index.php?m=share&c=app&a=addshare&userid="
								+ ZZApplication.gUserLoginSuccess
										.getUserid()
								+ "&fid="
								+ item.getCallfid()
								+ "&filetype=wav&type=1";
						// The query string fixes filetype to wav, while the body carries the
						// item's own extension.
						http.send(HttpMethod.GET, url,
								params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String code = "";
										try {
											code = new JSONObject(
													responseInfo.result)
													.get("code")
													.toString();
											LogUtil.e("=========================="
													+ code);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// code stays empty when the body is not JSON or lacks
										// code; that falls to default, and nothing is shown.
										switch (code) {
										case "471":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.qingchuan_wenjian_id,
													-1, -1);
											break;
										case "472":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.qingchuan_wenjian_type,
													-1, -1);
											break;
										case "473":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.share_fail, -1,
													-1);
											break;
										case "474":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.wenjian_bucunzai,
													-1, -1);
											break;
										case "242":
											// 分享成功，获取title和url
											try {
												JSONObject object1 = new JSONObject(
														responseInfo.result)
														.getJSONObject("data");
												title = object1
														.getString("title");

												String url = object1
														.getString("url");
												// Removes the slash in front of each double quote,
												// so ab/"cd becomes ab"cd.
												url2 = url.replace("/\"", "\"");
												//显示分享平台的popupWindow
												popupWindow.setFocusable(true);
												popupWindow.setTouchable(true);
												popupWindow
														.setBackgroundDrawable(new BitmapDrawable());
												popupWindow
														.setOutsideTouchable(true);
												popupWindow
														.showAtLocation(
																mListView,
																Gravity.BOTTOM,
																0, 0);
											} catch (JSONException e) {
												e.printStackTrace();
											}

											break;
										case "443":
											ToastUtil
													.superToastAdvanced4Center(
															mActivity,
															R.string.yonghu_id_weikong,
															-1, -1);
											break;
										default:
											break;
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										// A network failure shows a generic toast. typeShare has
										// already been set even though no share was created.
										LogUtil.e(msg);
										ToastUtil
												.superToastAdvanced4Center(
														mActivity,
														R.string.net_fail, -1,
														-1);
									}
								});
						// The choice dialog closes at once; the response arrives later and opens
						// the sheet by itself.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.putongfenxiang,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						// Plain share: typeShare is 1 locally and the server gets type=2. The rest
						// follows the reward branch.
						typeShare = 1;
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid",
								ZZApplication.gUserLoginSuccess.getUserid());
						params.addBodyParameter("fid",
								item.getCallfid());
						params.addBodyParameter("filetype",
								item.getExt());
						params.addBodyParameter("type", "2");
						HttpUtils http = new HttpUtils();
						final String url = AppConfig.APP_URL_PREFIX
								+ "index.php?m=share&c=app&a=addshare&userid="
								+ ZZApplication.gUserLoginSuccess
										.getUserid()
								+ "&fid="
								+ item.getCallfid()
								+ "&filetype=wav&type=2";
						http.send(HttpMethod.GET, url,
								params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String code = "";
										try {
											code = new JSONObject(
													responseInfo.result)
													.get("code")
													.toString();
											LogUtil.e("=========================="
													+ code);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										switch (code) {
										case "471":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.qingchuan_wenjian_id,
													-1, -1);
											break;
										case "472":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.qingchuan_wenjian_type,
													-1, -1);
											break;
										case "473":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.share_fail, -1,
													-1);
											break;
										case "474":
											ToastUtil.superToastAdvanced4Center(
													mActivity,
													R.string.wenjian_bucunzai,
													-1, -1);
											break;
										case "242":
											// 分享成功，获取title和url
											try {
												JSONObject object1 = new JSONObject(
														responseInfo.result)
														.getJSONObject("data");
												title = object1
														.getString("title");

												String url = object1
														.getString("url");
												url2 = url.replace("/\"", "\"");
												popupWindow.setFocusable(true);
												popupWindow.setTouchable(true);
												popupWindow
														.setBackgroundDrawable(new BitmapDrawable());
												popupWindow
														.setOutsideTouchable(true);
												popupWindow
														.showAtLocation(
																mListView,
																Gravity.BOTTOM,
																0, 0);
											} catch (JSONException e) {
												e.printStackTrace();
											}

											break;
										case "443":
											ToastUtil
													.superToastAdvanced4Center(
															mActivity,
															R.string.yonghu_id_weikong,
															-1, -1);
											break;
										default:
											break;
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										LogUtil.e(msg);
										ToastUtil
												.superToastAdvanced4Center(
														mActivity,
														R.string.net_fail, -1,
														-1);
									}
								});
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void detail() {
		// Copies the row's name, extension, size, creation time and hash, plus a fixed address
		// string, into the shared fileDetail object and opens FileDetailActivity with it.
		final ItemCallSave item = mItemCallSaveList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "P8");

		fileDetail.setFileName(item.getTitle());
		fileDetail.setFileExt(item.getExt());
		fileDetail.setFileSize(item.getFilesize());
		fileDetail.setTime(item.getCreatetime());
		fileDetail.setAddress(mActivity.getString(R.string.local_call_address));
		fileDetail.setHash(item.getHash());
		Intent intent2 = new Intent();
		intent2.setClass(mActivity, FileDetailActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("filedetail", fileDetail);
		intent2.putExtras(bundle1);
		startActivity(intent2);
	}

	public void download() {
		// Queues the row's file for download unless the local database already has a row with the
		// same hash, then records that row. A finished download reports the transfer to the
		// statistics endpoint; a failed one deletes the row by hash.
		final ItemCallSave item = mItemCallSaveList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "P10");
		start = System.currentTimeMillis() / 1000;

		// Files are saved under the call folder as callfid plus extension, so callfid 105 with ext
		// wav gives the call folder followed by 105.wav.
		final String target = ZZApplication.getCallFolder() + item.getCallfid()
				+ "." + item.getExt();
		DBFileEntity fileEntity = null;
		final DbUtils     dbUtils = DbUtils.create(mActivity,
				ZZApplication.getLocalDBInfo()[1],
				ZZApplication.getLocalDBInfo()[0]);

		try {
			// A database error is only printed and leaves fileEntity null, so the file is then
			// queued again.
			fileEntity = dbUtils.findFirst(Selector.from(DBFileEntity.class).where("hash", "=",item.getHash()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (fileEntity != null && StringUtil.equals(item.getHash(),fileEntity.getHash())) {
			ToastUtil.superToastAdvanced(mContext,"文件已下载",-1,-1);
		} else {
		// If addNewDownload throws, the toast and the database row below are skipped.
		try {
			downloadManager.addNewDownload(item.getFileurl(),
					item.getTitle(), target, true, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(
								ResponseInfo<File> responseInfo) {
							end= System.currentTimeMillis() / 1000;
							// Calls the private overload below, which posts start, end and the
							// item's size to the statistics endpoint.
							download(item);

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							try {
								// Removing the row saved at queue time lets a later tap queue the
								// same file again.
								dbUtils.delete(DBFileEntity.class, WhereBuilder.b("hash", "=", item.getHash()));
							} catch (DbException e) {
								LogUtils.e(e.getMessage(), e);
							}
						}
					});
				// The toast appears as soon as the download is queued, before it has started.
				ToastUtil.superToastAdvanced4Center(mContext, R.string.add_loadlist, -1, -1);
				DBFileEntity dbFileEntity = new DBFileEntity();
				dbFileEntity.setFid(item.getCallfid());
				dbFileEntity.setName(item.getTitle());
				dbFileEntity.setRemark(item.getRemark());
				dbFileEntity.setSuffix(item.getExt());
				dbFileEntity.setHash(item.getHash());
				dbFileEntity.setIsshow(1);
				dbFileEntity.setCreattime(item.getCreatetime());
				// The row is saved as soon as the download is queued, not when it finishes, and a
				// failed download deletes it again. The hash check above therefore treats a queued
				// file as already downloaded.
				dbFileEntity.setSize(item.getFilesize());
				dbUtils.saveBindingId(dbFileEntity);
		} catch (DbException e) {

			LogUtils.e(e.getMessage(), e);
		}

		}
	}

	//统计下载流量
	private void download(final ItemCallSave itemPhoto) {
		// Reports a finished download: user id, start and end in seconds, the item's file type and
		// its bfilesize, all posted as body fields. The reply code is only logged and nothing
		// reaches the user.
		final String url = AppConfig.APP_URL_PREFIX
				+ "index.php?m=member&c=app&a=down_statistics";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess
				.getUserid());
		params.addBodyParameter("starttime", "" + start);
		params.addBodyParameter("filetype",
				itemPhoto.getFiletype());
		LogUtil.e(itemPhoto.getBfilesize());
		params.addBodyParameter("filesize",
				itemPhoto.getBfilesize());
		params.addBodyParameter("endtime", "" + end);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e(responseInfo.result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(
									responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String code = "";
						try {
							code = jsonObject == null ? "" : jsonObject.get("code")
									.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.e(code);
						// 241 and every other code are handled the same way, with nothing beyond
						// the log.
						switch (code) {
						case "241":
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
					}
				});
	}

	public void copy() {
		// Opens CopyCallActivity for the row, passing callfid and, under the key type, the
		// extension.
		final ItemCallSave item = mItemCallSaveList.get(mPosition);
		MobclickAgent.onEvent(mActivity, "P9");
		Intent i = new Intent();
		i.setClass(mActivity, CopyCallActivity.class);
		Bundle b = new Bundle();
		b.putString("callfid", item.getCallfid());
		b.putString("type", item.getExt());
		i.putExtras(b);
		startActivity(i);
	}

// 有奖分享
	public void yuehoujifen(int position) {
		// Sends the same request as share()'s reward branch, but for an explicit position and
		// without asking the user first; mPosition is left unchanged.
		typeShare = 2;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess
				.getUserid());
		params.addBodyParameter("fid", mItemCallSaveList.get(position).getCallfid());
		LogUtil.e(mItemCallSaveList.get(position).getCallfid()
				+ "=================phid============");
		params.addBodyParameter("filetype", mItemCallSaveList.get(position).getExt());
		LogUtil.e(mItemCallSaveList.get(position).getExt()
				+ "=================type============");
		params.addBodyParameter("type", "1");
		HttpUtils http = new HttpUtils();
		final String url = AppConfig.APP_URL_PREFIX
				+ "index.php?m=share&c=app&a=addshare&userid="
				+ ZZApplication.gUserLoginSuccess.getUserid() + "&fid="
				+ mItemCallSaveList.get(position).getCallfid()
				+ "&filetype=wav&type=1";
		http.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String code = "";
						try {
							code = new JSONObject(responseInfo.result).get(
									"code").toString();
							LogUtil.e("==========================" + code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						switch (code) {
						case "471":
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.qingchuan_wenjian_id, -1, -1);
							break;
						case "472":
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.qingchuan_wenjian_type, -1, -1);
							break;
						case "473":
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.share_fail, -1, -1);
							break;
						case "474":
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.wenjian_bucunzai, -1, -1);
							break;
						case "242":
							// 分享成功，获取title和url
							try {
								JSONObject object1 = new JSONObject(
										responseInfo.result)
										.getJSONObject("data");
								title = object1.getString("title");

								String url = object1.getString("url");
								url2 = url.replace("/\"", "\"");
								popupWindow.setFocusable(true);
								popupWindow.setTouchable(true);
								popupWindow
										.setBackgroundDrawable(new BitmapDrawable());
								popupWindow.setOutsideTouchable(true);
								// The sheet is shown only while the fragment is attached, since
								// the reply can arrive after it has left its activity.
								if (isAdded()) popupWindow.showAtLocation(mListView,
										Gravity.BOTTOM, 0, 0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case "443":
							ToastUtil.superToastAdvanced4Center(mActivity,
									R.string.yonghu_id_weikong, -1, -1);
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
						ToastUtil.superToastAdvanced4Center(mActivity, R.string.net_fail, -1,
								-1);
					}
				});
	}

	// 接收广播后的操作
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing position extra reads as 0 and targets the first row. An index outside the
			// list ends here with no action.
			int position = intent.getIntExtra("position", 0);
			if (position < 0 || position >= mItemCallSaveList.size()) {
				return;
			}
			// CHAKAN_CC plays the row, YUEHOUJIFEN_CC starts a reward share for it without moving
			// mPosition, and POP_CC selects it and opens the compact action menu.
			if ("com.yyhz.zhenzheng.CHAKAN_CC".equals(action)) {
				mPosition = position;
				chakan();
			}
			if ("com.yyhz.zhenzheng.YUEHOUJIFEN_CC".equals(action)) {
				yuehoujifen(position);
			}
			if ("com.yyhz.zhenzheng.POP_CC".equals(action)) {
				mPosition = position;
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
				// Unlike long press, the broadcast opens the menu without checking yuehou and
				// without setting a highlight icon.
				popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0,0);
			}
		}
	}
}
