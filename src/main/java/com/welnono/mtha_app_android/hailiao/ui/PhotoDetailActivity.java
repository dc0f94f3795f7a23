/*
 * Shows one photo topic. Title, author, time and comment count sit at the top, followed by one
 * inflated row per photo with its image and an optional description. Each setData call rebuilds
 * the rows and picUrls together. Each image opens ShowPicActivity on the full URL list at its own
 * index. The head image opens the author's profile, and the count opens PhotoCommentActivity with
 * flag 8 for the same titleId.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.hailiao.bean.PhotoBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.youpin.ui.ShowPicActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情（flag 2）：作者信息下按顺序列出每张图片和它的描述，点图片进大图浏览；
 * 评论列表在 PhotoCommentActivity（flag 8）。
 */
public class PhotoDetailActivity extends HailiaoDetailBaseActivity {
    private TextView tvTitle,
            tvName,
            tvTime,
            tvNumber;
    private ImageView imgHead;
    private LinearLayout llPhotos;
    /**
     * setData receives a raw DetailBean, so assigning it here is unchecked, and data elements are
     * read as PhotoBean.
     */
    private DetailBean<PhotoBean> detailBean;
    /**
     * Shared by every image listener. Because setData clears and refills it in row order, a
     * listener always sees the list from the latest setData.
     */
    private ArrayList<String> picUrls = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        setHailiaoScrollContentView(R.layout.activity_photo_detail);
        tvTitle = (TextView) findViewById(R.id.activity_photo_tv_title);
        tvName = (TextView) findViewById(R.id.activity_photo_tv_name);
        tvTime = (TextView) findViewById(R.id.activity_photo_tv_time);
        tvNumber = (TextView) findViewById(R.id.activity_photo_tv_number);
        imgHead = (ImageView) findViewById(R.id.activity_photo_img_head);
        llPhotos = (LinearLayout) findViewById(R.id.activity_photo_ll_photos);
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgHead.setOnClickListener(this);
        tvNumber.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_photo_img_head:
                // Null until setData runs, so a tap on the head before data arrives does nothing.
                if (detailBean != null) {
                    Intent userIntent = new Intent(mContext, UserInforActivity.class);
                    // The author's userId is sent under the key memberId.
                    userIntent.putExtra("memberId", detailBean.userId);
                    startActivity(userIntent);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            case R.id.activity_photo_tv_number:
                // 评论数：进入照片墙评论
                Intent intent = new Intent(mContext, PhotoCommentActivity.class);
                intent.putExtra("flag", 8);
                intent.putExtra("type", "0");
                intent.putExtra("titleId", titleId);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    @Override
    public void setData(DetailBean bean) {
        detailBean = bean;
        tvTitle.setText(bean.topicTitle + "");
        tvName.setText(bean.memberNickname + "");
        // Shows the time relative to addTime as text from DateUtil. As with the other fields,
        // appending "" prints null as "null".
        tvTime.setText(DateUtil.getDiffTime(bean.addTime) + "");
        tvNumber.setText(bean.commentNum + "");
        if (!TextUtils.isEmpty(bean.memberHeadurl)) {
            ImageLoader.getInstance().displayImage(bean.memberHeadurl, imgHead);
        }
        // Both are cleared first so that a repeated setData neither duplicates rows nor keeps
        // stale URLs. This keeps picUrls index i matched to row i.
        llPhotos.removeAllViews();
        picUrls.clear();
        List<PhotoBean> photos = detailBean.data;
        // With no photo list, the header stays filled but the photo area is left empty.
        if (photos == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < photos.size(); i++) {
            PhotoBean photo = photos.get(i);
            picUrls.add(photo.imgUrl);
            // The row is inflated against llPhotos so its layout params apply, but it is not
            // attached until addView.
            View item = inflater.inflate(R.layout.item_photo_detail, llPhotos, false);
            ImageView img = (ImageView) item.findViewById(R.id.item_photo_detail_img);
            TextView tvDes = (TextView) item.findViewById(R.id.item_photo_detail_tv_des);
            ImageLoader.getInstance().displayImage(photo.imgUrl, img);
            // A null or empty description hides the text. The other branch sets VISIBLE again
            // explicitly.
            if (TextUtils.isEmpty(photo.imgDescribe)) {
                tvDes.setVisibility(View.GONE);
            } else {
                tvDes.setVisibility(View.VISIBLE);
                tvDes.setText(photo.imgDescribe);
            }
            // Copied into a final local so the anonymous listener can read it. For example, the
            // third photo gets position 2.
            final int position = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowPicActivity.class);
                    // The cast selects the Serializable overload of putExtra, and ArrayList is
                    // Serializable.
                    intent.putExtra("picUrls", (Serializable) picUrls);
                    // The index into picUrls matches this row because both were built in the same
                    // loop.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            llPhotos.addView(item);
        }
    }
}
