/*
 * Tab bar linked to a ViewPager. setViewPager gives the pager a fragment adapter, adds a page
 * listener and creates one equal-width text tab per title. Tapping a tab sets the pager's page,
 * and a page change updates mCurrentTab. updateTabSelection then recolours the tabs and
 * invalidates, and onDraw draws a short underline under the current tab.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 与 ViewPager 联动的标签栏: 标签平分宽度, 选中的标签变色并在下方画指示线
 */
public class MySlidingTabLayout extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    /**
     * Index of the selected tab; updateTabSelection and onDraw both read it, so it must be set
     * before they run.
     */
    private int mCurrentTab;
    private Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectColor = Color.parseColor("#c8a063");
    private int mUnselectColor = Color.parseColor("#666666");

    public MySlidingTabLayout(Context context) {
        this(context, null);
    }

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab container to the bar's width, which lets the weighted
        // tabs split that width equally.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(mSelectColor);
    }

    /**
     * 用 Activity 的 FragmentManager 为 ViewPager 设置页面, 并按 titles 生成标签
     */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        mViewPager = vp;
        // Pages come from the fragments list, while tabs come from titles; the two are set up
        // separately.
        mViewPager.setAdapter(new InnerPagerAdapter(fa.getSupportFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page changes from swipes and from tab taps both pass through here.
                mCurrentTab = position;
                updateTabSelection();
            }
        });
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pager is changed here; the tab colours follow through the page
                    // listener.
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same share, e.g. 3 tabs on 1080px get
            // 360px each.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Syncs the tabs with the pager's current page, since no page-change event comes for the
        // page already shown.
        mCurrentTab = mViewPager.getCurrentItem();
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == mCurrentTab ? mSelectColor : mUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when there is no tab at mCurrentTab, e.g. before any tabs exist;
        // then no indicator is drawn.
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float lineWidth = 20 * density;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        // The bar is 20dp wide and 2dp high at the bottom, centred under the tab, e.g. density 2
        // and tab 360..720 give x 520..560.
        canvas.drawRect(center - lineWidth / 2, getHeight() - 2 * density, center + lineWidth / 2, getHeight(),
                mIndicatorPaint);
    }

    /**
     * Serves the given fragments in list order; the page count is the list size.
     */
    private static class InnerPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        InnerPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
