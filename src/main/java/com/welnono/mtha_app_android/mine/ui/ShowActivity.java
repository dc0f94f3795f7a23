/*
 * Preview screen for a captured photo, offering retake and confirm. The image arrives as the
 * "bytes" extra, is decoded, rotated by the camera preview angle and shown, while the "path" and
 * "position" extras name the photo file and are passed on. Confirm decodes the file at reduced
 * size, rotates it by the angle read from the file, saves it through BitmapUtil beside the
 * original and uploads image.png from that folder, or the original when that copy is missing. On
 * success it opens IdentifySubmitActivity with the returned picture URL, sets result 101 and
 * closes; retake just finishes.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.PostPicBean;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;

import org.xutils.http.RequestParams;

public class ShowActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivPic = null;
    /**
     * 重拍
     */
    private TextView tv_chongpai;
    /**
     * 确定
     */
    private TextView tv_queding;
    /**
     * Keeps the rotated preview bitmap built in setImageBitmap.
     */
    private Bitmap bitmapGk;
    private String path = "";
    private String position;
    private static final int SUCCESS_POSTPIC_1 = 1;
    private static final int FAIL_POSTPIC = 2;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_show);
        hidenTop();
        ivPic = (ImageView) findViewById(R.id.ivPic);
        tv_chongpai = (TextView) findViewById(R.id.tv_chongpai);
        tv_queding = (TextView) findViewById(R.id.tv_queding);
    }

    @Override
    protected void initData() {
        setImageBitmap(getImageFormBundle());
        path = getIntent().getStringExtra("path");
        position = getIntent().getStringExtra("position");
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_chongpai.setOnClickListener(this);
        tv_queding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chongpai:
                finish();
                break;
            case R.id.tv_queding:
                doPostUpload();
                break;
        }
    }

    public void setImageBitmap(byte[] b) {

        Bitmap bitmap = byte2Bitmap();

        Matrix matrix = new Matrix();
        // The angle comes from ActivityUtil.getPreviewDegree; createBitmap applies it to the whole
        // image, so 90 degrees turns a 640x480 bitmap into 480x640.
        matrix.setRotate(ActivityUtil.getPreviewDegree(this));

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmapGk = bitmap;
        ivPic.setImageBitmap(bitmap);
    }

    public byte[] getImageFormBundle() {
        Intent intent = getIntent();
        // Precondition: the launching intent must carry the image as a byte array under "bytes".
        return intent.getExtras().getByteArray("bytes");
    }

    /**
     * 字节转bitmap
     *
     * @return bitmap
     */
    private Bitmap byte2Bitmap() {
        byte[] data = getImageFormBundle();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }


    /***
     * 上传图片
     */
    private void doPostUpload() {
        showLoadDialog();

        File file = new File(path);

        // Decoding options trade quality for memory, since the upload does not need full
        // resolution.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[100 * 1024];
        // Sample size 4 keeps every fourth pixel in each direction, so a 4000x3000 photo decodes
        // as 1000x750, one sixteenth of the pixels.
        options.inSampleSize = 4;
        // The angle is read from the original file before decoding, so the rotated bitmap comes
        // out upright.
        int angle = StringUtil.getBitmapDegree(file.getAbsolutePath());
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        bmp = StringUtil.rotateBitmapByDegree(bmp, angle);
        try {
            // A failed save is only logged; the existence check below then falls back to the
            // original file.
            BitmapUtil.saveBitmap(bmp, file.getParent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Expects the saved copy to be named image.png in the same folder as the original.
        file = new File(file.getParent() + "/image.png");
        // Fall back to the original file if the saved copy is missing
        if (!file.exists()) {
            L.i(file.getPath() + "...");
            file = new File(path);
        }

        // Sends the chosen file as the "file" body part plus memberId and token from
        // SharedPrefUtil, each defaulting to an empty string when not stored.
        RequestParams params = new RequestParams("https://api.site.example/v1/uploadController/imgUpload");
        params.addBodyParameter("file", file);
        params.addParameter("memberId", SharedPrefUtil.get("userId", ""));
        params.addParameter("token", SharedPrefUtil.get("token", ""));
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                LogUtil.e("onSuccess");
                Gson gson = new Gson();
                // result.data is parsed as PostPicBean, and its picture URL goes on to
                // IdentifySubmitActivity with the original path and position.
                PostPicBean postPic = gson.fromJson(result.data, PostPicBean.class);
                Intent intent = new Intent(ShowActivity.this, IdentifySubmitActivity.class);
                intent.putExtra("url", postPic.getPicurl());
                intent.putExtra("path", path);
                intent.putExtra("position", position);
                startActivity(intent);
                // Result 101 before finish lets the caller tell a completed upload from a retake,
                // which finishes with no result set.
                setResult(101);
                finish();
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast appears and the screen stays open, so confirm can be pressed again.
                showToast("上传失败");
            }


        });
    }
}
