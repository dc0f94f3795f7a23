/*
 * Auto-advancing image carousel: a ViewPager fills the frame and a row of dots sits 8dp above its
 * bottom edge. setImageResources copies the URLs, builds one dot per URL, sets a new adapter and
 * starts the timer. The adapter asks the listener to load each page's image and reports clicks
 * with the page index. A Handler task advances one page every CYCLE_DELAY ms and reposts itself,
 * and detaching from the window removes it.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 轮播图: 每 3 秒自动翻页, 底部圆点指示当前页; 图片的加载和点击交给 ImageCycleViewListener
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Time in ms between automatic page turns.
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * Own copy of the URL list; the adapter and the timer both read its size.
     */
    private ArrayList<String> mImageUrls = new ArrayList<String>();
    private ImageCycleViewListener mListener;
    /**
     * Created on the thread that builds the view, so cycleTask runs on that thread's looper.
     */
    private Handler mHandler = new Handler();

    public interface ImageCycleViewListener {
        /** 显示图片 */
        void displayImage(String imageURL, ImageView imageView);

        /** 点击第 position 张 */
        void onImageClick(int position, View imageView);
    }

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        lp.bottomMargin = dip2px(8);
        addView(mIndicator, lp);
        // Both swipes and timer turns land here, keeping the highlighted dot on the current page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** 设置图片地址并开始轮播 */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener listener) {
        mListener = listener;
        // The caller's list is copied, so later changes to it do not reach the adapter.
        mImageUrls.clear();
        mImageUrls.addAll(imageUrlList);
        // Dots are rebuilt to match the new URL count, e.g. 4 URLs give 4 dots of 6dp with 3dp on
        // each side.
        mIndicator.removeAllViews();
        for (int i = 0; i < mImageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(6), dip2px(6));
            lp.leftMargin = lp.rightMargin = dip2px(3);
            mIndicator.addView(dot, lp);
        }
        // A fresh adapter makes the pager drop pages built for the old list.
        mViewPager.setAdapter(new CycleAdapter());
        // Page 0 is highlighted directly, because setting an adapter does not call onPageSelected.
        selectDot(0);
        startCycle();
    }

    /**
     * Every dot gets a new oval drawable: white for the selected index, translucent white for the
     * rest.
     */
    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
            mIndicator.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    private Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the task does not move the pager and does not repost itself,
            // so the cycle stops.
            if (mImageUrls.size() > 1) {
                // Wraps from the last page to the first, e.g. with 3 images page 2 moves to page
                // 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrls.size());
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    private void startCycle() {
        // Removing first keeps only one pending task when setImageResources is called again.
        mHandler.removeCallbacks(cycleTask);
        mHandler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repost chain so the task does not keep running after the view leaves the
        // window.
        mHandler.removeCallbacks(cycleTask);
    }

    private int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageClick(position, v);
                }
            });
            container.addView(imageView);
            // The listener loads the image; this view does not load URLs itself.
            mListener.displayImage(mImageUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
