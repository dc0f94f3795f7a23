/*
 * Hosts two MyCommentFragment tabs, flag 0 then flag 1, and relabels them with counts through
 * setTitle; for example, 2 and 7 give "我的评论(2)" and "评论我的(7)".
 */
package com.welnono.mtha_app_android.mine.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends MineBaseActivity {
	
	private List<Fragment> fragments;
	public int replyMe,myReply;

	
	@Override
	protected void initData() {
		super.initData();
		setTitleMsg("我的评论");
		setItemName("我的评论", "评论我的");
		fragments=new ArrayList<Fragment>();
		fragments.add(new MyCommentFragment(0));
		fragments.add(new MyCommentFragment(1));
		setFragments(fragments);
	}

	public void setTitle(int iCommentCount, int commentMeCount) {
		setItemName("我的评论("+iCommentCount+")", "评论我的("+commentMeCount+")");
	}

}
