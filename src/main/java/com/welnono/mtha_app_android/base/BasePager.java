package com.welnono.mtha_app_android.base;

import android.content.Context;
import android.view.View;

/**
 * ViewPager 的一页(旧版订单列表)：创建时先 initView 得到页面的 View，再 initData
 */
public abstract class BasePager {

    public Context context;
    private View rootView;

    public BasePager(Context context) {
        this.context = context;
        // Both abstract calls run inside this constructor, before subclass field initializers.
        // initView comes first so initData can use the views.
        rootView = initView();
        initData();
    }

    /** 本页的 View，由 PagerAdapter 加入 ViewPager */
    public View getRootView() {
        return rootView;
    }

    /** 创建页面的 View */
    public abstract View initView();

    /** 初始化数据 */
    public abstract void initData();
}
