/*
 * Adapter for a list of product cards, one per ProductListBean. Each card shows a thumbnail, name,
 * remarks, prices, a sold-out flag, a coupon mark and comment counts. Clicks report to the shared
 * ListViewItemListener with a null bean and the row position. Code 1 means the main card area and
 * code 2 means the add image.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.imagecache.CustomBitmapUtil;
import com.welnono.mtha_app_android.youpin.bean.YProductBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class CustomListbAdapter  extends CustomAdapter  {
	private Context context;
	private List<YProductBean.ProductBean.ProductListBean> list;
	private ListViewItemListener listener;
	/**
	 * One loader per adapter; it fetches every non-empty thumbnail URL.
	 */
	private CustomBitmapUtil bitmapUtil;
	public CustomListbAdapter(Context context, List<YProductBean.ProductBean.ProductListBean> list) {
		this.context = context;
		this.list = list;
		bitmapUtil = new CustomBitmapUtil();
	}

	public void setListener(ListViewItemListener listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position) {
		// convertView starts as null here, so every call inflates a new row and attaches a new
		// ViewHolder as its tag.
		ViewHolder viewHolder = null;
		View convertView = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_youpin_listb, null);
			viewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.adapter_youpin_img_icon);
			viewHolder.imgFlag = (ImageView) convertView
					.findViewById(R.id.adapter_youpin_img_flag);
			viewHolder.imgAdd = (ImageView) convertView
					.findViewById(R.id.adapter_youpin_img_addcar);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.adapter_youpin_tv_name);
			viewHolder.tvDes = (TextView) convertView
					.findViewById(R.id.adapter_youpin_tv_des);
			viewHolder.tvPriceOld = (TextView) convertView
					.findViewById(R.id.adapter_youpin_tv_price_old);
			viewHolder.tvPriceNew = (TextView) convertView
					.findViewById(R.id.adapter_youpin_tv_price_new);
			viewHolder.tvComments = (TextView) convertView
					.findViewById(R.id.adapter_youpin_tv_comments);
			viewHolder.tvGoodComment = (TextView) convertView
					.findViewById(R.id.adapter_youpin_tv_goodcomment);
			viewHolder.llMain = (LinearLayout) convertView.findViewById(R.id.adapter_youpin_ll_main);
			viewHolder.imgCoupon = convertView.findViewById(R.id.adapter_youpin_tv_coupon);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// setFlags replaces all paint flags, leaving strike-through as the only one.
		viewHolder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// An empty or null thumbnail falls back to the default product image.
		if(!TextUtils.isEmpty(list.get(position).productThumbnail)){
			bitmapUtil.display(viewHolder.imgIcon,list.get(position).productThumbnail);
		}else{
			viewHolder.imgIcon.setImageResource(R.mipmap.ic_normal_youpin);
		}
		viewHolder.tvName.setText(""+list.get(position).productName);
		//优惠价格
		if(list.get(position).productPromotionPrice>0){
			String price = StringUtil.formatInt(list.get(position).productPromotionPrice);
			viewHolder.tvPriceNew.setText("￥"+price);
			if(price.length()>=6){
				viewHolder.tvPriceOld.setVisibility(View.GONE);
			}else{
				viewHolder.tvPriceOld.setVisibility(View.VISIBLE);
				viewHolder.tvPriceOld.setText("￥"+StringUtil.formatInt(list.get(position).productPrice));
			}
		}else {
			viewHolder.tvPriceOld.setVisibility(View.GONE);
			viewHolder.tvPriceNew.setText("￥"+StringUtil.formatInt(list.get(position).productPrice));
		}
		//是否售罄
		if(list.get(position).soldout){
			viewHolder.imgFlag.setVisibility(View.VISIBLE);
		}else {
			viewHolder.imgFlag.setVisibility(View.GONE);
		}
		//是否显示优惠券
		if(list.get(position).couponShow){
			viewHolder.imgCoupon.setVisibility(View.VISIBLE);
			viewHolder.tvPriceOld.setVisibility(View.GONE);
		}else{
			viewHolder.imgCoupon.setVisibility(View.GONE);
		}
		//        商品简介
		if(!TextUtils.isEmpty(list.get(position).productRemarks)){
			viewHolder.tvDes.setText(""+list.get(position).productRemarks);
		}else{
			viewHolder.tvDes.setText("");
		}
		// With no comments, one fixed line shows zero reviews with a full good rate and the
		// separate good-rate view is hidden. Otherwise the count and the goodComment value go to
		// their own views.
		if(list.get(position).commentCount==0){
			viewHolder.tvComments.setText("0条评价"+"\t\t100%好评");
			viewHolder.tvGoodComment.setVisibility(View.GONE);
		}else{
			viewHolder.tvGoodComment.setVisibility(View.VISIBLE);
			viewHolder.tvComments.setText(list.get(position).commentCount+"条评价");
			viewHolder.tvGoodComment.setText(list.get(position).goodComment+"好评");
		}


		// Action code 1 goes out with the captured row position for a click anywhere on the main
		// card area.
		viewHolder.llMain.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				if(listener!=null){
					listener.doPassActionListener(null,1,position,"");
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Action code 2 goes out with the same row position for a click on the add image.
		viewHolder.imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				if(listener!=null){
					listener.doPassActionListener(null,2,position,"");
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return convertView;
	}


	/**
	 * Holds the row's child views after one lookup. imgCoupon is typed as a plain View because
	 * only its visibility is changed.
	 */
	class ViewHolder {

		private ImageView imgIcon;
		private ImageView imgFlag;
		private ImageView imgAdd;
		private TextView tvName;
		private TextView tvDes;
		private TextView tvPriceOld;
		private TextView tvPriceNew;
		private TextView tvComments;
		private TextView tvGoodComment;
		private LinearLayout llMain;
		private View imgCoupon;

	}
}
