/*
 * Tracks whether a live-playback control bar counts as shown, fires the shown and hidden listeners
 * only when that state actually changes, and schedules an automatic hide through a posted
 * Runnable; show() without arguments hides after 3000 ms.
 */
package com.welnono.mtha_app_android.live.utils;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 直播控制条: 显示后3秒自动隐藏, 显示/隐藏时通知播放页(播放页据此显示或隐藏自己的工具栏)
 */
public class NEMediaController extends FrameLayout {

    private static final int sDefaultTimeout = 3000;

    private boolean mShowing;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NEMediaController(Context context) {
        super(context);
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * @param timeout 毫秒后自动隐藏, 0为一直显示
     */
    public void show(int timeout) {
        if (!mShowing) {
            mShowing = true;
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        }
        // Any pending fade-out is cancelled first, so a repeated show restarts the countdown
        // instead of letting an earlier, shorter timer hide the bar.
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    public void hide() {
        // Cancelling here stops a queued fade-out from firing after a manual hide.
        removeCallbacks(mFadeOut);
        if (mShowing) {
            mShowing = false;
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }
}
