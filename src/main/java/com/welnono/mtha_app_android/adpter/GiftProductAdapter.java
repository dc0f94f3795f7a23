/*
 * Fills a list with gift-card order products, one row per GiftProducts entry, showing the product
 * picture, the name, the price with a "元" suffix and the quantity as "x" plus the count. The
 * adapter keeps the caller's list reference, so getCount reports that list's size at each call.
 * The shared ImageLoader loads each picture with the common display options. getView reuses
 * recycled rows through a ViewHolder stored as the view's tag, so child views are looked up only
 * when a row is first inflated.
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
import com.welnono.mtha_app_android.bean.giftorder.GiftProducts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼品卡商品订单adapter
 */
public class GiftProductAdapter extends BaseAdapter {
    private Context context;
    private List<GiftProducts> giftProductses;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public GiftProductAdapter(Context context, List<GiftProducts> giftProductses) {
        this.context = context;
        this.giftProductses = giftProductses;
    }

    @Override
    public int getCount() {
        return giftProductses.size();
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
        ViewHolder holder;
        // Only a fresh row needs inflating and findViewById lookups; a recycled convertView
        // already carries its holder in the tag set below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gift_move, null);
            holder = new ViewHolder();
            holder.iv_giftm_pic = (ImageView) convertView.findViewById(R.id.iv_giftm_pic);
            holder.tv_giftm_name = (TextView) convertView.findViewById(R.id.tv_giftm_name);
            holder.tv_giftm_price = (TextView) convertView.findViewById(R.id.tv_giftm_price);
            holder.tv_giftm_count = (TextView) convertView.findViewById(R.id.tv_giftm_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftProducts product = giftProductses.get(position);
        holder.tv_giftm_name.setText(product.getProductName());
        // Price and count become text by concatenation; a product priced 99 with num 2 shows "99元"
        // and "x2".
        holder.tv_giftm_price.setText(product.getPrice() + "元");
        holder.tv_giftm_count.setText("x" + product.getNum());
        imageLoader.displayImage(product.getImage(), holder.iv_giftm_pic, ImageLoaderOptions.options);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_giftm_pic;
        TextView tv_giftm_name, tv_giftm_price, tv_giftm_count;
    }
}
