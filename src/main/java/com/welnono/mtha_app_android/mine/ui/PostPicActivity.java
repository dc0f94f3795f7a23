/*
 * Shows a photo at reduced size and uploads it. An image path from the "path" intent extra is
 * decoded at a sample size of 4, rotated by the angle StringUtil.getBitmapDegree reports, and
 * shown in iv_postpic. A click on tv_chongpai starts the camera instead, and onActivityResult
 * shows the new file and makes it the current path. A click on tv_queding hands that path to
 * doPostUpload, which re-encodes the image beside the original and posts it with the stored member
 * id and token. onClick must set time and absolutePath before the camera returns, because
 * onActivityResult rebuilds the output file name from them.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;

import org.xutils.http.RequestParams;

public class PostPicActivity extends BaseActivity {
    private static final int SUCCESS_POSTPIC_1 = 1;
    private static final int FAIL_POSTPIC      = 2;

    /**
     * The image shown and later uploaded. It stays empty until the intent extra or a camera
     * capture fills it.
     */
    private String  path             = "";
    /**
     * Set on each tv_chongpai click together with absolutePath. Together they name the camera's
     * output file: time + ".png" inside absolutePath.
     */
    private long    time;
    private String  absolutePath;
    private ImageView iv_postpic;

    private TextView tv_chongpai;
    private TextView tv_queding;
    private GoogleApiClient client;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_post_pic);
        hidenTop();
        iv_postpic = (ImageView) findViewById(R.id.iv_postpic);

        tv_chongpai = (TextView) findViewById(R.id.tv_chongpai);
        tv_queding = (TextView) findViewById(R.id.tv_queding);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_chongpai.setOnClickListener(this);
        tv_queding.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A 100 KB scratch buffer for the decoder.
        opts.inTempStorage = new byte[100 * 1024];
        // Sample size 4 keeps every fourth pixel in each direction, so a 4000 x 3000 photo decodes
        // as 1000 x 750, one sixteenth of the memory.
        opts.inSampleSize = 4;


        String url = getIntent().getStringExtra("path");
        if (url != null) {
            path = url;
            // The rotation is read from the file itself so the preview can be turned upright. The
            // same decode-and-rotate steps repeat in onActivityResult and doPostUpload.
            int degree = StringUtil.getBitmapDegree(url);
            Bitmap bitmap = BitmapFactory.decodeFile(url, opts);

            Bitmap newBitmap = StringUtil.rotateBitmapByDegree(bitmap, degree);
            iv_postpic.setImageBitmap(newBitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This rebuilds the name the camera was told to write to in onClick, from the same
        // absolutePath and time. It runs for every result and request code.
        File file = new File(absolutePath, time + ".png");

        // The file exists only if the camera saved a picture; when it is missing the preview and
        // path are left as they were.
        if (file.exists()) {
            // With the capture as the current path, a later upload sends this photo rather than
            // the one from the intent.
            path = file.getAbsolutePath();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTempStorage = new byte[100 * 1024];
            opts.inSampleSize = 4;

            int degree = StringUtil.getBitmapDegree(path);
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            Bitmap newBitmap = StringUtil.rotateBitmapByDegree(bitmap, degree);
            iv_postpic.setImageBitmap(newBitmap);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_chongpai:
                // A fresh millisecond value gives each capture its own file name, so repeated
                // captures do not overwrite one another.
                time = System.currentTimeMillis();
                absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/moutai" + "/pictures";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //下面这句指定调用相机拍照后的照片存储的路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(absolutePath,
                        time + ".png")));
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_queding:
                LogUtil.e("--------");
                doPostUpload();
                break;
        }
    }

    /**
     * Decodes path at quarter size with rotation applied and passes the result to
     * BitmapUtil.saveBitmap with the original's directory. It then uploads image.png from that
     * directory, or the original file when image.png is absent. A failed save is only printed, and
     * the upload still goes ahead with whichever file exists.
     */
    private void doPostUpload() {
        File reduceFile = new File(path);

        //压缩处理
        BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inTempStorage = new byte[100 * 1024];
        opts.inSampleSize = 4;

        int degree = StringUtil.getBitmapDegree(reduceFile.getAbsolutePath());
        Bitmap bitmap = BitmapFactory.decodeFile(reduceFile.getAbsolutePath(), opts);

        Bitmap newBitmap = StringUtil.rotateBitmapByDegree(bitmap, degree);
        try {
            BitmapUtil.saveBitmap(newBitmap, reduceFile.getParent());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For example, a path inside the moutai/pictures folder makes this look for image.png in
        // that same folder.
        File file = new File(reduceFile.getParent() + "/image.png");

        if (!file.exists()) {
            L.i(file.getPath() + "...");
            file = new File(path);
        }

        RequestParams params = new RequestParams("https://api.wineclub.example/v1/uploadController/imgUpload");

        // The chosen file goes in the request body under "file". The member id and token from
        // SharedPrefUtil go in the query string, as empty strings when none are stored.
        params.addBodyParameter("file", file);

        params.addQueryStringParameter("memberId", SharedPrefUtil.get("userId", ""));
        params.addQueryStringParameter("token", SharedPrefUtil.get("token", ""));

        // Both callbacks only log, so the screen stays open and shows nothing either way.
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                LogUtil.e("onSuccess");

                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("onError");

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client must exist before onStart, which connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // onStop builds an identical action to end the view started here.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "PostPic Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.welnono.mtha_app_android.mine.ui/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "PostPic Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.welnono.mtha_app_android.mine.ui/http/host/path")
        );
        // The view is ended before the client is disconnected, because end is passed the client.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
