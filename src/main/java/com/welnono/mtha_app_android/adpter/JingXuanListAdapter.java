/*
 * Shows Jingxuan entries as image-only rows, loading each entry's URL into the row image through
 * the shared ImageLoader. getItem returns the entry at the position, and getItemId returns the
 * position itself. A fresh row gets a ViewHolder in its tag, and the holder is then read back from
 * the tag for both fresh and recycled rows.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.jingxaun.Jingxuan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JingXuanListAdapter extends BaseAdapter {
    private Context context;
    private List<Jingxuan> jingxuanList;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public JingXuanListAdapter(List<Jingxuan> jingxuanList, Context context) {
        this.jingxuanList = jingxuanList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return jingxuanList.size();
    }

    @Override
    public Object getItem(int position) {
        return jingxuanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.jingxuan_item, null);
            ViewHolder holder = new ViewHolder();
            holder.jx_img = (ImageView) convertView.findViewById(R.id.jx_img);
            convertView.setTag(holder);
        }

        // Reading the tag after the null check covers both new and recycled rows, so any
        // convertView passed in must already carry a ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Jingxuan jx = jingxuanList.get(position);

        // Only the image is bound for each row.
        imageLoader.displayImage(jx.getUrl(), holder.jx_img, ImageLoaderOptions.options);

        return convertView;
    }

    class ViewHolder {
        TextView jx_name, jx_content;
        ImageView jx_img;
    }
}
