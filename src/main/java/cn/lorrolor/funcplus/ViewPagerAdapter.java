/*
 * Serves a fixed list of prebuilt page views to a ViewPager, attaching and detaching them as pages
 * come and go.
 */
package cn.lorrolor.funcplus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情、功能面板的分页
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // A view that is already attached is not added again, because addView throws for a child
        // that already has a parent.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }
}
