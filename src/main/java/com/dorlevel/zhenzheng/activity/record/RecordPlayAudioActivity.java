/*
 * Plays one audio file, named by the playAudioFilePath and playAudioFileName extras, and draws a
 * bar-graph visualizer while it plays. onCreate wires the visualizer and the AudioPlaybackManager
 * together and starts playback at once. The manager calls back into mPlaybackHandler when it is
 * prepared, and that callback shows the media controller. Pausing the activity pauses playback and
 * hides the controller, and onDestroy disposes the manager.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.utils.androidrecording.audio.AudioPlaybackManager;
import com.dorlevel.zhenzheng.utils.androidrecording.video.PlaybackHandler;
import com.dorlevel.zhenzheng.utils.androidrecording.visualizer.VisualizerView;
import com.dorlevel.zhenzheng.utils.androidrecording.visualizer.renderer.BarGraphRenderer;

public class RecordPlayAudioActivity extends Activity {
    private AudioPlaybackManager mPlaybackManager;

    private VisualizerView mVisualizerView_play;
    private String mFilePath;
    private String mFileName;
    private TextView mTxtVFileName;

    // handler
    private PlaybackHandler mPlaybackHandler = new PlaybackHandler() {
        @Override
        public void onPreparePlayback() {
            // show the media controller
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlaybackManager.showMediaController();
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_play_audio);

        Intent i = getIntent();
        // Without extras, both path and name stay null and are still passed on below.
        if(i != null && i.getExtras() != null){
            mFilePath = i.getExtras().getString("playAudioFilePath");
            mFileName = i.getExtras().getString("playAudioFileName");
        }
        mTxtVFileName = (TextView) findViewById(R.id.txtV_play_file_name);
        mTxtVFileName.setText(mFileName);

        mVisualizerView_play = (VisualizerView) findViewById(R.id.visualizerView_play);
        setupVisualizer();

        // The visualizer view already carries its renderer from setupVisualizer when it is handed
        // to the manager here.
        mPlaybackManager = new AudioPlaybackManager(this,mVisualizerView_play,
                mPlaybackHandler);

        // prepare the audio player
        mPlaybackManager.setupPlayback(mFilePath);
        // start playback when open
        mPlaybackManager.start();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch brings the controller back; returning false leaves the event unconsumed.
        mPlaybackManager.showMediaController();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlaybackManager.pause();
        mPlaybackManager.hideMediaController();
    }

    @Override
    protected void onDestroy() {
        // The manager is disposed before the activity's own teardown, and nulling the handler
        // drops this activity's reference to the callback.
        mPlaybackManager.dispose();
        mPlaybackHandler = null;
        super.onDestroy();
    }

    // visualizer
    private void setupVisualizer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        // An alpha of 200 out of 255 draws the bars partly transparent.
        paint.setColor(Color.argb(200, 103, 222, 169));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(2, paint, false);
        mVisualizerView_play.addRenderer(barGraphRendererBottom);
    }

    public void onClick_play(View view){
        switch (view.getId()){
            // The close button is the only id this handler reacts to.
            case R.id.txtV_play_close:
                onBackPressed();
                finish();
                break;
        }
    }
}
