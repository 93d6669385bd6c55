/*
 * Records audio through a bound RecordServiceActivity and shows it live. The record button toggles
 * between starting and stopping, and while recording the service's binder pushes raw audio
 * buffers, FFT bytes and a completion signal into callbacks registered here. Each buffer is turned
 * into an integer level on a background AsyncTask; the UI thread then shows it, adds a mapped
 * "@"-separated history to fenbei and tracks the peak in max. On completion the file named by
 * AppConfig.CURRENT_FILE_NAME and CURRENT_FILE_PATH is hashed with SHA-1 and stored as a
 * DBFileEntity, and the screen is replaced by RecordFileActivity. mStartRecording is the shared
 * state that the back key, the navigation back button and the record button read to choose between
 * stopping and finishing.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.androidrecording.visualizer.VisualizerView;
import com.dorlevel.zhenzheng.utils.androidrecording.visualizer.renderer.BarGraphRenderer;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Also receives the AndPermission result callbacks for the runtime permission request it sends.
 */
public class RecordActivity extends Activity implements PermissionListener {
    /**
     * Set only in onServiceConnected, so it stays null until the first bind completes;
     * startRecording registers its callbacks only when it is non-null.
     */
    private RecordServiceActivity.MyBinder binder;
    /**
     * Reused to launch RecordFileActivity after a save.
     */
    private Intent mIntent = new Intent();
    private Activity mActivity;
    private ImageView mImgVRecord, mImgVFileList, mImgVBack;
    /**
     * Used both to build the file path and, with the dot removed, as the stored suffix "mp3".
     */
    private final String _SUFFIX = ".mp3";

    private TextView mTxtVLocation, tv_record_volume;
    private Chronometer mChronometer;
    private Chronometer jishi;
    private VisualizerView mVisualizerView1;
    private VisualizerView mVisualizerView2;
    private LinearLayout baocun;
    /**
     * Peak level of the current recording: reset to 0 in startRecording, raised in
     * MyAsyncTask.onPostExecute, and written to SPUtil when the file is stored.
     */
    private int max;

    /**
     * True while idle, so the next record tap starts; false while recording, so the back key and
     * back button stop instead of finishing.
     */
    private boolean mStartRecording = true;

    /**
     * Whether the off-screen jishi chronometer is running because the level is at or above 60.
     */
    private boolean isJishi = false;
    /**
     * Counts readings at or above 60.
     */
    private int i = 0;
    /**
     * Base of jishi saved when it stops, so the next loud stretch restarts from it; starts at 0.
     */
    private long temp;
    Object mLock = new Object();
    /**
     * Stays 1 until the first non-negative reading is handled; after that, every entry in fenbei
     * is prefixed with "@".
     */
    int j = 1;
    /**
     * Level history of the current recording as mapped values joined by "@", such as "5@7@35";
     * saveFile2Db copies it into the entity.
     */
    private StringBuffer fenbei = new StringBuffer();

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Delivered asynchronously on the main thread after bindService returns, not inside
            // the bindService call.
            binder = (RecordServiceActivity.MyBinder) service;
        }
    };

    /**
     * Derives a new file name from the current epoch milliseconds and publishes both the name and
     * the full path through the static AppConfig fields that the success callback and saveFile2Db
     * read later; the path is the record folder, then that number, then ".mp3".
     */
    private String getRecordFileNamePath() {
        AppConfig.CURRENT_FILE_NAME = System.currentTimeMillis() + "";
        AppConfig.CURRENT_FILE_PATH = ZZApplication.getRecordFolder() + AppConfig.CURRENT_FILE_NAME + _SUFFIX;
        return AppConfig.CURRENT_FILE_PATH;
    }

    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Shown when a rationale is needed; the positive button resumes the permission request
            // and the negative one cancels it.
            new AlertDialog.Builder(mActivity)
                    .setTitle("友好提醒")
                    .setMessage("没有录音权限将将无法使用录音功能！")
                    .setPositiveButton("好，给你", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();
                        }
                    }).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // 透明状态栏和导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        MobclickAgent.onEvent(this, "R3");
        Intent intent = new Intent(this, RecordServiceActivity.class);
        // Bound early so the binder is likely connected by the time the user taps record;
        // startRecording depends on that.
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
        mActivity = this;
        // navi
        mImgVBack = (ImageView) findViewById(R.id.navi_back);
        mImgVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decision as the back key: stop an active recording, otherwise leave.
                if (!mStartRecording) {
                    recordStop();
                } else {
                    RecordActivity.this.finish();
                }
            }
        });
        mChronometer = (Chronometer) findViewById(R.id.chr_record);
        // Never added to the layout; MyAsyncTask uses it only to time stretches at loud levels.
        jishi = new Chronometer(RecordActivity.this);
        //Location
        mTxtVLocation = (TextView) findViewById(R.id.txtV_record_location);
        mTxtVLocation.setText(ZZApplication.gCurrentAddress);

        tv_record_volume = (TextView) findViewById(R.id.tv_record_volume);
        // Record / Stop
        mImgVRecord = (ImageView) findViewById(R.id.imgV_video_record);
        mImgVRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag;
                // 录音权限判断标记 flag
                PackageManager pm = getPackageManager();
                // Checks RECORD_AUDIO for the hard-coded package name through PackageManager.
                boolean permission = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.RECORD_AUDIO",
                                "com.dorlevel.zhenzheng"));
                if (permission) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (flag) {
                    Intent intent = new Intent(RecordActivity.this, RecordServiceActivity.class);
                    bindService(intent, conn, Service.BIND_AUTO_CREATE);
                    record();
                } else {
                    // When permission is missing nothing is recorded, and a granted request does
                    // not start recording, so the user has to tap again.
                    requestContactSMSPermission();
                }
            }
        });

        baocun = (LinearLayout) findViewById(R.id.luyin_baocun);
        mVisualizerView1 = (VisualizerView) findViewById(R.id.visualizerView1);
        mVisualizerView2 = (VisualizerView) findViewById(R.id.visualizerView2);

        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 103, 222, 169));
        // Both bar renderers share one paint and differ only in the last constructor argument;
        // each view gets its own renderer.
        BarGraphRenderer barGraphRenderer1 = new BarGraphRenderer(2, paint, false);
        BarGraphRenderer barGraphRenderer2 = new BarGraphRenderer(2, paint, true);
        mVisualizerView1.addRenderer(barGraphRenderer1);
        mVisualizerView2.addRenderer(barGraphRenderer2);
        // The centered hint appears while this stored flag is true, which is also the default when
        // it was never written.
        if (SPUtil.getBoolen(mActivity, "7B9EE042D8F10AAD", true)) {
            ToastUtil.superToastAdvanced4Center(mActivity, "点击下方按钮开始录制", -1, -1);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("", "=============destroy");
        // Stops any recording and unbinds before the visualizer views are released.
        recordStop();
        releaseVisualizer();
        // recordStop has just called unbindService on the same connection, and unbinding a
        // connection that is no longer bound throws IllegalArgumentException, so the exception is
        // swallowed here.
        try {
            unbindService(conn);
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    /**
     * Nulls the views after releasing them; the FFT callback checks mVisualizerView1 for null, so
     * updates arriving afterwards are dropped.
     */
    private void releaseVisualizer() {
        mVisualizerView1.release();
        mVisualizerView1 = null;
        mVisualizerView2.release();
        mVisualizerView2 = null;
    }


    /**
     * Disables the record button and shows the baocun layout, which saveFile2Db hides again after
     * storing. It also runs from onDestroy and at the end of saveFile2Db, so it must cope with
     * being called when nothing is recording.
     */
    private void recordStop() {
        // 录音按钮不可用
        mImgVRecord.setEnabled(false);
        baocun.setVisibility(View.VISIBLE);
        // 停止录音
        stopRecording();
        mChronometer.stop();
        mStartRecording = true;
        Picasso.with(mActivity).load(R.drawable.icn_recording_start2x).into(mImgVRecord);
    }

    /**
     * Stopping is done only by unbinding; the catch absorbs the IllegalArgumentException thrown
     * when the connection is not bound.
     */
    private void stopRecording() {
        try {
            unbindService(conn);
        } catch (Exception e) {
        }

    }

    /**
     * Toggles on mStartRecording: true starts and logs the R4 analytics event, false stops.
     */
    private void record() {
        if (mStartRecording) {
            recordStart();
            MobclickAgent.onEvent(mActivity, "R4");
        } else {
            recordStop();
        }
    }

    /**
     * Registers the callbacks before starting the visible timer, then flips the state and swaps
     * the button image to the stop icon.
     */
    private void recordStart() {
        startRecording();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mStartRecording = false;
        Picasso.with(mActivity).load(R.drawable.icn_recording_end2x).into(mImgVRecord);
    }

    /*监听手机back*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is always consumed: it stops an active recording instead of leaving and finishes
        // only when idle; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mStartRecording) {
                recordStop();
            } else {
                RecordActivity.this.finish();
            }
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode,event);
        }
        return ret;
    }

    //开始录音
    private void startRecording() {
        // Resets the peak for the new recording.
        max = 0;
        Intent intent = new Intent(RecordActivity.this, RecordServiceActivity.class);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);

        // bindService does not set binder synchronously, so this relies on a connection made in
        // onCreate or by an earlier click; if none has arrived yet, only a log line is written and
        // no callbacks are registered.
        if (binder != null) {
            binder.setDate(new RecordServiceActivity.UpdateData() {//更新分贝
                @Override
                public void update(short[] audioBuffer, int read) {
                    // Each buffer gets its own AsyncTask: the level is computed in doInBackground
                    // and applied in onPostExecute.
                    new MyAsyncTask(audioBuffer, read).execute();
                }
            }, new RecordServiceActivity.UpdateImage() {//更新波形
                        @Override
                        public void update(byte[] mBytes) {
                            if (mVisualizerView1 != null) {
                                mVisualizerView1.updateVisualizerFFT(mBytes);
                                mVisualizerView2.updateVisualizerFFT(mBytes);
                            }
                        }
                    }
                    , new RecordServiceActivity.UpdateSuccess() {
                @Override
                public void update() {
                    // The saved name is the epoch-millisecond file name formatted as month, day,
                    // hour and minute.
                    String saveFile = StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分");
                    saveFile2Db(saveFile);
                }
            }
            );
        } else {
            LogUtil.e("", "==================bind===============");
        }


    }

    private void saveFile2Db(String saveFile) {
        // record file info
        String audiotime = mChronometer.getText().toString();
        // to db and filemd
        File mFile = new File(AppConfig.CURRENT_FILE_PATH);
        LogUtil.e("=====================录音完成存储大小============" + mFile.length());

        DBFileEntity fileEntity = new DBFileEntity();
        // The id and, below, the creation time are both the epoch-millisecond file name string.
        fileEntity.setFid(AppConfig.CURRENT_FILE_NAME);
        fileEntity.setSize(mFile.length() + "");
        fileEntity.setSuffix(_SUFFIX.replace(".", ""));
        fileEntity.setName("录音存证" + saveFile);
        fileEntity.setRecordtime(audiotime);
        fileEntity.setAddress(ZZApplication.gCurrentAddress);
        fileEntity.setIsshow(1);
        fileEntity.setRemark("");
        fileEntity.setPlayremark("");
        fileEntity.setFenbei(fenbei.toString());
        LogUtil.e("", "===============本地存储分贝===========" + fileEntity.getFenbei().toString());
        fileEntity.setCreattime(AppConfig.CURRENT_FILE_NAME);//创建时间
        // Stores the peak under the key "size followed by creation time" and a marker 1 under
        // "name followed by size"; readers must rebuild the same concatenated keys.
        SPUtil.putInt(mActivity, fileEntity.getSize() + fileEntity.getCreattime(), max);
        SPUtil.putInt(mActivity, fileEntity.getName() + fileEntity.getSize(), 1);

        // The SHA-1 hex of the whole file content becomes the hash; if opening or reading fails,
        // the hash is left unset and saving continues, and the stream is closed in every case.
        InputStream targetStream = null;
        try {
            targetStream = new FileInputStream(mFile);
            fileEntity.setHash(DigestUtils.sha1Hex(targetStream));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (targetStream != null) {
                try {
                    targetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        DbUtils db = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        // The toast confirms only a successful insert; on DbException the trace is printed and the
        // flow still moves on to the file list.
        try {
            db.saveBindingId(fileEntity);
            ToastUtil.superToastAdvanced4Center(mActivity, mActivity.getString(R.string.hint_record_success_saved) + saveFile, -1, -1);
        } catch (DbException e) {
            e.printStackTrace();
        }
        baocun.setVisibility(View.GONE);
        // Finishes this screen and opens RecordFileActivity with the record title and yuehou 0;
        // recordStop and the timer reset run afterwards on the finishing activity.
        finish();
        mIntent.setClass(mActivity, RecordFileActivity.class);
        mIntent.putExtra("naviTitle", R.string.title_rec);
        mIntent.putExtra("yuehou", 0);
        startActivity(mIntent);
        recordStop();
        mChronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
    }

    /**
     * Offers a rename dialog prefilled with the formatted timestamp; the accepted text becomes the
     * name suffix passed to saveFile2Db. It is posted to the UI thread so callers on other threads
     * can use it.
     */
    public void save() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String saveFile = StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分");
                Delivery mail = PostOffice.newMail(mActivity)
                        .setTitle(R.string.title_record_rename)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButtonTextColor(Color.WHITE, R.color.blue_500)
                        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(mActivity)
                                .setHint(mActivity.getString(R.string.msg_rename))
                                .setText(saveFile)
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(String text) {
                                        saveFile2Db(text);
                                    }
                                })
                                .build())
                        .build();
                mail.show(getFragmentManager());
            }
        });


    }

    /**
     * Requests both recording and external-storage permission under request code 100, with
     * mRationaleListener's dialog shown when a rationale is needed.
     */
    private void requestContactSMSPermission() {
        // 申请权限。
        AndPermission.with(this)
                .requestCode(100)// 权限requestCode。
                .permission(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(mRationaleListener)
                .send();
    }

    @Override
    public void onSucceed(int requestCode) {
        // Only reports success; recording starts on the user's next tap.
        Toast.makeText(this, "获取录音权限成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(int requestCode) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 把结果交给AndPermission处理。
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    /**
     * Turns one audio buffer into an integer level. Because it is an inner class, it writes the
     * activity's fields directly, and it does so only in onPostExecute, on the UI thread.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Integer> {

        short[] bs;
        int read;

        public MyAsyncTask(short[] audioBuffer, int read) {
            bs = audioBuffer;
            this.read = read;

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Sums squares over the whole array but divides by read; each square fits in an int,
            // since a short squared is at most 2^30. Example: every sample 100 with read equal to
            // the length gives v = 10000 and a level of 10 * 4 = 40.
            long l = 0;

            for (int i = 0; i < bs.length; i++) {
                l += bs[i] * bs[i];
            }

            double v = (double) l / (double) read;
            // A silent buffer gives v = 0 and a log10 of negative infinity, which the cast turns
            // into Integer.MIN_VALUE; onPostExecute shows that as 0.
            int volume = (int) (10 * Math.log10(v));
            Log.d("AudioRecord", "分贝值:" + volume);

            return volume;
        }

        @Override
        protected void onPostExecute(Integer aDouble) {
            // Negative levels show 0 and leave jishi, i and fenbei untouched; max is unaffected,
            // because it never drops below 0.
            if (aDouble < 0) {
                tv_record_volume.setText("0");
            } else {
                // At 60 or above, jishi runs, restarted from the saved base; once the level drops
                // below 60, its base is saved and it stops.
                if (aDouble >= 60) {
                    i = i + 1;
                    if (!isJishi) {
                        jishi.setBase(temp);
                        jishi.start();
                        isJishi = true;
                    }
                } else {
                    if (isJishi) {
                        temp = jishi.getBase();
                        jishi.stop();
                        isJishi = false;
                    }
                }
                // Mapping to the stored value: below 25 gives 5, 25 to 39 gives 7, 40 to 44
                // subtracts 25, 45 to 54 and 65 to 199 subtract 15, 55 to 64 subtracts 10, and 200
                // or more appends nothing. For example, a first level of 42 appends 17.
                if (j == 1) {
                    if (aDouble >= 0 && aDouble < 15) {
                        fenbei.append(5);
                    } else if (aDouble >= 15 && aDouble < 25) {
                        fenbei.append(5);
                    } else if (aDouble >= 25 && aDouble < 40) {
                        fenbei.append(7);
                    } else if (aDouble >= 40 && aDouble < 45) {
                        fenbei.append(aDouble - 25);
                    } else if (aDouble >= 45 && aDouble < 55) {
                        fenbei.append(aDouble - 15);
                    } else if (aDouble >= 55 && aDouble < 65) {
                        fenbei.append(aDouble - 10);
                    } else if (aDouble >= 65 && aDouble < 75) {
                        fenbei.append(aDouble - 15);
                    } else if (aDouble >= 75 && aDouble < 200) {
                        fenbei.append(aDouble - 15);
                    }
                    // j advances even when the level appended nothing.
                    j = j + 1;
                } else {
                    // Later entries use the same mapping with an "@" separator; for example, 50
                    // appends "@35".
                    if (aDouble >= 0 && aDouble < 15) {
                        fenbei.append("@5");
                    } else if (aDouble >= 15 && aDouble < 25) {
                        fenbei.append("@5");
                    } else if (aDouble >= 25 && aDouble < 40) {
                        fenbei.append("@7");
                    } else if (aDouble >= 40 && aDouble < 45) {
                        fenbei.append("@" + (aDouble - 25));
                    } else if (aDouble >= 45 && aDouble < 55) {
                        fenbei.append("@" + (aDouble - 15));
                    } else if (aDouble >= 55 && aDouble < 65) {
                        fenbei.append("@" + (aDouble - 10));
                    } else if (aDouble >= 65 && aDouble < 75) {
                        fenbei.append("@" + (aDouble - 15));
                    } else if (aDouble >= 75 && aDouble < 200) {
                        fenbei.append("@" + (aDouble - 15));
                    }
                }
                // The label shows the raw level, not the mapped value.
                tv_record_volume.setText(aDouble + "");
            }
            // Tracks the raw peak, which saveFile2Db later writes to SPUtil.
            if (aDouble > max) {
                max = aDouble.intValue();
            }
            super.onPostExecute(aDouble);
        }


    }
}
