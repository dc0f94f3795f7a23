/*
 * Entry screen for identification: back closes it, the identify button opens the scan-and-photo
 * screen, and the detail button opens the identify search screen. When a result comes back, it
 * looks for a PNG named from the time field inside absolutePath and, if that file exists, passes
 * its full path to the picture-posting screen.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;

import java.io.File;

public class NewIdentifyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_identity_back;
	private TextView tv_wanttoidentify;
	private TextView tv_identify_mingxi;
	private long time;
	private String absolutePath;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_new_identify);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();
	}

	/**
	 * This activity is the one click handler for all three views, and onClick tells them apart by
	 * id, so any view added here also needs a case there.
	 */
	private void initListener() {
		iv_identity_back.setOnClickListener(this);
		tv_wanttoidentify.setOnClickListener(this);
		tv_identify_mingxi.setOnClickListener(this);

	}

	private void initViews() {
		iv_identity_back = getImageView(R.id.iv_identity_back);
		tv_wanttoidentify = getTextView(R.id.tv_wanttoidentify);
		tv_identify_mingxi = getTextView(R.id.tv_identify_mingxi);
	}

	@Override
	public void setModel() {
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_identity_back:
			finish();
			break;
		case R.id.tv_wanttoidentify:
			BaseApplication.getInstance();
			// Records how many entries the application's activity list holds at the moment of
			// launching, in the inherited activitySize field.
			activitySize = BaseApplication.unDestroyActivityList.size();
			Intent mintent = new Intent(this, NewScanningAndTakePicActivity.class);
			// The position goes in as the String "1", not an int, so it has to be read back with
			// getStringExtra.
			mintent.putExtra("position", "1");
			startActivity(mintent);
			break;
		case R.id.tv_identify_mingxi:
			Intent minent = new Intent(this, IdentifySearchActivity.class);
			startActivity(minent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither the request code nor the result code is checked; the file's existence alone
		// decides. For example, a time of 1500 looks for "1500.png" under absolutePath.
		File file = new File(absolutePath, time + ".png");
		if (file.exists()) {
			Intent intent = new Intent(this, PostPicActivity.class);
			intent.putExtra("path", file.getAbsolutePath());
			startActivity(intent);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
