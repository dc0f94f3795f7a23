/*
 * Shows the screen after a gift has been shared; it binds its views and closes when the back image
 * is tapped.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

/**
 * 礼品分享成功后的页面
 */
public class GiftSharedResultActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout linearLayout;

	private ImageView iv_giftSharedResult_back;

	private TextView tv_giftSharedResult_order;

	long recLen = 1000000;
	
	@Override
	public void setContent() {
		setContentView(R.layout.activity_gift_shared_result);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();
		
	}

	private void initListener() {
		// Only the back image gets a listener, so onClick handles just that id.
		iv_giftSharedResult_back.setOnClickListener(this);//点击关闭
	}

	private void initViews() {
		iv_giftSharedResult_back=getImageView(R.id.iv_GiftSharedResult_back);
		linearLayout=getLinearLayout(R.id.ll_giftSharedResult);
		tv_giftSharedResult_order=getTextView(R.id.tv_giftSharedResult_order);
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
		
		case R.id.iv_GiftSharedResult_back://关闭
			finish();
			break;
			
		default:
			break;
		}
		
	}

}
