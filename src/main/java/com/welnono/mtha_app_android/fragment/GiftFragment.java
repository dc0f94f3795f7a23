/*
 * Lays out four gift order pagers in a LazyViewPager beneath a RadioGroup and keeps the checked
 * button and the visible page matched. onCreateView inflates fragment_gift, looks up the controls
 * and calls initData, which creates the pagers, sets the adapter and registers a listener on each
 * side. A button change sets the pager index; a page change checks the button and starts a request
 * on pages 1, 2 and 3. The structure mirrors DuiHuanFragment and differs only in the pager classes
 * it creates.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BasePager;
import com.welnono.mtha_app_android.pager.AllPager;
import com.welnono.mtha_app_android.pager.DaiFuKuanPager;
import com.welnono.mtha_app_android.pager.DaiPingJiaPager;
import com.welnono.mtha_app_android.pager.DaiShouHuoPager;
import com.welnono.mtha_app_android.view.LazyViewPager;

import java.util.ArrayList;

/**
 * 礼品界面Fragment
 */
public class GiftFragment extends Fragment {
    /**
     * pager的集合
     */
    private ArrayList<BasePager> pagerList;
    /**
     * 上下文
     */
    private Context context;

    /*控件*/
    private RadioGroup main_radio;
	private RadioButton rb_daifukuan;
    private RadioButton rb_daishouhuo;
    private RadioButton rb_daipinjia;
    private RadioButton rb_all;
    private LazyViewPager vp_gift;
    /*界面*/
	private View view;
    /*四个页面*/
    private DaiFuKuanPager daiFuKuanPager;
    private DaiShouHuoPager daiShouHuoPager;
    private DaiPingJiaPager daiPingJiaPager;
    private AllPager allPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must exist before initViews, which looks up every control inside it.
        view = View.inflate(getActivity(),R.layout.fragment_gift,null);
        context = getActivity();
        initViews();
        // Order matters: initViews fills main_radio and vp_gift, and getData needs the context set
        // just above.
        initData();
        return view;
    }

    private void initViews() {
        main_radio = (RadioGroup) view.findViewById(R.id.main_radio);
        rb_daifukuan = (RadioButton) view.findViewById(R.id.rb_daifukuan);
        rb_daishouhuo = (RadioButton) view.findViewById(R.id.rb_daishouhuo);
        rb_daipinjia =  (RadioButton) view.findViewById(R.id.rb_daipinjia);
        rb_all = (RadioButton) view.findViewById(R.id.rb_all);
        vp_gift = (LazyViewPager) view.findViewById(R.id.vp_gift);
    }

    public void initData() {
        // Fills pagerList first, because the adapter set next reads its size and entries.
        getData();

        vp_gift.setAdapter(new MyPagerAdapter());

        // A checked button moves the pager: 0 daifukuan, 1 daishouhuo, 2 daipinjia, 3 all.
        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_daifukuan:
                        vp_gift.setCurrentItem(0);
                        break;
                    case R.id.rb_daishouhuo:
                        vp_gift.setCurrentItem(1);
                        break;
                    case R.id.rb_daipinjia:
                        vp_gift.setCurrentItem(2);
                        break;
                    case R.id.rb_all:
                        vp_gift.setCurrentItem(3);
                        break;
                }
            }
        });

        vp_gift.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the buttons in line with swipes. Re-checking an already-checked id is
                // ignored by RadioGroup, which stops the two listeners from bouncing between each
                // other.
                switch (position) {
                    // The first page starts no request from this listener.
                    case 0:
                        main_radio.check(R.id.rb_daifukuan);
                        break;
                    case 1:
                        main_radio.check(R.id.rb_daishouhuo);
                        // Each later page starts its request when selected, so every visit to it
                        // calls startRequest again.
                        daiShouHuoPager.startRequest();
                        break;
                    case 2:
                        main_radio.check(R.id.rb_daipinjia);
                        daiPingJiaPager.startRequest();
                        break;
                    case 3:
                        main_radio.check(R.id.rb_all);
                        allPager.startRequest();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //手动触发一次
        main_radio.check(R.id.rb_daifukuan);
    }

    /**
     * 初始数据
     */
    private void getData()
    {
        // A fresh list on each call. The pagers are also held in fields so onPageSelected can
        // reach them directly.
        pagerList = new ArrayList<>();

        daiFuKuanPager = new DaiFuKuanPager(context);
        daiShouHuoPager = new DaiShouHuoPager(context);
        daiPingJiaPager = new DaiPingJiaPager(context);
        allPager = new AllPager(context);

        // The add order is the page index and must agree with both switch statements.
        pagerList.add(daiFuKuanPager);
        pagerList.add(daiShouHuoPager);
        pagerList.add(daiPingJiaPager);
        pagerList.add(allPager);
    }

    /**
     * Uses each pager's root view both as the page content and as its key, so isViewFromObject
     * compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The view added here is the one destroyItem later removes when the page leaves the
            // pager's cache.
            container.addView(pagerList.get(position).getRootView());

            return pagerList.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
