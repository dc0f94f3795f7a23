/*
 * Loads an image URL into an ImageView with Glide, center-cropped and bound to the view's context.
 * loadNormal sets no fallback image. The avatar, AI result and banner variants each show one fixed
 * mipmap both while loading and when the load fails.
 */
package com.welnono.mtha_app_android.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnono.mtha_app_android.R;

public class GlideUtils {

    public static void loadNormal(ImageView iv, String url){
        Glide.with(iv.getContext())
                .load(url)
                .centerCrop()
                .into(iv);
    }

    /**
     * Placeholder and error image are the same, so a failed load looks the same as one still in
     * progress.
     */
    public static void loadAvatar(ImageView iv, String url) {
        Glide.with(iv.getContext())
                .load(url)
                .placeholder(R.mipmap.ic_login_head)
                .error(R.mipmap.ic_login_head)
                .centerCrop()
                .into(iv);
    }

    public static void loadAIFeature(ImageView iv, String url) {
        Glide.with(iv.getContext())
                .load(url)
                .placeholder(R.mipmap.ic_normal_ai_result)
                .error(R.mipmap.ic_normal_ai_result)
                .centerCrop()
                .into(iv);
    }

    public static void loadBanner(ImageView iv, String url) {
        Glide.with(iv.getContext())
                .load(url)
                .placeholder(R.mipmap.ic_normal_home_banner)
                .error(R.mipmap.ic_normal_home_banner)
                .centerCrop()
                .into(iv);
    }
}
