/*
 * Runs a screen that switches one container between a QR scanning fragment and a photo fragment.
 * It sizes the background image to the screen width in the same way as the photo-only screen,
 * starts in scanning mode with the photo overlay hidden, and highlights the active tab in red.
 * Three booleans make each tab tap act only when it switches away from the other mode. Shutter
 * taps reach takePic only while photo mode is selected and its fragment is attached.
 */
package com.welnono.mtha_app_android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.fragment.TakePhotoFramgment;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.zxingportrait.CaptureActivity;

public class NewScanningAndTakePicTwoActivity extends BaseActivity {


    private TakePhotoFramgment takePhotoFramgment;
    private String position;
    private CaptureActivity scanningFragment;  //扫码fragment
    /**
     * flag_scanning and flag_takepic are set opposite to each other by both tab handlers, and true
     * means a tap on that tab will switch to its mode. The starting values, false and true, mean
     * scanning is showing.
     */
    private boolean flag_scanning =false;//标记扫码
    private boolean flag_takepic =true;//标记拍照
    /**
     * Set true only while photo mode is selected; the shutter listener checks it before calling
     * takePic.
     */
    private boolean flag_takepic_is=false;//标记是否跳转到拍照

    private ImageView ll_scanningtakepic_bg;
    private TextView tv_scanningtakepic_scanning;
    private TextView tv_scanningtakepic_takepic;
    private ImageView iv_scanningtakepic_bg;
    private ImageView iv_scanningtakepic_back;
    private ImageView iv_scanningtakepic_pic;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_new_scanning_and_take_pic);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        initViews();
       //拍照的背景
        int width= BitmapUtil.getScreenWidth(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.img_takepic_bg, options);
        int height=options.outHeight;
        int width2=options.outWidth;
        // The same aspect-ratio scaling: a 1080-pixel screen with a 750x500 bitmap yields
        // 1080*500/750 = 720.
        int real_height=width*height/width2;
        ViewGroup.LayoutParams lp = ll_scanningtakepic_bg.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll_scanningtakepic_bg.setLayoutParams(lp);
        ll_scanningtakepic_bg.setMaxWidth(width);
        ll_scanningtakepic_bg.setMaxHeight(real_height);
        Bitmap bitmap1=BitmapUtil.readBitMap(NewScanningAndTakePicTwoActivity.this,R.mipmap.img_takepic_bg);
        BitmapDrawable bmdrawable=new BitmapDrawable(getResources(),bitmap1);
        ll_scanningtakepic_bg.setBackgroundDrawable( bmdrawable);
        //拍照fragment
        takePhotoFramgment=new TakePhotoFramgment();
        //扫码fragment
        scanningFragment=new CaptureActivity();
        position=getIntent().getStringExtra("position");
        // The photo overlay starts hidden because the screen opens in scanning mode; the tab
        // handlers show or hide it on each switch.
        iv_scanningtakepic_pic.setVisibility(View.GONE);
        // The scanning fragment goes into the container under the tag "SCANN".
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_scanningtakepic,scanningFragment,"SCANN").commit();
        tv_scanningtakepic_takepic.setTextColor(getResources().getColor(R.color.white));
        tv_scanningtakepic_scanning.setTextColor(getResources().getColor(R.color.red));



        // 监听是否点击拍照按钮 如果点击跳转到拍照fragment
        tv_scanningtakepic_takepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only while scanning is showing, so a second tap on the active photo tab
                // does nothing. From the starting state (scanning=false, takepic=true, is=false),
                // a tap flips the flags to true, false, true.
                if (flag_takepic) {  //点击拍照时flag_takepic还是扫描
                    flag_scanning = true;  //点击拍照时flag_scanning=true
                    flag_takepic = false;  //点击拍照时flag_takepic=false不是拍照
                    flag_takepic_is = true;  //点击拍照时 flag_takepic_is=true是拍照
                    iv_scanningtakepic_pic.setVisibility(View.VISIBLE);  //点击拍照时 显示拍照背景图片
                    Bundle takePhotoFramgmentBundle = new Bundle();
                    takePhotoFramgmentBundle.putString("position", position);
                    // The arguments are set again on each switch so the reused fragment carries
                    // the current position.
                    takePhotoFramgment.setArguments(takePhotoFramgmentBundle);        //传递给fragment第一次跳转的标记
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_scanningtakepic, takePhotoFramgment, "TAKE").commit();
                    tv_scanningtakepic_takepic.setTextColor(getResources().getColor(R.color.red));
                    tv_scanningtakepic_scanning.setTextColor(getResources().getColor(R.color.white));
                }
            }

        });

        //监听是否点击扫码按钮 如果点击跳转到扫码fragment
        tv_scanningtakepic_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the photo handler: it runs only after a switch to photo and restores the
                // starting flags (false, true, false) and hides the overlay.
                if (flag_scanning) {   //点击扫码时flag_scanning还是拍照
                    flag_takepic = true; //点击扫码时flag_takepic=true
                    flag_scanning = false;//点击扫码时flag_scanning=false没有扫码
                    flag_takepic_is = false;//点击扫码时flag_takepic_is=false不是拍照而是扫码
                    iv_scanningtakepic_pic.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_scanningtakepic, scanningFragment, "SCANN").commit();
                    tv_scanningtakepic_takepic.setTextColor(getResources().getColor(R.color.white));
                    tv_scanningtakepic_scanning.setTextColor(getResources().getColor(R.color.red));
                }
            }

        });


        //监听拍照背景 拍照
        iv_scanningtakepic_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks matter because the commits are asynchronous. Right after a switch to
                // scanning the flag is already false while "TAKE" may still be found, and right
                // after a switch to photo the flag is true while the lookup still returns null.
                if (flag_takepic_is){
                    if (getSupportFragmentManager().findFragmentByTag("TAKE")!=null){
                        takePhotoFramgment.takePic();
                    }
                }
            }
        });
        //监听返回
        iv_scanningtakepic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills every view field through the base class helpers; it must run before setupView touches
     * any of these fields, which is why it comes first there.
     */
    private void initViews() {
        ll_scanningtakepic_bg = getImageView(R.id.ll_scanningtakepic_bg);
        tv_scanningtakepic_scanning = getTextView(R.id.tv_scanningtakepic_scanning);
        tv_scanningtakepic_takepic = getTextView(R.id.tv_scanningtakepic_takepic);
        iv_scanningtakepic_bg = getImageView(R.id.iv_scanningtakepic_bg);
        iv_scanningtakepic_back = getImageView(R.id.iv_scanningtakepic_back);
        iv_scanningtakepic_pic = getImageView(R.id.iv_scanningtakepic_pic);
    }



}
