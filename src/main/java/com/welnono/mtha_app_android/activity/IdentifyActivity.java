/*
 * Shows a static screen with a back button that closes it, a background image decoded from a
 * bundled mipmap resource, and a text view that opens a confirmation dialog with a fixed phone
 * number string.
 */
package com.welnono.mtha_app_android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;

public class IdentifyActivity extends BaseActivity {

	private ImageView iv_identity_back,iv_identity_bg;
	private TextView tv_call_identify;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_identify);
	}

	@Override
	public void setupView() {
		// Views must be looked up before the listeners are attached, otherwise the fields below
		// are still null.
		initViews();
		iv_identity_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_call_identify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DiolagUtil.showConfirmDiolag(context, "010-00000000");
			}

		});
		// The background bitmap is decoded at run time from the mipmap resource and then set on
		// the image view.
		Bitmap bitmap = BitmapUtil.readBitMap(context, R.mipmap.img_identity);
		iv_identity_bg.setImageBitmap(bitmap);
	}

	private void initViews() {
		iv_identity_back = getImageView(R.id.iv_identity_back);
		iv_identity_bg = getImageView(R.id.iv_identity_bg);
		tv_call_identify = getTextView(R.id.tv_call_identify);
	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

}
