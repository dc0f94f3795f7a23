/*
 * Shows the payment-success page; its button opens NewMyOrderActivity with no extras, and the
 * hosting activity is left open.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.NewMyOrderActivity;

/**
 * 支付成功的页面
 */
public class PaySuccessFragment extends Fragment{

	private View mView;
	private TextView pay_suc_see;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pay_success, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mView is set in onCreateView, which runs before onActivityCreated, so this lookup finds
		// the inflated layout.
		pay_suc_see = (TextView) mView.findViewById(R.id.pay_suc_see);
		pay_suc_see.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NewMyOrderActivity.class);
				startActivity(intent);
			}
		});
	}
}
