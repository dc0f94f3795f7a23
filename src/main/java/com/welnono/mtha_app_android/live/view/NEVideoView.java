/*
 * Plays a stream on this SurfaceView through NEMediaPlayer: setVideoPath builds a fresh player,
 * registers its callbacks and prepares asynchronously, and start() either plays at once or defers
 * playback until onPrepared. The buffer prompt shows from preparation until the first rendered
 * frame, an error or completion; an error broadcasts live flag 0 and completion broadcasts flag 1.
 * Set the buffer prompt before setVideoPath so it appears during preparation, and call
 * setVideoPath before start(), since start() does nothing without a player.
 */
package com.welnono.mtha_app_android.live.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.NEMediaPlayer;
import com.welnono.mtha_app_android.live.utils.NEMediaController;
import com.welnono.mtha_app_android.util.StringConstants;

/**
 * 直播画面: 用NEMediaPlayer播放setVideoPath的流。
 * 出错时广播live_error_show(live_flag 0, 播放页重新查询直播状态); 直播流播完即直播结束(live_flag 1)。
 */
public class NEVideoView extends SurfaceView {

    private NEMediaPlayer mMediaPlayer;
    private NEMediaController mMediaController;
    private View mBufferPrompt;
    private String mVideoPath;
    private String mMediaType = "livestream";
    private int mBufferStrategy;
    private boolean mHardwareDecoder;
    private boolean mPauseInBackground;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private boolean mPaused;

    public NEVideoView(Context context) {
        super(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param bufferStrategy 0直播低延时, 1点播
     */
    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    public void setMediaController(NEMediaController controller) {
        // The replaced controller is hidden so its pending fade-out is cancelled and its hidden
        // listener fires.
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
    }

    public void setBufferPrompt(View bufferPrompt) {
        mBufferPrompt = bufferPrompt;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        mHardwareDecoder = hardwareDecoder;
    }

    public void setPauseInBackground(boolean pauseInBackground) {
        mPauseInBackground = pauseInBackground;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mVideoPath == null) {
            return;
        }
        // Releases any previous player and resets mPrepared and mStartWhenPrepared, so a new path
        // does not inherit the old prepared state.
        release_resource();
        mMediaPlayer = new NEMediaPlayer();
        // All listeners are attached before setDataSource and prepareAsync, so they are in place
        // before this player can report anything.
        mMediaPlayer.setOnPreparedListener(new NEMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NEMediaPlayer mp) {
                mPrepared = true;
                // True when start() ran before preparation finished.
                if (mStartWhenPrepared) {
                    mMediaPlayer.start();
                }
                if (mMediaController != null) {
                    mMediaController.show();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new NEMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(NEMediaPlayer mp, int what, int extra) {
                // The buffer prompt stays up until the first video frame is drawn, not merely
                // until the player is prepared.
                if (what == NEMediaPlayer.NELP_FIRST_VIDEO_RENDERED) {
                    showBuffer(false);
                }
                return true;
            }
        });
        mMediaPlayer.setOnErrorListener(new NEMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(NEMediaPlayer mp, int what, int extra) {
                showBuffer(false);
                sendLiveState(0);
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new NEMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NEMediaPlayer mp) {
                showBuffer(false);
                sendLiveState(1);
            }
        });
        mMediaPlayer.setDataSource(mVideoPath);
        mMediaPlayer.setDisplay(getHolder());
        showBuffer(true);
        mMediaPlayer.prepareAsync();
    }

    private void showBuffer(boolean show) {
        if (mBufferPrompt != null) {
            mBufferPrompt.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void sendLiveState(int flag) {
        Intent intent = new Intent(StringConstants.LIVE_ERROR_SHOW);
        intent.putExtra(StringConstants.LIVE_FLAG, flag);
        // Sent as a broadcast from this view's context, so whichever receiver is registered for
        // LIVE_ERROR_SHOW decides how to react to flag 0 or 1.
        getContext().sendBroadcast(intent);
    }

    public void start() {
        // mPaused is cleared even when no player exists yet.
        mPaused = false;
        if (mMediaPlayer == null) {
            return;
        }
        if (mPrepared) {
            mMediaPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Marked paused even if nothing was playing, so isPaused reflects the caller's request
        // rather than the player state.
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Nulling the player makes start, pause and isPlaying no-ops until setVideoPath opens
            // a new one.
            mMediaPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
    }

    public void release_resource() {
        stopPlayback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each finger lift toggles the controller; returning true consumes the gesture so that
        // ACTION_UP reaches this view after ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_UP && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }
}
