/*
 * Full-screen image browser for either a product comment's photos or a web page's images. initData
 * turns the intent extras into three lists kept at the same length and index order: image URL,
 * title and text. It then limits the start position to a valid index. fillData uses those lists to
 * build the pager, and each page change updates the counter, title and text from the same index.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.WebPicBean;
import com.welnono.mtha_app_android.youpin.bean.ShopCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片详情：comeFlag 1 为商品评论（commentBean 的图片和评论内容），
 * comeFlag 2 为网页中的图片（webImgs，每张图带标题和说明）；position 为先显示的一张
 */
public class ShowComDetailActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvIndex;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView imgBack;

    /**
     * 2 means web images; any other value, including the default 1, means comment images.
     */
    private int comeFlag;
    private int position;
    /**
     * images, titles and contents always grow together in initData, so one index is valid in all
     * three.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> contents = new ArrayList<>();

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_show_com_detail);
        hidenTop();
        viewPager = (ViewPager) findViewById(R.id.show_com_detail_viewpager);
        tvIndex = (TextView) findViewById(R.id.show_com_detail_tv_index);
        tvTitle = (TextView) findViewById(R.id.show_com_detail_tv_title);
        tvContent = (TextView) findViewById(R.id.show_com_detail_tv_content);
        imgBack = (ImageView) findViewById(R.id.show_com_detail_img_back);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        comeFlag = getIntent().getIntExtra("comeFlag", 1);
        position = getIntent().getIntExtra("position", 0);
        if (comeFlag == 2) {
            //网页图片
            List<WebPicBean.ImgsBean> webImgs = (List<WebPicBean.ImgsBean>) getIntent().getSerializableExtra("webImgs");
            if (webImgs != null) {
                for (WebPicBean.ImgsBean imgsBean : webImgs) {
                    images.add(imgsBean.imgPath);
                    titles.add(imgsBean.imgTtile);
                    contents.add(imgsBean.imgDes);
                }
            }
        } else {
            //商品评论图片，评论内容对每张图都一样
            ShopCommentBean.ProductCommentListBean commentBean =
                    (ShopCommentBean.ProductCommentListBean) getIntent().getSerializableExtra("commentBean");
            // A null bean or an empty image string leaves all lists empty.
            if (commentBean != null && !TextUtils.isEmpty(commentBean.commentImage)) {
                // The image field is a comma-separated URL list, e.g. "a.jpg,b.jpg" gives two
                // pages that both show the commenter's nickname and comment text.
                for (String url : commentBean.commentImage.split(",")) {
                    images.add(url);
                    titles.add(commentBean.memberNickname);
                    contents.add(commentBean.commentContent);
                }
            }
        }
        // An out-of-range start, e.g. 5 with 3 images, falls back to the first image; with no
        // images it becomes 0.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgBack.setOnClickListener(this);
        // Swipes update the counter and texts for the newly shown page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                setText(pos);
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        viewPager.setAdapter(new PicAdapter());
        // If the start is page 0 no page-change event fires, so the texts are set directly below.
        viewPager.setCurrentItem(position);
        // Shows the counter and texts for the starting page without waiting for a swipe.
        setText(position);
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        if (v.getId() == R.id.show_com_detail_img_back) {
            finish();
        }
    }

    private void setText(int pos) {
        // With no images the counter is cleared and the title and text views are left unchanged.
        if (images.size() == 0) {
            tvIndex.setText("");
            return;
        }
        // Counter is one-based, e.g. index 1 of 3 shows "2/3".
        tvIndex.setText((pos + 1) + "/" + images.size());
        // Null or empty titles and texts show as empty text.
        tvTitle.setText(TextUtils.isEmpty(titles.get(pos)) ? "" : titles.get(pos));
        tvContent.setText(TextUtils.isEmpty(contents.get(pos)) ? "" : contents.get(pos));
    }

    class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An empty URL shows the default placeholder instead of starting a load.
            if (TextUtils.isEmpty(images.get(pos))) {
                imageView.setImageResource(R.mipmap.ic_normal_youpin);
            } else {
                // Loads through the shared Universal Image Loader singleton with its default
                // display options.
                ImageLoader.getInstance().displayImage(images.get(pos), imageView);
            }
            // Each page fills the pager and is removed again in destroyItem once it leaves the
            // kept range.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            container.removeView((View) object);
        }
    }
}
