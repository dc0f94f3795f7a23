/*
 * Entry screen for identification with two actions: one opens NewScanningAndTakePicActivity with
 * the extra position "1", and the other opens IdentifySearchActivity. A granted camera permission
 * result for CAMERA_CODE opens the same capture screen. When an activity result arrives, an
 * existing photo file is forwarded to PostPicActivity.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

import java.io.File;

public class NewIdentifyActivity extends BaseActivity {
    private TextView tv_wanttoidentify;//我要鉴定
    private TextView tv_identify_mingxi;//我的明细
    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_new_identify);
        setTitleMsg("茅台鉴定");
        tv_wanttoidentify = (TextView) findViewById(R.id.tv_wanttoidentify);
        tv_identify_mingxi = (TextView) findViewById(R.id.tv_identify_mingxi);
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void setListener() {
        super.setListener();
        tv_wanttoidentify.setOnClickListener(this);
        tv_identify_mingxi.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_wanttoidentify://我要鉴定
                Intent intent = new Intent(this, NewScanningAndTakePicActivity.class);
                //传给照相界面，标识从鉴定页面过来
                intent.putExtra("position","1");
                startActivity(intent);
                break;
            case R.id.tv_identify_mingxi://鉴定明细
                Intent intent1 = new Intent(this, IdentifySearchActivity.class);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private int CAMERA_CODE = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_CODE) {
            // Only the first grant result is checked, and an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(this, NewScanningAndTakePicActivity.class);
                //传给照相界面，标识从鉴定页面过来
                intent.putExtra("position","1");
                startActivity(intent);


            } else {
                showToast("请先授权相机权限");
            }
        }

    }

    /**
     * 拍照回调函数
     */
    private String absolutePath;
    private long time;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // The photo is looked up as absolutePath/<time>.png, and PostPicActivity is opened with
        // its absolute path only if that file exists. The request and result codes are not
        // checked.
        File file = new File(absolutePath, time + ".png");
        if (file.exists()) {
            Intent intent = new Intent(this, PostPicActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            startActivity(intent);
        }
    }


    /**
     * These overrides only delegate to the superclass.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }



}
