/*
 * ViewPager subclass that keeps its offscreen page limit at one. Its nested listener interface
 * only renames ViewPager.OnPageChangeListener and adds no methods.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换时才加载的 ViewPager: 只预先建立相邻的一页(ViewPager 允许的最少), 各页在
 * onPageSelected 中加载自己的数据。
 */
public class LazyViewPager extends ViewPager {

    /** 页面切换监听 */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        this(context, null);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One page on each side of the current one is kept built.
        setOffscreenPageLimit(1);
    }
}
