/*
 * Full-screen popup with two option texts and a cancel text over a dimmed backdrop. The caller's
 * listener handles both options. Cancel, and a tap released above the panel, dismiss the popup
 * here. The constructor builds the popup but does not show it.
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

/**
 * 发表选择弹出窗口
 */
public class PublishSelectPop extends PopupWindow {
    private TextView tvHuati;
    private TextView tvWenda;
    private TextView tvCancel;
    private LinearLayout llMain;
    private View mainView;

    @SuppressWarnings("deprecation")
    public PublishSelectPop(Activity context, OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_select_util_layout, null);
        this.tvHuati = (TextView) mainView.findViewById(R.id.publish_select_tv_huati);
        this.tvWenda = (TextView) mainView.findViewById(R.id.publish_select_tv_wenda);
        this.tvCancel = (TextView) mainView.findViewById(R.id.publish_select_tv_cancel);
        this.llMain = (LinearLayout) mainView.findViewById(R.id.publish_select_linear);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        this.llMain.startAnimation(animation);
        this.tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit instrumentation calls bracket the handler, so dismiss() stays
                // between them.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Both option texts share the caller's listener, which gets the clicked view and must
        // branch on its id.
        this.tvHuati.setOnClickListener(itemsOnClick);
        this.tvWenda.setOnClickListener(itemsOnClick);
        this.setContentView(mainView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take focus and key events such as back.
        this.setFocusable(true);
        //透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // ARGB 0xb0000000 is black at alpha 176 of 255, dimming the content behind the full-screen
        // window.
        this.setBackgroundDrawable(dw);
        mainView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Example: with the panel's top at 900 px, releasing at y = 400 dismisses the
                // popup, while releasing at y = 1000, on the panel, does not.
                int height = mainView.findViewById(R.id.publish_select_linear).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the backdrop, so nothing under the popup
                // receives it.
                return true;
            }
        });
    }
}
