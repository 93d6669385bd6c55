/*
 * Plays one recorded audio file while scrolling a decibel graph under a moving pointer and a
 * running clock, and lets the user edit one remark bubble for the recording. The recording comes
 * either from a cloud entry, with its URI, decibel string and remark in the launch intent, or from
 * a row of the local database list picked by position. The decibel string is parsed, padded to one
 * bar per 20 ms of audio and halved before it is handed to DrawView. Playback, rewind and
 * fast-forward are driven through ObservableScrollView, whose static isStop flag is shared with
 * the pointer thread. Remark edits come back as a broadcast and are saved either to the local row
 * or to the server.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PlayRecord extends BaseActivity {

	ObservableScrollView scroll;// 声明scrollView

	RelativeLayout main;

	LinearLayout linear, linear2, root_in;

	TranslateAnimation animation;

	/**
	 * Holds the launch intent at first, but is replaced by the intent that opens ChangeContent
	 * when the bubble is long-pressed.
	 */
	Intent mIntent;
	String[] fenbeis;
	/**
	 * Halved decibel values, one per bar, passed to DrawView; fenbeis holds the raw "@"-separated
	 * strings.
	 */
	int[] fenbeiss;
	TextView change_time;// 显示时间

	int height, width;

	/**
	 * Current scroll offset in pixels; with one pixel per 10 ms of audio, 100 pixels equal one
	 * second on the clock.
	 */
	int currentHeight = 0;
	/**
	 * Replaced in onCreate by the duration in milliseconds divided by 10, so it is the graph
	 * length in pixels.
	 */
	int time = 90000;
	LinearLayout root_top;// 头布局
	LinearLayout zhizhen;
	int x = 0, statusBarHeight = 0;

	private MediaPlayer mMediaPlayer;

	private Button kuaijin, button, houtui;// 声明按钮（右边悬浮的按钮及控制播放的按钮）

	DrawView view;

	List<TextView> mList = new ArrayList<TextView>();

	String fenbei = "";
	/**
	 * Parsed decibel values plus any padding; it only feeds fenbeiss.
	 */
	ArrayList<Integer> arrays = new ArrayList<Integer>();

	private int suiji = 60;

	private String userid, tapeId;

	/**
	 * True for the local-list path, which decides where an edited remark is saved.
	 */
	private boolean isBendi = false;// 是否是本地列表进入
	// 备注
	private String[] beizhu;
	// 备注列表
	private List<String> list_beizhu = new ArrayList<String>();

	/**
	 * Local mp3 rows with isshow = 1, newest fid first; position is used as an index into this
	 * list, so it must follow the same filter and order.
	 */
	private List<DBFileEntity> mFileList = new ArrayList<DBFileEntity>();

	private DbUtils mDbUtils;//数据库工具对象
	private int position;//记录列表的位置
	private String remark;//传递过来的备注信息
	/**
	 * Set only on the local path; the content broadcast writes the new remark into it before
	 * updating the row.
	 */
	private DBFileEntity dbFileEntity;//声明音频文件对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playrecord);

		// 使用沉浸式状态栏
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Registered first so edit and pause broadcasts reach the screen for its whole life;
		// onDestroy unregisters it.
		registerBoradcastReceiver();
		mMediaPlayer = new MediaPlayer();

		// 实例化数据库模型
		mDbUtils = DbUtils.create(this, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
		try {
			mFileList = mDbUtils
					.findAll(Selector.from(DBFileEntity.class)
							.where("suffix", "=", "mp3")
							.and("isshow", "=", "1")
							.orderBy("fid", true));
		} catch (DbException e) {
			LogUtil.e(e.getMessage());
		}

		mIntent = getIntent();

		bundle = mIntent.getExtras();

		try
		{
			try 
			{
				if (bundle.getString("type").equals("cloud")) {
					userid = bundle.getString("userid");
					tapeId = bundle.getString("tapeId");

					fenbei = mIntent.getStringExtra("fenbei");

					remark = bundle.getString("remark");//获取传递过来的音频备注

					Uri uri = Uri.parse(bundle.getString("path"));

					LogUtil.e("", "==========传过来的音频路径========"+bundle.getString("path"));
					mMediaPlayer.setDataSource(PlayRecord.this, uri);
				} else {
					isBendi = true;
					position = bundle.getInt("position");//获取传递过来的列表位置
					// Takes the row at the passed index; its decibel string and remark replace the
					// intent extras used on the cloud path.
					dbFileEntity = mFileList.get(position);

					fenbei = dbFileEntity.getFenbei();
					remark = dbFileEntity.getPlayremark();//获取传递过来的音频备注

					LogUtil.e("", "==========传过来的remark========"+remark);
					mMediaPlayer.setDataSource(bundle.getString("path"));
				}

				// Synchronous prepare, so getDuration below already has a value.
				mMediaPlayer.prepare();//初始化媒体播放器

			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.superToastAdvanced4Center(PlayRecord.this, "音频无法播放",
						-1, -1);
				finish();
			}

			// Example: a 125000 ms recording gives time = 12500, a graph of 12500 pixels.
			time = mMediaPlayer.getDuration() / 10;//获取音频时长的1/10赋值给time

			LogUtil.e("", "===========传过来的分贝======" + fenbei);

			// An empty string yields no values instead of one empty token; "40@52" yields 40 and
			// 52.
			fenbeis = fenbei.isEmpty() ? new String[0] : fenbei.split("@");//使用@将音频分贝字符串分隔为数组

			for (int i = 0; i < fenbeis.length; i++) {
				arrays.add(Integer.parseInt(fenbeis[i]));
			}

			// Without data the list is filled with random values from 20 to 59 until it holds time
			// / 2 entries, one per 20 ms.
			if (arrays.size() == 0) {

				while (arrays.size() < time / 2) {
					arrays.add((int) (Math.random() * 40 + 20));
				}
			} else {

				// Sum of the received values only, taken before padding starts.
				int fen = 0;

				for (int i = 0; i < arrays.size(); i++) {
					fen += arrays.get(i);
				}

				// Padding runs only when fewer than time / 2 values arrived; a longer list is kept
				// as is.
				if (time / 2 > arrays.size()) {
					while (arrays.size() < time / 2) 
					{
						try 
						{
							//						防止arrays对象太大抛出OutOfMemoryError异常
							arrays.add((int) (Math.random() * 20
									+ fen / (arrays.size()) - 10.0));
						} catch (OutOfMemoryError e) {

						}
					}
				}
			}

			// Each value is halved with integer division, so 45 becomes 22.
			fenbeiss = new int[arrays.size()];

			for (int i = 0; i < arrays.size(); i++) {
				fenbeiss[i] = arrays.get(i) / 2;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// 获取状态栏高度
		try {
			// Reads the status bar height id from the platform's internal dimension class by
			// reflection; on any failure statusBarHeight stays 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Screen size is used below to make the graph one screen taller than the audio length.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		init();//界面初始化

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			// Clears the static flag before leaving so the shared scroll state does not stay in
			// playing mode.
			case R.id.navi_back:
				scroll.isStop=false;//注意isStop是ObservableScrollView的一个静态变量
				finish();
				break;
	
			default:
				break;
		}
	}

	/*
	 * 屏蔽按钮事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			scroll.isStop=false;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Binds the views, hands the player and clock view to the scroll view, wires the three
	 * buttons, adds the graph and the remark bubble, and forwards each scroll offset to the clock
	 * handler.
	 */
	private void init() 
	{

		scroll = (ObservableScrollView) findViewById(R.id.root);

		change_time = (TextView) findViewById(R.id.change_time);
		scroll.setChange_time(change_time);

		scroll.setMediaPlayer(mMediaPlayer);
		scroll.isStop = false;
		root_in = (LinearLayout) findViewById(R.id.root_in);
		linear = (LinearLayout) findViewById(R.id.linear);
		linear2 = (LinearLayout) findViewById(R.id.linear2);

		main = (RelativeLayout) findViewById(R.id.main);

		// 指针初始化
		zhizhen = (LinearLayout) findViewById(R.id.zhizhen);
		RelativeLayout.LayoutParams parems = (RelativeLayout.LayoutParams) zhizhen
				.getLayoutParams();
		// Start position of the pointer in pixels; MyThread moves it down toward 300.
		parems.topMargin = 218;
		zhizhen.setLayoutParams(parems);

		button = (Button) findViewById(R.id.button);
		houtui = (Button) findViewById(R.id.houtui);
		kuaijin = (Button) findViewById(R.id.kuaijin);

		houtui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Rewind and fast-forward both start from the last offset reported by the scroll
				// listener.
				scroll.houtui(currentHeight);
			}
		});

			kuaijin.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
	
					scroll.kuaijin(currentHeight);
				}
			});

				button.setOnClickListener(new View.OnClickListener() 
				{
	
					@Override
					public void onClick(View v) {
	
	
						Log.e("", "yyyyyyyyy"+scroll.getScrollY());
						// 当scroll不工作的时候
						if (!scroll.isStop) 
						{
							// 开始scroll
							Log.e("", "=============false======");

								// The flag is set before startScroll so the scroll view sees the
								// playing state when it starts from currentHeight.
								scroll.isStop = true;
	
								scroll.startScroll(currentHeight);
								button.setBackgroundResource(R.drawable.playback_edit_press);
							// 当scroll工作的时候时
						} else 
						{
								// Pausing only clears the shared flag and restores the play icon.
								scroll.isStop = false;
	
								button.setBackgroundResource(R.drawable.playback_edit_play);
	
						}
	
					}
				});

				view = new DrawView(this, fenbeiss);
				// Example: time 12500, screen height 1920 and status bar 75 give a minimum height
				// of 14345 pixels.
				view.setMinimumHeight(time + height - statusBarHeight);

				// Bar count time / 2 equals the padded list size when no more values than that
				// were received.
				view.setNumber(time / 2);

				Log.e("", "==========最小高度===" + (time + height - statusBarHeight));
				view.invalidate();

				linear.addView(view);
				view.measure(0, 0);
				Log.e("", "=============view===========height=======" + view.getMeasuredHeight());
				Log.e("", "============时长==========" + time);
				Log.e("", "============个数==========" + time / 1000);

				Log.e("", "============备注==========" + remark);

				final TextView tv = new TextView(this);

				//得到备注后再显示
				if (remark != null && !remark.equals("") && !remark.equals("null")) {
					tv.setText(remark);
				} else {
					// With no usable remark the bubble stays empty and a hint tells the user to
					// long-press it.
					ToastUtil.superToastAdvanced4Center(PlayRecord.this, "长按右边气泡添加备注",
							-1, -1);
				}

				tv.setBackgroundResource(R.drawable.write_talk_msg);
				tv.setY(300);
				linear2.addView(tv);

				tv.setOnLongClickListener(new View.OnLongClickListener()
				{

					@Override
					public boolean onLongClick(View v) 
					{
						String t1=tv.getText().toString();
						mIntent=new Intent();
						mIntent.setClass(PlayRecord.this, ChangeContent.class);
						Bundle bundle=new Bundle();
						// 0 is this bubble's index in mList. The "com.dorlevel.content" broadcast
						// sends it back to find the view, and the bounds check at the receiver
						// rejects other indexes.
						bundle.putInt("number", 0);
						bundle.putString("content",t1);
						mIntent.putExtras(bundle);
						startActivity(mIntent);
						return false;
					}
				});
				// The bubble is the first and only entry, matching the index 0 sent to
				// ChangeContent.
				mList.add(tv);

				// 监听Scroll滚动
				Log.e("", "===============scroll======" + scroll.getMeasuredHeight());


				scroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						Log.e("main", "=======x=====" + x + "=========y=========" + y
								+ "=======x=====" + oldx + "=========y=========" + oldx);
						// Stored for the buttons and the clock, then the clock handler is told to
						// refresh.
						currentHeight = y;

						// 通知handler处理
						handler1.sendEmptyMessage(1);
					}
				});
			}

			// 准备开启线程(用于处理指针位置)
			private MyThread myThread = null;

			/**
			 * Creates the thread lazily and reuses it until run clears the field.
			 */
			private MyThread getThread() {

				if (myThread == null) {
					myThread = new MyThread();
				}

				return myThread;
			}

			public class MyThread extends Thread {
				public void run() {
					super.run();

					// Lowers the pointer one pixel every 10 ms while playback runs and it is above
					// 300; from 218 this takes 82 steps, about 0.8 s.
					while (ObservableScrollView.isStop&&300 > currentHeight_zhizhen) {
						// 实时更新指针位置
						Message msg = Message.obtain();
						msg.arg1 = currentHeight_zhizhen;
						handler.sendMessage(msg);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						currentHeight_zhizhen++;

					}
					// 当指针移动到顶点时
					if (300 == currentHeight_zhizhen)
						// 开始scroll
						scroll.startScroll(currentHeight);

					// Cleared so getThread builds a new thread next time, since a finished Thread
					// cannot be started again.
					myThread = null;
				}
			}

			// 指针位置
			int currentHeight_zhizhen = 300;
			/**
			 * Runs on the main thread, where layout changes are allowed, using the margin sent in
			 * arg1.
			 */
			private Handler handler = new Handler() {

				public void handleMessage(Message msg) 
				{
					// 修改指针位置
					RelativeLayout.LayoutParams parems = (RelativeLayout.LayoutParams) zhizhen
							.getLayoutParams();
					parems.topMargin = msg.arg1;
					zhizhen.setLayoutParams(parems);
				}
			};

			private Bundle bundle;
			// 计时器
			private Handler handler1 = new Handler() {

				public void handleMessage(Message msg) {
					// Updates only on exact multiples of 100 pixels, so the clock changes once per
					// whole second.
					if (currentHeight % 100 == 0) {

						// 显示时间
						if ((currentHeight / 100) >= 0
								&& (currentHeight / 100) < 60) {
							// Example: offset 4200 gives 42 seconds, shown as "00:00:42".
							change_time
							.setText("00:00:"
									+ String.format("%02d",
											(currentHeight / 100)));
						} else if ((currentHeight / 100) >= 60
								&& (currentHeight / 100) < 3600) {
							// Example: offset 6500 gives 65 seconds, shown as "00:01:05".
							change_time
							.setText("00:"
									+ String.format(
											"%02d",
											((currentHeight / 100) / 60))
											+ ":"
											+ String.format(
													"%02d",
													((currentHeight / 100) % 60)));

						} else if ((currentHeight / 100) >= 3600) {
							// Example: offset 372000 gives 3720 seconds, shown as "01:02:00".
							change_time
							.setText("0"
									+ ((currentHeight / 100) / 3600)
									+ ":"
									+ String.format(
											"%02d",
											(((currentHeight / 100) % 3600) / 60))
											+ ":"
											+ String.format(
													"%02d",
													((currentHeight / 100) % 60)));

						}
					}

				}
			};

			@Override
			protected void onDestroy() {
				super.onDestroy();

				// 注销广播接收者
				unregisterReceiver(mBroadcastReceiver);

				// Lets the scroll view release the player it was given in init.
				scroll.releaseMedia();
			}

			// 消息接收者
			private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();

					// A pause broadcast only resets the button icon to play.
					if (action.equals("com.dorlevel.zanting")) {

						button.setBackgroundResource(R.drawable.playback_edit_play);

					} else if (action.equals("com.dorlevel.content")) {
						Bundle bundle = intent.getExtras();
						if (bundle == null) {
							return;
						}
						int number = bundle.getInt("number");
						// Indexes outside mList are ignored, so only the single bubble at index 0
						// can be edited.
						if (number < 0 || number >= mList.size()) {
							return;
						}
						if (isBendi) {
							mList.get(number).setText(
									bundle.getString("content"));
							dbFileEntity.setPlayremark(bundle.getString("content"));
							try {
								// Writes the new remark to the row matching the entity's fid.
								mDbUtils.update(dbFileEntity,WhereBuilder.b("fid", "=", dbFileEntity.getFid()));
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {

							// Cloud remarks go to the server; the bubble text changes only after
							// it accepts.
							updateData(number,
									bundle.getString("content"));
						}
					}

				}
			};

			// 广播接收动作
			public void registerBoradcastReceiver() {
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction("com.dorlevel.zanting");
				myIntentFilter.addAction("com.dorlevel.content");
				// 注册广播
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					// On API 33 and up the receiver is not exported, so only broadcasts from this
					// app are delivered.
					registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mBroadcastReceiver, myIntentFilter);
				}
			}
			private void updateData(final int number, final String content) 
			{
				// Posts the tape id, user id and new remark to the server's remark edit action.
				String url = AppConfig.APP_URL_PREFIX+"index.php?m=tape&c=app&a=editplayremark";

				RequestParams params = new RequestParams();
				params.addBodyParameter("tapeid", tapeId);
				params.addBodyParameter("userid", userid);
				params.addBodyParameter("playremark", content);

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() 
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						LogUtil.e("","============修改返回内容=========="+responseInfo.result);

						// An empty response shows no toast and leaves the bubble unchanged.
						if(!StringUtil.isEmpty(responseInfo.result))
						{	
							JSONObject jsonObject = null;

							try {
								jsonObject = new JSONObject(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String code = null;
							if (jsonObject != null) {
								try {
									code = jsonObject.get("code").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							LogUtil.e("", "============修改返回码=========="+code);
							// 无返回码时按修改失败处理
							switch(code == null ? "" : code)
							{
							// Only code "232" counts as success; any other code, including a
							// missing one, shows the failure hint.
							case "232":
								ToastUtil.superToastAdvanced(PlayRecord.this,R.string.hint_edit_success,-1,-1);
								mList.get(number).setText(
										content);
								break;
							default:
								ToastUtil.superToastAdvanced(PlayRecord.this,R.string.hint_edit_fail,-1,-1);
								break;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is only logged, and the bubble keeps its old text.
						LogUtil.e(msg);
					}
				});

			}
}
