/*
 * Full-screen picture viewer. It reads a list of picture URLs and a start index from the launching
 * Intent and pages through them in a ViewPager. A "current/total" label follows the page on
 * screen. The adapter and the label both read picUrls, so initData must have set it before
 * fillData attaches the adapter.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：picUrls 为图片地址列表，position 为先显示的一张，点击图片关闭
 */
public class ShowPicActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvIndex;
    private List<String> picUrls;
    private int position;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_youpin_show_pic);
        hidenTop();
        viewPager = (ViewPager) findViewById(R.id.show_pic_viewpager);
        tvIndex = (TextView) findViewById(R.id.show_pic_tv_index);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // The cast is unchecked. A missing extra gives null, which is replaced by an empty list so
        // that getCount and the label never read null.
        picUrls = (List<String>) getIntent().getSerializableExtra("picUrls");
        if (picUrls == null) {
            picUrls = new ArrayList<>();
        }
        position = getIntent().getIntExtra("position", 0);
        //页面中找不到图片时传来 -1
        if (position < 0 || position >= picUrls.size()) {
            // Any start index outside 0..size-1 falls back to the first page. With three pictures,
            // both -1 and 3 become 0.
            position = 0;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                setIndex(pos);
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        viewPager.setAdapter(new PicAdapter());
        // When position is 0 the pager is already on that page, so no selection event fires. The
        // label is therefore set directly here as well.
        viewPager.setCurrentItem(position);
        setIndex(position);
    }

    private void setIndex(int pos) {
        // Turns the zero-based page into one-based text: page 2 of five pictures shows "3/5".
        tvIndex.setText((pos + 1) + "/" + picUrls.size());
    }

    class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView that instantiateItem returned, so an identity
            // check matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(picUrls.get(pos), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added to the container before it is returned, and destroyItem removes
            // that same view.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            container.removeView((View) object);
        }
    }
}
