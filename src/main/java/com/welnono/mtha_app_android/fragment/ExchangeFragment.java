/*
 * Gives BaseFragment its view by inflating fragment_exchange with the inherited context; initData
 * is empty, so nothing is loaded.
 */
package com.welnono.mtha_app_android.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.welnono.mtha_app_android.R;

/**
 * 兑换Fragment
 * 
 */
public class ExchangeFragment extends BaseFragment {

	@Override
	public View initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_exchange, null);
		
		
		return view;
	}

	@Override
	public void initData() {
		
	}

}
