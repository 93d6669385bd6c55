/*
 * Streams one MP4 source, given as the intent extra path, in the Tencent Cloud player view under a
 * single quality entry labelled 标清. Player errors are only printed, and state changes are ignored.
 * The full-screen toggle flips the requested orientation: portrait when the player reports full
 * screen, landscape otherwise.
 */
package com.dorlevel.zhenzheng.activity.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.dorlevel.zhenzheng.R;

import java.util.ArrayList;
import java.util.List;

public class VideoViewBuffer extends Activity
{
    private ImageView navi_back;
    private VideoRootFrame player;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        String path = getIntent().getStringExtra("path");
        player = (VideoRootFrame) findViewById(R.id.player);
        navi_back = (ImageView) findViewById(R.id.navi_back);
        navi_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The player takes a list of sources; this list holds a single entry, so no other quality
        // is offered.
        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        VideoInfo video1 = new VideoInfo();

        video1.description = "标清";
        video1.type = VideoInfo.VideoType.MP4;

        video1.url = path;

        videos.add(video1);


        player.setListener(new PlayerListener()
        {

            @Override
            public void onStateChanged(int state)
            {
            }

            @Override
            public void onError(Exception ex)
            {
                ex.printStackTrace();
            }
        });
        player.play(videos);

        player.setToggleFullScreenHandler(new UiChangeInterface()
        {

            @Override
            public void OnChange()
            {
                // isFullScreen is read at the moment the toggle fires, so the orientation request
                // follows the player's state at that time.
                if (player.isFullScreen())
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }
}
