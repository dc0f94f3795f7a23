/*
 * Shows product images through the shared Universal Image Loader singleton. Every image is cached
 * in memory, and also cached on disk when the constructor is given cacheOnDisk true.
 */
package com.welnono.mtha_app_android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 首页(旧版)商品图片加载：内存缓存，cacheOnDisk 为 true 时同时缓存到磁盘
 */
public class NewHomeImageLoader {

    private final DisplayImageOptions options;

    public NewHomeImageLoader(Context context, boolean cacheOnDisk) {
        // The singleton is initialized with the default configuration only if it has not been
        // initialized yet, so a configuration set elsewhere first is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void DisplayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
