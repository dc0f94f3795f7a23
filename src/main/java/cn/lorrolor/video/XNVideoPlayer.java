/*
 * Full-screen player for a short video. A local file from the localpath extra is used when it
 * exists as a regular file; otherwise the videourl extra is streamed. Playback starts by itself
 * once the VideoView is prepared. Standard media controls are attached, and the close button
 * finishes the activity.
 */
package cn.lorrolor.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.lorrolor.base.NBaseActivity;

import com.lorrolor.xnchatui.R;

import java.io.File;

/**
 * 播放小视频：有本地文件时播放本地文件，否则播放网络地址
 */
public class XNVideoPlayer extends NBaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VideoView videoView = (VideoView) findViewById(R.id.vv_player);
        findViewById(R.id.iv_player_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String localPath = getIntent().getStringExtra("localpath");
        String url = getIntent().getStringExtra("videourl");
        // If neither source is usable, no video is set and the player stays empty.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            videoView.setVideoPath(localPath);
        } else if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
    }
}
