/*
 * Defers loadData until the view exists and the page is visible to the user, then calls it once
 * per fragment instance. Both onCreateView and setUserVisibleHint call lazyLoad, because either
 * can come last: the hint may arrive before the view is built, or later when the page is swiped
 * to.
 */
package com.welnono.mtha_app_android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment: 页面创建后, 第一次对用户可见时才调用 loadData (只调用一次)。
 * 用在 ViewPager 中, 可见性来自 setUserVisibleHint。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /** 视图已创建 */
    private boolean isPrepared = false;
    /** 已经加载过 */
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set before lazyLoad so a page that is already visible when its view is built loads at
        // once.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && getUserVisibleHint() && !isLoaded) {
            // Set before loading and never cleared, so later visibility changes or a rebuilt view
            // never load again.
            isLoaded = true;
            loadData();
        }
    }

    /** 第一次可见时加载数据 */
    protected abstract void loadData();
}
