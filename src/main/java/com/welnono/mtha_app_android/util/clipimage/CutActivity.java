/*
 * Crops an image file named in the launching intent: it decodes a downsampled copy, rotates it by
 * the orientation read from the file, and shows it in a crop layout. The right title-bar button,
 * labelled 完成, asks for external-storage write permission with request code 8. Once that is
 * granted, the crop is written under DCIM/Camera and its path is returned with result code
 * StringUtil.CUT_RESULT. Permission answers come back through onRequestPermissionsResult to the
 * same mPermission callback.
 */
package com.welnono.mtha_app_android.util.clipimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片剪裁
 */

public class CutActivity extends BaseActivity {

    /**
     * Static, so it outlives the activity and is overwritten by each launch; it is 0 when the
     * intent has no "flag" extra.
     */
    public static int CUTFLAG=0;
    private String imagesPath;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_cut);
        _baseRight_text.setText("完成");
        CUTFLAG=getIntent().getIntExtra("flag",0);
        clipImageLayout= (ClipImageLayout) findViewById(R.id.activity_cut_clipimate);
    }

    /**
     * imagesPath feeds new File in fillData, so a missing "extraImages" extra makes that
     * constructor throw NullPointerException.
     */
    @Override
    protected void initData() {

        //获取设置本地图片路径
        imagesPath=getIntent().getStringExtra("extraImages");
    }

    private ClipImageLayout clipImageLayout;
    private int                flag;
    @Override
    protected void fillData() {
        super.fillData();

        //根据路径生成一个File对象
        File file=new File(imagesPath);
        //设置图片解码选项
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding uses a 300 KB scratch buffer and a sample size of 5, which the decoder rounds
        // down to 4, so a 4000×3000 photo arrives as 1000×750.
        options.inTempStorage = new byte[300*1024];
        //按1/5采样缩小图片
        options.inSampleSize =5;
        options.inPurgeable=true;
        options.inInputShareable=true;
        //获取图片方向(照片旋转后，需要获取照片旋转的角度，否则照片会方向乱旋转)
        int degreeOfImages= StringUtil.getBitmapDegree(file.getAbsolutePath());
        Bitmap bitmap= null;//创建一个位图
        // flag is still 0 when the catch runs, so one retry follows every first out-of-memory
        // failure.
        int flag=0;
        try {
            bitmap= BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            //OutOfMemory发生时，回收内存后再次尝试读取图片
            if (flag==0){
                System.gc();//强制垃圾回收
                System.runFinalization();
                try {
                    bitmap= BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (OutOfMemoryError e1) {
                    // A second failure closes the activity and returns before the crop layout is
                    // touched, so no result is set.
                    System.gc();//强制垃圾回收
                    System.runFinalization();
                    finish();
                    return;
                }
            }
        }

        // A nonzero angle means the pixels are rotated by that many degrees before cropping, so
        // the crop shows the photo upright.
        if (degreeOfImages==0){//原图片没旋转
            clipImageLayout.setImage(bitmap);
        }else {//原图片已旋转（则剪裁图片时需要将图片旋转回原来方向）
            Bitmap bitmap2 = null;//then set the bitmap back to original orientation
            try {
                //旋转Bitmap
                bitmap2=StringUtil.rotateBitmapByDegree(bitmap, degreeOfImages);
            } catch (OutOfMemoryError e) {
                if (bitmap==null){
                    //再次强制垃圾回收
                    System.gc();
                    System.runFinalization();
                    //旋转Bitmap
                    bitmap2=StringUtil.rotateBitmapByDegree(bitmap, degreeOfImages);
                }
            }
            clipImageLayout.setImage(bitmap2);//设置图像
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id._right:
                PermissionUtil.checkPermissions(this,8,mPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {

            switch (requestCode) {

                case 8:
                    // clip returns the cropped region; a null crop ends the activity with no
                    // result.
                    Bitmap bitmap = clipImageLayout.clip();
                    if (bitmap==null){
                        finish();
                        return;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40,baos);
                    // saveBitmap recycles the bitmap, so nothing may use it after this call;
                    // finish then returns whatever result saveBitmap set.
                    saveBitmap(bitmap);
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            // Only request code 9 reports true; the code 8 request made by onClick gets false.
            switch (requestCode) {
                case 9:
                    return true;
                default:
                    return false;
            }
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system answer so PermissionUtil can call mPermission, which is how a grant
        // given in the dialog still triggers the save.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions,grantResults,mPermission);
    }

    public void saveBitmap(Bitmap selectBitmap){
        //创建File对象
        File cutfile= new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera", getPhotoFileName());

        // An existing file of the same name, for example one saved within the same second, is
        // deleted before writing.
        if (cutfile.exists()){
            cutfile.delete();
        }
        FileOutputStream out = null;
        try {
            //通过FileOutputStream对象，输出图片
            out = new FileOutputStream(cutfile);
            //压缩位图
            selectBitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
            out.flush();
            out.close();
            //图片回收，銷毀图片
            selectBitmap.recycle();
            //创建意图
            Intent intent=new Intent();
            //把文件路径put进意图中
            intent.putExtra("bitmap",cutfile.getAbsolutePath());
            // The result is set only after the file is written; an IOException skips this line, so
            // the caller gets no result.
            setResult(StringUtil.CUT_RESULT,intent);//设置处理返回值
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        //使用系统当前日期加以调整作为照片的名称
        Date date = new Date(System.currentTimeMillis());
        // IMG followed by year, month, day, hour, minute and second joined by underscores, so
        // names are unique only to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");
        //用以作为照片文件名
        return dateFormat.format(date) + ".jpg";
    }
}
