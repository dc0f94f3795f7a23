/*
 * Adds a cover image and title to HailiaoDetailBaseActivity's screen. initView runs super first
 * and then sets its own scroll content. setListener adds the cover click, and setData fills the
 * title and cover from the DetailBean it receives. Tapping the cover opens PhotoDetailActivity
 * with flag 2 for the same titleId, which is the reverse of PhotoDetailActivity opening this
 * screen with flag 8.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 照片墙评论（flag 8）：上面是图片话题的封面和标题（点开看图片详情），下面是评论列表，
 * 底部是评论栏。
 */
public class PhotoCommentActivity extends HailiaoDetailBaseActivity {
    private TextView tvTitle;
    private ImageView imgCover;
    private DetailBean detailBean;

    @Override
    protected void initView() {
        // The base view setup runs before this layout is placed into the scroll content and its
        // views are looked up.
        super.initView();
        setHailiaoScrollContentView(R.layout.activity_photo_comment);
        tvTitle = (TextView) findViewById(R.id.activity_photo_comment_tv_title);
        imgCover = (ImageView) findViewById(R.id.activity_photo_comment_img_cover);
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgCover.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        // The base handles its own ids first. This override adds only the cover.
        super.doClick(v);
        if (v.getId() == R.id.activity_photo_comment_img_cover) {
            Intent intent = new Intent(mContext, PhotoDetailActivity.class);
            intent.putExtra("flag", 2);
            // Same type "0" and titleId that PhotoDetailActivity sends when it opens this page, so
            // the two pages pass the topic back and forth.
            intent.putExtra("type", "0");
            intent.putExtra("titleId", titleId);
            startActivity(intent);
            AnimUtil.pushLeftInAndOut(this);
        }
    }

    @Override
    public void setData(DetailBean bean) {
        detailBean = bean;
        // Appending "" turns a null title into the text "null" instead of throwing.
        tvTitle.setText(bean.topicTitle + "");
        // An empty or null thumbnail leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(bean.thumbnailUrl)) {
            ImageLoader.getInstance().displayImage(bean.thumbnailUrl, imgCover);
        }
    }
}
