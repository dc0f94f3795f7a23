/*
 * Shows one image tile per SpecialShop, loading each shop's product picture into a recycled
 * ImageView. The grid's size follows specialShops, which is read directly on every call.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.newhome.SpecialShop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewHomeGridAdapter extends BaseAdapter {
    private Context context;
    private List<SpecialShop> specialShops;

    public NewHomeGridAdapter(Context context, List<SpecialShop> specialShops) {
        this.context = context;
        this.specialShops = specialShops;
    }

    @Override
    public int getCount() {
        // The tile count is the list size; an empty list shows nothing.
        return specialShops.size();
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
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating without a parent drops the layout root's own layout parameters, so the
            // grid's defaults apply.
            view = View.inflate(context, R.layout.item_new_home_zhuti, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_zhuti_pic = (ImageView) view.findViewById(R.id.iv_zhuti_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // position indexes specialShops directly; the image is loaded with ImageLoader's default
        // options.
        SpecialShop ss = specialShops.get(position);
        //设置图片
        ImageLoader.getInstance().displayImage(ss.getProductPicture(), viewHolder.iv_zhuti_pic);
        // FIT_XY stretches the picture to fill the tile whatever its aspect ratio, and it is set
        // again on each bind.
        viewHolder.iv_zhuti_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    class ViewHolder {
        ImageView iv_zhuti_pic;

    }
}
