/*
 * Hosts four order pages in a LazyViewPager that is kept in step with a RadioGroup. getData builds
 * the pages in a fixed order, and MyPagerAdapter shows each page's root view. Two listeners map
 * radio ids to page indexes and back. Selecting page 1, 2 or 3 calls that page's startRequest,
 * while page 0 does not.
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
import com.welnono.mtha_app_android.pager.AllPager_PinJian;
import com.welnono.mtha_app_android.pager.DaiFuKuanPager_PinJian;
import com.welnono.mtha_app_android.pager.DaiPingJiaPager_PinJian;
import com.welnono.mtha_app_android.pager.DaiShouHuoPager_PinJian;
import com.welnono.mtha_app_android.view.LazyViewPager;

import java.util.ArrayList;

public class PinJianFragment extends Fragment {
    private View view;
    private Context context;
    private LazyViewPager vp_gift;
    private RadioGroup main_radio;
    /**
     * Page order is fixed: 0 is DaiFuKuan, 1 DaiShouHuo, 2 DaiPingJia and 3 All. Both listeners in
     * initData depend on this order.
     */
    private ArrayList<BasePager> pagerList;
    private DaiFuKuanPager_PinJian daiFuKuanPager_pinJian;
	private AllPager_PinJian allPager_pinJian;
	private RadioButton rb_all, rb_daifukuan,rb_daishouhuo,rb_daipinjia;
	private DaiShouHuoPager_PinJian daiShouHuoPager_pinJian;
	private DaiPingJiaPager_PinJian daiPingJiaPager_pinJian;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The widgets must be found before initData wires them up.
        view = View.inflate(getActivity(), R.layout.fragment_gift, null);
        context = getActivity();
        initViews();
        initData();
        return view;
    }

    private void initViews() {
        main_radio = (RadioGroup) view.findViewById(R.id.main_radio);
        rb_daifukuan = (RadioButton) view.findViewById(R.id.rb_daifukuan);
        rb_daishouhuo = (RadioButton) view.findViewById(R.id.rb_daishouhuo);
        rb_daipinjia= (RadioButton) view.findViewById(R.id.rb_daipinjia);
        rb_all = (RadioButton) view.findViewById(R.id.rb_all);
        vp_gift = (LazyViewPager) view.findViewById(R.id.vp_gift);
    }

    /**
     * getData must run before setAdapter, because getCount reads pagerList. The final check of
     * rb_daifukuan selects the first page.
     */
    public void initData() {
        getData();
        vp_gift.setAdapter(new MyPagerAdapter());
        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps a radio id to a page index; for example, tapping rb_all moves the pager to
                // page 3.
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

                    default:
                        break;
                }
            }
        });
        vp_gift.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The reverse mapping checks the matching button. Positions 1 to 3 also start that
                // page's request each time they are selected, so returning to page 2 requests
                // again.
                switch (position) {
                    case 0:
                        main_radio.check(R.id.rb_daifukuan);
                        break;
                    case 1:
                        main_radio.check(R.id.rb_daishouhuo);
                        daiShouHuoPager_pinJian.startRequest();

                        break;
                    case 2:
                        main_radio.check(R.id.rb_daipinjia);
                        daiPingJiaPager_pinJian.startRequest();
                        break;
                    case 3:
                        main_radio.check(R.id.rb_all);
                        allPager_pinJian.startRequest();
                        break;

                }
            }

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
        });

        // 默认选中第一个页面
        main_radio.check(R.id.rb_daifukuan);

    }

    /**
     * Creates the four pages with the activity context and adds them in the order that both
     * listeners expect.
     */
    private void getData() {
        pagerList = new ArrayList<BasePager>();
		daiFuKuanPager_pinJian = new DaiFuKuanPager_PinJian(context);
		daiShouHuoPager_pinJian = new DaiShouHuoPager_PinJian(context);
		daiPingJiaPager_pinJian = new DaiPingJiaPager_PinJian(context);
		allPager_pinJian = new AllPager_PinJian(context);

		pagerList.add(daiFuKuanPager_pinJian);
		pagerList.add(daiShouHuoPager_pinJian);
		pagerList.add(daiPingJiaPager_pinJian);
		pagerList.add(allPager_pinJian);
    }

    /**
     * Uses each page's root view as the page key, so isViewFromObject compares identities and
     * destroyItem casts the key back to a View.
     */
    public class MyPagerAdapter extends PagerAdapter {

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
            // The root view is added to the pager and also returned as the key for this position.
            container.addView(pagerList.get(position).getRootView());
            return pagerList.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
