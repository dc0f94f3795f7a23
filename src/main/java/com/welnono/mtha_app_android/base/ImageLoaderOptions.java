package com.welnono.mtha_app_android.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.welnono.mtha_app_android.R;

/**
 * ImageLoader 公用的显示配置
 */
public class ImageLoaderOptions {

    /** 普通图片: 内存+磁盘缓存 */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 圆形头像 */
    public static DisplayImageOptions options_circle = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.img_person_default)
            .showImageForEmptyUri(R.mipmap.img_person_default)
            .showImageOnFail(R.mipmap.img_person_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer())
            .build();

    /** loadImage 取 Bitmap 用(保持原图质量) */
    public static DisplayImageOptions options_bitmap = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
