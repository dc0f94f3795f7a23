/*
 * Shows a time picker popup at the bottom of an activity window and passes the chosen date string
 * to a callback.
 */
package com.welnono.mtha_app_android.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.welnono.mtha_app_android.mine.view.time.TimeSelectView;

/**
 * 时间选择
 */

public class SelectTimeUtil {


    /**
     * 弹出日期选择器
     *
     * @param context
     */
    public static void alertTimerPicker(Context context, String selectTime, final TimerPickerCallBack callBack) {
        TimeSelectView pvTime = new TimeSelectView(context);
        pvTime.setTime(selectTime);
        pvTime.setCyclic(false);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimeSelectView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date) {
                callBack.onTimeSelect(date);
            }
        });
        // The context must be an Activity. Any other Context fails this cast with a
        // ClassCastException before anything is shown.
        View rootView = ((Activity) context).getWindow().getDecorView();
        pvTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Reports the same showAtLocation call to the analytics agent; the popup itself is shown
        // by the line above.
        VdsAgent.showAtLocation(pvTime, rootView, Gravity.BOTTOM, 0, 0);
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

}
