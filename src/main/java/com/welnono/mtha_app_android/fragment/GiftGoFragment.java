/*
 * Supplies a list screen to BaseFragment: initView inflates fragment_gift_go and keeps it in view,
 * and initData looks up its ListView. addData is empty, so no rows are loaded here.
 */
package com.welnono.mtha_app_android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.GiftMoveAdapter;
import com.welnono.mtha_app_android.bean.MyFriend;

import java.util.List;

/**
 * 转增Fragment
 * 
 */
public class GiftGoFragment extends BaseFragment {

	private View view;
	private ListView lv_gift_go;
	private GiftMoveAdapter giftMoveAdapter;
	private List<MyFriend> myFriends;

	@Override
	public View initView() {
		view = LayoutInflater.from(context).inflate(R.layout.fragment_gift_go, null);
		return view;
	}

	@Override
	public void initData() {
		// findView reads the view field, so initView must already have run.
		findView();
		addData();
	}

	/**
	 * 添加数据
	 */
	private void addData() {

	}

	/**
	 * 查找控件
	 */
	private void findView() {
		lv_gift_go = (ListView) view.findViewById(R.id.lv_gift_go);
	}
}
