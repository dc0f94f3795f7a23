/*
 * Adapter for a list that always reports two rows, each inflated fresh from the same item layout.
 * No data is bound to the rows; the only change to a row is striking through the old-price text.
 * getItem and getItemId return null and 0 for every position.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.ListViewItemListener;

public class YouPinHomeAdapter extends BaseAdapter {

	private Context mContext;
	private int viewId;
	private ListViewItemListener listener;

	public YouPinHomeAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The row count is fixed at 2 and does not depend on any data.
		return 2;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
	
	public void setListener(ListViewItemListener listener){
		this.listener = listener;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row instead of reusing a recycled
		// one.
		View view = View.inflate(mContext, R.layout.adapter_youpin_home_item,
				null);

		TextView tvName = (TextView) view
				.findViewById(R.id.adapter_youpin_home_tv_name);
		TextView tvPriceNow = (TextView) view
				.findViewById(R.id.adapter_youpin_home_tv_price_now);
		TextView tvPriceOld = (TextView) view
				.findViewById(R.id.adapter_youpin_home_tv_price_old);
		TextView tvAdd = (TextView) view
				.findViewById(R.id.adapter_youpin_home_tv_add);
		ImageView imgGoods=(ImageView) view.findViewById(R.id.adapter_youpin_home_img);

		// setFlags replaces the paint's whole flag set with the strike-through flag, rather than
		// adding to the existing flags.
		tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		return view;
	}

}
