/*
 * Application subclass whose onCreate runs once per process before any activity. It stores the
 * instance and application context, then records the package name that every storage path is built
 * from. Next it applies the debug flag, runs first-start setup (recreating the app folder on
 * external storage and copying the bundled database out of assets), and initializes JPush,
 * Universal Image Loader and OkGo. Static members expose login state, the global user and location
 * data, per-type folders under <external storage>/<package>/, and storage space figures. Two
 * separate activity lists exist: the static activityLists (addActitity/removeActivity) and the
 * instance list activities (addActivity/deleteActivity/exit).
 */
package com.dorlevel.zhenzheng.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dorlevel.zhenzheng.activity.lock.LockPatternUtils;
import com.dorlevel.zhenzheng.model.UserInfo;
import com.dorlevel.zhenzheng.model.UserLoginSuccess;
import com.dorlevel.zhenzheng.utils.FileUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ZZApplication extends Application {

	/**
	 * With false, debugMode turns LogUtil logging off and keeps the release URL prefix.
	 */
	public static final boolean _debugMode=false;

	/**
	 * isLogin needs both this and gUserInfo to be non-null, so a login flow must set both, and
	 * clearing either one counts as logged out.
	 */
	public static UserLoginSuccess gUserLoginSuccess = null;
	
	public static UserInfo gUserInfo = null;
	
	public static String gCurrentAddress = "";
	
	public static String APP_PACKAGE_NAME;
	
	public static double latitude;  
	public static double longitude;
	
	/**
	 * Set in onCreate and returned by getInstance.
	 */
	private static ZZApplication instance;
	private LockPatternUtils mLockPatternUtils;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * Static and independent of the instance list activities, so an activity added here is not
	 * finished by exit, and one added there is not finished by removeActivity.
	 */
	static ArrayList<Activity> activityLists = new ArrayList<Activity>();

	private static Context mContext;

	public static boolean isLogin() {// app是否已经登录
		return !(gUserInfo == null || gUserLoginSuccess == null);
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	public static Context getContextObject() {
		return mContext;
	}

	public static void addActitity(Activity activity) {
		activityLists.add(activity);
	}

	/**
	 * Finishes every activity in activityLists but, unlike exit, does not clear the list.
	 */
	public static void removeActivity() {
		for (Activity activity : activityLists) {
			activity.finish();
		}
	}
	
	/**
	 * Builds <external root>/<package>/record/, creates it with mkdirs when absent and returns it
	 * with a trailing slash. With root /storage/emulated/0 and package com.dorlevel.zhenzheng, the
	 * result is /storage/emulated/0/com.dorlevel.zhenzheng/record/. APP_PACKAGE_NAME must already
	 * be set by onCreate; otherwise the path contains "null".
	 */
	public static String getRecordFolder() {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File desDir = new File(strPath + "/" + APP_PACKAGE_NAME + "/record/");
		if (null != desDir) {
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
		}
		
		return strPath + "/" + APP_PACKAGE_NAME 
				+ "/record/";
	}
	
	/**
	 * Same steps as getRecordFolder, for the video/ subfolder.
	 */
	public static String getVideoFolder() {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File desDir = new File(strPath + "/" + APP_PACKAGE_NAME + "/video/");
		if (null != desDir) {
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
		}
		return strPath + "/" + APP_PACKAGE_NAME 
				+ "/video/"
				;
	}
	
	/**
	 * Same steps as getRecordFolder, for the photo/ subfolder.
	 */
	public static String getPhotoFolder() {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File desDir = new File(strPath + "/" + APP_PACKAGE_NAME + "/photo/");
		if (null != desDir) {
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
		}
		return strPath + "/" + APP_PACKAGE_NAME 
				+ "/photo/";
	}
	
	/**
	 * Same steps as getRecordFolder, for the call/ subfolder.
	 */
	public static String getCallFolder() {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File desDir = new File(strPath + "/" + APP_PACKAGE_NAME + "/call/");
		if (null != desDir) {
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
		}
		return strPath + "/" + APP_PACKAGE_NAME 
				+ "/call/"
				;
	}
	
	/**
	 * Same steps as getRecordFolder, for the file/ subfolder.
	 */
	public static String getFolder() {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File desDir = new File(strPath + "/" + APP_PACKAGE_NAME + "/file/");
		if (null != desDir) {
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
		}
		return strPath + "/" + APP_PACKAGE_NAME 
				+ "/file/";
	}

	/**
	 * Same steps as getRecordFolder, for the save/ subfolder.
	 */
	public static String getSave() {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File desDir = new File(strPath + "/" + APP_PACKAGE_NAME + "/save/");
		if (null != desDir) {
			if (!desDir.exists()) {
				desDir.mkdirs();
			}
		}
		return strPath + "/" + APP_PACKAGE_NAME
				+ "/save/";
	}

	
	/**
	 * Returns {file name, db directory, full file path}. initAppCfg copies the database to index
	 * 2, which lies inside the db folder that creatAppFolder creates.
	 */
	public static String[] getLocalDBInfo() {
		String name = "yykh.zz.db";
		String[] s = new String[] {
			name,
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_PACKAGE_NAME + "/db", 
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_PACKAGE_NAME + "/db/" + name 
		};
		return s;
	}
	
	/**
	 * 获取外部存储的数据块总数和剩余空间（单位：Byte）
	 */
	public static long[] readSystemSpace() {
	    // Returns {total block count, free bytes}: the first element is a number of blocks, not
	    // bytes. For example, a block size of 4096 and 1000 available blocks give a second element
	    // of 4,096,000.
	    File path = Environment.getExternalStorageDirectory();
	    StatFs sf = new StatFs(path.getPath());
		long blockSize, totalBlocks, availableBlocks;
	    //获取单个数据块的大小(Byte)
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	    	blockSize = sf.getBlockSizeLong();
		    //数据块的总数
		    totalBlocks = sf.getBlockCountLong();
		    //返回空闲的数据块的数量
		    availableBlocks = sf.getAvailableBlocksLong();
	    } else {
	    	// Before API 18 only the int getters exist; their values are widened into the long
	    	// variables, so blockSize * availableBlocks is computed in long arithmetic.
	    	blockSize = sf.getBlockSize();
		    //数据块的总数
		    totalBlocks = sf.getBlockCount();
		    //返回空闲的数据块的数量
		    availableBlocks = sf.getAvailableBlocks();
	    }
	    return new long[]{
	    		totalBlocks, 
	    		blockSize * availableBlocks
	    		};
	}
	
	/**
	 * Called from onCreate before any network setup, so every later read of APP_URL_PREFIX sees
	 * the chosen prefix.
	 */
	private void debugMode(final boolean debug) {
		LogUtil.isEnable = debug;
		AppConfig.APP_URL_PREFIX = 
				debug ? AppConfig.APP_URL_PREFIX_TEST : AppConfig.APP_URL_PREFIX;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		mLockPatternUtils = new LockPatternUtils(this);

		mContext = getApplicationContext();
		
		// Must run before initAppCfg, because creatAppFolder and getLocalDBInfo build their paths
		// from APP_PACKAGE_NAME.
		APP_PACKAGE_NAME = getPackageName();
		
		debugMode(_debugMode);
		
		initAppCfg();

		// 初始化极光推送
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		// JPush debug logging is switched on regardless of _debugMode.
		JPushInterface.init(this);

		// 实例化universal-image-loader,防止OOM
		initUniversalImageLoader();

		initOkGo();
	}

	private void initOkGo() {
		//---------这里给出的是示例代码,告诉你可以这么传,实际使用的时候,根据需要传,不需要就不传-------------//
		HttpHeaders headers = new HttpHeaders();
		headers.put("commonHeaderKey1", "commonHeaderValue1");    //所有的 header 都 不支持 中文
		headers.put("commonHeaderKey2", "commonHeaderValue2");
		HttpParams params = new HttpParams();
		params.put("commonParamsKey1", "commonParamsValue1",new boolean[]{});     //所有的 params 都支持 中文
		params.put("commonParamsKey2", "这里支持中文参数",new boolean[]{});

		// OkGo.init must come before getInstance is configured. Timeouts are 60000 ms (60 s). A
		// configuration exception is only printed and startup carries on.
		OkGo.init(this);
		try {
			OkGo.getInstance()
					.setConnectTimeout(60000)
					.setReadTimeOut(60000)                //全局读操作超时时间
					.setWriteTimeOut(60000)               //全局写操作超时时间
					.setCacheMode(CacheMode.NO_CACHE)               //全局缓存模式
					.setCacheTime(-1)
					.setCookieStore(new PersistentCookieStore());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 实例化ImageLoader配置文件
	private void initUniversalImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		// Priority works out to NORM_PRIORITY (5) minus 2, which is 3. The disk cache is 50 * 1024
		// * 1024 = 52,428,800 bytes. LIFO loads the most recently requested images first.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app
		config.defaultDisplayImageOptions(getDefaultDisplayImageOption());
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * ImageLoader显示图片的配置信息
	 * @return
	 */
	public static DisplayImageOptions getDefaultDisplayImageOption() {
		// While loading, a light grey placeholder is shown. RGB_565 stores 2 bytes per pixel
		// instead of 4, and EXACTLY_STRETCHED scales images to the target size, enlarging them if
		// needed. Images fade in over 500 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.parseColor("#f0f0f0")))
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500))
				.build();
		return options;
	}

	/**
	 * 初始化应用的配置，包括创建应用程序的文件目录，第一次进入应用需要导入数据库等
	 */
	private void initAppCfg(){
		// 第一次进入应用需要导入数据库到SD卡中
		boolean isfirstStart = SPUtil.getBoolen(getApplicationContext(), AppConfig.SP_KEY_IS_FIRST_START, true);
		// This method only reads the flag, with true as the default, and never writes it.
		if (isfirstStart) {
			creatAppFolder();// 创建应用的文件夹

			try {
				// An IOException from the copy is printed and startup continues without the copied
				// database.
				copyDataToSD(getApplicationContext(), getLocalDBInfo()[2]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 设置快捷方式长按截屏的类型的默认类型  后期新增加  可能就会造成第一次的时候跟环境冲突的问题 因此需要做一下处理
		String string = SPUtil.getString(mContext, AppConfig.SP_KEY_PDS, "");
		// Fills the SP_KEY_PDS default only when nothing is stored, so a value a user chose
		// earlier is kept.
		if (StringUtil.isEmpty(string)) {
			SPUtil.putString(mContext, AppConfig.SP_KEY_PDS, AppConfig.SP_VALUE_PDS_IMG);
		}
	}

	// 创建应用的文件夹
	public void creatAppFolder() {
		String strPath = "";
		String state = Environment.getExternalStorageState();
		File desDir = null;
		// When storage is not mounted, no folders are created, and opening the output file in
		// copyDataToSD then fails with an IOException that initAppCfg catches.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			strPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			FileUtil.deleteFile(strPath + "/" + APP_PACKAGE_NAME, true);// 只清空应用自己的文件夹

			desDir = new File(strPath + "/" + APP_PACKAGE_NAME);
			if (null != desDir) {
				if (!desDir.exists()) {
					desDir.mkdirs();
				}
			}

			// The db folder must exist before copyDataToSD opens its output file inside it.
			desDir = new File(strPath + "/" + APP_PACKAGE_NAME + "/db");
			if (null != desDir) {
				if (!desDir.exists()) {
					desDir.mkdirs();
				}
			}
		}
	}

	/*
 * 功能:拷贝数据库
 * */
	private void copyDataToSD(Context context, String outFilePathAndName) throws IOException{
		// The output is opened before the try block, so a failure here leaves nothing to close.
		// Once it is open, the outer finally always closes it.
		OutputStream myOutput = new FileOutputStream(outFilePathAndName);
		InputStream myInput = null;
		try {
			myInput = context.getAssets().open("db/yykh.zz.db");
			byte[] buffer = new byte[1024];

			// Reads 1024-byte chunks until read returns -1 at end of asset; the length > 0 test
			// also stops on a read of 0.
			int length = myInput.read(buffer);
			while (length > 0)
			{
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
		} finally {
			// The nested finally closes the output even when closing the input throws.
			try {
				if (myInput != null) {
					myInput.close();
				}
			} finally {
				myOutput.close();
			}
		}
	}

	/**
	 * 单例模式获得应用实例
	 * @return
	 */
	public static ZZApplication getInstance(){
		// Returns the instance stored by onCreate; if none is stored yet, it constructs one and
		// keeps it.
		if(instance==null){
			instance = new ZZApplication();
		}
		return instance;
	}

	/**
	 * 增加活动
	 * @param activity
	 */
	public void addActivity(Activity activity){
		activities.add(activity);
	}

	/**
	 * 删除活动
	 */
	public void deleteActivity(Activity activity){
		activities.remove(activity);
	}

	/**
	 * Finishes each tracked activity, then clears the list so the finished activities are no
	 * longer referenced.
	 */
	public void exit(){
		for(Activity activity:activities){
			activity.finish();
		}
		activities.clear();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex in attachBaseContext loads the secondary dex files before onCreate
		// runs.
		MultiDex.install(this);
	}
}
