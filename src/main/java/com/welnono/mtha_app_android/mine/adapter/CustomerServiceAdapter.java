/*
 * Lists the products of one order with price, quantity, a seven-day return label and an apply
 * button for after-sale service. The button's look, and whether its tap reaches the
 * ListViewItemListener, depend on the product's afterSaleServer and serveStatus and on the order
 * total from setOrderMoney. The click handler repeats the same test the styling uses.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.OrderProductListBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustomerServiceAdapter extends  BaseAdapter{
	

	private Context context;
	private List<OrderProductListBean> list;

	public CustomerServiceAdapter(Context context, List<OrderProductListBean> list) {
		this.context = context;
		this.list = list;
	}
	private ListViewItemListener listener;
	public void setListener(ListViewItemListener listener) {
		this.listener = listener;
	}
	private double orderMoney;

	/**
	 * The value is read in getView and on each tap, but setting it does not redraw rows. Set it
	 * before the list is shown, or call notifyDataSetChanged afterwards.
	 */
	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder=null;
		if (view==null){
			holder=new ViewHolder();
			view=View.inflate(context, R.layout.adapter_customer_service,null);
			holder.img=(ImageView) view.findViewById(R.id.order_goods_img);
			holder.tvName=(TextView)view.findViewById(R.id.order_goods_tv_name);
			holder.tvNum=(TextView)view.findViewById(R.id.order_goods_tv_num);
			holder.tvSeven=(TextView)view.findViewById(R.id.order_goods_tv_sevenday);
			holder.tvPrice=(TextView) view.findViewById(R.id.order_goods_tv_price);
			holder.tvApply=(TextView) view.findViewById(R.id.adapter_customer_service_tv_apply);
			view.setTag(holder);
		}else {
			holder=(ViewHolder)view.getTag();
		}

		if (!TextUtils.isEmpty(list.get(position).proOrderImage)) {
			ImageLoader.getInstance().displayImage(list.get(position).proOrderImage, holder.img);
		} else {
			holder.img.setImageResource(R.mipmap.ic_normal_topic_two);
		}
		holder.tvName.setText(list.get(position).proName+"");
		holder.tvPrice.setText("￥"+ StringUtil.formatFlot(list.get(position).proPrice));
		holder.tvNum.setText("x"+list.get(position).amount);

		// contains matches the character anywhere, so any value holding a 1, for example "12",
		// gets the return label.
		if (!TextUtils.isEmpty(list.get(position).afterSaleServer)&&list.get(position).afterSaleServer.contains("1")) {
			holder.tvSeven.setText("七天退货");
			holder.tvSeven.setTextColor(Color.parseColor("#f62323"));
			holder.tvSeven.setBackgroundResource(R.drawable.shape_shopcar_black);
		} else {
			holder.tvSeven.setText("不可七天退货");
			holder.tvSeven.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tvSeven.setBackgroundResource(R.drawable.shape_shopcar_gray);
		}

		// An empty value or "0" always gets the grey look, and so does an exact "1" with an order
		// total of exactly zero. "12" with a zero total falls through to the serveStatus check,
		// because equals is used here rather than contains. In that check, serveStatus 0 gets the
		// active look and 1 the grey one.
		if (!TextUtils.isEmpty(list.get(position).afterSaleServer) && !"0".equals(list.get(position).afterSaleServer)) {
			if (orderMoney==0&&"1".equals(list.get(position).afterSaleServer)){
				holder.tvApply.setBackgroundResource(R.drawable.shape_order_gray);
				holder.tvApply.setTextColor(context.getResources().getColor(R.color.color_999999));
			} else {
				if (list.get(position).serveStatus==0){
					holder.tvApply.setBackgroundResource(R.drawable.shape_order_black);
					holder.tvApply.setTextColor(context.getResources().getColor(R.color.color_333333));
				}else if (list.get(position).serveStatus==1){
					holder.tvApply.setBackgroundResource(R.drawable.shape_order_gray);
					holder.tvApply.setTextColor(context.getResources().getColor(R.color.color_999999));
				}
			}
		} else {
			holder.tvApply.setBackgroundResource(R.drawable.shape_order_gray);
			holder.tvApply.setTextColor(context.getResources().getColor(R.color.color_999999));
		}

		holder.tvApply.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				if (listener!=null){
					// The listener is called only under the active-styling conditions: serveStatus
					// 0, afterSaleServer non-empty and not "0", and not exactly "1" while
					// orderMoney is exactly zero. For example, "1" with orderMoney 25.0 and status
					// 0 passes, while "1" with 0.0 does not.
					if (list.get(position).serveStatus == 0&& !TextUtils.isEmpty(list.get(position).afterSaleServer) &&
							!"0".equals(list.get(position).afterSaleServer) && !(orderMoney==0&&"1".equals(list.get(position).afterSaleServer))) {
						listener.doPassActionListener(null,0,position,"");
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return view;
	}
	class ViewHolder{
		ImageView img;
		TextView tvName;
		TextView tvPrice;
		TextView tvNum;
		TextView tvSeven;
		TextView tvApply;
	}
}
