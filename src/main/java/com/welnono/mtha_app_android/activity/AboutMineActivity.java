/*
 * Shows a fixed about-us picture and closes when the back image is tapped; the picture is loaded
 * as a Bitmap through BitmapUtil from a mipmap resource, and the screen registers itself in the
 * application's activity list at the end of setupView.
 */
package com.welnono.mtha_app_android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.util.BitmapUtil;

/**
 * 关于我们
 */
public class AboutMineActivity extends BaseActivity {

    private ImageView iv_aboutme;
    private ImageView iv_aboutme_back;

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_about_mine);
    }

    @Override
    public void setupView() {
        iv_aboutme = getImageView(R.id.iv_aboutme);
        iv_aboutme_back = getImageView(R.id.iv_aboutme_back);

        Bitmap bitmap5 = BitmapUtil.readBitMap(context, R.mipmap.about_mine);
        iv_aboutme.setImageBitmap(bitmap5);
        iv_aboutme_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing simply returns to the screen that started this one; no result is set.
                AboutMineActivity.this.finish();
            }
        });
        //添加activity
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
    }

    @Override
    public void setModel() {

    }
}
