/*
 * Loads images into an ImageView through Glide from one lazily created shared instance, tying each
 * request to the view's context and using one placeholder both while loading and on error.
 */
package com.welnono.mtha_app_android.imageload;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）：占位图在加载中与加载失败时显示
 */
public class ImageLoaderUtil {

    private static ImageLoaderUtil instance;

    private ImageLoaderUtil() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    /**
     * url 为空或加载失败时显示 placeholder
     */
    public void loadImage(String url, int placeholder, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .dontAnimate()
                .into(imageView);
    }
}
