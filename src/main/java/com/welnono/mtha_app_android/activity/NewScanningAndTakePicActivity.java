/*
 * Hosts the photo-taking screen. It sizes a screen-wide background image to the bitmap's aspect
 * ratio and puts a TakePhotoFramgment into the container, passing the incoming "position" extra as
 * that fragment's argument. It then marks the photo tab as active and sends shutter-area taps to
 * the fragment's takePic and back taps to finish.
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

public class NewScanningAndTakePicActivity extends BaseActivity {


    /**
     * The same instance is placed in fl_scanningtakepic and later called by the shutter listener,
     * so both always refer to the fragment that is showing.
     */
    private TakePhotoFramgment takePhotoFramgment;
    private String position;
    private CaptureActivity scanningFragment;
    private boolean flag_scanning=true;
    private boolean flag_takepic=false;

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
        int width=BitmapUtil.getScreenWidth(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without allocating
        // pixel memory; the real bitmap is read later through BitmapUtil.readBitMap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.img_takepic_bg, options);
        int height=options.outHeight;
        int width2=options.outWidth;
        // Scales the image height to the screen width while keeping the aspect ratio, using
        // integer arithmetic: a 1080-pixel screen and a 750x500 bitmap give 1080*500/750 = 720.
        int real_height=width*height/width2;
        ViewGroup.LayoutParams lp = ll_scanningtakepic_bg.getLayoutParams();
        lp.width = width;
        // The width is pinned to the screen and the height is left to wrap, with the max width and
        // max height set next bounding the view to the aspect-correct size.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll_scanningtakepic_bg.setLayoutParams(lp);
        ll_scanningtakepic_bg.setMaxWidth(width);
        ll_scanningtakepic_bg.setMaxHeight(real_height);
        Bitmap bitmap1=BitmapUtil.readBitMap(NewScanningAndTakePicActivity.this,R.mipmap.img_takepic_bg);
        BitmapDrawable bmdrawable=new BitmapDrawable(getResources(),bitmap1);
        ll_scanningtakepic_bg.setBackgroundDrawable( bmdrawable);

        scanningFragment=new CaptureActivity();
        //第一次跳转标记
        position=getIntent().getStringExtra("position");
        //跳转到拍照fragment
        takePhotoFramgment=new TakePhotoFramgment();
        Bundle takePhotoFramgmentBundle=new Bundle();
        takePhotoFramgmentBundle.putString("position",position);
        takePhotoFramgment.setArguments(takePhotoFramgmentBundle);        //传递给fragment第一次跳转的标记
        // The shutter listener looks up the tag "TAKE"; commit is asynchronous, so that lookup
        // returns null until this transaction has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_scanningtakepic,takePhotoFramgment,"TAKE").commit();
        // Red marks the active tab and white the inactive one; this screen only ever marks the
        // photo tab as active.
        tv_scanningtakepic_takepic.setTextColor(getResources().getColor(R.color.red));
        tv_scanningtakepic_scanning.setTextColor(getResources().getColor(R.color.white));
        //监听拍照背景 拍照
        iv_scanningtakepic_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive before the committed transaction has attached the
                // fragment to the manager.
                if (getSupportFragmentManager().findFragmentByTag("TAKE")!=null){
                    takePhotoFramgment.takePic();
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
     * Fills every view field through the base class helpers; setupView calls this first because
     * every later step dereferences these fields.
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
