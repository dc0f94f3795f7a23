/*
 * Hosts a two-tab pager screen: initView inflates the shared tab layout and finds the header
 * container, the tab strip and the ViewPager, and callers then fill the screen through the public
 * setters. setFragments appends pages and binds the strip to the pager using the title array,
 * setItemName writes the two titles, setView adds extra views above the tabs, and setPageSelected
 * forwards page changes to a callback. Every setter except setItemName uses views found in
 * initView, so initView must have run first.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.view.MySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：任意activity嵌套一个Tab
 */

public class MineBaseActivity extends BaseActivity {

    private LinearLayout container_header;
    private MySlidingTabLayout tl_tablayout;
    private ViewPager vp_viewpager;
    //存储fragment的标题
    private String[] mTitleArray = new String[2];
    //存储fragment的集合
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_global_tab);
        container_header = (LinearLayout) findViewById(R.id.container_header);
        tl_tablayout = (MySlidingTabLayout) findViewById(R.id.tl_tablayout);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
    }

    @Override
    protected void initData() {
    }

    /**
     * @param fragments 需要添加的fragment集合
     */
    public void setFragments(List<Fragment> fragments){
        // Pages accumulate: a second call appends to the earlier fragments and rebinds the strip
        // to the whole list, while the titles stay fixed at two entries.
        mFragmentList.addAll(fragments);
        tl_tablayout.setViewPager(vp_viewpager, mTitleArray, this, mFragmentList);
    }

    /**
     * 设置标题，根据fragment数量设置
     */
    public void setItemName(String item1, String item2){
        // This array is the same instance handed to the strip in setFragments, so titles written
        // before binding are picked up there.
        mTitleArray[0] = item1;
        mTitleArray[1] = item2;
        // 标签已生成时同时刷新标签上的文字
        if (tl_tablayout != null && tl_tablayout.getChildCount() > 0) {
            // Assumes the strip's first child holds one TextView per tab; the loop stops at the
            // shorter of tabs and titles, so with three tabs only the first two are relabeled.
            ViewGroup tabs = (ViewGroup) tl_tablayout.getChildAt(0);
            for (int i = 0; i < tabs.getChildCount() && i < mTitleArray.length; i++) {
                ((TextView) tabs.getChildAt(i)).setText(mTitleArray[i]);
            }
        }
    }

    /**
     * 页面切换监听
     */
    public void setPageSelected(final PageSelected pageSelected) {
        // Each call adds another listener rather than replacing one, so calling it twice delivers
        // every page change to both callbacks.
        vp_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected.onPageSelected(position);
            }
        });
    }

    /**
     * 添加非fragment的view
     */
    public void setView(View view){
        if(view != null){
            container_header.addView(view);
        }
    }

    public interface PageSelected {
        void onPageSelected(int position);
    }
}
