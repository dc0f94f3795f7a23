/*
 * Full-screen popup offering take-photo, pick-photo and cancel actions over a dimmed background.
 * The caller's click listener handles the two photo actions, while cancel and any release above
 * the menu block close the window.
 */
package com.welnono.mtha_app_android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

/**
 * 自定义PopupWindow
 */

public class SelectPicPopupWindow extends PopupWindow {

    private View mMenuView;
    private LinearLayout lv;
    private TextView tv_take_photo;
    private TextView tv_pick_photo;
    private TextView tv_cancel;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own size params are not applied; the
        // popup's width and height set below size it instead.
        mMenuView = inflater.inflate(R.layout.pop_select_picture_layout, null);
        tv_take_photo = (TextView) mMenuView.findViewById(R.id.pop_select_picture_ll_take);
        tv_pick_photo = (TextView) mMenuView.findViewById(R.id.pop_select_picture_ll_pick);
        tv_cancel = (TextView) mMenuView.findViewById(R.id.pop_select_picture_ll_cancel);
        lv=(LinearLayout)mMenuView.findViewById(R.id.activity_personal_center_edit_data_select_pic_lv);
        // One Animation instance drives both the cancel button and the menu block, so they slide
        // in together.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        tv_cancel.startAnimation(animation);
        lv.startAnimation(animation);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
        // Neither photo button dismisses the popup; the shared listener tells them apart by view
        // id, and the window stays open unless that listener closes it.
        tv_pick_photo.setOnClickListener(itemsOnClick);
        tv_take_photo.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // 点击菜单区域以上的位置时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu block's top is read at touch time, after layout: with its top at 1200,
                // a release at y=300 dismisses and one at y=1300 does not. Returning true claims
                // the gesture, so the root keeps receiving it through ACTION_UP.
                int height = mMenuView.findViewById(R.id.activity_personal_center_edit_data_select_pic_lv).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                      dismiss();
                    }
                }
                return true;
            }
        });

    }

}
