/*
 * Shows an audio post (cover, title, author, poster profile and badges) and plays its audio with a
 * MediaPlayer from the URL held in the bean's content field. A single play/pause button switches
 * behaviour through flag. The first play, or any play after reSet, builds a fresh player through
 * play(). A later play resumes from the position saved by pauseMusic or onPause. While a player
 * exists, updateThread reposts itself every 100 ms on the main handler to move the ProgressWheel
 * and the elapsed/total time label. reSet releases the player and restores the idle state; it runs
 * on completion, on back press and on destroy.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.hailiao.utils.Common;
import com.welnono.mtha_app_android.hailiao.view.ProgressWheel;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AudioDetailActivity extends HailiaoDetailBaseActivity {

    private TextView audio_tips;
    private LinearLayout ll_user_info;
    private CircleImageView iv_user_image;
    private TextView tv_user_name;
    private ImageView audio_user_guan;
    private ImageView audio_user_food;
    private ImageView audio_user_zhuan;
    private TextView audio_issue_time;
    private ImageView audio_image;
    private ProgressWheel progressWheel;
    private ImageView audio_start;
    private TextView audio_play_time, audio_title, audio_author;
    private DetailBean detailBean;
    private ImageLoader imageLoader;
    /**
     * Playback position in milliseconds, saved on pause. It stays -1 until the first pause, so
     * playMusic takes the fresh-start branch until then.
     */
    private int currPosition = -1;
    private MediaPlayer mediaPlayer;
    /**
     * 0 means the next button tap plays and 1 means it pauses; reSet puts it back to 0 when
     * playback ends.
     */
    private int flag = 0;
    private Intent intent;
    Handler handler = new Handler();
    /**
     * Polls the player and redraws progress. It stops itself only when mediaPlayer is null;
     * otherwise pause and reSet must remove it from the handler. Example: a 36100 ms track gives a
     * bar length of 36100 / 361 = 100, and at 18050 ms the progress is 18050 / 100 = 180.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {
                int max = mediaPlayer.getDuration();
                int cur = mediaPlayer.getCurrentPosition();
                // Skips drawing while the duration is not positive, but still reposts below so the
                // view catches up once it is.
                if (max > 0) {
                    progressWheel.setBarLength(max / 361);
                    Log.i("cur", "max=33=" + cur / (max / 361));
                    progressWheel.setProgress(cur / (max / 361));
                    audio_play_time.setText(Common.formatSecondTime(cur) + "/" + Common.formatSecondTime(max));
                }
                handler.postDelayed(updateThread, 100);
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        setHailiaoScrollContentView(R.layout.activity_audio_detail);
        imageLoader = ImageLoader.getInstance();
        // init looks up views by id, so it runs after setHailiaoScrollContentView installs the
        // layout.
        init();
        // Empty placeholder so setData and doClick can read fields before real data arrives;
        // setData keeps it when passed null.
        detailBean = new DetailBean();

    }


    private void init() {
        audio_tips = findView(R.id.tv_audio_detail_tips);
        ll_user_info = findView(R.id.linear_user_infos);
        iv_user_image = findView(R.id.iv_user_image);
        tv_user_name = findView(R.id.tv_user_name);
        audio_user_guan = findView(R.id.iv_user_guan);
        audio_user_food = findView(R.id.iv_user_food);
        audio_user_zhuan = findView(R.id.iv_user_zhuan);
        audio_issue_time = findView(R.id.tv_detail_time);
        audio_image = findView(R.id.iv_jingxuan_audio_image);
        progressWheel = findView(R.id.music_seekbar);
        audio_start = findView(R.id.iv_jingxuan_audio_start);
        audio_play_time = findView(R.id.tv_audio_play_time);
        audio_title = findView(R.id.tv_jingxuan_audio_title);
        audio_author = findView(R.id.tv_jingxuan_audio_author);
    }

    @Override
    protected void initData() {
        super.initData();
        audio_issue_time.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Only a playing player is reset here; a paused one is released later in onDestroy.
        super.onBackPressed();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            reSet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either branch leaves mediaPlayer null; reSet also clears the progress wheel, the timer
        // and the button state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            reSet();
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Saving the position lets the next play tap resume from here instead of starting
            // over.
            currPosition = mediaPlayer.getCurrentPosition();
            audio_start.setImageResource(R.mipmap.audio_play);
            handler.removeCallbacks(updateThread);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        ll_user_info.setOnClickListener(this);
        audio_start.setOnClickListener(this);
        iv_user_image.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.iv_user_image:
                Intent userIntent = new Intent(mContext, UserInforActivity.class);
                userIntent.putExtra("memberId", detailBean.userId);
                startActivity(userIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.iv_jingxuan_audio_start:
                if (flag == 0) {
                    playMusic();
                    flag = 1;
                } else if (flag == 1) {
                    pauseMusic();
                    flag = 0;
                }
                break;
        }
    }

    // 暂停播放
    private void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currPosition = mediaPlayer.getCurrentPosition();
            audio_start.setImageResource(R.mipmap.audio_play);
            handler.removeCallbacks(updateThread);
        }
    }

    private void playMusic() {
        // Resume branch: it needs a live player and a saved position above 0. The progress is
        // redrawn at once instead of waiting up to 100 ms for updateThread.
        if (null != mediaPlayer && currPosition > 0) {
            mediaPlayer.seekTo(currPosition);
            mediaPlayer.start();
            progressWheel.setProgress(currPosition / (mediaPlayer.getDuration() / 361));
            handler.post(updateThread);
        } else {
            // Fresh start: empty content shows a toast, and exceptions thrown by play are caught
            // and only printed.
            try {
                if (TextUtils.isEmpty(detailBean.content)) {
                    showToast("播放的路径不正确");
                } else {
                    play(detailBean.content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        audio_start.setImageResource(R.mipmap.audio_pause);

    }

    @Override
    public void setData(DetailBean bean) {

        // A null bean keeps the current detailBean, so the fields below are read from the empty
        // placeholder or from the previous data.
        if (bean != null) {
            detailBean = bean;
        }
        // Each badge check is an independent substring match, so several badges can show at once.
        if (!TextUtils.isEmpty(detailBean.memberTitle)) {
            if (detailBean.memberTitle.contains(StringConstants.ISOFFICAL))
                audio_user_guan.setVisibility(View.VISIBLE);

            if (detailBean.memberTitle.contains(StringConstants.ISFOODIE))
                audio_user_food.setVisibility(View.VISIBLE);

            if (detailBean.memberTitle.contains(StringConstants.ISEXPERT))
                audio_user_zhuan.setVisibility(View.VISIBLE);

        }
        if (!TextUtils.isEmpty(detailBean.thumbnailUrl)) {
            imageLoader.displayImage(detailBean.thumbnailUrl, audio_image);
        } else {
            audio_image.setImageResource(R.mipmap.ic_normal_home_autio);
        }

        if (!TextUtils.isEmpty(detailBean.memberHeadurl)) {
            imageLoader.displayImage(detailBean.memberHeadurl, iv_user_image);
        } else {
            iv_user_image.setImageResource(R.mipmap.img_person_default);
        }

        audio_tips.setText(detailBean.topicTitle);
        // Shows the raw mediaTime as text until updateThread replaces it with the formatted
        // current/total time.
        audio_play_time.setText(detailBean.mediaTime + "");
        audio_title.setText(detailBean.musicName);
        audio_author.setText(detailBean.musicWriter);

        tv_user_name.setText(detailBean.memberNickname);
        audio_issue_time.setText(DateUtil.getDiffTime(detailBean.addTime));
    }

    // 音频播放
    private void play(String path) throws Exception {

        // Only the exact empty string is rejected here; playMusic already filters null and empty
        // values with TextUtils.isEmpty before calling.
        if ("".equals(path)) {
            Toast.makeText(getApplicationContext(), "路径不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Releases any earlier player before replacing it so its native resources are freed.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // Preparation runs asynchronously; start and the progress timer are deferred to the
            // onPrepared callback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                //准备完成后回调该方法
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    //初始化进度条的长度
                    progressWheel.setBarLength(mediaPlayer.getDuration());
                    //定时更新进度条的位置
                    handler.post(updateThread);
                }
            });
            //播放结束
            mediaPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Completion tears the player down, so the next tap starts a fresh
                            // player from the beginning.
                            reSet();
                        }
                    });
        }
    }

    /**
     * Requires a non-null mediaPlayer. Removing the timer stops further polling, and flag returns
     * to 0 so the next tap plays.
     */
    public void reSet() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        progressWheel.resetCount();
        handler.removeCallbacks(updateThread);
        audio_start.setImageResource(R.mipmap.audio_play);
        flag = 0;
    }

}
