/*
 * Shows the confirmation screen reached after a successful identification submission. On creation
 * it deletes the "finger" folder in external storage. One button opens MainActivity, and the other
 * closes this screen with a slide-out animation.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;

import java.io.File;

public class IdentifySuccessActivity extends BaseActivity {
    private TextView tv_quguangguang;
    private TextView tv_jianding;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_identify_success);
        setTitleMsg("茅台鉴定");
        tv_quguangguang = (TextView) findViewById(R.id.tv_quguangguang);
        tv_jianding = (TextView) findViewById(R.id.tv_jianding);
    }

    @Override
    protected void initData() {
        //删除外部存储中的 finger 目录
        File fileFolder = new File(Environment.getExternalStorageDirectory()
                + "/finger/");
        // The deletion runs each time this screen is created, before any button is pressed.
        ActivityUtil.deleteDir(fileFolder.getAbsolutePath());
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_quguangguang.setOnClickListener(this);
        tv_jianding.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_quguangguang:
                // This screen is not finished here, so it stays on the back stack unless
                // MainActivity's launch settings clear it.
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_jianding:
                // Closing returns to whatever screen is below. IdentifySubmitActivity has already
                // finished itself before opening this one.
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            default:
                break;
        }
    }



}
