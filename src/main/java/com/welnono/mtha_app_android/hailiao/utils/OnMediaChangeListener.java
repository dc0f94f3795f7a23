/*
 * Callbacks for media playback events: completion, play, stop and pause.
 */
package com.welnono.mtha_app_android.hailiao.utils;

public interface OnMediaChangeListener {
    public void onMediaCompletion();

    public void onMediaPlay();

    public void onMediaStop();

    public void onMediaPause();
}
