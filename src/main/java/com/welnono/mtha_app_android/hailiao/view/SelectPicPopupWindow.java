/*
 * Full-screen popup with two caller-handled option texts and a cancel text over a dimmed backdrop;
 * changeTitle relabels the two options for different uses. The caller's listener gets clicks on
 * both options and must branch on view id. Cancel, and a tap released above the panel, dismiss the
 * popup here. changeTitle can be called any time after construction, because the views are bound
 * in the constructor.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

@SuppressWarnings("deprecation")
public class SelectPicPopupWindow extends PopupWindow {

    private TextView tv_take_photo;
    private TextView tv_pick_photo;
    private TextView tv_cancel;
    private View mMenuView;

    private LinearLayout lv;

    @SuppressWarnings("deprecation")
    public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the window size comes from setWidth and setHeight.
        mMenuView = inflater.inflate(R.layout.pop_select_picture_layout, null);
        tv_take_photo = (TextView) mMenuView.findViewById(R.id.pop_select_picture_ll_take);
        tv_pick_photo = (TextView) mMenuView.findViewById(R.id.pop_select_picture_ll_pick);
        tv_cancel = (TextView) mMenuView.findViewById(R.id.pop_select_picture_ll_cancel);

        lv = (LinearLayout) mMenuView
                .findViewById(R.id.activity_personal_center_edit_data_select_pic_lv);

        // 加载弹入弹出动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        tv_cancel.startAnimation(animation);
        lv.startAnimation(animation);

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit instrumentation calls surround dismiss.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 设置按钮监听
        tv_pick_photo.setOnClickListener(itemsOnClick);
        // Both options share one listener, and the clicked view's id tells them apart, since
        // changeTitle alters only their text.
        tv_take_photo.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置一个监听
        mMenuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Example: with the panel top at 1200 px, a release at y = 500 dismisses the popup
                // and one at y = 1300 does not; only ACTION_UP is checked.
                int height = mMenuView.findViewById(
                        R.id.activity_personal_center_edit_data_select_pic_lv).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes the touch, so it never reaches what lies under the
                // popup.
                return true;
            }
        });

    }

    /**
     * 修改title
     * 
     * @param flag 选项文字组合，取值1-4
     */
    public void changeTitle(int flag) {
        // Values outside 1 to 4, such as 0 or 5, match no branch and leave the current labels as
        // they are.
        if (flag == 1) {
            tv_take_photo.setText("围炉夜话");
            tv_pick_photo.setText("茅友问答");
        } else if (flag == 2) {
            // Each flag sets both labels together; flags 2 and 3 share the first label, so
            // switching between them visibly changes only the second.
            tv_take_photo.setText("回复");
            tv_pick_photo.setText("举报");
        } else if (flag == 3) {
            tv_take_photo.setText("回复");
            tv_pick_photo.setText("删除");
        } else if (flag == 4) {
            tv_take_photo.setText("重拍");
            tv_pick_photo.setText("预览");
        }

    }
}
