/*
 * Countdown display that splits a number of seconds into days, hours, minutes and seconds and
 * writes them into the inflated layout's text views, padding values below 10 to two digits.
 * setTime stores the total and shows the day label only from one full day up. updateTime only
 * rewrites the texts, so callers that tick it directly keep the visibility chosen by the last
 * setTime. setBlack swaps in a second layout with the same view ids and rebinds the fields, so
 * later updates go to the new views.
 */
package com.welnono.mtha_app_android.youpin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

public class TimeLinearLayout extends LinearLayout {

    private Context context;
    private View _rootView;

    public TimeLinearLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TimeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TimeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private TextView tvHour, tvMinute, tvSecond, tvDay;

    private LinearLayout llNormal;

    private LinearLayout llDay;

    private long times;
    private long hour, minute, second;

    private void init() {
        _rootView = View.inflate(context, R.layout.view_grab_time, null);

        llNormal = (LinearLayout) _rootView.findViewById(R.id.view_grab_time_ll_normal);

        tvMinute = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_minute);
        tvSecond = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_second);


        tvHour = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_hour);
        tvDay = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_day);

        addView(_rootView);
    }

    public void setBlack() {
        _rootView = View.inflate(context, R.layout.view_grab_time_black, null);

        llNormal = (LinearLayout) _rootView.findViewById(R.id.view_grab_time_ll_normal);

        tvMinute = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_minute);
        tvSecond = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_second);


        tvHour = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_hour);
        tvDay = (TextView) _rootView.findViewById(R.id.view_grab_time_tv_day);

        // The old layout is removed before the new one is added, so only one set of time views is
        // shown. The new views keep their layout text until the next setTime or updateTime.
        removeAllViews();
        addView(_rootView);

    }

    public void setTime(long time) {

        times = time;

        if (time >= 3600 * 24) {
            tvDay.setVisibility(VISIBLE);
        } else {
            tvDay.setVisibility(GONE);
        }

        updateTime(times);

    }


    public void updateTime(double time) {
        // Example: 90061 seconds gives day 1, surplus 3661, hour 1, minute 1 and second 1, shown
        // as 1天 01:01:01.
        int day = (int) (time / 3600 / 24);
        tvDay.setText(day + "天");
        double surplus = time - (day * 3600 * 24);

        if (surplus >= 3600) {
            hour = (long) (surplus / 3600);
        } else {
            hour = 0;
        }

        if (surplus >= 60) {
            minute = (long) ((surplus - hour * 60 * 60) / 60);
        } else {
            minute = 0;
        }

        // surplus is below one day, so hour stays within 0 to 23, and any fraction of a second is
        // truncated here.
        second = (long) (surplus - hour * 60 * 60 - minute * 60);


        if (hour < 10) {
            tvHour.setText("0" + hour);
        } else {
            tvHour.setText(hour + "");
        }

        if (minute < 10) {
            tvMinute.setText("0" + minute);
        } else {
            tvMinute.setText(minute + "");
        }

        if (second < 10) {
            tvSecond.setText("0" + second);
        } else {
            tvSecond.setText(second + "");
        }
    }


}
