/*
 * Two-tab flash-sale screen with "now" and "next" labels above a ViewPager of two
 * FlashSaleFragment pages. A tab can be chosen by tapping a label in doClick or by swiping, which
 * triggers onPageSelected. Both paths call setSelect, which restyles the labels by comparing the
 * requested tab with the field position. fillData attaches the adapter that initData builds.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlashSaleActivity extends BaseActivity {

	private TextView tvNow;
	private TextView tvNext;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentAdapter fragmentAdapter;
	private FlashSaleFragment nowFragment;
	private FlashSaleFragment nextFragment;
	/**
	 * Holds the last selected page index and is read by setSelect as the tab currently
	 * highlighted. It starts at 0, matching the first page.
	 */
	public int position = 0;

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_flash_sale);
		setTitleMsg("限时抢购");
		tvNow = (TextView) findViewById(R.id.activity_flash_sale_tv_now);
		tvNext = (TextView) findViewById(R.id.activity_flash_sale_tv_next);
		viewPager = (ViewPager) findViewById(R.id.activity_flash_sale_viewpager);
	}

	@Override
	protected void initData() {
		this.fragments = new ArrayList<Fragment>();
		nowFragment = new FlashSaleFragment(0);
		nextFragment = new FlashSaleFragment(1);
		// The list order gives the pager indices 0 and 1 that the labels and setSelect use.
		fragments.add(nowFragment);
		fragments.add(nextFragment);
		this.fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments);
	}

	@Override
	protected void setListener() {
		super.setListener();
		tvNow.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		viewPager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// setSelect runs before position is updated, so it compares the new page
						// with the old one. For example, swiping from page 0 to page 1 calls
						// setSelect(1) while position is 0, which takes the second branch, and
						// then position becomes 1.
						setSelect(position);
						FlashSaleActivity.this.position = position;
					}
				});
	}

	@Override
	protected void fillData() {
		super.fillData();
		viewPager.setAdapter(fragmentAdapter);
	}

	@Override
	public void doClick(View v) {
		super.doClick(v);
		switch (v.getId()) {
		case R.id.activity_flash_sale_tv_now:
			// Tapping "now" while already on page 0 changes nothing: setSelect(0) with position 0
			// matches neither branch, and setting the same item does not fire onPageSelected.
			setSelect(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.activity_flash_sale_tv_next:
			setSelect(1);
			viewPager.setCurrentItem(1);
			break;
		}

	}

	private void setSelect(int item) {
		// Labels are restyled only when the requested tab differs from the recorded one, so
		// repeated calls for the same tab are no-ops.
		if (item == 0 && position == 1) {
			tvNow.setBackgroundResource(R.drawable.shape_flash_sale_now_select);
			tvNext.setBackgroundResource(R.drawable.shape_flash_sale_next_normal);
			tvNow.setTextColor(Color.parseColor("#ffffff"));
			tvNext.setTextColor(Color.parseColor("#fc2c31"));
		} else if (item == 1 && position == 0) {
			tvNow.setBackgroundResource(R.drawable.shape_flash_sale_now_normal);
			tvNext.setBackgroundResource(R.drawable.shape_flash_sale_next_select);
			tvNow.setTextColor(Color.parseColor("#fc2c31"));
			tvNext.setTextColor(Color.parseColor("#ffffff"));
		}

	}

}
