/*
 * Fills each row of one order's product list: there is one row per product, and every row shows
 * that product's name, quantity and image. What goes in the price area depends on the pay flag
 * read from the order info, which is order-wide, so every row of one order takes the same branch.
 * A points order shows the order's points total. Any other order shows the product's member price
 * and the order's discount, both cut to whole units. getItem and getItemId return fixed
 * placeholders, so row data is reached only through the order object.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewMyOrderListItemAdapter extends BaseAdapter {
	/**
	 * Holds the row most recently bound; getView reassigns it on each call, so it only means
	 * something within a single getView call.
	 */
	private ViewHolder viewHolder;
	private Context context;
	private MyOrderGk myOrderGk;
	public static final int ORDER_PAYMENT = 1;
	public static final int ORDER_RECEIVING = 2;
	public static final int ORDER_COMPLETE = 3;
	public static final int ORDER_EVALUATION = 4;
	public static final int ORDER_TRANSACTION = 5;

	public static final int ORDER_CLOSED = 6;

	public NewMyOrderListItemAdapter(Context context, MyOrderGk myOrderGk) {
		super();
		this.context = context;
		this.myOrderGk = myOrderGk;
	}

	@Override
	public int getCount() {
		// One row per product in the order.
		return myOrderGk.getProductGKList().size();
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
		// A newly inflated row keeps its child views in a holder stored as the tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_item_myorder_item, null);
			viewHolder = new ViewHolder();
			viewHolder.order_item_title = (TextView) convertView
					.findViewById(R.id.order_item_title);
			viewHolder.order_item_price = (TextView) convertView
					.findViewById(R.id.order_item_price);
			viewHolder.order_item_count = (TextView) convertView
					.findViewById(R.id.order_item_count);
			viewHolder.order_item_img = (ImageView) convertView
					.findViewById(R.id.order_item_img);
			viewHolder.tv_item_youhui = (TextView) convertView
					.findViewById(R.id.tv_item_youhui);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.order_item_title.setText(myOrderGk.getProductGKList().get(
				position).getItemName());

		// payFlag为2时显示积分，否则显示价格和优惠金额
		String payFlag = myOrderGk.getOrderInfoGk().getPayFlag();
		if ("2".equals(payFlag)) {
			String payIntegra = myOrderGk.getOrderInfoGk().getPayIntegra();
			// The points value is text; an empty value and the literal text "null" both fall back
			// to 0, which gives "0分".
			if (TextUtils.isEmpty(payIntegra) || payIntegra.equals("null")) {
				payIntegra = "0";
			}
			Typeface typeFace = Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD);
			viewHolder.tv_item_youhui.setTypeface(typeFace);
			viewHolder.tv_item_youhui.setTextColor(context.getResources()
					.getColor(R.color.red));
			viewHolder.tv_item_youhui.setText(payIntegra + "分");

		}
		else {
			Double memberPurchasePrice = myOrderGk.getProductGKList().get(
					position).getMemberPurchasePrice();
			// String.valueOf on a null Double yields the text "null", which the check below turns
			// into "0".
			String price = String.valueOf(memberPurchasePrice);
			if (TextUtils.isEmpty(price) || price.equals("null")) {
				price = "0";
			}
			else {
				// Only the part before the decimal point is kept, so a price of 12.9 shows as 12:
				// it is truncated, not rounded.
				boolean isZhengshu = price.contains(".");
				if (isZhengshu) {
					price = price.split("\\.")[0];
				}
			}

			// The discount comes from the order, not the product, so every row of the order shows
			// the same amount; a discount of 5.0 becomes "(优惠5元)".
			Double youhuiMoney = myOrderGk.getOrderInfoGk().getDiscountMoney();
			String youhui = String.valueOf(youhuiMoney);
			if (TextUtils.isEmpty(youhui) || youhui.equals("null")) {
				youhui = "0";
			} else {
				boolean isZhengshu = youhui.contains(".");
				if (isZhengshu) {
					youhui = youhui.split("\\.")[0];
				}
			}

			viewHolder.order_item_price.setText(price + "元");
			viewHolder.tv_item_youhui.setText("(优惠" + youhui + "元)");
		}

		viewHolder.order_item_count.setText("×"
				+ myOrderGk.getProductGKList().get(position).getNum());

		// Only the points text of a points order stays visible; the discount text set above is
		// hidden.
		viewHolder.tv_item_youhui.setVisibility("2".equals(payFlag) ? View.VISIBLE : View.GONE);
		// The image is requested on every bind, including recycled rows, so the holder's ImageView
		// is pointed at the current product's picture.
		ImageLoader.getInstance().displayImage(
				myOrderGk.getProductGKList().get(position).getItemImage(),
				viewHolder.order_item_img, ImageLoaderOptions.options);
		return convertView;
	}

	class ViewHolder {
		TextView order_item_title;
		TextView order_item_price;
		TextView order_item_count;
		ImageView order_item_img;
		TextView tv_item_youhui;
	}

}
