/*
 * Full-screen capture screen with the title bar hidden. initData sizes the background image to the
 * screen width. It then builds a TakePhotoFramgment carrying the incoming "position" extra and
 * shows it in fl_scanningtakepic under the tag TAKE, with the take-photo label red and the scan
 * label white. Tapping the shutter image calls takePic only while a fragment with that tag is
 * found, and the back image finishes the activity.
 */
package com.welnono.mtha_app_android.mine.ui;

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
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.zxingportrait.CaptureActivity;

/**
 * 调用照相功能类
 */

public class NewScanningAndTakePicActivity extends BaseActivity {
    /**
     * 拍照背景
     */
    private ImageView ll_scanningtakepic_bg;
    /**
     * 扫码
     */
    private TextView tv_scanningtakepic_scanning;
    /**
     * 拍照
     */
    private TextView tv_scanningtakepic_takepic;
    /**
     * 矢量线那
     */
    private ImageView iv_scanningtakepic_bg;
    /**
     * 返回键
     */
    private ImageView iv_scanningtakepic_back;
    /**
     * 照片
     */
    private ImageView iv_scanningtakepic_pic;
    /**
     * fragment扫码界面
     */
    private CaptureActivity scanningFragment;
    /**
     * fragment拍照界面
     */
    private TakePhotoFramgment takePhotoFramgment;
    /**
     * 扫码和拍照 标识
     */
    private boolean flag_scanning = true;
    private boolean flag_takepic = false;
    private String position;
    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_new_scanning_and_take_pic);
        hidenTop();
        ll_scanningtakepic_bg = (ImageView) findViewById(R.id.ll_scanningtakepic_bg);
        tv_scanningtakepic_scanning = (TextView) findViewById(R.id.tv_scanningtakepic_scanning);
        tv_scanningtakepic_takepic = (TextView) findViewById(R.id.tv_scanningtakepic_takepic);
        iv_scanningtakepic_bg = (ImageView) findViewById(R.id.iv_scanningtakepic_bg);
        iv_scanningtakepic_back = (ImageView) findViewById(R.id.iv_scanningtakepic_back);
        iv_scanningtakepic_pic = (ImageView) findViewById(R.id.iv_scanningtakepic_pic);

    }

    @Override
    protected void initData() {
        int screen_1080_p_width=BitmapUtil.getScreenWidth(this);//屏幕的真实宽
        //计算出按比例缩放后的图片的高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.img_takepic_bg, options);

        int img_1080_p_height=options.outHeight;//原始图片的高
        int img_1080_p_width=options.outWidth;//原始图片的宽
        // Height that keeps the image's aspect ratio at screen width. Multiplying before dividing
        // keeps precision: a 1080 screen with a 750x1334 image gives 1080*1334/750 = 1920 after
        // integer division.
        int img_height_new=screen_1080_p_width*img_1080_p_height/img_1080_p_width;//整数

        // The view is set exactly as wide as the screen, wraps its height and is capped at the
        // scaled size.
        ViewGroup.LayoutParams lp = ll_scanningtakepic_bg.getLayoutParams();
        lp.width=screen_1080_p_width;
        lp.height= ViewGroup.LayoutParams.WRAP_CONTENT ;
        ll_scanningtakepic_bg.setLayoutParams(lp);
        ll_scanningtakepic_bg.setMaxWidth(screen_1080_p_width);
        ll_scanningtakepic_bg.setMaxHeight(img_height_new);


        // The full bitmap is then loaded and set as the view's background.
        Bitmap bitmap = BitmapUtil.readBitMap(this, R.mipmap.img_takepic_bg);
        BitmapDrawable bmdrawable = new BitmapDrawable(getResources(), bitmap);
        ll_scanningtakepic_bg.setBackgroundDrawable(bmdrawable);


        //fragment设计
        scanningFragment = new CaptureActivity();
        //接受从上个activity传过来的值，标识是防伪查询还是从鉴定页面过来的
        position = getIntent().getStringExtra("position");
        takePhotoFramgment = new TakePhotoFramgment();
        Bundle takePhotoFramgmentBundle = new Bundle();
        takePhotoFramgmentBundle.putString("position", position);
        takePhotoFramgment.setArguments(takePhotoFramgmentBundle);




        //一进来默认拍照
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_scanningtakepic, takePhotoFramgment, "TAKE").commit();
        tv_scanningtakepic_takepic.setTextColor(getResources().getColor(R.color.red));
        tv_scanningtakepic_scanning.setTextColor(getResources().getColor(R.color.white));
        // The TAKE check depends on the tag used in the replace transaction above.
        iv_scanningtakepic_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断如果是拍照界面
                if (getSupportFragmentManager().findFragmentByTag("TAKE") != null) {
                    takePhotoFramgment.takePic();
                }
            }
        });

        iv_scanningtakepic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });

    }


}
