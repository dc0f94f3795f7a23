/*
 * Shown after a successful submission. On setup it passes the absolute path of the finger folder
 * under external storage to ActivityUtil.deleteDir. The back icon and the tv_jianding text both
 * finish every activity in the application's list from index activitySize onward. tv_quguangguang
 * calls baseApplication.delete() and then starts NewHomeActivity.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.util.ActivityUtil;

import java.io.File;

public class IdentifySuccessActivity extends BaseActivity implements View.OnClickListener {

	private BaseApplication baseApplication;
	private ImageView iv_identitysuccess_back;
	private TextView tv_quguangguang;
	private TextView tv_jianding;
	
	@Override
	public void setContent() {
		setContentView(R.layout.activity_identify_success);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();
		// The application instance is cached here because onClick reads its activity list and
		// calls delete on it.
		baseApplication = BaseApplication.getInstance();
		File fileFolder = new File(Environment.getExternalStorageDirectory()
				+ "/finger/");
		ActivityUtil.deleteDir(fileFolder.getAbsolutePath());
	}

	private void initListener() {
		iv_identitysuccess_back.setOnClickListener(this);
		tv_quguangguang.setOnClickListener(this);
		tv_jianding.setOnClickListener(this);
	}

	private void initViews() {
		iv_identitysuccess_back = getImageView(R.id.iv_identitysuccess_back);
		tv_quguangguang = getTextView(R.id.tv_quguangguang);
		tv_jianding = getTextView(R.id.tv_jianding);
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
		case R.id.iv_identitysuccess_back:
			// For example, activitySize 1 and a list of 4 finishes entries 1 to 3. This activity
			// is not finished directly here.
			int size = baseApplication.unDestroyActivityList.size();
			for (int i = activitySize; i < size; i++) {
				baseApplication.unDestroyActivityList.get(i).finish();
			}
			break;
		case R.id.tv_quguangguang:
			baseApplication.delete();
			Intent intent = new Intent(this, NewHomeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_jianding:
			int size1 = baseApplication.unDestroyActivityList.size();
			for (int i = activitySize; i < size1; i++) {
				baseApplication.unDestroyActivityList.get(i).finish();
			}
			break;
		}
	}

}
