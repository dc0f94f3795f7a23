/*
 * Shows the coupon screen with three tabs, which share one container: unused, used and expired.
 * initData builds the tab labels, and fillData hands them to the title view and opens tab 0. After
 * that, titleSelect routes taps to changeFragment, which hides the current tab and then shows or
 * lazily adds the chosen MyCouponFragment under a fixed tag. setTitleCount rewrites the labels
 * with counts, and the right title text opens the usage notes in WebViewActivity.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.youpin.view.YouPinTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements YouPinTitleView.YouPinTitleSelectListener {
	/**
	 * Shared with removeRestoredFragment, which must only run while changeFragment has this
	 * transaction open.
	 */
	private FragmentTransaction transaction;
	/**
	 * Each tab fragment is created the first time it is selected, then kept and only hidden or
	 * shown.
	 */
	private MyCouponFragment unusedFragment, usedFragment, expiredFragment;
	private YouPinTitleView titleView;
	private List<String> titleList;
	/**
	 * Null only before the first changeFragment call, which is the call that clears restored
	 * fragments.
	 */
	private Fragment selectFragment;
	private int itemSelect;// 表示切换当前碎片选项卡：0-未使用、1-已使用、2-已过期

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_my_order_layout);
		setTitleMsg("我的优惠券");
		_baseRight_text.setText("使用说明");
		titleView = (YouPinTitleView) findViewById(R.id.my_order_titleview);
	}

	@Override
	protected void initData() {
		titleList = new ArrayList<String>();
		titleList.add("未使用");
		titleList.add("已使用");
		titleList.add("已过期");
	}

	@Override
	protected void setListener() {
		super.setListener();
		// 自定义titleview的按钮点击监听
		titleView.setMyListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		// Relies on initData having filled titleList first.
		titleView.setmDatas(titleList);
		changeFragment(0);
	}

	@Override
	public void titleSelect(int item) {
		itemSelect = item;
		changeFragment(item);
	}

	/*
	 * 碎片切换
	 */
	private void changeFragment(int index) {
		transaction = getSupportFragmentManager().beginTransaction();
		// Hiding the current tab before showing the next keeps only one fragment visible in the
		// container.
		if (selectFragment != null) {
			transaction.hide(selectFragment);
		}
		if (null == selectFragment) {
			// Fragments restored after a recreation lost their flag, so they are removed and the
			// tabs get new ones.
			removeRestoredFragment("unused");
			removeRestoredFragment("used");
			removeRestoredFragment("expired");
		}
		switch (index) {
		case 0:
			if (null == unusedFragment) {
				unusedFragment = new MyCouponFragment(0);
				transaction.add(R.id.activity_all_order_framelayout, unusedFragment, "unused");
			} else {
				transaction.show(unusedFragment);
			}
			selectFragment = unusedFragment;
			break;
		case 1:
			if (null == usedFragment) {
				usedFragment = new MyCouponFragment(1);
				transaction.add(R.id.activity_all_order_framelayout, usedFragment, "used");
			} else {
				transaction.show(usedFragment);
			}
			selectFragment = usedFragment;
			break;
		case 2:
			if (null == expiredFragment) {
				expiredFragment = new MyCouponFragment(2);
				transaction.add(R.id.activity_all_order_framelayout, expiredFragment, "expired");
			} else {
				transaction.show(expiredFragment);
			}
			selectFragment = expiredFragment;
			break;
		// An index outside 0 to 2 only hides the current tab and leaves selectFragment unchanged.
		default:
			break;
		}
		// commitAllowingStateLoss lets a switch go through even after the state has been saved, at
		// the risk of that switch being lost on recreation.
		transaction.commitAllowingStateLoss();
	}

	private void removeRestoredFragment(String tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			transaction.remove(fragment);
		}
	}

	@Override
	public void doClick(View v) {
		super.doClick(v);
		switch (v.getId()) {
		case R.id._right:
			// 使用说明
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "https://s.sample-app.example/topic/identify/2017061301/#/");
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(this);
			break;

		default:
			break;
		}
	}
	/**
	 * 刷新标题 标题=标识+ （数量）
	 * @param useCount 已使用数量
	 * @param noUseCount 未使用数量
	 * @param overCount 已过期数量
	 */
	public void setTitleCount(int useCount, int noUseCount, int overCount) {
		// Label order follows the tabs, not the parameters: setTitleCount(4, 2, 1) yields 未使用(2),
		// 已使用(4), 已过期(1).
		titleList.clear();
		titleList.add("未使用" + "(" + noUseCount + ")");
		titleList.add("已使用" + "(" + useCount + ")");
		titleList.add("已过期" + "(" + overCount + ")");
		titleView.updateTitle(titleList);
	}

}
