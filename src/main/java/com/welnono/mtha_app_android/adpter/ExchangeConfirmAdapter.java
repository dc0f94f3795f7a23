/*
 * Shows the items being exchanged on the confirm page, one row per ExchangeConfirm, with name,
 * points price, quantity and picture. The four child views are looked up once when a row is
 * inflated and taken from the tag on later binds. Every bind overwrites all four, so a recycled
 * row shows only the current item.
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
import com.welnono.mtha_app_android.bean.ExchangeConfirm;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 兑换确认页中商品的adapter，价格按积分显示
 */
public class ExchangeConfirmAdapter extends BaseAdapter {

    private List<ExchangeConfirm> lists;
    /**
     * Global image-loader singleton; displayImage loads the picture URL into the row's ImageView
     * asynchronously with the app's shared display options.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    public ExchangeConfirmAdapter(Context context, List<ExchangeConfirm> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_confirmactivity, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_item_pic = (ImageView) view.findViewById(R.id.iv_item_pic);
            viewHolder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            viewHolder.tv_item_price = (TextView) view.findViewById(R.id.tv_item_price);
            viewHolder.tv_item_count = (TextView) view.findViewById(R.id.tv_item_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ExchangeConfirm detail = lists.get(i);
        viewHolder.tv_item_name.setText(detail.getProdcutName());
        // The points price is followed by the points unit, so an integral of 200 shows as "200分";
        // a count of 3 below shows as "x3".
        viewHolder.tv_item_price.setText(detail.getProductStandardIntegral() + "分");
        viewHolder.tv_item_count.setText("x" + detail.getCount());
        imageLoader.displayImage(detail.getPicUrl(), viewHolder.iv_item_pic, ImageLoaderOptions.options);
        return view;
    }

    class ViewHolder {
        ImageView iv_item_pic;
        TextView tv_item_name;
        TextView tv_item_price;
        TextView tv_item_count;
    }

}
