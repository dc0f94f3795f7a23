/*
 * Detail page for a video topic, built on the shared detail base screen. initView places the video
 * layout into the base scroll container, and setListener wires up the play button, the author
 * avatar and the completion callback. setData receives the loaded DetailBean, fills in the texts
 * and images, and keeps the bean for later clicks. Pressing play swaps the cover for the VideoView
 * and plays the URL held in content; when playback completes, the cover comes back. The lifecycle
 * callbacks pause the player and then stop it.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频详情（flag 0）：封面上有播放按钮，点了在本页播放 content 里的视频地址；下面是标题、作者、
 * 摘要和评论。
 */
public class VideoDetailActivity extends HailiaoDetailBaseActivity {
    private VideoView videoView;
    private ImageView imgCover,
            imgPlay,
            imgHead;
    private TextView tvTitle,
            tvName,
            tvTime,
            tvMediaTime,
            tvAbstract;
    /**
     * Null until setData runs; both click handlers check it, so taps made before the data arrives
     * do nothing.
     */
    private DetailBean detailBean;

    @Override
    protected void initView() {
        super.initView();
        setHailiaoScrollContentView(R.layout.activity_video_detail);
        videoView = (VideoView) findViewById(R.id.activity_video_videoview);
        imgCover = (ImageView) findViewById(R.id.activity_video_img_cover);
        imgPlay = (ImageView) findViewById(R.id.activity_video_img_play);
        imgHead = (ImageView) findViewById(R.id.activity_video_img_head);
        tvTitle = (TextView) findViewById(R.id.activity_video_tv_title);
        tvName = (TextView) findViewById(R.id.activity_video_tv_name);
        tvTime = (TextView) findViewById(R.id.activity_video_tv_time);
        tvMediaTime = (TextView) findViewById(R.id.activity_video_tv_media_time);
        tvAbstract = (TextView) findViewById(R.id.activity_video_tv_abstract);
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgPlay.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restoring the cover and the play button lets the user start the video again from
                // the same button.
                imgCover.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_video_img_play:
                // Without a non-empty content URL the press is ignored and the cover stays in
                // place.
                if (detailBean != null && !TextUtils.isEmpty(detailBean.content)) {
                    imgCover.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.GONE);
                    // The URI is set again on every press, so each play starts from the beginning
                    // of the video.
                    videoView.setVideoURI(Uri.parse(detailBean.content));
                    videoView.start();
                }
                break;
            case R.id.activity_video_img_head:
                if (detailBean != null) {
                    Intent userIntent = new Intent(mContext, UserInforActivity.class);
                    // Opens the author's profile, keyed by the bean's userId.
                    userIntent.putExtra("memberId", detailBean.userId);
                    startActivity(userIntent);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
        }
    }

    @Override
    public void setData(DetailBean bean) {
        // Stored so the play and avatar handlers can read the video URL and the author id.
        detailBean = bean;
        tvTitle.setText(bean.topicTitle + "");
        tvName.setText(bean.memberNickname + "");
        tvTime.setText(DateUtil.getDiffTime(bean.addTime) + "");
        // An empty duration leaves tvMediaTime with whatever the layout already shows.
        if (!TextUtils.isEmpty(bean.mediaTime)) {
            tvMediaTime.setText(bean.mediaTime);
        }
        if (TextUtils.isEmpty(bean.abstractContent)) {
            // GONE rather than INVISIBLE, so an empty abstract takes up no space.
            tvAbstract.setVisibility(View.GONE);
        } else {
            tvAbstract.setVisibility(View.VISIBLE);
            tvAbstract.setText(bean.abstractContent);
        }
        if (!TextUtils.isEmpty(bean.thumbnailUrl)) {
            ImageLoader.getInstance().displayImage(bean.thumbnailUrl, imgCover);
        }
        if (!TextUtils.isEmpty(bean.memberHeadurl)) {
            ImageLoader.getInstance().displayImage(bean.memberHeadurl, imgHead);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs when the page leaves the foreground; a video that is not playing is left as it is.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player behind the VideoView once the page is gone.
        videoView.stopPlayback();
    }
}
