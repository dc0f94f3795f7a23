/*
 * Builds one row per MemberWine from R.layout.item_confirmactivity, showing its image, name, unit
 * price with its standard, and quantity. Rows reuse a ViewHolder kept in the view tag, and images
 * load through the shared Universal Image Loader instance.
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
import com.welnono.mtha_app_android.bean.MemberWine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 确认订单中的Listview的adapter
 */
public class ComfirmAdapter extends BaseAdapter {

    private List<MemberWine> memberWines;
    /**
     * This is Universal Image Loader's singleton, which has to be initialized with a configuration
     * before displayImage is called.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    public ComfirmAdapter(Context context, List<MemberWine> memberWines) {
        this.context = context;
        this.memberWines = memberWines;
    }

    @Override
    public int getCount() {
        return memberWines.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads memberWines directly.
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
            //布局填充对象,减少资源的消耗
            view = View.inflate(context, R.layout.item_confirmactivity, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_item_pic = (ImageView) view.findViewById(R.id.iv_item_pic);
            viewHolder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            viewHolder.tv_item_price = (TextView) view.findViewById(R.id.tv_item_price);
            viewHolder.tv_item_count = (TextView) view.findViewById(R.id.tv_item_count);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        // The price string is built from the parsed value, so a price of 58 with a standard S
        // shows as "58.0元/S", and a count of 2 shows as "x2".
        double price = (double) Double.valueOf(memberWines.get(i).getMw_price());
        viewHolder.tv_item_name.setText(memberWines.get(i).getMw_name());
        viewHolder.tv_item_price.setText(price + "元/" + memberWines.get(i).getStandard());
        viewHolder.tv_item_count.setText("x" + memberWines.get(i).getNw_count());
        // Uses the app-wide ImageLoaderOptions.options for every row's picture.
        imageLoader.displayImage(memberWines.get(i).getMw_imgurl(), viewHolder.iv_item_pic, ImageLoaderOptions.options);

        return view;
    }

    class ViewHolder {
        ImageView iv_item_pic;
        TextView tv_item_name;
        TextView tv_item_price;
        TextView tv_item_count;

    }

}
