/*
 * Holds the app's shared constants and mutable static settings, plus four stateless helpers that
 * query device state through a Context. The constants are the server URL prefix, Intent extra
 * keys, file extensions, request codes, SharedPreferences key names and hint/guide names.
 * ZZApplication reads several of them at startup: its debugMode reassigns APP_URL_PREFIX, and
 * initAppCfg uses SP_KEY_IS_FIRST_START, SP_KEY_PDS and SP_VALUE_PDS_IMG. The non-final public
 * statics (the IS_ flags, CURRENT_FILE_*, service, TUICHU_FLAG, FABU_CHANNEL, the hint names) are
 * global state that any class can read or overwrite without synchronization.
 */
package com.dorlevel.zhenzheng.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jpush.android.api.JPushInterface;

import com.dorlevel.zhenzheng.utils.LogUtil;

public class AppConfig {
	public static boolean IS_SPLASH = true;
	public static boolean IS_KUAIJIE = true;
	public static boolean IS_BACKSTAGE = false;
	public static boolean IS_PHOTO = false;

	/**
	 * Non-final because ZZApplication.debugMode reassigns it during onCreate, taking
	 * APP_URL_PREFIX_TEST when debug is true and keeping this value otherwise.
	 */
	public static String APP_URL_PREFIX = "http://www.app-server.example/";


	public static String APP_URL_PREFIX_TEST = "http://www.app-server.example/";//测试

	/**
	 * Both values are in milliseconds: 1000 is one second and 5000 is five seconds.
	 */
	public static final int SPLASH_TIME = 1000;// 启动时间
	public static final int CONNECT_TIMEOUT = 5000;// 链接超时时间
	public static final String CALL_CODE = "01000000000,";
	public static final String LOCK_SUOPING = "";

	public static String CURRENT_FILE_NAME = "";
	public static String CURRENT_FILE_PATH = "";

	public static final String KEY_APP_NAME = "ZhenZheng";
	public static final String KEY_FUNC_NAME = "funcName";
	public static final String KEY_NAVI_TTITLE = "naviTitle";
	public static final String KEY_WEB_URL = "webUrl";
	public static final String KEY_PLAY_AUDIO_URL = "playAudioUrl";
	public static final String KEY_PLAY_AUDIO_FILE_NAME = "playAudioFileName";
	public static final String KEY_PLAY_VIDEO_FILE_NAME = "playVideoFileName";
	public static final String KEY_INTENT_IMG_PREVIEW_URL = "imgPreviewUrl";
	/**
	 * Has the same value as KEY_NAVI_TTITLE, so both names read and write the same Intent extra.
	 */
	public static final String KEY_BARR_TTITLE = "naviTitle";
	public static final String KEY_BARR_DINGHAO = "dinghao";
	public static final String KEY_BARR_POSITION = "";
	public static final String KEY_PLAY_AUDIO_FILE_PATH = "playAudioFilePath";
	public static final String KEY_PLAY_VIDEO_FILE_PATH = "playVideoFilePath";

	// Database
	public static final String DB_FILE_TYPE_REC = "mp3";
	/**
	 * DB_FILE_TYPE_* are bare file extensions with no leading dot.
	 */
	public static final String DB_FILE_TYPE_VCR = "3gp";
	public static final String DB_FILE_TYPE_IMG = "jpg";

	// RequestCodes
	public static final int REQUEST_CODE_IMG_CAMERA = 1001;
	/**
	 * Request codes 1001 to 1005 are distinct, so a result handler can tell which request
	 * returned.
	 */
	public static final int REQUEST_CODE_QRCODE = 1002;
	public static final int REQUEST_CODE_TO_LOGIN = 1003;
	public static final int REQUEST_CODE_REGIST = 1004;
	public static final int REQUEST_CODE_PHOTOGRAPH = 1005;

	/**
	 * SP_* strings are SharedPreferences key names, so changing one leaves values already stored
	 * under the old name unread on installed devices.
	 */
	public static final String SP_REGISTER_USERNAME = "spregisterusername";
	public static final String SP_REGISTER_PASSWORD = "spregisterpassword";
	public static final String SP_REGISTER_CODE = "spregistercode";

	public static final String SP_KEY_IS_FIRST_START = "6BF726F8A30AFA7A";
	public static final String SP_KEY_LOGIN_USERNAME = "BE725370EA4B804A";
	public static final String SP_KEY_LOGIN_PASSWORD = "2AD6E640FB88935D";
	public static final String SP_KEY_USERID = "C5A2A6F50F9DFCA8";
	//自动登驴
	public static final String SP_KEY_SET_AUTO_LOGIN = "2DDE7AD8A8E5F2D7";
	public static final String SP_KEY_SET_BENJI_PHONE = "benjiphone";
	//自动解锁
	public static final String SP_KEY_SET_AUTO_JIESUO = "jiesuo";
	//声音云  录音
	public static final String SP_KEY_SET_AUTO_REC= "7B9EE042D8F10AAD";
	public static final String SP_KEY_SET_AUTO_PHOTO= "photo";
	// 是否第一次使用下拉快捷方式
	public static final String SP_KEY_PDS_IS_FIRST = "14DBF9C0C363EC9B";
	public static final String SP_KEY_PDS_IS_OPEN = "ECDFA6F9CB9260B1";
	public static final String SP_KEY_PDS = "pullDownShortcut";
	/**
	 * These are the values stored under SP_KEY_PDS, and ZZApplication.initAppCfg writes
	 * SP_VALUE_PDS_IMG when nothing is stored, making "jpg" the default.
	 */
	public static final String SP_VALUE_PDS_IMG = "jpg";
	public static final String SP_VALUE_PDS_REC = "mp3";
	public static final String SP_VALUE_PDS_VCR = "mp4";

	public static Intent service;

	/**
	 * Calls getRegistrationID twice, once for the log line and once for the return value.
	 */
	public static String getJpushID(Context context) {
		LogUtil.e("=================极光ID============" + JPushInterface.getRegistrationID(context));
		return JPushInterface.getRegistrationID(context);

	}

	/**
	 * Gives null when there is no WifiManager or no connection info, but "" when an exception is
	 * thrown, so callers can see two different empty results.
	 */
	public static String getWifiMAC(Context context) {
		String macAddress = null;
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != wifiInfo) {
				macAddress = wifiInfo.getMacAddress();
			}
			return macAddress;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getTablet(Context context) {
		// Masking isolates the screen size bits. LARGE and XLARGE give "window", while SMALL,
		// NORMAL and UNDEFINED give "android"; for example, a phone reporting NORMAL (2) is below
		// LARGE (3), so the result is "android".
		boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		String tablet = isTablet ? "window" : "android";
		return tablet;
	}

	/**
	 * True only when an active network exists and reports isAvailable; otherwise false, never
	 * null.
	 */
	public static Boolean getNetwork(Context context) {
		Boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * The name strings below are non-final, so any class can reassign them at run time.
	 */
	public static String PC_HINT="photocloudtip";
	public static String RC_HINT="recordcloudtip";
	public static String VC_HINT="videocloudtip";
	public static String CC_HINT="callcloudtip";
	public static String WC_HINT="webcloudtip";
	public static String LC_HINT="localcloudtip";


	public static String PY="photoyindao";
	public static String RY="recordyindao";
	public static String VY="videoyindao";
	public static String CY="callyindao";
	public static String WY="webyindao";

	public static String RW="recordwenjian";
	public static String PW="photowenjian";
	public static String VW="videowenjian";


	public static String TUICHU_FLAG = "";
	public static int FABU_CHANNEL=2;

}
