/*
 * Pager that appears endless: with at least one page the count is Integer.MAX_VALUE, and each
 * position reuses the view at that position modulo the list size. destroyItem never removes pages;
 * instead, instantiateItem detaches a view from its current parent before adding it again.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * 首页精选图集的循环 ViewPager：页数为 Integer.MAX_VALUE，位置按页面列表取模
 */
public class HomePictureAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> viewList;

    public HomePictureAdapter(Context context, List<View> viewList) {
        this.mContext = context;
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 pages, so instantiateItem is never asked for a position
        // and its modulo never divides by zero.
        return viewList == null || viewList.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 页面不在这里移除，instantiateItem 复用时先从原父容器中取下
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, position 7 maps to index 1.
        int index = position % viewList.size();
        View item = viewList.get(index);
        // 页面已在父容器中时须先移除，否则 addView 抛出 IllegalStateException
        ViewParent vp = item.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeView(item);
        }
        container.addView(item);
        return item;
    }
}
