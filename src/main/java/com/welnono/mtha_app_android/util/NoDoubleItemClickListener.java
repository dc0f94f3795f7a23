/*
 * Item click listener that forwards a click to onNoDoubleItemClick only when more than 1000 ms
 * have passed since the last forwarded click.
 */
package com.welnono.mtha_app_android.util;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * 列表条目点击, 过滤 1 秒内的重复点击
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Per-instance state, so the filter covers only clicks delivered to this listener; starting at
     * 0 lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Ignored clicks do not move lastClickTime: of clicks at 0, 0.8 and 1.2 seconds, the first
        // and third pass.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleItemClick(parent, view, position, id);
        }
    }

    public abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
}
