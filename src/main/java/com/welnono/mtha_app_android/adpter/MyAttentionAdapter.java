/*
 * Binds each MyHeart in the given list to a row with a checkbox, product image, name and price,
 * and reuses inflated rows through a ViewHolder kept in the view's tag. The item's visible flag
 * chooses whether the checkbox or the buy icon is shown. Ticking the checkbox writes the new state
 * back into that same MyHeart through setFlag, so the caller reads the selections from its own
 * list. The product flag chooses whether the price text shows a money price or an integral value.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.MyHeart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的关注界面的ListView条目的适配器
 */
public class MyAttentionAdapter extends BaseAdapter {

	private Context context;

	public MyAttentionAdapter(Context context, List<MyHeart> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	/**
	 * The adapter keeps this list by reference and does not copy it. The row count and every bound
	 * value are read from it, so changes the caller makes appear after notifyDataSetChanged.
	 */
	private List<MyHeart> lists;

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_myattention, null);
			vh = new ViewHolder();
			vh.cb_myattention = (CheckBox) convertView
					.findViewById(R.id.cb_myattention);
			vh.iv_attention = (ImageView) convertView
					.findViewById(R.id.iv_attention);
			vh.iv_attention_buy = (ImageView) convertView
					.findViewById(R.id.iv_attention_buy);
			vh.tv_attention_winename = (TextView) convertView
					.findViewById(R.id.tv_attention_winename);
			vh.tv_attention_price = (TextView) convertView
					.findViewById(R.id.tv_attention_price);
			convertView.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced on every bind so that it captures this row's position, not the
		// position of the item the recycled view showed before. It is attached before the
		// setChecked call below, so that call writes the item's own flag back to itself rather
		// than to the old item.
		vh.cb_myattention
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						lists.get(position).setFlag(isChecked);

					}
				});
		
		if (lists.get(position).isVisible()) {
			vh.cb_myattention.setVisibility(View.VISIBLE);
			vh.iv_attention_buy.setVisibility(View.GONE);
		}else {
			vh.cb_myattention.setVisibility(View.INVISIBLE);
			vh.iv_attention_buy.setVisibility(View.VISIBLE);
		}
		
		vh.iv_attention_buy.setVisibility(View.GONE);
		
		vh.cb_myattention.setChecked(lists.get(position).isFlag());
		vh.tv_attention_winename
				.setText(lists.get(position).getProductName());//名字
		
		String productPrice = lists.get(position).getProductPrice();
		String productIntegral = lists.get(position).getProductIntegral();
		
		ImageLoader.getInstance().displayImage(
				lists.get(position).getProductUrl(), vh.iv_attention,
				ImageLoaderOptions.options);
		
		// Flag 1 shows the price with the 元 suffix and flag 2 shows the integral with the 分
		// suffix, so a price of "88" becomes "88元". A null value shows empty text. For any other
		// flag, the price text is not set in this call.
		if (lists.get(position).getProductFlag() == 1) {
			if (productPrice == null) {
				productPrice = "";
				vh.tv_attention_price
				.setText(productPrice);
			}else {
				vh.tv_attention_price
				.setText(productPrice+"元");
			}
			
		}else if (lists.get(position).getProductFlag() == 2) {
			if (productIntegral == null) {
				productIntegral = "";
				vh.tv_attention_price
				.setText(productIntegral);
			}else {
				vh.tv_attention_price
				.setText(productIntegral+"分");
			}
		}
		
		

		return convertView;
	}

	class ViewHolder {
		CheckBox cb_myattention;
		ImageView iv_attention;
		ImageView iv_attention_buy;
		TextView tv_attention_winename;
		TextView tv_attention_price;

	}

}
