/*
 * Splash screen that waits three seconds, then sends first-time users to GuideActivity and
 * everyone else to MainActivity, passing along any launchBundle extra. The wait is a delayed
 * message posted to handler in initView, and onDestroy removes it so a destroyed splash never
 * starts the next screen.
 */
package com.welnono.mtha_app_android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

public class LoadingActivity extends BaseActivity {
	private ImageView img;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_loading);
		hidenTop();
		img = (ImageView) findViewById(R.id.activity_loading_img);
		handler.sendEmptyMessageDelayed(0, 3000);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f,
				1,1.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				scaleAnimation.setDuration(3000);
				scaleAnimation.setRepeatCount(100);
	}
	@Override
	protected void initData() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(0);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Defaults to true when the key was never written, which is the case until the guide's
			// bottom bar is tapped.
			boolean isFrist = SharedPrefUtil.get("firstInto", true);
			Intent intent = null;
			if (isFrist) {
				intent = new Intent(LoadingActivity.this,GuideActivity.class);
			}else {
				intent = new Intent(LoadingActivity.this, MainActivity.class);
				// The bundle is forwarded only on the MainActivity path; a first launch goes to
				// the guide without it.
				if(getIntent().getBundleExtra("launchBundle") != null){
					intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
				}
			}
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(LoadingActivity.this);
			finish();
		}
	};
}
