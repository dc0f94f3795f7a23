/*
 * Shows a photo passed in as bytes, rotated by the camera preview angle, and lets the user retake
 * it or upload it. Pressing retake simply finishes the activity. Confirming saves the rotated
 * bitmap beside the file named by the "path" extra and posts it with the user's memberId and
 * token. The response is parsed into PostPic. The main-thread handler then opens
 * IdentifySubmitActivity with the returned picture URL, the path and the position.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.PostPic;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片的显示类
 **/
public class ShowActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivPic = null;
    private TextView tv_queding;
    private TextView tv_chongpai;
    private String path = "";
    /**
     * SUCCESS_POSTPIC_1 is both the request code passed to PostPic and the Message.what for a
     * parsed response; FAIL_POSTPIC marks a response that is not valid JSON.
     */
    private static final int SUCCESS_POSTPIC_1 = 1;
    private static final int FAIL_POSTPIC = 2;
    private PostPic postPic1;
    /**
     * Holds the rotated bitmap shown on screen; PostPic saves this bitmap, not the raw bytes,
     * before uploading.
     */
    private Bitmap bitmapGk;
    private String position;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_show);
    }

    @Override
    public void setupView() {
        initView();
        initListener();
        // The image is shown first; path and position are read afterwards and are only needed when
        // confirm is pressed.
        setImageBitmap(getImageFormBundle());
        path = getIntent().getStringExtra("path");
        position = getIntent().getStringExtra("position");
    }

    private void initListener() {
        tv_chongpai.setOnClickListener(this);
        tv_queding.setOnClickListener(this);
    }

    protected void initView() {
        ivPic = (ImageView) findViewById(R.id.ivPic);
        tv_chongpai = getTextView(R.id.tv_chongpai);
        tv_queding = getTextView(R.id.tv_queding);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {

        return true;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_chongpai:

                finish();
                break;
            // Shows a progress dialog that is dismissed on a successful upload response or a failed request.
            case R.id.tv_queding:
                DiolagUtil.diolagShow(context);
                PostPic(Url.BASEURL + Url.POSTPIC, path,
                        SUCCESS_POSTPIC_1);
                break;

        }
    }

    /**
     * Builds a multipart POST: the file goes in the body, while memberId and token from
     * "identity.xml" go in the query string.
     */
    private void PostPic(String url, String path, final int requestCode) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        File file = new File(path);
        try {
            // A failed save is only printed, and the upload then continues with the fallback
            // below.
            BitmapUtil.
                    saveBitmap(bitmapGk, file.getParent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Looks for image.png in the same folder as path, for example /a/b/c.jpg gives
        // /a/b/image.png; if that file is absent, the original file at path is sent instead.
        File file1 = new File(file.getParent() + "/image.png");
        if (!file1.exists()) {
            LogUtil.i(file1.getPath() + "...");
            file1 = new File(path);
        }
        params.addBodyParameter("file", file1);

        SharedPreferences sp = getSharedPreferences("identity.xml",
                MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("token", token);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i("数据解析失败");
                        // On a failed request the progress dialog is dismissed before the failure
                        // toast is shown.
                        DiolagUtil.diolagDismiss();
                        Toast.makeText(ShowActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);
                        switch (requestCode) {
                            case SUCCESS_POSTPIC_1:
                                processPostPic1(responseInfo.result);
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * The text is first parsed as a JSONObject to check that it is valid JSON and then mapped to
     * PostPic with Gson; the result reaches the handler through a Message so the next screen is
     * started from the handler.
     */
    private void processPostPic1(String data) {
        Message message = Message.obtain();
        try {
            JSONObject jsonObject = new JSONObject(data);
            postPic1 = GsonUtil.json2Bean(jsonObject.toString(),
                    PostPic.class);
            message.what = SUCCESS_POSTPIC_1;
            handler.sendMessage(message);
        } catch (JSONException e) {
            message.what = FAIL_POSTPIC;
            handler.sendMessage(message);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // On success the dialog is dismissed and the uploaded picture's URL is passed on
            // together with the local path and the position that came with this screen.
            if (msg.what == SUCCESS_POSTPIC_1) {
                DiolagUtil.diolagDismiss();
                Intent intent = new Intent(ShowActivity.this, IdentifySubmitActivity.class);
                intent.putExtra("url", postPic1.getPicurl());
                intent.putExtra("path", path);
                intent.putExtra("position", position);
                startActivity(intent);
            } else if (msg.what == FAIL_POSTPIC) {
            }
        }
    };

    /**
     * 将数据流转换为位图并显示
     */
    public void setImageBitmap(byte[] bytes) {
        // Rotates by the angle from ActivityUtil.getPreviewDegree with filtering on; at 90 degrees
        // a 640x480 image becomes 480x640.
        Matrix matrix = new Matrix();
        Bitmap bitmap = byte2Bitmap();

        matrix.setRotate(ActivityUtil.getPreviewDegree(this));
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmapGk = bitmap;
        ivPic.setImageBitmap(bitmap);
    }

    /**
     * 将信息中的数据流取出
     */
    public byte[] getImageFormBundle() {
        Intent intent = this.getIntent();
        // getExtras() returns null when the intent has no extras, and the call on it then throws.
        return intent.getExtras().getByteArray("bytes");
    }

    /**
     * byte转换为bitmap
     */
    private Bitmap byte2Bitmap() {
        byte[] data = getImageFormBundle();
        // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

}
