/*
 * Records video from the device camera into the app's video folder, then files each finished clip
 * in the local database. A single record button toggles the state: when the recording manager
 * reports that it stopped a clip, the activity restores the controls and asks for a display name;
 * otherwise it starts a new clip under a fresh millisecond-based name. The size spinner is built
 * lazily through the recording handler's prepare callback. It holds the chosen Camera.Size, which
 * the handler hands back to the manager and startRecording passes on. mCurrentFileName and
 * mCurrentFileNamePath are shared between starting a clip and saving its row, so a save describes
 * the clip most recently started.
 */
package com.dorlevel.zhenzheng.activity.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.adapter.SizeAdapter;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.androidrecording.video.AdaptiveSurfaceView;
import com.dorlevel.zhenzheng.utils.androidrecording.video.CameraHelper;
import com.dorlevel.zhenzheng.utils.androidrecording.video.VideoRecordingHandler;
import com.dorlevel.zhenzheng.utils.androidrecording.video.VideoRecordingManager;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 录制视频
 */
public class VideoActivity extends Activity {
    /**
     * Owns the camera and recorder; it is created in onCreate with the preview surface and
     * recordingHandler, and released in onDestroy.
     */
    private VideoRecordingManager recordingManager;

    private Chronometer mChronometer;
    private ImageView   imgVRecord;
    private ImageView   imgVCameraSwitch;
    private Button      btnVideoBack;
    private Button      btnFileList;
    private Activity    mActivity;

    /**
     * Millisecond timestamp string of the current clip; it serves as the file's base name and as
     * both the fid and the creation time in the saved row.
     */
    private String mCurrentFileName;

    /**
     * Full path of the current clip's .3gp file, read back by saveFile2Db for its size and hash.
     */
    private String mCurrentFileNamePath;

    private Spinner videoSizeSpinner;
    /**
     * Size chosen in the spinner; it is null until initVideoSizeSpinner runs, and stays null below
     * Honeycomb, where the spinner is hidden.
     */
    private Camera.Size videoSize = null;

    /**
     * Callbacks through which the recording manager asks this activity for preparation, the chosen
     * size and the screen rotation.
     */
    private VideoRecordingHandler recordingHandler = new VideoRecordingHandler() {
        @Override
        public boolean onPrepareRecording() {
            // Builds the spinner on the first call only and returns true then; later calls return
            // false because the spinner field is no longer null.
            if (videoSizeSpinner == null) {
                initVideoSizeSpinner();
                return true;
            }
            return false;
        }
        @Override
        public Camera.Size getVideoSize() {
            // Returns null before the spinner exists or below Honeycomb.
            return videoSize;
        }

        @Override
        public int getDisplayRotation() {
            // Gives the manager the display's current Surface.ROTATION_* value.
            return getWindowManager().getDefaultDisplay().getRotation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        mActivity = this;

        AdaptiveSurfaceView videoView = (AdaptiveSurfaceView) findViewById(R.id.playVideoView);
        recordingManager = new VideoRecordingManager(videoView, recordingHandler);

        imgVRecord = (ImageView) findViewById(R.id.imgV_video_record);
        imgVRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });

        imgVCameraSwitch = (ImageView) findViewById(R.id.imgV_camera_switch);
        // The switch control gets a listener only when more than one camera exists; otherwise it
        // is removed from the layout.
        if (recordingManager.getCameraManager().hasMultipleCameras()) {
            imgVCameraSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCamera();
                }
            });
        } else {
            imgVCameraSwitch.setVisibility(View.GONE);
        }

        btnFileList = (Button) findViewById(R.id.btn_video_file_list);
        btnFileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VideoActivity.this, VideoFileActivity.class);
                // Passes a string resource id, which VideoFileActivity reads with getIntExtra and
                // shows as its title.
                intent.putExtra("naviTitle", R.string.title_vcr);
                startActivity(intent);
                // Finishing here means leaving the file list does not return to this recorder.
                finish();
            }
        });

        btnVideoBack = (Button) findViewById(R.id.btn_video_back);
        btnVideoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        mChronometer = (Chronometer) findViewById(R.id.chr_video);
    }

    /**
     * Each call takes a new millisecond name and overwrites both fields, e.g. 1500000000000 gives
     * <video folder>1500000000000.3gp.
     */
    private String getVideoFileNamePath() {
        //毫秒
        mCurrentFileName = "" + System.currentTimeMillis();
        mCurrentFileNamePath = ZZApplication.getVideoFolder() + mCurrentFileName + ".3gp";
        return mCurrentFileNamePath;
    }

    @Override
    protected void onDestroy() {
        // Releases the recording manager before the handler reference is cleared and the activity
        // is torn down.
        recordingManager.dispose();
        recordingHandler = null;
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void initVideoSizeSpinner() {
        videoSizeSpinner = (Spinner) findViewById(R.id.videoSizeSpinner);
        // Video size lists are queried only from Honeycomb on; on older systems the spinner is
        // hidden and videoSize stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            List<Camera.Size> sizes = CameraHelper.getCameraSupportedVideoSizes(
                    recordingManager.getCameraManager().getCamera());
            videoSizeSpinner.setAdapter(new SizeAdapter(sizes));
            videoSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Each selection both stores the size for the next recording and resizes the
                    // live preview to match.
                    videoSize = (Camera.Size) parent.getItemAtPosition(position);
                    recordingManager.setPreviewSize(videoSize);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // ignore
                }
            });
            // Seeds videoSize with the first listed size so getVideoSize returns a value before
            // the user touches the spinner.
            videoSize = (Camera.Size) videoSizeSpinner.getItemAtPosition(0);
        } else {
            videoSizeSpinner.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void updateVideoSizes() {
        // Sizes are reloaded because each camera reports its own list; the first entry is then
        // applied to both videoSize and the preview, so a size from the previous camera is not
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((SizeAdapter) videoSizeSpinner.getAdapter()).set(CameraHelper
                            .getCameraSupportedVideoSizes(recordingManager.getCameraManager().getCamera())
            );
            videoSizeSpinner.setSelection(0);
            videoSize = (Camera.Size) videoSizeSpinner.getItemAtPosition(0);
            recordingManager.setPreviewSize(videoSize);
        }
    }

    private void switchCamera() {
        // The camera is switched first so that updateVideoSizes reads the sizes of the newly
        // active camera.
        recordingManager.getCameraManager().switchCamera();
        updateVideoSizes();
    }

    private void record() {
        // stopRecording doubles as the toggle test: a true result means a clip has just ended, and
        // anything else falls through to starting a new clip.
        if (recordingManager.stopRecording()) {
            Picasso.with(mActivity).load(R.drawable.btn_begin).into(imgVRecord);
            mChronometer.stop();
            // Re-enables the controls that startRecording locked for the length of the clip.
            imgVCameraSwitch.setEnabled(true);
            btnFileList.setEnabled(true);
            videoSizeSpinner.setEnabled(true);

            //录制结束 保存数据库
            String fileName = StringUtil.formatDateTimeMillis2Str(mCurrentFileName, "M月d日 HH点m分");
            LogUtil.e(fileName);

            // The dialog cannot be closed by the back key or an outside touch, so the user leaves
            // it only through one of its buttons.
            Delivery delivery = PostOffice.newMail(mActivity)
                    .setTitle(R.string.title_video_rename)
                    .setThemeColor(R.color.app_color)
                    .setDesign(Design.MATERIAL_LIGHT) //<-- Set light color theme
                    .showKeyboardOnDisplay(true) //<-- show keyboard automatically when opening dialog
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setButtonTextColor(Color.WHITE, R.color.blue_500) //<-- Text color for the Ok button
                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This listener only dismisses the dialog and saves nothing itself;
                            // saving a typed name is left to the onAccepted callback below.
                            dialog.dismiss();
                        }
                    })
                    .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel still keeps the clip, saving it under the default date label
                            // instead of the edited text.
                            saveFile2Db(fileName);
                            dialog.cancel();
                        }
                    })
                    .setStyle(new EditTextStyle.Builder(mActivity)
                            .setHint(mActivity.getString(R.string.msg_rename))
                            .setText(fileName)//默认文件名 类似：M月d日 HH点m分
                            .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                @Override
                                public void onAccepted(String text) {
                                    // Saves the clip under whatever text the user accepted, which
                                    // may differ from the default label.
                                    saveFile2Db(text);
                                }
                            })
                            .build())
                    .build();
            // Show it to begin the Delivery!
            delivery.show(getFragmentManager());
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        // getVideoFileNamePath runs on every attempt, so both name fields change even if starting
        // fails.
        if (recordingManager.startRecording(getVideoFileNamePath(), videoSize)) {
            Picasso.with(mActivity).load(R.drawable.btn_stop).into(imgVRecord);
            // Resetting the base to now makes the chronometer count from 00:00 for this clip;
            // saveFile2Db later reads its stopped text as the duration.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            // These controls stay locked until the stop branch of record re-enables them.
            imgVCameraSwitch.setEnabled(false);
            btnFileList.setEnabled(false);
            videoSizeSpinner.setEnabled(false);
        } else {
            LogUtil.e("录像出错");
        }
    }

    private void saveFile2Db(String fileName) {
        // The chronometer was stopped in record, so its text, for example 01:23, is the clip
        // length as shown on screen.
        String time = mChronometer.getText().toString();
        File file = new File(mCurrentFileNamePath);
        DBFileEntity entity = new DBFileEntity();
        entity.setFid(mCurrentFileName);
        // File.length returns 0 when the file does not exist, so a missing clip is saved with size
        // 0.
        entity.setSize(file.length() + "");
        entity.setSuffix("3gp");
        entity.setName(fileName);
        entity.setRecordtime(time);
        entity.setAddress(ZZApplication.gCurrentAddress);
        entity.setIsshow(1);
        entity.setCreattime(mCurrentFileName);
        // The SHA-1 of the file contents is stored as a 40-character hex string; if reading fails,
        // the exception is only printed and the row is saved without a hash.
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                entity.setHash(DigestUtils.sha1Hex(in));
            } finally {
                // Closing in finally releases the stream even when hashing throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // xUtils' create(context, dir, name) takes the directory before the name, so element 1 of
        // getLocalDBInfo() serves as the directory and element 0 as the database name.
        DbUtils db = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        try {
            // saveBindingId inserts the row and writes the generated id back into entity; the
            // success toast appears only when this does not throw.
            db.saveBindingId(entity);
            ToastUtil.superToastAdvanced4Center(mActivity, mActivity.getString(R.string.hint_video_success_saved) + fileName, -1, -1);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
