/*
 * Previews a photo whose file path arrives as the "path" extra and uploads it on request. A tap on
 * post shows a progress dialog and calls PostPic, which downsamples and rotates the image, saves a
 * copy beside the original and posts it with the stored memberId and token. The HTTP callback
 * parses the reply into postPic1 and sends a message to the handler. The handler dismisses the
 * dialog and then either stores the returned picture URL in photoUrl and finishes, or shows the
 * error text. postPic1 is shared between the parsing step and the handler, so it is set before the
 * success message is sent.
 */
package com.welnono.mtha_app_android.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.welnono.mtha_app_android.utils.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_postpic_back;
    private TextView tv_postpic_post;
    private ImageView iv_postpic;
    private Uri imageCropUri;
    private String path;
    private PostPic postPic1;
    /**
     * The what codes for handler messages; SUCCESS_POSTPIC_1 also serves as the requestCode that
     * PostPic passes to its callback to choose the parser.
     */
    private static final int SUCCESS_POSTPIC_1 = 0x01;
    private static final int FAIL_POSTPIC = 0x02;
    /**
     * Created with the activity, so handleMessage runs on the thread that built it; the dialog
     * opened in onClick is dismissed for every message before the branch is chosen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS_POSTPIC_1) {
                // Reads the bean that processPostPic1 stored just before it sent this message.
                String picurl = postPic1.getPicurl();
                photoUrl = picurl;
                PostPhotoActivity.this.finish();
            } else if (msg.what == FAIL_POSTPIC) {
                String desc = (String) msg.obj;
                // For HTTP failures, desc is the errorMessage passed to onFailure.
                T.showLong(context, desc);
            }
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_post_photo);
    }

    @Override
    public void setupView() {
        initViews();
        initListener();
        // Without a non-empty path, the preview stays blank and no decode is tried.
        path = getIntent().getStringExtra("path");
        if (path != null && !"".equals(path)) {
            File cropFile = new File(path);
            imageCropUri = Uri.fromFile(cropFile);
            Bitmap bm = null;
            try {
                // Decodes the full-size image for the preview, unlike the downsampled copy made
                // for upload; if the file cannot be opened, the exception is logged, bm stays null
                // and the ImageView is cleared.
                bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageCropUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            iv_postpic.setImageBitmap(bm);
        }

    }

    private void initListener() {
        iv_postpic_back.setOnClickListener(this);
        tv_postpic_post.setOnClickListener(this);
    }

    private void initViews() {
        iv_postpic_back = getImageView(R.id.iv_postpic_back);
        tv_postpic_post = getTextView(R.id.tv_postpic_post);
        iv_postpic = getImageView(R.id.iv_postpic);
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
            case R.id.iv_postpic_back:
                PostPhotoActivity.this.finish();
                break;
            case R.id.tv_postpic_post:
                DiolagUtil.diolagShow(context);
                // Uploads the path from the intent; SUCCESS_POSTPIC_1 chooses the parser in
                // onSuccess.
                PostPic(Url.BASEURL + Url.POSTPIC, path, SUCCESS_POSTPIC_1);
                break;
        }
    }

    private void PostPic(String url, String path, final int requestCode) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);

        RequestParams params = new RequestParams();
        File file = new File(path);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //4代表1/4，以此类推
        newOpts.inTempStorage = new byte[102400];
        // Dividing both sides by 4 leaves 1/16 of the pixels: a 4000x3000 photo decodes to
        // 1000x750.
        newOpts.inSampleSize = 4;
        // The degree is read from the original file before decoding, and the downsampled bitmap is
        // then rotated by that amount.
        int degree = StringUtil.getBitmapDegree(file.getAbsolutePath());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), newOpts);
        bitmap = StringUtil.rotateBitmapByDegree(bitmap, degree);
        try {
            // The saved copy is found below by its file name, not returned here; an IOException is
            // only logged and leads to the fallback.
            BitmapUtil.saveBitmap(bitmap, file.getParent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Expects the saved copy as image.png in the photo's folder; if it is not there, the
        // original file is uploaded instead, without the downsampling and rotation.
        File imgFile = new File(file.getParent() + "/image.png");
        if (!imgFile.exists()) {
            LogUtil.i(imgFile.getPath() + "...");
            imgFile = new File(path);
        }
        params.addBodyParameter("file", imgFile);
        // memberId and token go in the query string and become empty strings when identity.xml has
        // no stored values.
        SharedPreferences preferences = getSharedPreferences("identity.xml", MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("token", token);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMessage) {
                LogUtil.i("数据解析失败");
                Message msg = Message.obtain();
                msg.what = FAIL_POSTPIC;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Dispatches on the requestCode captured from PostPic; SUCCESS_POSTPIC_1 is the
                // only code with a parser.
                switch (requestCode) {
                    case SUCCESS_POSTPIC_1:
                        processPostPic1(responseInfo.result);
                        break;
                }
            }
        });
    }

    private void processPostPic1(String json) {
        Message msg = Message.obtain();
        try {
            // Parsing with JSONObject first turns a malformed reply into a JSONException and so
            // into FAIL_POSTPIC; valid text is then mapped by GsonUtil into PostPic.
            JSONObject jsonObject = new JSONObject(json);
            postPic1 = GsonUtil.json2Bean(jsonObject.toString(), PostPic.class);
            // postPic1 is assigned before sendMessage, so the handler reads the new bean.
            msg.what = SUCCESS_POSTPIC_1;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            msg.what = FAIL_POSTPIC;
            handler.sendMessage(msg);
        }
    }
}
