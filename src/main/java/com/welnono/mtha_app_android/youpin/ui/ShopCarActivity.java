/*
 * Hosts the cart fragment declared in the layout, hides the top bar and calls setFlag(1) on the
 * fragment. On destroy it clears Glide's memory cache and the app cache on the calling thread,
 * then clears Glide's disk cache on a new thread.
 */
package com.welnono.mtha_app_android.youpin.ui;

import com.bumptech.glide.Glide;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.shopcar.ui.ShopcarFragment;
import com.welnono.mtha_app_android.util.DataCleanManager;

public class ShopCarActivity extends BaseActivity {

	private ShopcarFragment shopcarFragment;
	
	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_shop_car);
		hidenTop();
		
		// The lookup only succeeds because the content layout was set just above.
		shopcarFragment=(ShopcarFragment) getSupportFragmentManager().findFragmentById(R.id.activity_shop_car_fragment);
	}

	@Override
	protected void initData() {
		shopcarFragment.setFlag(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Glide.get(mContext.getApplicationContext()).clearMemory();
		DataCleanManager.clearAllCache(this);
		// Glide requires clearDiskCache to run off the main thread, hence the separate thread.
		new Thread(){
			@Override
			public void run() {
				super.run();
				Glide.get(mContext.getApplicationContext()).clearDiskCache();
			}
		}.start();
	}
}
