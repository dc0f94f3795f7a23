/*
 * Shows the goods of an order as list rows built from ShopCarBean entries. Each row shows a
 * thumbnail or a placeholder, the name, the price, "x" plus the amount, and a label saying whether
 * seven-day return is allowed. Rows are recycled through a ViewHolder kept in the view's tag.
 * shopFlag, set by setShopFlag before the rows are drawn, chooses between a plain name and a name
 * led by an inline icon.
 */
package com.welnono.mtha_app_android.shopcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarBean;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderShowAdapter extends BaseAdapter {
	
	private List<ShopCarBean> list;
	private Context context;
	/**
	 * Left at 0 unless setShopFlag is called; 0 gives plain names, and any other value adds the
	 * icon.
	 */
	private int shopFlag;
	
	public OrderShowAdapter(Context context,List<ShopCarBean> list){
		this.context = context;
		this.list = list;
	}
	
	public void setShopFlag(int shopFlag){
		this.shopFlag  = shopFlag;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId below returns 0, so callers cannot look up rows through
		// these methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its views in a holder; a recycled row reuses
		// the holder from its tag.
		if(view==null){
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_order_show, null);
			holder.img = (ImageView) view.findViewById(R.id.order_goods_img);
			holder.tvName = (TextView) view.findViewById(R.id.order_goods_tv_name);
			holder.tvNum = (TextView) view.findViewById(R.id.order_goods_tv_num);
			holder.tvSeven = (TextView) view.findViewById(R.id.order_goods_tv_sevenday);
			holder.tvPrice = (TextView) view.findViewById(R.id.order_goods_tv_price);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// A null or empty thumbnail URL shows the local placeholder image instead.
		if(!TextUtils.isEmpty(list.get(position).productThumbnail)){
			ImageLoader.getInstance().displayImage(list.get(position).productThumbnail, holder.img);
		}else{
			holder.img.setImageResource(R.mipmap.ic_normal_topic_two);
		}
		
		if(shopFlag == 0){
			holder.tvName.setText(""+list.get(position).productName);
		}else{
			
			// Three leading spaces are added. The ImageSpan over index 0 to 1 draws the icon in
			// place of the first space, and the other two spaces separate it from the name.
			SpannableString msp =new SpannableString("   "+list.get(position).productName);
			Drawable drawable=context.getResources().getDrawable(R.mipmap.ic_submit_order_shop_flash);
			// ImageSpan draws the drawable at its bounds, so the bounds are set to the intrinsic
			// size; otherwise the icon would have no size.
			drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			ImageSpan imgspan=new ImageSpan(drawable);

			msp.setSpan(imgspan,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tvName.setText(msp);
		}
		
		holder.tvPrice.setText("￥"+StringUtil.formatFlot(list.get(position).productPurchasePrice));
		holder.tvNum.setText("x"+list.get(position).amount);
		
		// isReturn 0 gives a gray "not returnable" label and 1 a red "returnable" one; any other
		// value leaves the label as the reused row had it.
		if(list.get(position).isReturn == 0){
			holder.tvSeven.setText("不可七天退货");
			holder.tvSeven.setTextColor(Color.parseColor("#aaaaaa"));
			holder.tvSeven.setBackgroundResource(R.drawable.shape_shopcar_gray);
		}else if(list.get(position).isReturn == 1){
			holder.tvSeven.setText("七天退货");
			holder.tvSeven.setTextColor(Color.parseColor("#f62323"));
			holder.tvSeven.setBackgroundResource(R.drawable.shape_shopcar_black);
		}
		
		
		return view;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder{
		ImageView img;
		TextView tvName,tvNum,tvSeven,tvPrice;
	}

}
