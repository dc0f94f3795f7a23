/*
 * Scan screen that places the capture fragment from the zxingportrait package into fl_newscanning
 * under the tag "SCANN" and closes when the back icon is tapped.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.zxingportrait.CaptureActivity;

/**
 * 扫码页面
 */
public class NewScanningActivity extends BaseActivity {

	private ImageView iv_newscanning_back;
	private FrameLayout fl_newscanning;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_new_scanning);
	}

	@Override
	public void setupView() {
		initViews();
		// Although it is named CaptureActivity, this is handed to a fragment transaction, so it is
		// a Fragment; each setupView call creates a fresh instance.
		CaptureActivity captureActivity = new CaptureActivity();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_newscanning, captureActivity, "SCANN").commit();
		iv_newscanning_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		iv_newscanning_back = getImageView(R.id.iv_newscanning_back);
		fl_newscanning = getFrameLayout(R.id.fl_newscanning);
	}

	@Override
	public void setModel() {
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

}
