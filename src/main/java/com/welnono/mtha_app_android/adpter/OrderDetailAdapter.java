/*
 * Renders the item lines of an order detail: picture, name, a price tagged with its unit and
 * standard name, and the quantity. The unit depends on each item's product type, so one order can
 * mix rows priced in points and rows priced in money. The price text goes through
 * StringUtil.formatString before the unit is added.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.myorderdetail.OrderDetailGK;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDetailGK> lists;

	public OrderDetailAdapter(Context context, List<OrderDetailGK> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_orderdetail, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_orderdetail_pic = (ImageView) convertView
					.findViewById(R.id.iv_orderdetail_pic1);
			viewHolder.tv_orderdetail_productname = (TextView) convertView
					.findViewById(R.id.tv_orderdetail_productname1);
			viewHolder.tv_orderdetail_productprice = (TextView) convertView
					.findViewById(R.id.tv_orderdetail_productprice1);
			viewHolder.tv_orderdetail_youhui = (TextView) convertView
					.findViewById(R.id.tv_orderdetail_youhui);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(lists.get(position).getItemImage(),
				viewHolder.iv_orderdetail_pic, ImageLoaderOptions.options);
		viewHolder.tv_orderdetail_productname.setText(lists.get(position)
				.getItemName());
		// Despite its name, this variable holds the item's product type, which decides the unit
		// below.
		String orderId = lists.get(position).getProductType();
		Double price = lists.get(position).getPrice();
		// A null price becomes the text "null" here and is passed to formatString unchanged.
		String productPrice = String.valueOf(price);
		String formatString = StringUtil.formatString(productPrice);
		// 兑换商品以积分显示价格
		if ("duihuan".equals(orderId)) {
			// Example: a formatted price of 200 with standard name 500ml gives "200分/500ml".
			viewHolder.tv_orderdetail_productprice.setText(formatString+"分/"
					+ lists.get(position).getProductStandardName());
		} else {
			// Any other type gives "200元/500ml" for the same values, and so does a null type,
			// because the equals check is called on the constant.
			viewHolder.tv_orderdetail_productprice.setText(formatString+"元/"
					+ lists.get(position).getProductStandardName());
		}
		// The view named for a discount shows the quantity here, for example "×2" for two units.
		viewHolder.tv_orderdetail_youhui.setText("×"
				+ lists.get(position).getNum());
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_orderdetail_pic;
		private TextView tv_orderdetail_productname,
				tv_orderdetail_productprice, tv_orderdetail_youhui;
	}
}
