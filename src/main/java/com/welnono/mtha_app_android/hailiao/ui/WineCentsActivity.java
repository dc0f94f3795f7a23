/*
 * Standalone screen that hosts the shared WineCentsFragment under its own title; it is opened
 * through open with a slide-in animation.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.app.Activity;
import android.content.Intent;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.AnimUtil;

/**
 * 酒仙榜：从首页单独打开，页面内容就是嗨聊里的 WineCentsFragment
 */
public class WineCentsActivity extends BaseActivity {

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, WineCentsActivity.class);
        activity.startActivity(intent);
        AnimUtil.pushLeftInAndOut(activity);
    }

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_wine_cents);
    }

    @Override
    protected void initData() {
        setTitleMsg("酒仙榜");
        // After recreation the fragment manager has already restored the fragment into this
        // container, so adding one only when the container is empty avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_wine_cents_fl) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_wine_cents_fl, new WineCentsFragment())
                    .commit();
        }
    }
}
