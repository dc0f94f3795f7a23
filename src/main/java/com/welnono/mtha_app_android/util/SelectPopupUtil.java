/*
 * Shows a bottom popup of up to five scroll wheels, each filled from one list of strings, and on
 * confirm hands the caller the chosen index of every shown wheel. Each selectPopup call resets the
 * shared views, adapters and values lists and builds a fresh window, and its confirm handler reads
 * the wheels collected during that call.
 */
package com.welnono.mtha_app_android.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.wheel.widget.WheelView;
import com.welnono.mtha_app_android.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupUtil {
    private TextView tvSure, tvCancel;
    private Context context;
    private LinearLayout llMain;
    //定义一组滚轮 ID
    private int[] ids;
    //定义一组Adapter
    private List<SelectYearWheelAdapter> adapters;
    //定义一组滚轮View
    private List<WheelView> views;
    /**
     * Holds indexes, not strings; the listener receives this same list, which the next selectPopup
     * call clears.
     */
    private List<Integer> values;

    public SelectPopupUtil(Context context) {
        this.context = context;
        adapters = new ArrayList<>();
        views = new ArrayList<>();
        values = new ArrayList<>();
        // Five wheel slots in layout order; the build loop always walks all five.
        ids = new int[]{R.id.pop_select_util_wv1
                , R.id.pop_select_util_wv2
                , R.id.pop_select_util_wv3
                , R.id.pop_select_util_wv4
                , R.id.pop_select_util_wv5};
    }

    /**
     * Shows the first items wheels and hides the rest. datas needs at least min(items, 5) lists;
     * items above 5 still shows five, and 0 or less hides all, so confirm reports an empty list.
     * With items=3, wheels 1 to 3 get datas 0 to 2, wheels 4 and 5 are gone, and confirm may
     * report [2, 0, 7].
     */
    public void selectPopup(View parent, int items, List<List<String>> datas, final SelectPopupListener listener) {
        views.clear();
        adapters.clear();
        values.clear();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_util_layout, null);
        final PopupWindow popupWindow = new PopupWindow(context);
        llMain = (LinearLayout) view.findViewById(R.id.pop_select_util_ll_main);
        tvSure = (TextView) view.findViewById(R.id.pop_select_util_tv_sure);
        tvCancel = (TextView) view.findViewById(R.id.pop_select_util_tv_back);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Indexes are added in the order of ids, since views was filled in that order by
                // the build loop.
                popupWindow.dismiss();
                for (WheelView wv : views) {
                    values.add(wv.getCurrentItem());
                }
                listener.selectPopup(values);
            }
        });
        //循环设置滚轮
        for (int i = 0; i < 5; i++) {
            WheelView wv = (WheelView) view.findViewById(ids[i]);
            if (i < items) {
                wv.setVisibility(View.VISIBLE);
                SelectYearWheelAdapter adapter = new SelectYearWheelAdapter(context, datas.get(i));
                wv.setWheelBackground(R.color.white);
                wv.setWheelForeground(R.mipmap.ic_add_eat_wheel_foreground);
                wv.setViewAdapter(adapter);
                wv.setCyclic(false);
                wv.setVisibleItems(5);
                // A wheel the user never turns reports 0.
                wv.setCurrentItem(0);
                adapters.add(adapter);
                views.add(wv);
            } else {
                wv.setVisibility(View.GONE);
            }
        }
        popupWindow.setContentView(view);
        // 设置弹出窗体的宽
        popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        popupWindow.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可获取焦点
        popupWindow.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x90000000);
        // A non-null background, together with focus and outside touch enabled below, lets outside
        // taps and the back key close the window.
        popupWindow.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        // Slides the wheel panel up from one full panel height below its place, over 500 ms; it
        // starts when the panel is first drawn after showing.
        anim.setDuration(500);
        llMain.setAnimation(anim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
