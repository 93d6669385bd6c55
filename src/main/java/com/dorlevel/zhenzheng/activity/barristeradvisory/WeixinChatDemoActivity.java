/*
 * Runs a chat screen where the user exchanges text, images and audio with the party identified by
 * replayer, and pays for more questions when the server reports none left. Chat history arrives
 * page by page through initData into mDataArrays, which ChatMsgViewAdapter renders. Outgoing
 * messages go through send(), which uploads the shared file or url1 field chosen earlier by
 * onActivityResult or the recorder callback. The server's surpcount string gates input: at "0" the
 * input row is rebuilt into a pay prompt and the send button's label routes taps to zhifufadou.
 * When no global login exists, isAutoLogin, submitLogin and getUserInfo run in sequence, and only
 * the last one loads the chat.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.activity.me.MyQuesXianQinActivity;
import com.dorlevel.zhenzheng.activity.payfadou.PayFadouActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.Utils;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the click listener for the send button, the warning close text and
 * the two payment confirmation panels registered in initView.
 */
public class WeixinChatDemoActivity extends BaseActivity implements
		OnClickListener {

	
	/**
	 * A new recorder is built on every press of the hold-to-talk button, bound to that press's
	 * RECORD_FILENAME. Its callback decides whether the finished recording is sent.
	 */
	private AudioRecorder mAudioRecorder;
	/**
	 * Upload source shared by several paths: uploadPic, the local audio result and the recorder
	 * callback assign it, and send reads it for the benditupian, bendiyinpin and anzhuluyin types.
	 * It keeps its old value until one of those paths replaces it.
	 */
	private File file;
	/**
	 * Built lazily by the first showVoiceDialog call and then reused. The ACTION_UP branch
	 * dismisses it.
	 */
	private Dialog mRecordDialog;
	/**
	 * Holds the timing thread started for the current recording, so that the release handler can
	 * interrupt its sleep.
	 */
	private Thread mRecordThread;

	/**
	 * The timing loop in recordThread runs only while recordState equals RECORD_ON. ACTION_DOWN
	 * sets it, and release or a failed start clears it.
	 */
	private static final int RECORD_OFF = 0; // 不在录音
	private static final int RECORD_ON = 1; // 正在录音
	
	/** 最短录音时长 **/
	private static final int MIN_RECORD_TIME = 1; // 最短录音时间，单位秒
	/**
	 * True only between onResume and onPause of an instance. It is public and static, so it can be
	 * read without a reference to the activity.
	 */
	public static boolean isForeground = false;

	/**
	 * Replaced by a fresh adapter on each initData call that passes the page check. Every one of
	 * these adapters wraps the same mDataArrays list.
	 */
	private ChatMsgViewAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;

	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;

	
	ImageView navi_back;
	/**
	 * Backing list for the ListView. History pages are appended or inserted at the head, sent
	 * messages are appended, and the broadcast receiver clears it before a reload.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	/**
	 * reid, replayer, conid and lawname come from the launching intent's extras in onCreate.
	 * replayer is sent to the server as "lawid", and conid identifies the consultation in the
	 * history and end-chat requests.
	 */
	private String reid;
	private String replayer;
	private String conid;
	private String lawname;
	
	private TextView navi_title;

	/** 录音标识 **/
	private int recordState = 0;

	/** 录音时间 **/
	private float recodeTime = 0.0f;

	/** 录音的音量 **/
	private double voiceValue = 0.0;

	/** 录音动画 **/
	private ImageView mIvRecVolume;

	/** 显示dialog中的文字 **/
	private TextView mTvRecordDialogTxt;

	/** 文件存放的名字 **/
	private static String RECORD_FILENAME = "record0033";

	/** 用于播放 **/
	private MediaPlayer mMediaPlayer;

	/**
	 * File URI handed to the camera as its output location. The TAKE_PICTURE result later decodes
	 * the same file through takephoto_path.
	 */
	protected static Uri tempUri;
	/**
	 * CHOOSE_PICTURE, TAKE_PICTURE and CLOUD_STORAGE equal the item indexes of the picture dialog,
	 * so one value serves as both menu index and request code. CHOOSE_PICTURE is also matched
	 * against index 0 in the audio dialog.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	private final static int CLOUD_STORAGE = 2;//选择云存储
	private static final int CROP_SMALL_PICTURE = 3;
	/**
	 * Bare file name, relative to the external storage root, of the photo the camera is asked to
	 * write.
	 */
	private String takephoto_path = "";
	/**
	 * Loading overlay that is visible while send() has a request in flight.
	 */
	private LinearLayout linearlayout_copy_folder_load;
	/**
	 * Declared and cast as a Button. It acts as the hold-to-talk control in voice mode and shows
	 * the pay prompt when the quota is "0".
	 */
	private Button linear_change;
	private ImageButton imagebutton_chat_yuanshi;
	private ImageButton send_photo;//发送照片控件
	private ImageButton send_yinpin;//发送音频控件
	/**
	 * Bound to the same view id as mEditTextContent, so both fields refer to one EditText.
	 */
	private EditText et_sendmessage;
	private TextView chat_wenti_shuliang;//可咨询问题数量
	private LinearLayout linearlayout_change_out;
	private TextView text_qinganzhu;
	private TextView end_chat;
	private ImageButton imagebutton_yuyin;
	
	/**
	 * Set to the sponsor_avatar of the last history item parsed by initData, and used as the
	 * avatar of messages this screen appends after a successful send.
	 */
	private String userhead;	
	private String userid;
	private String username;
	/**
	 * Remaining-question count as the server's string. Its initial value of "0" means that any
	 * touch on the hold button before the first history response switches the row into pay mode.
	 */
	private String surpcount="0";
	private TextView guanbi_zhifu_warning;
	private LinearLayout linear_chat_warning;
	private TextView chat_quchongzhi;
	private TextView chat_zhanghuyue;
	/**
	 * money, paycount, chatcount and paymoney are filled from the "nextpay" object in initData, or
	 * from a 422 reply in send. They stay null until one of those responses arrives, and
	 * zhifufadou posts them back to the server.
	 */
	private String money;
	private String paycount;
	private String chatcount;
	private String paymoney;
	private LinearLayout linear_chat_zhifu_quxiao;
	private LinearLayout linear_chat_zhifu_queding;
	private LinearLayout linear_zhifu_chat;
	private TextView text_shifouqueding;
	
	/**
	 * Reads the conversation ids from the intent, binds the views, then either loads history
	 * directly or starts the auto-login chain. The view listeners are attached at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		//启用沉浸式状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Together with the translucent status flag on the line above, this lets the layout draw
		// behind the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With the HIDE_NOT_ALWAYS flag, toggling the soft keyboard here and in the voice toggle
		// hides a keyboard that was opened implicitly.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Registered before anything else, so a chat broadcast that arrives during setup already
		// triggers a reload. onDestroy unregisters it.
		registerMsg();
		Intent intent = getIntent();
		// The launching intent must carry extras. Without them, getExtras returns null and the
		// following reads throw.
		Bundle bundle = intent.getExtras();
		reid = bundle.getString("reid");
		replayer = bundle.getString("replayer");
		conid = bundle.getString("conid");
		lawname = bundle.getString("lawname");
		// Must run after lawname is read, because initView writes it into the title. It must also
		// run before initData and the listener setup below, which use the views it looks up.
		initView();
			// Stored user id and name, read under fixed preference keys. They are used as-is when
			// no logged-in user object exists.
			userid = SPUtil.getString(WeixinChatDemoActivity.this, "C5A2A6F50F9DFCA8", "");
			username=SPUtil.getString(WeixinChatDemoActivity.this, "BE725370EA4B804A", "");
			// Without a global login object, only the auto-login chain can eventually call
			// initData, through getUserInfo. With one, history loads at once.
			if(ZZApplication.gUserLoginSuccess == null){
				isAutoLogin(SPUtil.getString(WeixinChatDemoActivity.this, "C5A2A6F50F9DFCA8", "") );//id
			}else{
				userid = ZZApplication.gUserLoginSuccess.getUserid();
				username = ZZApplication.gUserLoginSuccess.getUsername();
				initData(userid, mCurrentPage, 2);
				// initData only starts an asynchronous request, so this selection uses the
				// adapter's current count rather than the count after the response.
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		// editable true means text mode. Each tap flips between the text field and the
		// hold-to-talk button, and swaps the icon and backgrounds to match.
		imagebutton_yuyin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editable ==true){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					et_sendmessage.setVisibility(View.GONE);
					linear_change.setVisibility(View.VISIBLE);
					linear_change.setText("请按住，进行语音留言");
					linear_change.setTextColor(Color.WHITE);
					linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzheng_sousuo_background));
					chat_wenti_shuliang.setVisibility(View.VISIBLE);
					linear_change.setBackground(getResources().getDrawable(R.drawable.gongzheng_sousuo_background));
					imagebutton_yuyin.setImageResource(R.drawable.keyboard_input2x);
					editable = false;
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzhengchu_detail_background));
					et_sendmessage.setVisibility(View.VISIBLE);
					text_qinganzhu.setVisibility(View.GONE);
					linear_change.setVisibility(View.GONE);
					imagebutton_yuyin.setImageResource(R.drawable.voice_input2x);
					editable = true;
				}
				
			}
		});
		// Dispatches a tapped row by its type string: audio types go to play(), and benditupian
		// and yunduantupian open a full image preview.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if(mDataArrays.get(position).getType().equals("anzhuluyin")){
					// Only the anzhuluyin branch passes the row's play icon. As a result, only
					// that type gets the frame animation and the icon reset on completion.
					ImageView image = (ImageView)view.findViewById(R.id.anzhuluyin_bofnag);
					 play(mDataArrays.get(position).getPath(),image,"anzhuluyin",mDataArrays.get(position).getMsgType());
				}else if(mDataArrays.get(position).getType().equals("bendiyinpin")){
					 play(mDataArrays.get(position).getPath(),null,"bendiyinpin",mDataArrays.get(position).getMsgType());
				}else if(mDataArrays.get(position).getType().equals("benditupian")||mDataArrays.get(position).getType().equals("yunduantupian")){
					Intent intent = new Intent();
					intent.setClass(WeixinChatDemoActivity.this, ImagePreviewActivity.class);
					Bundle bundle = new Bundle();
					LogUtil.e("", "============imagepath=========="
							+ mDataArrays.get(position).getPath());

					// The preview loads a larger variant by removing a suffix from the path.
					// ".../a_thumb.jpg" becomes ".../a.jpg"; a path without "_thumb" has "_list"
					// removed instead.
					if (mDataArrays.get(position).getPath().indexOf("_thumb")>0) {
						bundle.putString("imgPreviewUrl", mDataArrays.get(position).getPath().replace("_thumb", ""));
					} else {
						bundle.putString("imgPreviewUrl", mDataArrays.get(position).getPath().replace("_list", ""));
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(mDataArrays.get(position).getType().equals("yunduanluyin")){
					 play(mDataArrays.get(position).getPath(),null,"yunduanluyin",mDataArrays.get(position).getMsgType());
				}else if(mDataArrays.get(position).getType().equals("anzhuluyin")){
					 play(mDataArrays.get(position).getPath(),null,"anzhuluyin",mDataArrays.get(position).getMsgType());
				}
			}
		});
		// Recording works only while surpcount is not "0". Otherwise any touch rebuilds the input
		// row into the pay prompt.
		linear_change.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!surpcount.equals("0"))
				{
					
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Repeated down events during a recording are ignored, so only one
						// recorder and one timing thread exist at a time.
						if (recordState != RECORD_ON) {
							linear_change.setText("松手，发送语音留言");
							downY = event.getY();
							// A millisecond timestamp gives each recording its own file name. The
							// same name is later passed to send as the path, and play resolves it
							// through getAmrPath.
							RECORD_FILENAME = "" + System.currentTimeMillis();
							mAudioRecorder = new AudioRecorder(
									RECORD_FILENAME,
									new AudioRecorder.UpdateSuccess() {

										@Override
										public void update() {

											// Fires when the recorder finishes. The clip is sent
											// only if the finger did not slide away and recodeTime
											// reached MIN_RECORD_TIME. For example, 0.9 s is
											// dropped and 1.05 s is sent.
											if (!moveState && recodeTime >= MIN_RECORD_TIME) {
												file = new File(
														ZZApplication.getRecordFolder()
																+ RECORD_FILENAME
																+ ".mp3");
												send("anzhuluyin", RECORD_FILENAME, null);
											}

										}
									});
							// Set before start so the timing loop sees RECORD_ON as soon as
							// recordTimethread launches it.
							recordState = RECORD_ON;
							try {

								mAudioRecorder.start();
								recordTimethread();
								showVoiceDialog(0);
								// Leaving from inside the try block skips the reset in the catch,
								// which runs only when start throws.
								break;
							} catch (IOException e) {
								e.printStackTrace();
								// A failed start returns to the idle state and label, so the next
								// press can try again.
								recordState = RECORD_OFF;
								linear_change.setText("请按住，进行语音留言");
							}
						}

						break;
					case MotionEvent.ACTION_MOVE:
						if (recordState != RECORD_ON) {
							break;
						}
						// Vertical drift from the press point decides cancellation, with a dead
						// band between the two thresholds. From downY 100, moveY 160 (+60) enters
						// cancel mode, moveY 115 (+15) leaves it, and 135 (+35) keeps the previous
						// state.
						float moveY = event.getY();
						if ((moveY - downY) > 50) {
							moveState = true;
							showVoiceDialog(1);
						}
						if ((moveY - downY) < 20) {
							moveState = false;
							showVoiceDialog(0);
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						
						// Release and cancel are handled the same way. When no recording is
						// active, control falls through to default without doing anything.
						if (recordState == RECORD_ON) {
							linear_change.setText("请按住，进行语音留言");
							recordState = RECORD_OFF;
							if (mRecordDialog.isShowing()) {
								mRecordDialog.dismiss();
							}
							try {
								mAudioRecorder.stop();
								// recordState is already RECORD_OFF, so interrupting the sleep
								// lets the timing loop exit promptly.
								mRecordThread.interrupt();
								voiceValue = 0.0;
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The short-clip warning is skipped when the user slid to cancel,
							// because that release is deliberate.
							if (!moveState && recodeTime < MIN_RECORD_TIME) {
								showWarnToast("时间太短  录音失败");
							}
							moveState = false;
							break;

						}
						
					default:
						break;
					}
					
				}else{
					
					// This branch builds the same pay-mode layout as the zero-quota branch in
					// initData: the prompt text, the "支付" label on the send button, a hidden text
					// field and disabled media buttons.
					et_sendmessage.setText("1");
					linear_change.setVisibility(View.VISIBLE);
					linear_change.setText("您需要支付"+paymoney+"元,才能咨询律师");
					linear_change.setGravity(Gravity.CENTER_VERTICAL);
					linear_change.setBackground(null);
					linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzhengchu_detail_background));
					linear_change.setTextColor(getResources().getColor(R.color.navi_bg));
					chat_wenti_shuliang.setText("（当前支付可咨询"+chatcount+"个问题，律师在2小时内给予回复）");
					mBtnSend.setText("支付");
					mEditTextContent.setVisibility(View.GONE);
					linear_change.setClickable(false);
					chat_zhanghuyue.setText("目前账户余额"+money+"元");
					imagebutton_yuyin.setClickable(false);
					send_yinpin.setClickable(false);
					send_photo.setClickable(false);
				}
				// Returning false leaves the event unconsumed, so the Button's own press handling
				// still runs.
				return false;
			}
		});
	}
	
	/**
	 * Listens for the fixed action string. Each matching broadcast clears and reloads the history
	 * through MyReceiver.
	 */
	public void registerMsg() {
		 myReceiver = new MyReceiver();
         IntentFilter filter = new IntentFilter("com.yyhh.zhenzheng.CHAT");
         registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	/**
	 * onResume and onPause keep isForeground in step with the visible lifecycle.
	 */
	protected void onResume() {
        isForeground = true;
        super.onResume();
    }
    
    
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
    /**
     * Acts as a toggle on playState: when idle it loads and starts the given item, and when
     * already playing it stops playback. A tap on a different row during playback therefore only
     * stops the current sound.
     */
    private void play(String path,ImageView image, final String type, final boolean iscom) {
    	if (!playState) {
    		if (mMediaPlayer == null)
    			mMediaPlayer = new MediaPlayer();
    		else {
    			// The player is reused. stop and reset return it to the idle state that
    			// MediaPlayer requires before setDataSource can be called again.
    			mMediaPlayer.stop();
    			mMediaPlayer.reset();
    		}

    		try {
    			if(type.equals("bendiyinpin"))
    			{
    				mMediaPlayer.setDataSource(path);
    				
    			}else if(type.equals("anzhuluyin")){
    				if(path.indexOf("http://")>=0){
    					Uri uri = Uri.parse(path);
    					mMediaPlayer.setDataSource(WeixinChatDemoActivity.this, uri);
    				}else{
    					mMediaPlayer.setDataSource(getAmrPath(path));
    				}
    				
    			}else{
    				Uri uri = Uri.parse(path);
    				mMediaPlayer.setDataSource(WeixinChatDemoActivity.this, uri);
    			}
    			

    			// prepare is the synchronous call, so it blocks the calling UI thread until the
    			// source is ready, including network sources.
    			mMediaPlayer.prepare();
    			// Set before start, so a second tap during playback reaches the stop branch.
    			playState = true;
    			mMediaPlayer.start();
    			playAudioAnimation(image,iscom);
    			mMediaPlayer
    			.setOnCompletionListener(new OnCompletionListener() {

    				@Override
    				public void onCompletion(MediaPlayer mp) {
    					// On natural completion, the animation timer stops and an anzhuluyin row's
    					// icon returns to its stopped frame for the left or right side, chosen by
    					// iscom.
    					stopTimer();
    					if (playState) {
    						if (type.equals("anzhuluyin")) {
    							 if(iscom){
    								 image.setImageResource(R.drawable.chat_bofnag_stop_left);
    							 }else{
    								 image.setImageResource(R.drawable.chatfrom_voice_playing_f3_right);
    							 }
    						 }
    						 
    						playState = false;
    					}

    				}
    			});

    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	} else {
    		// If playState is set but the player has already stopped, only the flag is cleared.
    		if (mMediaPlayer.isPlaying()) {
    			stopTimer();
    			mMediaPlayer.stop();
    			if(type.equals("anzhuluyin")){
    				if(iscom){
    					image.setImageResource(R.drawable.chat_bofnag_stop_left);
					}else{
					   image.setImageResource(R.drawable.chatfrom_voice_playing_f3_right);
					}
    			}
    			playState = false;
    		} else {
    			playState = false;
    		}
    	}
    }
	
	
	

	/**
	 * Looks up every view and attaches the listeners that do not depend on loaded data. onCreate
	 * calls it once, before any request is made.
	 */
	public void initView() {
		navi_title = (TextView) findViewById(R.id.navi_title);
		imagebutton_chat_yuanshi = (ImageButton) findViewById(R.id.imagebutton_chat_yuanshi);
		imagebutton_chat_yuanshi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeixinChatDemoActivity.this,MyQuesXianQinActivity.class);
				intent.putExtra("conid", conid);
				startActivity(intent);
			}
		});
		// lawname must already hold the intent extra when this runs.
		navi_title.setText(lawname);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_mylawyer_swipe_container);
		// The four colour ids drive the refresh indicator. With Mode.BOTH both pull directions are
		// enabled, but only the pull-down refresh requests data.
		mSwipeLayout.setColor(R.color.green_100, R.color.green_300,
				R.color.green_500, R.color.green_700);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());
		linearlayout_change_out = (LinearLayout) findViewById(R.id.linearlayout_change_out);
		linearlayout_copy_folder_load = (LinearLayout) findViewById(R.id.linearlayout_copy_folder_load);
		guanbi_zhifu_warning = (TextView)findViewById(R.id.guanbi_zhifu_warning);
		// guanbi_zhifu_warning and the two payment panels use the activity's onClick switch.
		guanbi_zhifu_warning.setOnClickListener(this);
		
		linear_chat_warning = (LinearLayout)findViewById(R.id.linear_chat_warning);
		linear_zhifu_chat = (LinearLayout)findViewById(R.id.linear_zhifu_chat);
		linear_chat_zhifu_quxiao = (LinearLayout)findViewById(R.id.linear_chat_zhifu_quxiao);
		linear_chat_zhifu_queding = (LinearLayout)findViewById(R.id.linear_chat_zhifu_queding);
		linear_chat_zhifu_queding.setOnClickListener(this);
		linear_chat_zhifu_quxiao.setOnClickListener(this);
		
		chat_zhanghuyue = (TextView)findViewById(R.id.chat_zhanghuyue);
		chat_quchongzhi = (TextView)findViewById(R.id.chat_quchongzhi);
		chat_quchongzhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WeixinChatDemoActivity.this, PayFadouActivity.class);
				startActivity(intent);
			}
		});
		
		navi_back = (ImageView) findViewById(R.id.navi_back);
		imagebutton_yuyin = (ImageButton) findViewById(R.id.imagebutton_yuyin);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		text_qinganzhu = (TextView) findViewById(R.id.text_qinganzhu);
		end_chat = (TextView) findViewById(R.id.end_chat);
		end_chat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endchat();
			}
		});
		chat_wenti_shuliang = (TextView) findViewById(R.id.chat_wenti_shuliang);
		// The view is cast to Button, although its field name suggests a layout.
		linear_change = (Button) findViewById(R.id.linear_change);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		send_photo = (ImageButton) findViewById(R.id.imagebutton_chat_photo);
		send_yinpin = (ImageButton) findViewById(R.id.imagebutton_chat_yinpin);
		send_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showChoosePicDialog();
			}
		});
		send_yinpin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showChooseRecordDialog();
			}
		});
		mBtnSend.setOnClickListener(this);
		// Same id as et_sendmessage. send() reads the message text through this reference.
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		text_shifouqueding = (TextView)findViewById(R.id.text_shifouqueding);
	}
	
	/**
	 * Sends a GET request with conid and replayer that asks the server to finish replies. Code
	 * "255" shows a success toast, any other code shows a failure toast, and a malformed body is
	 * only logged.
	 */
	private void endchat() {
		String url = AppConfig.APP_URL_PREFIX_TEST
				+ "index.php?m=consultation&c=app&a=finishreplay"
				+ "&conid=" + conid + "&replayer=" + replayer;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String code = new JSONObject(responseInfo.result).getString("code");
							LogUtil.e("", "===========终止=======" + code);
							switch (code) {
							case "255":
								ToastUtil.superToastAdvanced4Center(
										WeixinChatDemoActivity.this, "终止回复成功", -1,
										-1);
								break;
							default:
								ToastUtil.superToastAdvanced4Center(
										WeixinChatDemoActivity.this, "终止回复失败", -1,
										-1);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.superToastAdvanced4Center(
								WeixinChatDemoActivity.this, "网络连接错误", -1, -1);
					}

				});
	}

	/**
	 * 选择录音
	 */
	protected void showChooseRecordDialog() {
		// Item 0 opens NativeYinPin with request code 4, and item 1 opens CloudRecord with request
		// code 5. onActivityResult handles both codes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传录音");
		 String[] items = new String[] { "选择本地录音", "选择云端录音" };
	        builder.setNegativeButton("取消", null);
	        builder.setItems(items, new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which) {
	                // Matches item index 0 because CHOOSE_PICTURE equals 0.
	                case CHOOSE_PICTURE:
	                	Intent intent_yinpin = new Intent(WeixinChatDemoActivity.this, NativeYinPin.class);
	   				 startActivityForResult(intent_yinpin, 4);
	                    break;
	                 case 1:
		   					Intent intent = new Intent(WeixinChatDemoActivity.this, CloudRecord.class);
	   						startActivityForResult(intent, 5);
	   					break;

	                 default:
	                    break;
	                }
	            }
	        });
	        builder.create().show();
	}

	/**
	 *  选择照片
	 */
	protected void showChoosePicDialog() {
		// The item index doubles as the request code: 0 opens the gallery, 1 the camera and 2
		// CloudBarrAdviActivity. onActivityResult branches on the same values.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传图片");
        String[] items = new String[] { "选择本地照片", "拍照", "云端文件" };
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case CHOOSE_PICTURE: // 选择本地照片
                	Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                    break;
                case TAKE_PICTURE: // 拍照
                	// The name is kept in a field, because the camera result arrives in a later
                	// callback that rebuilds the same path from it.
                	takephoto_path = System.currentTimeMillis() + ".jpg";
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), takephoto_path));
					// 将拍照所得的相片保存到SD卡根目录
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
                    break;
                 case CLOUD_STORAGE://云存储
	   					Intent mIntent = new Intent(WeixinChatDemoActivity.this, CloudBarrAdviActivity.class);
	   					startActivityForResult(mIntent, CLOUD_STORAGE);
	   					break;

                 default:
                    break;
                }
            }
        });
        builder.create().show();
	}
	/**
	 * Cloud image or cloud audio URL taken from a result intent. send reads it for the
	 * yunduantupian and yunduanluyin types.
	 */
	private String url1;
	/**
	 * Acts only on RESULT_OK. Cancelled pickers and the camera's cancel result are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("" + data);
		 if (resultCode == RESULT_OK) {
	            switch (requestCode) {
	            
	            case CHOOSE_PICTURE:
	            	ContentResolver resolver = getContentResolver();
					// 照片的原始资源地址
					Uri originalUri = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					// Resolves the picked content URI to a filesystem path through the DATA
					// column. That path is kept for the preview intent, while the upload uses a
					// re-saved copy.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					// 图片路径所在列的索引
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String imagepath = cursor.getString(column_index);
					try {
						// Loads the full-size bitmap from the content URI.
						Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						if(photo !=null){
							int width = photo.getWidth();
					           int height = photo.getHeight();

					           // 计算缩放比例
					           int newWidth = 1500;
					           int newHeight = 1500;
					           // Scales each axis independently to 1500 px, without preserving the
					           // aspect ratio. A 3000×2000 photo gives factors 0.5 and 0.75, so
					           // the preview becomes 1500×1500.
					           float scaleWidth = ((float) newWidth) / width;
					           float scaleHeight = ((float) newHeight) / height;

					           // 取得想要的大小
					           Matrix matrix = new Matrix();
					           matrix.postScale(scaleWidth, scaleHeight);
					           // The scaled bitmap is only used for the chat row's drawable. The
					           // upload uses the unscaled photo.
					           Bitmap resizedBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
					           BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
					           // Must run before send, because it assigns the file field that send
					           // uploads.
					           uploadPic(photo);
					           send("benditupian",imagepath,bmd);
					           // uploadPic has already written the image to disk, so recycling the
					           // source afterwards does not affect the upload.
					           photo.recycle();
						}
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            	break;
	            case TAKE_PICTURE:
	            	 // Reads the file the camera wrote at the path built when the camera intent
	            	 // was created.
	            	 Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + takephoto_path);
	            	 int width = bitmap.getWidth();
	            	 int height = bitmap.getHeight();
	            	 // 设置想要的大小
	            	 int newWidth = 1500;
	            	 int newHeight = 1500;
	            	 // 计算缩放比例
	            	 float scaleWidth = ((float) newWidth) / width;
	            	 // Same independent 1500 px scaling as the gallery branch. A 4000×3000 shot
	            	 // gives 0.375 and 0.5 before rotation.
	            	 float scaleHeight = ((float) newHeight) / height;
	            	 // 取得想要缩放的matrix参数
	            	 Matrix matrix = new Matrix();
	            	 matrix.postScale(scaleWidth, scaleHeight);
	            	 // The 90° rotation applies only to the preview drawable. uploadPic receives
	            	 // the unrotated decoded bitmap.
	            	 matrix.postRotate(90);
	            	 // 得到新的图片
	            	 Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	            	 BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
	            	 uploadPic(bitmap);
	            	 send("benditupian",Environment.getExternalStorageDirectory() + "/" + takephoto_path,bmd);
	            	 bitmap.recycle();
	            	break;
	            case CLOUD_STORAGE:
	            	// Only the URL is stored. send posts it as content, so no file is uploaded.
	            	url1 = data.getStringExtra("url");
	            	send("yunduantupian", null, null);
	            	 break;
	            case 4://本地音频  选择返回
	            	// The picker returns a path in its extras. Assigning it to file makes send
	            	// upload this audio.
	            	String path  =data.getExtras().getString("path");
	            	file = new File(path) ;
	            	send("bendiyinpin", path, null);
	            	break;
	            case 5://云端音频返回
	            	url1 = data.getExtras().getString("url");
	            	send("yunduanluyin", null, null);
	            	break;
	            default:
	            	break;
	            }
	        }
	}
	/**
	 * Writes the bitmap into the external storage root under a millisecond name and points file at
	 * it. If the save returns null, file keeps its previous value.
	 */
	private void uploadPic(Bitmap bitmap) {
		// 保存 bitmap 到本地，作为待上传文件
		String imagePath = Utils.savePhoto(bitmap, Environment
				.getExternalStorageDirectory().getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()));
		if (imagePath != null) {
			 file = new File(imagePath);
		}
	}



	/**
	 * Starts at 1 and is incremented before each pull-to-refresh request, so the first refresh
	 * asks for page 2.
	 */
	private int mCurrentPage = 1;

	/**
	 * Pull-down loads the next older page and passes type 1, which inserts it at the top of the
	 * list.
	 */
	private class SwipeOnRefreshListener implements
			SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			mCurrentPage += 1;
			initData(userid, mCurrentPage, 1);
		}
	}

	/**
	 * The load direction requests nothing and only clears the loading indicator.
	 */
	private class SwipeOnLoadListener implements
			SwipeRefreshLayout.OnLoadListener {

		@Override
		public void onLoad() {
			mSwipeLayout.setLoading(false);
		}

	}

	/**
	 * Highest page number the server reported, kept as a string. Requests for larger pages are
	 * refused locally.
	 */
	private String pagecount ="1";
	
	/**
	 * 获取服务器端的数据
	 * @param userid
	 * @param page
	 * @param type 1 刷新（插入到列表头部）  2 加载（不显示刷新）
	 */
	public void initData(String userid,final int page,final int type) {
		if (page > Integer.parseInt(pagecount)) {
			mSwipeLayout.setRefreshing(false);
			ToastUtil.superToastAdvanced(WeixinChatDemoActivity.this, "没有数据啦", -1,
					-1);
		} else {
			
			// A new adapter over the same list is attached before each request.
			mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
			mListView.setAdapter(mAdapter);
			
			// The random parameter makes every history URL distinct, even for a repeated page.
			int i = new Random().nextInt(Integer.MAX_VALUE);
			String url = AppConfig.APP_URL_PREFIX_TEST
			+ "index.php?m=instantchat&c=app&a=new_getchats"
			+ "&userid="
			+ userid +"&conid="+ conid +"&lawid="+ replayer +"&page=" + page+"&random="+i;
	
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// Type 2 loads without showing the refresh spinner. Other types show
							// it.
							switch (type) {
							case 2:
								
								break;

							default:
								mSwipeLayout.setRefreshing(true);
								break;
							}
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {

								JSONObject object = new JSONObject(
										responseInfo.result);
								LogUtil.e("", "=================聊天记录=========" +responseInfo.result);
								JSONObject object1 = object
										.getJSONObject("data");
								// Pricing for the next paid batch, kept for the pay prompt, the
								// confirm text and the payment request.
								JSONObject obj=object1.getJSONObject("nextpay");
								
								paycount = ""+obj.getInt("paycount");
								chatcount = obj.getString("chatcount");
								paymoney= obj.getString("paymoney");
								money=obj.getString("money");
								et_sendmessage.setHint("您下次需要支付"+paymoney+"元,才能咨询律师,支付可咨询"+chatcount+"个问题");
								pagecount = object1.getString("pagecount");
								// These two fields decide paging and whether input stays enabled,
								// for this screen and for the touch listener.
								surpcount = object1.getString("surpcount");
								//如果有次数才可以发送消息
								if(!surpcount.equals("0"))
								{
									// Quota remains: the text field, send label and media buttons
									// return to their normal state.
									chat_wenti_shuliang.setText("还可咨询"+surpcount+"个问题");
									et_sendmessage.setVisibility(View.VISIBLE);
									linear_change.setVisibility(View.GONE);
									linear_change.setText("");
									linear_change.setClickable(true);
									send_photo.setClickable(true);
									send_yinpin.setClickable(true);
									linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzhengchu_detail_background));
									imagebutton_yuyin.setClickable(true);
									mBtnSend.setText("发送");
								}else{
									// Quota exhausted: the row switches to the pay prompt,
									// matching the branch in the touch listener.
									linear_change.setVisibility(View.VISIBLE);
									linear_change.setText("您需要支付"+paymoney+"元,才能咨询律师");
									linear_change.setGravity(Gravity.CENTER_VERTICAL);
									linear_change.setBackground(null);
									linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzhengchu_detail_background));
									linear_change.setTextColor(getResources().getColor(R.color.navi_bg));
									chat_wenti_shuliang.setText("（当前支付可咨询"+chatcount+"个问题，律师在2小时内给予回复）");
									mBtnSend.setText("支付");
									mEditTextContent.setVisibility(View.GONE);
									linear_change.setClickable(false);
									chat_zhanghuyue.setText("目前账户余额"+money+"元");
									imagebutton_yuyin.setClickable(false);
									send_yinpin.setClickable(false);
									send_photo.setClickable(false);
								}
								
								// An empty page only shows a toast. The spinner is still cleared
								// after the loop.
								JSONArray array = object1.getJSONArray("data");
								if(array.length()==0){
									ToastUtil.superToastAdvanced(WeixinChatDemoActivity.this, "暂无聊天记录", -1, -1);
								}
								for (int i = 0; i < array.length(); i++) {
									LogUtil.e("", "==============循环===="+i);
									JSONObject object2 = array.getJSONObject(i);
									String sponsor_name = object2.getString("sponsor_name");
									String sponsor_avatar = object2.getString("sponsor_avatar");
									// Overwritten on every item, so userhead ends up as the avatar
									// of the last item in the page, whichever side sent it.
									userhead = sponsor_avatar;
									String time = object2.getString("time");
									String isself = object2.getString("isself");
									String content = object2.getString("content");
									String msgtype = object2.getString("type");// 消息类型
									ChatMsgEntity entity = new ChatMsgEntity();
									entity.setName(sponsor_name);
									entity.setDate(time);
									entity.setHead(sponsor_avatar);
									LogUtil.e("", "==============head=========="+sponsor_avatar);
									// 0表示对方 1 为自己
									if (isself.equals("0")) {												
										// isself "0" marks the other party (msgType true). Server
										// type codes map 0 to wenzi, 1 to yunduantupian with
										// thumbnail sizes, and 2 to anzhuluyin with its length.
										// Code 3 is mapped only in the self branch, and unknown
										// codes leave the type unset.
										entity.setMsgType(true);
										if (msgtype.equals("0")) {
											entity.setType("wenzi");
											entity.setMessage(content);
										}else if(msgtype.equals("1")){
											entity.setType("yunduantupian");
											entity.setThumb_w(object2.getString("thumb_w"));
											entity.setThumb_h(object2.getString("thumb_h"));
											entity.setPath(content);
										}else if(msgtype.equals("2")){
											entity.setType("anzhuluyin");
											entity.setPath(content);
											// tapelong arrives as a string and is parsed into the
											// float duration kept on the entity.
											entity.setTime(Float.parseFloat(object2.getString("tapelong")));
											LogUtil.e("", "==============anzhuluyin==time==="+Float.parseFloat(object2.getString("tapelong")));
										}
									} else {
										entity.setMsgType(false);
										if (msgtype.equals("0")) {
											entity.setType("wenzi");
											entity.setMessage(content);
										}else if(msgtype.equals("1")){
											//需要云端图片的宽和高
											entity.setType("yunduantupian");
											 entity.setThumb_w(object2.getString("thumb_w"));
											 entity.setThumb_h(object2.getString("thumb_h"));
											entity.setPath(content);
										}else if(msgtype.equals("2")){
											// 需要声音的长度
											entity.setType("anzhuluyin");
											entity.setPath(content);
											entity.setTime(Float.parseFloat(object2.getString("tapelong")));
											LogUtil.e("", "==============anzhuluyin==time==="+Float.parseFloat(object2.getString("tapelong")));
										}else if(msgtype.equals("3")){
											// 需要云端音频路径
											entity.setType("yunduanluyin");
											entity.setPath(content);
											LogUtil.e("", "==============对方云端音频路径========="+content);
										}
										
									}
									// Appends and scrolls to the bottom for types other than 1.
									// For type 1, inserting at index i keeps the older page in
									// server order at the head: on [A,B], page [x,y] gives [x,A,B]
									// and then [x,y,A,B].
									if(type!=1){
										mDataArrays.add(entity);
										mAdapter.notifyDataSetChanged();
										mEditTextContent.setText("");
										mListView.setSelection(mListView.getCount() - 1);
									}else{
										mDataArrays.add(i, entity);
										mAdapter.notifyDataSetChanged();
										mEditTextContent.setText("");
										mListView.setSelection(0);
										
									}
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after the parsing try block, so the indicator is cleared even
							// when the JSON could not be read.
							switch (type) {
							case 2:
								mSwipeLayout.setLoading(false);
								break;
							default:
								mSwipeLayout.setRefreshing(false);
								break;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							switch (type) {
							case 2:
								mSwipeLayout.setLoading(false);
								break;
							default:
								mSwipeLayout.setRefreshing(false);
								break;
							}
						}
					});
		}
	}

	/**
	 * Shared click handler. The send button's visible label, "发送" or "支付", chooses between sending
	 * text and showing the payment confirmation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_back:
			 startActivity(new Intent(WeixinChatDemoActivity.this,
			 MyLawyer.class));
			 finish();
			break;
		case R.id.guanbi_zhifu_warning:
			linear_chat_warning.setVisibility(View.GONE);
			break;
		case R.id.btn_send:
			//发送消息
			if(mBtnSend.getText().equals("发送")){
				// Sends the current text field content. send() rejects empty text before making
				// any request.
				send("msg", null, null);
			}else{
				// Shows the confirmation panel with the price. Its confirm button calls
				// zhifufadou.
				linear_zhifu_chat.setVisibility(View.VISIBLE);
				text_shifouqueding.setText("是否确定支付"+paymoney+"元");
			}
			
			break;
		case R.id.linear_chat_zhifu_quxiao:
			linear_chat_warning.setVisibility(View.GONE);
			linear_zhifu_chat.setVisibility(View.GONE);
			break;
		case R.id.linear_chat_zhifu_queding:
			zhifufadou();
			break;
		}
	}
	//返回键回到 MyLawyer 页面，其他按键照常处理
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // Only the back key is intercepted. It opens MyLawyer and closes this screen instead
			 // of simply finishing.
			 if (keyCode != KeyEvent.KEYCODE_BACK) {
				 return super.onKeyDown(keyCode, event);
			 }
			 startActivity(new Intent(WeixinChatDemoActivity.this, MyLawyer.class));
				finish();
	         return true;
	  }
	
	private MyReceiver myReceiver;
	/**
	 * Reloads page 1 in append mode after clearing the list. mCurrentPage is left as it was, so
	 * the next pull-down continues from the earlier page count.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("===========刷新聊天记录==============");
			mDataArrays.clear();
			initData(userid, 1, 2);
		}
	}

	/**
	 * Timing loop for a recording: every 150 ms it adds 0.15 s to recodeTime and, unless the user
	 * slid to cancel, samples the amplitude and asks the UI thread to redraw the volume image.
	 * Seven ticks give 1.05 s, which passes MIN_RECORD_TIME, while six ticks give 0.9 s.
	 */
	private Runnable recordThread = new Runnable() {

		public void run() {

			// Reset at the start of each recording, because recodeTime also labels the sent clip.
			recodeTime = 0.0f;
			while (recordState == RECORD_ON) {

				try {
					Thread.sleep(150);

					recodeTime += 0.15;

					if (!moveState) {
						voiceValue = mAudioRecorder.getAmplitude();
						// The message only triggers a redraw. Views must be updated on the thread
						// that created the handler, not on this worker thread.
						recordHandler.sendEmptyMessage(1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so setDialogImage runs there.
	 */
	public Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			setDialogImage();
		}
	};
	
	/**
	 * Removes the mp3 file that belongs to the current RECORD_FILENAME, if it exists.
	 */
	void deleteOldFile() {
		File file = new File(ZZApplication.getRecordFolder()
				+ RECORD_FILENAME + ".mp3");
		if (file.exists()) {
			file.delete();
		}
	}

	/** 音量图 **/
	void showVoiceDialog(int flag) {

		// The dialog and its two child views are built once and reused for every recording.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(this, R.style.DialogStyleChat);
			mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mRecordDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mRecordDialog.setContentView(R.layout.record_dialog);

			mIvRecVolume = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
			mTvRecordDialogTxt = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
		}

		// Flag 1 shows the cancel image after the finger slides away; any other value shows the
		// first volume frame. Both branches set the same text.
		switch (flag) {
		case 1:
			mIvRecVolume.setImageResource(R.drawable.record_cancel);
			mTvRecordDialogTxt.setText("松开手立即发送");
			break;

		default:
			mIvRecVolume.setImageResource(R.drawable.record_animate_01);
			mTvRecordDialogTxt.setText("松开手立即发送");
			break;
		}
		mTvRecordDialogTxt.setTextSize(14);
		mRecordDialog.show();

	}

	/**
	 * 短时间提示
	 * 
	 * @param toastText
	 */
	void showWarnToast(String toastText) {
		// Builds a toast whose custom view is an icon above white text, centred on the screen.
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView mTv = new TextView(this);
		mTv.setText(toastText);
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	private float downY;
	private boolean moveState = false;// 滑动状态,是否滑动取消发送语音录制
	private boolean editable = true;// 当前状态是按住说话还是文字聊天
	private boolean playState = false;// 是否播放中
	/**
	 * Builds the playback path as record folder + name + ".mp3". A name "abc" resolves to the
	 * folder path followed by "abc.mp3".
	 */
	private String getAmrPath(String path) {
		File file = new File(ZZApplication.getRecordFolder()+path+ ".mp3");
		LogUtil.e("", "==================path===========" + file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	/**
	 * Each recording gets a new thread running the shared recordThread loop.
	 */
	void recordTimethread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}

	/**
	 * Maps the sampled amplitude onto 14 frames in bands one unit wide from 28 to 40. Below 28
	 * shows frame 01, above 40 shows frame 14, and 33.4 shows frame 07.
	 */
	void setDialogImage() {

		if (voiceValue < 28.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 28.0 && voiceValue < 29.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 29.0 && voiceValue < 30.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 30.0 && voiceValue < 31.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 31.0 && voiceValue < 32.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 32.0 && voiceValue < 33.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 33.0 && voiceValue < 34.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 34.0 && voiceValue < 35.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 35.0 && voiceValue < 36.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 36.0 && voiceValue < 37.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue > 37.0 && voiceValue < 38.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue > 38.0 && voiceValue < 39.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue > 39.0 && voiceValue < 40.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_13);
		} else if (voiceValue > 40.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_14);
		}
	}
	/**
	 * The play animation's timer pair. playAudioAnimation creates them and stopTimer cancels and
	 * clears them.
	 */
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	// 播放动画所用到变量
	int index = 1;
	/**
	 * Handler for the row currently being animated. It is replaced on each new animation, after
	 * the previous one is told to show its stopped frame.
	 */
	AudioAnimationHandler audioAnimationHandler = null;
	/**
	 * Switches one row's icon by message code: 0 and 1 show the two playing frames, while 2 or any
	 * other code shows the stopped frame. isleft selects the left-side or right-side drawables.
	 */
	class AudioAnimationHandler extends Handler {
		ImageView imageView = null;
		boolean isleft = true;
		public AudioAnimationHandler(ImageView imageView,boolean iscom) {
			this.imageView = imageView;
			this.isleft = iscom;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				imageView.setImageResource(isleft?R.drawable.chatfrom_voice_playing_f1_left:R.drawable.chatfrom_voice_playing_f1_right);
				break;
			case 1:
				imageView.setImageResource(isleft?R.drawable.chatfrom_voice_playing_f2_left:R.drawable.chatfrom_voice_playing_f2_right);
				break;
			case 2:
				imageView.setImageResource(isleft?R.drawable.chat_bofnag_stop_left:R.drawable.chatfrom_voice_playing_f3_right);
				break;
			default:
				imageView.setImageResource(isleft?R.drawable.chat_bofnag_stop_left:R.drawable.chatfrom_voice_playing_f3_right);
				break;
			}
		}
	}
	/**
	 * Does nothing without an icon. Otherwise it cancels any running timer, resets the previous
	 * row's icon, and ticks a new timer every 500 ms.
	 */
	private void playAudioAnimation(ImageView imageView,boolean iscom) {
		if (imageView == null) {
			return;
		}
		stopTimer();
		mTimer = new Timer();
		// 停止上次动画演示
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		// 播放动画处理
		audioAnimationHandler = new AudioAnimationHandler(imageView,iscom);
		mTimerTask = new TimerTask() {
			@SuppressWarnings("unused")
			public boolean hasPlayed = false;
			@Override
			public void run() {
				hasPlayed = true;
				// index persists across plays and cycles modulo 3. Starting from 1, successive
				// ticks send 2, 0, 1, 2, and so on.
				index = (index + 1) % 3;
				Message msg = new Message();
				msg.what = index;
				audioAnimationHandler.sendMessage(msg);
			}
		};
		// Starts at once and repeats every 500 ms on the Timer's own thread. Icons are therefore
		// changed through handler messages.
		mTimer.schedule(mTimerTask, 0, 500);
	}
	/**
	 * Safe to call repeatedly. It cancels and nulls whichever of the two exists.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/**
	 * 向服务器端判断是否自动登录
	 * @param userid 
	 */
	private void isAutoLogin(String userid) {
		
		// Asks the server whether this stored id may log in automatically. Only code "222" with
		// isautologin "1" continues the chain to submitLogin. Any other reply ends it, and this
		// path then never loads the history.
		String url = AppConfig.APP_URL_PREFIX
				+"index.php?m=member&c=app&a=isautologin"
				+"&userid="+userid;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							JSONObject object1 = object.getJSONObject("data");
							// "data" is read before "code", so a reply without "data" goes
							// straight to the JSON catch.
							String code = object.getString("code");//222
							String isautologin = object1.getString("isautologin");
							switch (code) {
							case "222":
								if(isautologin.equals("1")){
									LogUtil.e("", "=========自动登录=============");
									submitLogin(SPUtil.getString(WeixinChatDemoActivity.this, "BE725370EA4B804A", ""), SPUtil.getString(WeixinChatDemoActivity.this, "2A5E017E5FFD5C0C", ""), AppConfig.getJpushID(WeixinChatDemoActivity.this));
								}
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);	
					}

				});
	}
	/**
	 * 提交登录到服务器
	 */
	private void submitLogin(String username, String password,final String token) {
		// Posts the stored credentials, the push registration id and the Wi-Fi MAC. Code "208"
		// installs the global login object, persists its id and fetches the user info, and that
		// fetch loads the chat.
		String url = AppConfig.APP_URL_PREFIX+"index.php?m=member&c=app&a=new_login";
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("registration_id",token);
		params.addBodyParameter("mac",AppConfig.getWifiMAC(WeixinChatDemoActivity.this.getApplication()));
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String code = "";
						try {
							// An unparsable body leaves code as "", which falls into the default
							// branch and does nothing.
							code = jsonObject == null ? "" : jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						switch (code) {
						case "208":// 登录成功
							ZZApplication.gUserLoginSuccess = JsonConvertUtil.jsonStr2UserLoginSuccess(responseInfo.result);
							getUserInfo(ZZApplication.gUserLoginSuccess.getUserid());
							SPUtil.putString(WeixinChatDemoActivity.this, "C5A2A6F50F9DFCA8", ZZApplication.gUserLoginSuccess.getUserid());
							// Umeng用户登录
							MobclickAgent.onProfileSignIn(ZZApplication.gUserLoginSuccess.getUserid());
							break;
						default:
							break;
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	/**
	 * 获取用户信息
	 * 
	 * @param user_id
	 */
	private void getUserInfo(String user_id) {
		// Code "202" stores the user info. With a login object present, the chat history loads for
		// that user; without one, MainActivity is opened and this screen finishes.
		String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=getuserinfo&userid=" + user_id;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String code = "";
						try {
							code = jsonObject == null ? "" : jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						switch (code) {
						case "202":// 获取信息成功
							ZZApplication.gUserInfo = JsonConvertUtil.jsonStr2UserInfo(responseInfo.result);
							if (ZZApplication.gUserLoginSuccess == null) {
								 Intent i = new Intent(WeixinChatDemoActivity.this, MainActivity.class);
									 startActivity(i);
									 finish();
							}else{
								userid = ZZApplication.gUserLoginSuccess.getUserid();
								username = ZZApplication.gUserLoginSuccess.getUsername();
								initData(userid, mCurrentPage, 2);
								mListView.setSelection(mAdapter.getCount() - 1);
							}
							// Umeng用户登录
							MobclickAgent.onProfileSignIn(ZZApplication.gUserLoginSuccess.getUserid());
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
	/**
	 * Posts the payment with the pricing values from the last history or send reply. Code "204"
	 * restores normal input, shows the next price in the hint and hides both payment panels; other
	 * codes change nothing.
	 */
	private void zhifufadou() {
		String url = AppConfig.APP_URL_PREFIX_TEST
				+"index.php?m=instantchat&c=app&a=new_paychat";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("lawid", replayer);
		params.addBodyParameter("paymoney", paymoney);
		params.addBodyParameter("chatcount",chatcount);
		params.addBodyParameter("paycount",paycount);
		HttpUtils http = new HttpUtils();
		LogUtil.e("", "===================url==========" +userid+replayer+paymoney+chatcount+paycount);
		http.send(HttpRequest.HttpMethod.POST, url, params,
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
						LogUtil.e("", "===========zhifufadou=============" + responseInfo.result );
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String code = obj.get("code").toString();
							switch (code) {
							case "204":
								ToastUtil.superToastAdvanced(WeixinChatDemoActivity.this,"支付成功",-1,-1);
								JSONObject object=obj.getJSONObject("data");
								JSONObject object1=object.getJSONObject("nextpay");
								et_sendmessage.setHint("您下次需要支付"+object1.getString("paymoney")+"元,才能咨询律师,支付可咨询"+object1.getString("chatcount")+"个问题");
								chat_wenti_shuliang.setText("还可咨询"+object.getString("surpcount")+"个问题");
								et_sendmessage.setVisibility(View.VISIBLE);
								linear_change.setVisibility(View.GONE);
								linear_change.setText("");
								linear_change.setClickable(true);
								send_photo.setClickable(true);
								send_yinpin.setClickable(true);
								linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzhengchu_detail_background));
								imagebutton_yuyin.setClickable(true);
								mBtnSend.setText("发送");
								linear_chat_warning.setVisibility(View.GONE);
								linear_zhifu_chat.setVisibility(View.GONE);
								// surpcount takes the chatcount held locally. As long as that is
								// not "0", the hold-to-talk listener accepts recordings again.
								surpcount = chatcount;
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
					}

				});
	}
	
	/**
	 * Builds one multipart POST whose fields depend on type. Code 200 appends a local copy of the
	 * message to the list, and code 422 switches the row to pay mode. The overlay is shown in
	 * onStart and hidden on every completion path.
	 */
	private void send(final String type,final String path,final BitmapDrawable bmd) {
		// 上传数据
		String contString = mEditTextContent.getText().toString();
		// The three identity fields below are sent with every message type.
		String url = AppConfig.APP_URL_PREFIX_TEST+"/index.php?m=instantchat&c=app&a=new_instantchat";
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("lawid", replayer);
		params.addBodyParameter("reid", reid);
		//判断类型
		if(type.equals("msg")){
			params.addBodyParameter("content", contString);
			params.addBodyParameter("type", "0");
			// The check comes after the fields are added but before any request is made, so empty
			// text returns without contacting the server.
			if (StringUtil.isEmpty(contString)) {
				ToastUtil.superToastAdvanced4Center(WeixinChatDemoActivity.this,"发送内容不能为空", -1,-1);
				return;
			}
		}else if(type.equals("benditupian")){
			if(file!=null){
				params.addBodyParameter("img", file);
				params.addBodyParameter("type", "1");
			}
		}else if(type.equals("bendiyinpin")){
			//表示为本地音频
			if(file!=null){
				params.addBodyParameter("tape", file);
				params.addBodyParameter("type", "3");
				// Local audio is sent with a fixed length of "5".
				params.addBodyParameter("tapelong", "5");
			}
		}else if(type.equals("yunduantupian")){
			//上传图片
			LogUtil.e("","=============yunduantupian======"+url1);
			params.addBodyParameter("content", url1);
			params.addBodyParameter("type", "1");
		}else if(type.equals("anzhuluyin")){
			//安住录音
			if(file!=null){
				LogUtil.e("", "==========filepath===========" +file.getAbsolutePath());
				params.addBodyParameter("tape", file);
				params.addBodyParameter("type", "2");
				// The recorded duration goes out as a float string, for example "1.05".
				params.addBodyParameter("tapelong", ""+recodeTime);
			}
		}else if(type.equals("yunduanluyin")){
			//上传云端音频
			params.addBodyParameter("content", url1);
			params.addBodyParameter("type", "3");
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						linearlayout_copy_folder_load.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("", "===========jishi=============" + responseInfo.result );
						String code ="";
						JSONObject obj1 = null;
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							obj1 = obj.getJSONObject("data");
							LogUtil.e("", "===========data==jisi=============" + obj1.toString() );
							code = obj.get("code").toString();
							// Code 200 carries the new quota. When it drops to "0", pay mode is
							// applied at once, and the message is still appended by the switch
							// below.
							if(code.equals("200")){
								surpcount=obj1.getString("surpcount");
								if(surpcount.equals("0")){
									linear_change.setVisibility(View.VISIBLE);
									linear_change.setText("您需要支付"+paymoney+"元,才能咨询律师");
									linear_change.setGravity(Gravity.CENTER_VERTICAL);
									linear_change.setBackground(null);
									linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzhengchu_detail_background));
									linear_change.setTextColor(getResources().getColor(R.color.navi_bg));
									chat_wenti_shuliang.setText("（当前支付可咨询"+chatcount+"个问题，律师在2小时内给予回复）");
									mBtnSend.setText("支付");
									mEditTextContent.setVisibility(View.GONE);
									linear_change.setClickable(false);
									chat_zhanghuyue.setText("目前账户余额"+money+"元");
									imagebutton_yuyin.setClickable(false);
									send_yinpin.setClickable(false);
									send_photo.setClickable(false);
								}else{
									chat_wenti_shuliang.setText("还可咨询"+surpcount+"个问题");
								}
								
							}else if(code.equals("422")){//已用完次数，请充值
								// Code 422 carries new pricing. The switch below uses it to build
								// the pay prompt.
								paycount = obj1.getString("paycount");
								chatcount = obj1.getString("chatcount");
								paymoney = obj1.getString("paymoney");
								money=obj1.getString("money");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// code stays "" if parsing failed, so that case ends in the failure toast
						// of the default branch.
						switch (code) {
						case "200":// 发送成功
							if(type.equals("msg")){//文字消息刷新	
								ChatMsgEntity entity = new ChatMsgEntity();
								entity.setName(username);
								entity.setDate(getDate());
								// Sent messages reuse the avatar captured from the history, and
								// msgType false places them on the self side.
								entity.setHead(userhead);
								entity.setMessage(contString);
								entity.setMsgType(false);
								entity.setType("wenzi");
								mDataArrays.add(entity);
								mAdapter.notifyDataSetChanged();
								mEditTextContent.setText("");
								mListView.setSelection(mListView.getCount() - 1);
								
								
							}  else if (type.equals("benditupian")) {

								ChatMsgEntity entity = new ChatMsgEntity();
								entity.setName(username);
								entity.setDate(getDate());
								entity.setHead(userhead);
								entity.setMsgType(false);
								entity.setType("benditupian");
								entity.setPath(path);
								entity.setBmd(bmd);
								mDataArrays.add(entity);
								mAdapter.notifyDataSetChanged();
								mEditTextContent.setText("");
								mListView.setSelection(mListView.getCount() - 1);
							}else if(type.equals("bendiyinpin")){
								
								ChatMsgEntity entity = new ChatMsgEntity();
								entity.setName(username);
								entity.setDate(getDate());
								entity.setHead(userhead);
								entity.setMsgType(false);
								entity.setType("bendiyinpin");
								entity.setPath(path);
								LogUtil.e("","===========path=========="+path);
								mDataArrays.add(entity);
								mAdapter.notifyDataSetChanged();
								mEditTextContent.setText("");
								mListView.setSelection(mListView.getCount() - 1);
							}else if(type.equals("yunduantupian")){
								ChatMsgEntity entity = new ChatMsgEntity();
								entity.setName(username);
								entity.setDate(getDate());
								entity.setHead(userhead);
								entity.setMsgType(false);
								try {
									// The thumbnail sizes for a cloud image come from the send
									// reply, not from the picker.
									entity.setThumb_w(obj1.getString("thumb_w"));
									LogUtil.e("", "=========thumb_w======="+entity.getThumb_w());
									entity.setThumb_h(obj1.getString("thumb_h"));
									LogUtil.e("", "=========thumb_h======="+entity.getThumb_h());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								entity.setType("yunduantupian");
								entity.setPath(url1);
								mDataArrays.add(entity);
								mAdapter.notifyDataSetChanged();
								mEditTextContent.setText("");
								mListView.setSelection(mListView.getCount() - 1);
							}else if(type.equals("anzhuluyin")){
								ChatMsgEntity entity = new ChatMsgEntity();
								entity.setName(username);
								entity.setDate(getDate());
								entity.setHead(userhead);
								entity.setMsgType(false);
								entity.setType("anzhuluyin");
								entity.setPath(path);
								entity.setTime(recodeTime);
								mDataArrays.add(entity);
								mAdapter.notifyDataSetChanged();
								mEditTextContent.setText("");
								mListView.setSelection(mListView.getCount() - 1);
							}else if(type.equals("yunduanluyin")){
								ChatMsgEntity entity = new ChatMsgEntity();
								entity.setName(username);
								entity.setDate(getDate());
								entity.setHead(userhead);
								entity.setMsgType(false);
								entity.setType("yunduanluyin");
								entity.setPath(url1);
								entity.setTime(recodeTime);
								mDataArrays.add(entity);
								mAdapter.notifyDataSetChanged();
								mEditTextContent.setText("");
								mListView.setSelection(mListView.getCount() - 1);
							}
							
							
							break;
						case "422":
							linear_change.setVisibility(View.VISIBLE);
							linear_change.setText("您需要支付"+paymoney+"元,才能咨询律师");
							linear_change.setGravity(Gravity.CENTER_VERTICAL);
							linear_change.setBackground(null);
							linearlayout_change_out.setBackground(getResources().getDrawable(R.drawable.gongzhengchu_detail_background));
							linear_change.setTextColor(getResources().getColor(R.color.navi_bg));
							chat_wenti_shuliang.setText("（当前支付可咨询"+chatcount+"个问题，律师在2小时内给予回复）");
							mBtnSend.setText("支付");
							mEditTextContent.setVisibility(View.GONE);
							linear_change.setClickable(false);
							chat_zhanghuyue.setText("目前账户余额"+money+"元");
							imagebutton_yuyin.setClickable(false);
							send_yinpin.setClickable(false);
							send_photo.setClickable(false);
							break;
						default:
							LogUtil.superToast(WeixinChatDemoActivity.this, "消息发送失败", -1, -1);
							break;
						}
						// Hides the overlay after every successful response, whatever the code.
						linearlayout_copy_folder_load.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						linearlayout_copy_folder_load.setVisibility(View.GONE);
						LogUtil.e(msg);
						ToastUtil.superToastAdvanced(WeixinChatDemoActivity.this, "网络连接错误", -1,-1);
					}
				});
	}
	
	/**
	 * Formats the local time for locally appended messages. "hh" is the 12-hour field with no
	 * AM/PM marker, so 15:04:05 renders as 03:04:05.
	 */
	private String getDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return format.format(new Date());
	}
}
