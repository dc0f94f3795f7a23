/*
 * Shows the payment-failure page; its continue button finishes the activity at the end of
 * BaseApplication's unDestroyActivityList.
 */
package com.welnono.mtha_app_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;

/**
 * 支付失败的页面
 */
public class PayFailFragment extends Fragment{
	
	private View mView;
	private TextView pay_continue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pay_fail, null);
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button is looked up in the view kept from onCreateView.
		pay_continue = (TextView) mView.findViewById(R.id.pay_continue);
		pay_continue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last entry is chosen by size minus one, so the list must hold at least one
				// activity when the button is tapped.
				int size = BaseApplication.getInstance().unDestroyActivityList.size();
				BaseApplication.unDestroyActivityList.get(size-1).finish();
			}
		});
	}
}
