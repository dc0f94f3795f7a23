/*
 * Serves a fixed list of Fragments to a ViewPager, where page n is fragments.get(n);
 * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that page
 * yet, and it keeps the ones it has created.
 */
package com.welnono.mtha_app_android.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页/品鉴页 ViewPager 的adapter，每页一个 Fragment
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
