/*
 * Base for the home-screen sections: fillView checks the data, stores it in mEntity and lets the
 * subclass inflate and attach its own block.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 首界面展示视图接口
 */

public abstract class HomeViewInterface<T> {

    protected Context mContext;
    protected LayoutInflater mInflate;
    /**
     * 包含的实体类用以点击事件和数据传递
     */
    protected T mEntity;

    public HomeViewInterface(Context mContext) {
        this.mContext = mContext;
        this.mInflate = LayoutInflater.from(mContext);
    }

    /**
     * 初始化方法，数据为空时返回 false
     */
    public boolean fillView(T entity, LinearLayout ll_content) {
        // 传进来的数据为null，则当前item不显示
        if (entity == null) {
            return false;
        }
        // An empty list also counts as no data, so subclasses can read the first element; in that
        // case fillView returns false and adds nothing.
        if (entity instanceof List && ((List) entity).size() == 0) {
            return false;
        }
        mEntity = entity;
        getView(entity, ll_content);

        return true;
    }


    /**
     * 生成子视图并添加到容器，由子类实现
     */
    protected abstract void getView(T entity, LinearLayout ll_content);


}
