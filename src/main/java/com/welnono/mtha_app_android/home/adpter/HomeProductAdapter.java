/*
 * Binds each HomeProductBean to a product tile showing its picture and its price, reusing row
 * views through a holder kept in the view's tag. getView inflates the tile layout only when no
 * recycled view is given, colours the price by the row's position and loads the picture with
 * Glide. If that load runs out of memory, it retries once after the caches are cleared. The
 * context and the items come from BaseListAdapter, through mContext, getItem and getCount.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.home.bean.HomeProductBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeProductAdapter extends BaseListAdapter<HomeProductBean> {


    public HomeProductAdapter(Context context ,List<HomeProductBean> mDatas) {
        super(context, mDatas);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout parameters are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_product, null);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.home_product_image);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.home_product_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeProductBean entity = getItem(position);
        // The first and last rows get white price text and every other row gets red; with a single
        // item, position 0 is also the last row, so it is white. The colour is set on every bind
        // because a recycled view would otherwise keep the colour of its previous row.
        if (position == 0 || position == getCount() - 1) {
            viewHolder.tvPrice.setTextColor(Color.WHITE);
        } else {
            viewHolder.tvPrice.setTextColor(Color.RED);
        }
        // String concatenation turns productPrice into text after the currency sign.
        viewHolder.tvPrice.setText("￥" + entity.productPrice);
        try {
            // The application context ties the request to the application's lifetime instead of to
            // a single screen.
            Glide.with(mContext.getApplicationContext())
                    .load(entity.indexDetailPicture)
                    .placeholder(R.mipmap.ic_normal_home_banner)
                    .into(viewHolder.ivImage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            //图片内存溢出时，分别清理Glide、Cleancache和Universalimageloader的缓存后重新加载
            Glide.get(mContext.getApplicationContext()).clearMemory();
            DataCleanManager.clearAllCache(mContext);
            ImageLoader.getInstance().clearDiskCache();//清除磁盘缓存
            ImageLoader.getInstance().clearMemoryCache();//清除内存缓存
            // Glide's clearDiskCache must run off the main thread, so it gets its own thread; the
            // retry below starts without waiting for it.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Glide.get(mContext.getApplicationContext()).clearDiskCache();
                }
            }.start();
            // The retry sits outside the try, so a second OutOfMemoryError leaves getView
            // uncaught.
            Glide.with(mContext.getApplicationContext())
                    .load(entity.indexDetailPicture)
                    .placeholder(R.mipmap.ic_normal_home_banner)
                    .into(viewHolder.ivImage);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvPrice;
    }

}
