/*
 * List adapter that shows one image per row from a list of URLs. A recycled row is reused, and
 * Glide loads the URL into its image view with a placeholder.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnono.mtha_app_android.R;

import java.util.List;

/**
 * 商品详情图片列表，一行一张图，宽度铺满
 */
public class ImageAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the Glide request.
     */
    private Context context;
    /**
     * Held by reference; getCount and getView read it directly, so the caller's later changes show
     * up after a refresh.
     */
    private List<String> list;

    public ImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // Inflated with no parent, so the layout's own root size applies and no parent params
            // are taken from a container.
            convertView = View.inflate(context, R.layout.adapter_image_detail, null);
        }
        // The image view is looked up on every call, including recycled rows.
        imageView = (ImageView) convertView.findViewById(R.id.adapter_image_detail_img);
        // The placeholder shows while the URL loads; Glide replaces any earlier request on a
        // recycled image view.
        Glide.with(context).load(list.get(position)).placeholder(R.mipmap.ic_normal_youpin).into(imageView);
        return convertView;
    }
}
