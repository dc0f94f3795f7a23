/*
 * Holds a single lazily created MediaPlayer shared by all callers, with static helpers to pause
 * it, resume only what was paused, and release it so the next getInstance builds a fresh player.
 */
package com.welnono.mtha_app_android.hailiao.utils;

import android.media.MediaPlayer;

/**
 * 列表里播放音频共用一个MediaPlayer：页面暂停时暂停，回来时继续，页面销毁时释放
 */
public class MediaHelp {
    private static MediaPlayer mPlayer;
    /**
     * True only after pause actually stopped a playing player, so resume never starts a player
     * that was idle.
     */
    private static boolean isPause = false;

    public static MediaPlayer getInstance() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    public static void release() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        isPause = false;
    }

    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }
}
