/*
 * Shows a photo from a local file path that the caller passes in the "path" intent extra. initData
 * reads and logs the path. fillData then loads that file into the image view, so the path must be
 * read before fillData runs. The take and use buttons are wired to onClick.
 */
package com.welnono.mtha_app_android.photo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 相机 展示相片选择图片
 */

public class ShowPhotoActivity extends BaseActivity {

    private ImageView imgShow;
    private TextView tvTake;
    private TextView tvUse;
    private String imgPath;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_show_pic);
        hidenTop();
        imgShow = (ImageView) findViewById(R.id.activity_showpic_img);
        tvTake = (TextView) findViewById(R.id.activity_showpic_tv_take);
        tvUse = (TextView) findViewById(R.id.activity_showpic_tv_use);
    }

    @Override
    protected void initData() {

        // getStringExtra returns null when the extra is absent, and fillData then skips loading.
        imgPath = getIntent().getStringExtra("path");
        LogUtil.e(imgPath+"-----");
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvTake.setOnClickListener(this);
        tvUse.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        if (!TextUtils.isEmpty(imgPath)) {
            ImageLoader.getInstance().displayImage("file://" + imgPath, imgShow);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }
}
