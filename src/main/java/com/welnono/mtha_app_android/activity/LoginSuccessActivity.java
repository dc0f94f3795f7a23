/*
 * Shown after a login succeeds. It registers itself in the application's activity list and offers
 * two buttons. One opens PersonalDataActivity so the user can complete their profile, and the
 * other opens NewHomeActivity. Neither button closes this activity, so it remains on the back
 * stack.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;

public class LoginSuccessActivity extends Activity implements View.OnClickListener {
	private TextView tv_perfectpersonInfo;
	private Button btn_gotohome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_success);

		// Registration happens before the views are looked up and the listeners are set.
		BaseApplication myApplication = BaseApplication.getInstance();
		myApplication.addActivity(this);
		initViews();
		tv_perfectpersonInfo.setOnClickListener(this);
		btn_gotohome.setOnClickListener(this);
	}

	private void initViews() {
		tv_perfectpersonInfo = (TextView) findViewById(R.id.tv_perfectpersonInfo);
		btn_gotohome = (Button) findViewById(R.id.btn_gotohome);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_perfectpersonInfo:
			// 进入完善信息页面
			Intent intent1 = new Intent(this, PersonalDataActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_gotohome:
			// 去首页
			Intent intent = new Intent(LoginSuccessActivity.this,NewHomeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
