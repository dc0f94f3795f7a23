/*
 * Shows a list of products, one row per entry. Each row shows the product's name, its price
 * followed by 元, and a picture loaded with the shared image loader options. Rows are recycled
 * through a holder stored as the view's tag.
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
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewTastingAdapter extends BaseAdapter {
	
	private Context context;
	private List<NewProductEntity> productLists;
	public NewTastingAdapter(Context context,
			List<NewProductEntity> productLists) {
		super();
		this.context = context;
		this.productLists = productLists;
	}

	@Override
	public int getCount() {
		return productLists.size();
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
			convertView = View.inflate(context,R.layout.item_new_tasting_two, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_zhuti_pic=(ImageView) convertView.findViewById(R.id.iv_zhuti_pic);
			viewHolder.tv_zhuti_name=(TextView) convertView.findViewById(R.id.tv_zhuti_name);
			viewHolder.tv_zhuti_price=(TextView) convertView.findViewById(R.id.tv_zhuti_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The entry at this position supplies the name, the price and the picture URL.
		NewProductEntity ss = productLists.get(position);
		
		viewHolder.tv_zhuti_name.setText(ss.getProductName());
		
		// The price is joined to 元 as it stands, with no rounding or trimming of decimals.
		viewHolder.tv_zhuti_price.setText(ss.getProductPrice() + "元");
		
		// The picture is requested on every bind, so a recycled row switches to the current
		// product's image.
		ImageLoader.getInstance().displayImage(ss.getProductPicUrl(), viewHolder.iv_zhuti_pic,ImageLoaderOptions.options);
		return convertView;
	}
	
	class ViewHolder {
		private ImageView iv_zhuti_pic;
		private TextView tv_zhuti_name,tv_zhuti_price;
	}

}
