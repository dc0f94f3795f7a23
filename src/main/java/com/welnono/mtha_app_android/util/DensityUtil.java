package com.welnono.mtha_app_android.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds positive values to the nearest pixel. For example, 3dp at density 1.5 gives 5px.
        return (int) (dpValue * scale + 0.5f);
    }
}
