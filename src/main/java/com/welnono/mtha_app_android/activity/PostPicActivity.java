/*
 * Lets the user view a photo, optionally take a new one with the system camera, and upload it.
 * When the reply parses, it opens IdentifySubmitActivity with the returned picture URL and the
 * local path. The first image comes from the "path" extra, and tv_chongpai replaces it through
 * startActivityForResult. That capture is saved under absolutePath with a name from time, and
 * onActivityResult rebuilds the same file from those two fields. tv_queding shows the DiolagUtil
 * dialog and calls PostPic, whose xUtils callback parses the reply into postPic and posts to
 * handler, which dismisses the dialog on either outcome.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_postpic;
    private TextView tv_chongpai;
    private TextView tv_queding;
    /**
     * Directory and timestamp are kept as fields because onActivityResult must rebuild the exact
     * capture file name set in onClick; both are unset until tv_chongpai is first clicked.
     */
    private String absolutePath;
    private long time;
    /**
     * The image shown and later uploaded; it stays empty until the "path" extra or a finished
     * capture supplies a file.
     */
    private String path = "";
    /**
     * Filled by processPostPic1 before the success message is sent, so handleMessage can read it.
     */
    private PostPic postPic;
    private static final int SUCCESS_POSTPIC_1 = 1;
    private static final int FAIL_POSTPIC = 2;
    /**
     * Created on the main thread as a field initializer, so its messages run on the UI thread,
     * where the dialog, toast and startActivity calls belong.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS_POSTPIC_1) {
                DiolagUtil.diolagDismiss();
                String url = postPic.getPicurl();
                Intent intent = new Intent(PostPicActivity.this, IdentifySubmitActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("path", path);
                startActivity(intent);
            } else if (msg.what == FAIL_POSTPIC) {
                DiolagUtil.diolagDismiss();
                Toast.makeText(PostPicActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_post_pic);
    }

    @Override
    public void setupView() {
        // 初始化控件
        initViews();
        // 初始化监听
        initListener();

        // Decodes at a quarter of each side, so a 4000x3000 photo becomes 1000x750 (1/16 of the
        // pixels); inTempStorage gives the decoder a 102400-byte scratch buffer.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[100 * 1024];
        options.inSampleSize = 4;
        String url = getIntent().getStringExtra("path");
        if (url != null) {
            path = url;
            int degree = StringUtil.getBitmapDegree(url);
            Bitmap bitmap = BitmapFactory.decodeFile(url, options);
            Bitmap bitmap1 = StringUtil.rotateBitmapByDegree(bitmap, degree);
            iv_postpic.setImageBitmap(bitmap1);
        }
    }


    private void initListener() {
        tv_chongpai.setOnClickListener(this);
        tv_queding.setOnClickListener(this);
    }

    private void initViews() {
        iv_postpic = getImageView(R.id.iv_postpic);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is judged only by whether the capture file exists, so resultCode and requestCode
        // are not consulted; a cancelled capture leaves path and the preview unchanged.
        File file = new File(absolutePath, time + ".png");
        if (file.exists()) {
            path = file.getAbsolutePath();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[100 * 1024];
            options.inSampleSize = 4;

            int degree = StringUtil.getBitmapDegree(path);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            Bitmap bitmap1 = StringUtil.rotateBitmapByDegree(bitmap, degree);
            iv_postpic.setImageBitmap(bitmap1);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chongpai:
                // Each capture gets a new millisecond-stamped name, e.g. 1500000000000.png, so
                // earlier shots in the folder keep their files.
                time = System.currentTimeMillis();
                //路径
                absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/moutai/pictures";
                //系统照相
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning a thumbnail in the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(absolutePath, time + ".png")));
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_queding:
                DiolagUtil.diolagShow(context);
                PostPic(Url.BASEURL + Url.POSTPIC, path,SUCCESS_POSTPIC_1);
                break;
            default:
                break;
        }
    }

    //上传图片
    private void PostPic(String url, String path, final int requestCode) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);

        RequestParams params = new RequestParams();

        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[100 * 1024];
        options.inSampleSize = 4;
        // The image is downsampled and rotated again here, so the uploaded copy is built from this
        // quarter-scale, rotated bitmap rather than the full-size file.
        int degree = StringUtil.getBitmapDegree(file.getAbsolutePath());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        Bitmap bitmap1 = StringUtil.rotateBitmapByDegree(bitmap, degree);
        try {
            BitmapUtil.saveBitmap(bitmap1, file.getParent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // image.png in the source's directory is taken as the processed copy; if it is absent, for
        // example after the IOException above, the unprocessed original is uploaded instead.
        File file1 = new File(file.getParent() + "/image.png");
        if (!file1.exists()) {
            LogUtil.i(file1.getPath()+"...");
            file1 = new File(path);
        }

        params.addBodyParameter("file", file1);
        //传入id
        SharedPreferences sharedPreferences = getSharedPreferences("identity.xml", MODE_PRIVATE);
        String memberId = sharedPreferences.getString("userId", "");
        String token = sharedPreferences.getString("token", "");
        params.addQueryStringParameter("memberId", memberId);
        params.addQueryStringParameter("token", token);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.i("数据解析失败");
                handler.sendEmptyMessage(FAIL_POSTPIC);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                LogUtil.i(info.result);
                switch (requestCode){
                    case SUCCESS_POSTPIC_1:
                        processPostPic1(info.result);
                        break;
                }
            }
        });
    }

    private void processPostPic1(String result) {
        Message message = Message.obtain();
        try {
            // Parsing into JSONObject only checks that the reply is a JSON object; no success flag
            // is read, so any object reply leads to SUCCESS_POSTPIC_1.
            JSONObject jsonObject = new JSONObject(result);
            postPic = GsonUtil.json2Bean(jsonObject.toString(), PostPic.class);
            message.what = SUCCESS_POSTPIC_1;
            handler.sendMessage(message);
        } catch (JSONException e) {
            message.what = FAIL_POSTPIC;
            handler.sendMessage(message);
        }
    }
}
