/*
 * Goods screen that reads "serId" from the launching intent, defaulting to
 * StringConstants.OLDSPIRIT. It passes the id to the layout's YouPinItemFragment and sets a title
 * for the two known ids.
 */
package com.welnono.mtha_app_android.youpin.ui;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.StringConstants;

/***
 * 商品页面
 *
 */
public class YouPinActivity extends BaseActivity{

	private YouPinItemFragment youPinFragment;
	private int serId;
	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_youpin);
		
		youPinFragment=(YouPinItemFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_youpin);
	}

	@Override
	protected void initData() {
		serId=getIntent().getIntExtra("serId", StringConstants.OLDSPIRIT);
		youPinFragment.setSerId(serId);
		// An id matching neither constant leaves the title unset here.
		if(serId==StringConstants.OLDSPIRIT){
			setTitleMsg("老酒");
		}else if(serId==StringConstants.VIPSPIRIT){
			setTitleMsg("会员专享");
		}
		
	}
}
