/*
 * Shows four exchange order pages in a LazyViewPager under a row of radio buttons and keeps the
 * two in step. onCreateView inflates the layout and finds the controls; initData then builds the
 * pagers, attaches the adapter and wires both listeners. Checking a button moves the pager to that
 * button's index. Selecting a page checks the matching button and, for pages 1 to 3, calls that
 * pager's startRequest. The order of pagerList must match both switch statements: 0 daifukuan, 1
 * daishouhuo, 2 daipinjia, 3 all.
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
import com.welnono.mtha_app_android.pager.AllPager_DuiHuan;
import com.welnono.mtha_app_android.pager.DaiFuKuanPager_DuiHuan;
import com.welnono.mtha_app_android.pager.DaiPingJiaPager_DuiHuan;
import com.welnono.mtha_app_android.pager.DaiShouHuoPager_DuiHuan;
import com.welnono.mtha_app_android.view.LazyViewPager;

import java.util.ArrayList;

public class DuiHuanFragment extends Fragment {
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
    private DaiFuKuanPager_DuiHuan daiFuKuanPager_duiHuan;
    private DaiShouHuoPager_DuiHuan daiShouHuoPager_duiHuan;
    private DaiPingJiaPager_DuiHuan daiPingJiaPager_duiHuan;
    private AllPager_DuiHuan allPager_duiHuan;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the same fragment_gift layout that GiftFragment uses, so both depend on the
        // same control ids.
        view = View.inflate(getActivity(),R.layout.fragment_gift,null);
        context = getActivity();
        initViews();
        // Runs after initViews and after context is set, because initData uses vp_gift and
        // main_radio and getData passes context to each pager.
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
        // Must run before setAdapter, because the adapter's getCount reads pagerList.
        getData();

        vp_gift.setAdapter(new MyPagerAdapter());

        // Button to page: each radio id maps to a fixed pager index.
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
                // Page to button. When a button click caused the page change, checking the same id
                // again does nothing in RadioGroup, so the two listeners do not call each other in
                // a loop.
                switch (position) {
                    // Page 0 gets no startRequest call from this listener.
                    case 0:
                        main_radio.check(R.id.rb_daifukuan);
                        break;
                    case 1:
                        main_radio.check(R.id.rb_daishouhuo);
                        daiShouHuoPager_duiHuan.startRequest();
                        break;
                    case 2:
                        main_radio.check(R.id.rb_daipinjia);
                        daiPingJiaPager_duiHuan.startRequest();
                        break;
                    case 3:
                        main_radio.check(R.id.rb_all);
                        allPager_duiHuan.startRequest();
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
        // The four pagers are created once here and kept in fields, so the page listener can call
        // startRequest on those same instances.
        pagerList = new ArrayList<>();

        daiFuKuanPager_duiHuan = new DaiFuKuanPager_DuiHuan(context);
        daiShouHuoPager_duiHuan = new DaiShouHuoPager_DuiHuan(context);
        daiPingJiaPager_duiHuan = new DaiPingJiaPager_DuiHuan(context);
        allPager_duiHuan = new AllPager_DuiHuan(context);

        // The order of these adds fixes each pager's adapter index and must match both switches
        // above.
        pagerList.add(daiFuKuanPager_duiHuan);
        pagerList.add(daiShouHuoPager_duiHuan);
        pagerList.add(daiPingJiaPager_duiHuan);
        pagerList.add(allPager_duiHuan);
    }

    /**
     * Serves the pagers' root views. The key object for each page is its root view, so
     * isViewFromObject is an identity check and destroyItem can cast the key back to View.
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

            // Adds whatever view the pager's getRootView returns, and returns that same object as
            // the page key.
            container.addView(pagerList.get(position).getRootView());

            return pagerList.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
