/*
 * Frame layout that inflates view_error as its only content at construction; click handling is
 * left to the code that holds it.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.welnono.mtha_app_android.R;

/**
 * 加载失败时盖在页面上的提示, 中间区域(activity_error_ll_center)点击重试
 */
public class ErrorView extends FrameLayout {

    public ErrorView(Context context) {
        super(context);
        View.inflate(context, R.layout.view_error, this);
    }
}
