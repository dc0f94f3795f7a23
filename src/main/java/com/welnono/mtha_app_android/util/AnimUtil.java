/*
 * Wraps Activity.overridePendingTransition with the app's two slide-animation pairs, one for
 * opening a page and one for going back; the platform applies it to the transition that
 * immediately follows a startActivity or finish call.
 */
package com.welnono.mtha_app_android.util;

import android.app.Activity;

import com.welnono.mtha_app_android.R;

/**
 * 页面切换动画
 */
public class AnimUtil {

    /** 打开新页面: 新页面从右侧进入, 当前页面向左退出 */
    public static void pushLeftInAndOut(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 返回: 上一页面从左侧进入, 当前页面向右退出 */
    public static void pushRightInAndOut(Activity activity) {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
