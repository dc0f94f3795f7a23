/*
 * Loads a drawable by resource id through ContextCompat, using GlobalUtilFactory's application
 * context, which has to be set before any call.
 */
package cn.lorrolor.utils.common;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cn.lorrolor.utils.base.GlobalUtilFactory;

/**
 * 取当前皮肤下的资源（默认皮肤即 SDK 自带资源）
 */
public class XNThemeManager {

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(GlobalUtilFactory.appContext, resId);
    }
}
