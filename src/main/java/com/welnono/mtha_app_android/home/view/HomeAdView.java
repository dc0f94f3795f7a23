/*
 * Builds the home ad banner: it inflates the layout, hands the HomeBannerBean list to the Banner
 * for five-second auto-rotation and draws a row of small indicator dots. A page change enables
 * only the dot for the current banner. A tap calls the ListViewItemListener with type 2 and the
 * position, then logs a "home_banner" event. stopADRotate halts the rotation and needs getView to
 * have run first, because b_banner is set there.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.HomeBannerBean;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.DensityUtil;
import com.welnono.mtha_app_android.util.GlideUtils;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:广告栏
 */

public class HomeAdView extends HomeViewInterface<List<HomeBannerBean>> {
    Banner b_banner;
    LinearLayout llIndexContainer;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    private ListViewItemListener listener;

    public HomeAdView(Context context) {
        super(context);
    }

    /**
     * The inflated view is fully configured and the banner started before it is added to
     * linearLayout.
     */
    @Override
    protected void getView(List<HomeBannerBean> list, LinearLayout linearLayout) {
        View view = mInflate.inflate(R.layout.layout_home_ad, linearLayout, false);

        b_banner = (Banner) view.findViewById(R.id.b_banner);
        llIndexContainer = (LinearLayout) view.findViewById(R.id.ll_index_container);
        dealWithTheView(list);
        linearLayout.addView(view);
    }

    private void dealWithTheView(final List<HomeBannerBean> list) {
        // The list must not be null here, since its size is read at once. The same count sets the
        // number of dots and the modulo below.
        final int size = list.size();
        //设置ad的index
        addIndicatorImageViews(size);

        b_banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is a HomeBannerBean, because the list of beans itself is passed to
                // setImages, and only its detail picture is loaded.
                GlideUtils.loadBanner(imageView, ((HomeBannerBean) path).indexDetailPicture);
            }
        });
        //设置样式
        b_banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        //设置轮播时间
        b_banner.setDelayTime(5000);
        b_banner.setImages(list);
        b_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Both the callback and the analytics event depend on a listener being set.
                // Without one, taps do nothing.
                if (listener != null) {
                    listener.doPassActionListener(null, 2, position, "");
                    Map<String, String> map = new HashMap<>();
                    map.put("banner位置", position + "");
                    DataCollection.onEvent(mContext, "home_banner", map);
                }
            }
        });
        b_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if (list != null && list.size() > 0) {
                    // The page position is folded into the range 0 to size-1. With 3 banners,
                    // position 4 gives index 1.
                    int newPosition = position % size;
                    // All dots are disabled and then only the current one is re-enabled, so the
                    // selector drawable highlights a single dot.
                    for (int j = 0; j < size; j++) {
                        llIndexContainer.getChildAt(j).setEnabled(false);
                        if (j == newPosition) {
                            llIndexContainer.getChildAt(j).setEnabled(true);
                        }
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //开始轮播
        b_banner.start();
    }

    private void addIndicatorImageViews(int size) {
        // A single banner needs no indicator, so the row is hidden. With zero banners the row
        // stays visible but holds no dots.
        if (size == 1) {
            llIndexContainer.setVisibility(View.GONE);
        } else {
            llIndexContainer.setVisibility(View.VISIBLE);
        }
        llIndexContainer.removeAllViews();//移除所有View，动态修改指示器的个数便于适配
        for (int j = 0; j < size; j++) {//动态添入指示器
            ImageView iv = new ImageView(mContext);
            // Each dot is 5 dp square, and every dot after the first gets a 6 dp left margin, so 3
            // dots span 5+6+5+6+5 = 27 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5));
            if (j != 0) {
                lp.leftMargin = DensityUtil.dip2px(mContext, 6);
            }
            iv.setLayoutParams(lp);
            iv.setBackgroundResource(R.drawable.ad_round_baner_selector);
            iv.setEnabled(false);
            // The first dot starts enabled to match the first banner before any page change.
            if (j == 0) {
                iv.setEnabled(true);
            }
            llIndexContainer.addView(iv);
        }
    }

    public void stopADRotate() {
        b_banner.stopAutoPlay();
    }
}
