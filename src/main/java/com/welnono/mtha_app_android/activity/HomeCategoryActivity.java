/*
 * Shows the category menu. Five tiles get large background images decoded through BitmapUtil, and
 * a tap on a header icon or a tile starts the matching screen with a forward slide animation.
 * setupView finds every view, assigns the images and makes this activity the click listener for
 * each target. It then adds itself to the shared application object through addActivity.
 */
package com.welnono.mtha_app_android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.util.BitmapUtil;

public class HomeCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * mContext is set to this in setupView. onClick builds its Intents from it, so it is only
	 * valid once setupView has run.
	 */
	private Context mContext;
	private ImageView left_img; // Home的照相图标
	private ImageView middle_img; // 会所的图标
	private ImageView right_img; // 收起Home的图标
	private LinearLayout to_tasting;
	private LinearLayout to_exchange;
	private LinearLayout to_shopcar;
	private LinearLayout to_memberhub;
	private LinearLayout to_dish;

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setContent() {
		setContentView(R.layout.activity_category);

	}

	@Override
	public void setupView() {

		mContext = this;
		middle_img = getImageView(R.id.middle_img);
		left_img = getImageView(R.id.left_img);
		right_img = getImageView(R.id.right_img);
		to_tasting = getLinearLayout(R.id.to_tasting);
		to_exchange = getLinearLayout(R.id.to_exchange);
		to_shopcar = getLinearLayout(R.id.to_shopcar);
		to_memberhub = getLinearLayout(R.id.to_memberhub);
		to_dish = getLinearLayout(R.id.to_dish);

		// The header icons are set in code, so this screen reuses the same left, middle and right
		// image ids as the other headers.
		left_img.setImageResource(R.mipmap.home_photo);
		right_img.setImageResource(R.mipmap.home_closed);

		// Each tile image is decoded by BitmapUtil.readBitMap rather than set as a resource
		// background.
		Bitmap bitmapa = BitmapUtil.readBitMap(context, R.mipmap.xwine);
		Bitmap bitmapb = BitmapUtil.readBitMap(context, R.mipmap.xexchange);
		Bitmap bitmapc = BitmapUtil.readBitMap(context, R.mipmap.xshopcar);
		Bitmap bitmapd = BitmapUtil.readBitMap(context, R.mipmap.xmine);
		Bitmap bitmape = BitmapUtil.readBitMap(context, R.mipmap.xdish);

		// Each bitmap is wrapped with the app Resources, so the drawable takes the screen density
		// from them when it is drawn.
		BitmapDrawable bmdrawablea = new BitmapDrawable(context.getResources(),
				bitmapa);
		BitmapDrawable bmdrawableb = new BitmapDrawable(context.getResources(),
				bitmapb);
		BitmapDrawable bmdrawablec = new BitmapDrawable(context.getResources(),
				bitmapc);
		BitmapDrawable bmdrawabled = new BitmapDrawable(context.getResources(),
				bitmapd);
		BitmapDrawable bmdrawablee = new BitmapDrawable(context.getResources(),
				bitmape);

		to_tasting.setBackgroundDrawable(bmdrawablea);
		to_exchange.setBackgroundDrawable(bmdrawableb);
		to_shopcar.setBackgroundDrawable(bmdrawablec);
		to_memberhub.setBackgroundDrawable(bmdrawabled);
		to_dish.setBackgroundDrawable(bmdrawablee);

		// Six views are wired to onClick; to_dish is not one of them, so it only shows its image.
		left_img.setOnClickListener(this);
		right_img.setOnClickListener(this);
		to_tasting.setOnClickListener(this);
		to_exchange.setOnClickListener(this);
		to_shopcar.setOnClickListener(this);
		to_memberhub.setOnClickListener(this);

		// The screen registers itself with the application object through addActivity. Other
		// screens call delete() on that same object.
		BaseApplication myApplication = BaseApplication.getInstance();
		myApplication.addActivity(this);
	}

	@Override
	public void setModel() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		int id = v.getId();

		// A single Intent is filled in by the switch and launched after it, so each case only
		// chooses the target class.
		Intent intent = new Intent();

		switch (id) {
		case R.id.left_img:
			// 打开扫码界面
			intent.setClass(mContext, NewScanningActivity.class);

			break;

		// The close icon and the tasting tile both lead back to HomeActivity.
		case R.id.right_img:
			intent.setClass(mContext, HomeActivity.class);
			break;

		case R.id.to_tasting:
			// to Tasting
			intent.setClass(mContext, HomeActivity.class);
			break;

		case R.id.to_exchange:
			// to Exchange
			intent.setClass(mContext, ExchangeActivity.class);
			break;
		case R.id.to_shopcar:
			// to Shopcar
			intent.setClass(mContext, ShopCartActivity.class);
			break;
		case R.id.to_memberhub:
			// to MemberCenter
			intent.setClass(mContext, MemberCenterActivity.class);
			break;
		}
		startActivity(intent);
		// HomeActivity opens this screen with the setup_enter_pre and setup_exit_pre animations;
		// leaving it uses the setup_enter_next and setup_exit_next pair.
		overridePendingTransition(R.anim.setup_enter_next, R.anim.setup_exit_next);
	}
}
