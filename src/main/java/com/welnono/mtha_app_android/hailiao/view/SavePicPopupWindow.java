/*
 * Full-screen popup with a single caller-handled option and a cancel text over a dimmed backdrop.
 * The caller's listener receives clicks on the option only. Cancel, and a tap released above the
 * panel, close the popup here. Construction does not show it.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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
public class SavePicPopupWindow extends PopupWindow {

	private TextView save_photo;
	private TextView cancel_photo;

	private View mView;

	private LinearLayout lv;

	public SavePicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		// Inflated through the Activity's own inflater with no parent; the window size is set
		// explicitly below.
		mView = context.getLayoutInflater().inflate(R.layout.pop_save_photo_layout, null);
		save_photo = (TextView) mView.findViewById(R.id.tv_pop_save_photo);
		cancel_photo = (TextView) mView.findViewById(R.id.tv_pop_cancel_photo);

		lv = (LinearLayout) mView.findViewById(R.id.activity_photo_detail_pop);

		// 加载弹入弹出动画
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_in);
		// One Animation object is started on both the cancel text and the panel.
		cancel_photo.startAnimation(animation);
		lv.startAnimation(animation);

		cancel_photo.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// The enter and exit instrumentation calls wrap the dismiss call.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 设置按钮监听
		save_photo.setOnClickListener(itemsOnClick);
		// 设置SavePicPopupWindow的View
		this.setContentView(mView);
		// 设置SavePicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SavePicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置SavePicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SavePicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置一个监听
		mView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Example: with the panel top at 700 px, a release at y = 300 closes the popup,
				// while a release at y = 800, inside the panel, leaves it open. Other actions such
				// as ACTION_DOWN never close it.
				int height = mView.findViewById(R.id.activity_photo_detail_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every backdrop touch is consumed, so none reaches the views behind.
				return true;
			}
		});

	}

}
