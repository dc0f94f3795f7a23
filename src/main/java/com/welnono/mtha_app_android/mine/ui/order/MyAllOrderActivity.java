/*
 * Order list screen with one tab per order status. initData turns the "flag" extra into a tab
 * index by looking it up in STATES, so flag 4 selects index 3; an unknown flag leaves index 0.
 * fillData fills the title bar and shows that tab. Each later tab selection goes through
 * changeFragment, which switches the visible MyOrderFragment.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.youpin.view.YouPinTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: 按订单状态分页签, 每个页签是一个 MyOrderFragment(状态)。
 * 可由 "flag" 指定打开时所在的状态页签, 默认全部。
 */
public class MyAllOrderActivity extends BaseActivity implements YouPinTitleView.YouPinTitleSelectListener {
	/**
	 * 页签对应的订单状态(请求订单列表时的 orderStatus): 0-全部、1-待付款、3-待发货、4-待收货、5-已完成
	 */
	private static final int[] STATES = {0, 1, 3, 4, 5};
	/**
	 * Indexed in parallel with STATES; both arrays must keep the same length and order.
	 */
	private static final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "已完成"};

	private YouPinTitleView titleView;
	private List<String> titleList;
	/**
	 * Filled lazily, one slot per status; a slot stays null until its tab is first chosen.
	 */
	private MyOrderFragment[] fragments = new MyOrderFragment[STATES.length];
	/**
	 * The fragment currently shown; it is hidden before the next one is added or shown.
	 */
	private Fragment selectFragment;
	private int itemSelect;

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_my_order_layout);
		setTitleMsg("我的订单");
		titleView = (YouPinTitleView) findViewById(R.id.my_order_titleview);
	}

	@Override
	protected void initData() {
		titleList = new ArrayList<String>();
		for (String title : TITLES) {
			titleList.add(title);
		}
		int flag = getIntent().getIntExtra("flag", 0);
		for (int i = 0; i < STATES.length; i++) {
			if (STATES[i] == flag) {
				itemSelect = i;
			}
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		titleView.setMyListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		titleView.setmDatas(titleList);
		if (itemSelect != 0) {
			titleView.setSelect(itemSelect);
		}
		changeFragment(itemSelect);
	}

	@Override
	public void titleSelect(int item) {
		itemSelect = item;
		changeFragment(item);
	}

	/*
	 * 碎片切换: 已建的页签只是隐藏/显示, 首次选中时才创建
	 */
	private void changeFragment(int index) {
		// Out-of-range indexes from the title view are ignored.
		if (index < 0 || index >= STATES.length) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (selectFragment != null) {
			transaction.hide(selectFragment);
		}
		if (fragments[index] == null) {
			fragments[index] = new MyOrderFragment(STATES[index]);
			transaction.add(R.id.activity_all_order_framelayout, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		selectFragment = fragments[index];
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}
}
