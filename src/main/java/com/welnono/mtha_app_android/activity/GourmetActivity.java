/*
 * Empty activity shell: every BaseActivity hook is a no-op and getIntentValue returns false.
 */
package com.welnono.mtha_app_android.activity;

import com.welnono.mtha_app_android.base.BaseActivity;

public class GourmetActivity extends BaseActivity{

	@Override
	public void setupView() {
	}

	@Override
	public void setContent() {
	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {
		return false;
	}

}
