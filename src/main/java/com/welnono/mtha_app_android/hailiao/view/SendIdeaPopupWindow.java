/*
 * Full-screen text-entry popup: an edit text, a send text and a cancel text over a dimmed
 * backdrop, resized when the soft keyboard appears. The caller's listener gets clicks on the edit
 * text and on send, reads the input with getEditText and resets it with clearEditText.
 * changeLayout and showKeyBoard focus the input and raise the keyboard. Cancel, and a tap released
 * above the panel, dismiss the popup and then hide the keyboard.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 写评论框
 */
@SuppressWarnings("deprecation")
public class SendIdeaPopupWindow extends PopupWindow {

	private TextView idea_send;
	private final TextView idea_cancel;
	private EditText user_idea;
	private View mView;
	private LinearLayout llMain;
	private ScrollView mScrollView;
	/**
	 * The Activity is kept for the KeyBoard helper calls that show and hide the keyboard for
	 * user_idea.
	 */
	private Context mContext;

	public SendIdeaPopupWindow(Activity context, OnClickListener itemsOnClick) {
		mContext = context;
		mView = context.getLayoutInflater().inflate(
				R.layout.pop_send_idea_layout, null);
		user_idea = (EditText) mView.findViewById(R.id.et_pop_user_idea);
		idea_send = (TextView) mView.findViewById(R.id.tv_pop_idea_send);
		idea_cancel = (TextView) mView
				.findViewById(R.id.tv_pop_idea_cancel);

		llMain = (LinearLayout) mView
				.findViewById(R.id.activity_video_detail_rl_pop);
		mScrollView = (ScrollView) mView
				.findViewById(R.id.pop_send_idea_scroll);
		// Clicks on the edit text and on send both go to the caller's listener, which must tell
		// them apart by view id.
		user_idea.setOnClickListener(itemsOnClick);
		idea_send.setOnClickListener(itemsOnClick);
		idea_cancel.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				dismiss();
				// The keyboard is hidden after dismiss, both here and on the backdrop tap.
				dissKeyBoard();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// 设置SendIdeaPopupWindow的View
		this.setContentView(mView);
		// 设置SendIdeaPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SendIdeaPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置SendIdeaPopupWindow弹出窗体可点击
		this.setFocusable(true);

		// ADJUST_RESIZE makes the popup window shrink when the keyboard opens, so the keyboard
		// does not cover the panel.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SendIdeaPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置一个监听
		mView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mView
						.findViewById(R.id.activity_video_detail_rl_pop)
						.getTop();
				int y = (int) event.getY();
				// Example: with the panel top at 1000 px, a release at y = 200 dismisses the popup
				// and hides the keyboard, while a release at y = 1100 does nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
						dissKeyBoard();
					}
				}
				return true;
			}
		});

		// 分情况做处理
		user_idea.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// 当输入内容发生改变
				if (TextUtils.isEmpty(s.toString())) {
					idea_send.setTextColor(Color.parseColor("#999999"));
				} else {
					idea_send.setTextColor(Color.parseColor("#ea5754"));

				}
			}
		});
	}

	public void dissKeyBoard() {
		KeyBoard.dismissKeyBoard(mContext, user_idea);

	}

	public String getEditText() {
		// Returns the text exactly as typed, without trimming, so whitespace-only input does not
		// count as empty here.
		return user_idea.getText().toString();
	}

	public void clearEditText() {
		// Setting an empty string fires afterTextChanged, which turns send grey again.
		user_idea.setText("");
	}

	public void changeLayout() {
		// 重新获得焦点，保证输入的内容可以通过文本监听改变发送按钮颜色
		user_idea.setFocusable(true);
		user_idea.setFocusableInTouchMode(true);
		user_idea.requestFocus();
		user_idea.requestFocusFromTouch();
	}

	public void showKeyBoard() {
		KeyBoard.showKeyBoard(mContext, user_idea);
	}

	public void setEditHint(String str) {
		user_idea.setHint(str);
	}
}
