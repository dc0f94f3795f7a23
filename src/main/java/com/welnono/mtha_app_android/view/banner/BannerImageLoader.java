/*
 * Abstract banner image loader that builds each slide's ImageView, filling its parent,
 * center-cropped and showing a placeholder. Loading the real picture is left to the displayImage
 * method of a concrete subclass.
 */
package com.welnono.mtha_app_android.view.banner;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;

public abstract class BannerImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder stays visible until something else sets the drawable.
        imageView.setImageResource(R.mipmap.ic_normal_home_topic);
        return imageView;
    }
}
