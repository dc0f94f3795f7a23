/*
 * Hosts two MyAttentionFragment tabs, flag 0 then flag 1. Once the fragments have loaded, they
 * call setTitle to add both counts to the tab labels; for example, 3 and 5 give "我的关注(3)" and
 * "关注我的(5)".
 */
package com.welnono.mtha_app_android.mine.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends MineBaseActivity{

	private List<Fragment> fragments=new ArrayList<Fragment>();
	
	@Override
	protected void initData() {
		super.initData();
		setTitleMsg("我的关注");
		setItemName("我的关注","关注我的");
		fragments.add(new MyAttentionFragment(0));
		fragments.add(new MyAttentionFragment(1));
		setFragments(fragments);
	}

	public void setTitle(int iFollowCount, int followMeCount) {
		setItemName("我的关注("+iFollowCount+")", "关注我的("+followMeCount+")");
	}


}
