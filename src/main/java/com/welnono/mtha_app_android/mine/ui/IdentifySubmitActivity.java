/*
 * Collects five photos of an item, then sends their uploaded URLs with a description as one
 * identification request. Each photo slot, numbered "1" to "5", keeps a local file path and a
 * remote URL. These arrive in the "path", "url" and "position" extras, either at creation or later
 * through onNewIntent. fillData stores the incoming pair in the matching slot and redraws every
 * filled slot's preview. A slot tap opens the capture screen when the slot is empty and the
 * preview screen when it is filled. Submit runs only once all five paths are set, and the reply is
 * routed through the handler to either the success screen or a failure toast.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.bean.EvaluateTmp;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class IdentifySubmitActivity extends BaseActivity {
    private ImageView iv_pic1;
    private ImageView iv_pic2;
    private ImageView iv_pic3;
    private ImageView iv_pic4;
    private ImageView iv_pic5;
    private EditText et_des_identitysubmit;
    private TextView tv_identifysubmit_submit;

    /**
     * Last photo delivered by an intent; fillData copies it into the slot named by position.
     */
    public String path;
    /**
     * Per-slot local file paths. An empty or null value means the slot has no photo, which decides
     * both the tap action and whether submission is allowed.
     */
    public String path1;
    public String path2;
    public String path3;
    public String path4;
    public String path5;

    /**
     * Last remote URL delivered by an intent, copied alongside path.
     */
    public String url;
    /**
     * Per-slot remote URLs, sent in slot order as picUrls by Submit.
     */
    public String url1;
    public String url2;
    public String url3;
    public String url4;
    public String url5;
    /**
     * Slot number as a string, "1" to "5". Any other value fills no slot, though fillData still
     * decodes path.
     */
    private String position;
    /**
     * Holds the evaluateTmp record parsed from a successful reply.
     */
    private EvaluateTmp evaluateTmp1;
    private static final int SUCCESS_SUBMIT = 7;
    private static final int FAIL_SUBMIT = 8;

    /**
     * Receives the result from processSubmit as a Message, so the toasts and navigation run on the
     * main thread. Success clears the five slot paths and URLs (but not path and url) before
     * opening IdentifySuccessActivity and closing this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS_SUBMIT) {
                path1 = "";
                path2 = "";
                path3 = "";
                path4 = "";
                path5 = "";
                url1 = "";
                url2 = "";
                url3 = "";
                url4 = "";
                url5 = "";
                showToast("上传成功");
                Intent intent = new Intent(IdentifySubmitActivity.this, IdentifySuccessActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == FAIL_SUBMIT) {
                showToast("上传失败");
            }
        }
    };

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_photo);
        setTitleMsg("鉴定提交");
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
        iv_pic4 = (ImageView) findViewById(R.id.iv_pic4);
        iv_pic5 = (ImageView) findViewById(R.id.iv_pic5);
        et_des_identitysubmit = (EditText) findViewById(R.id.et_des_identitysubmit);
        tv_identifysubmit_submit = (TextView) findViewById(R.id.tv_identifysubmit_submit);
    }

    @Override
    protected void initData() {
        path = getIntent().getStringExtra("path");
        url = getIntent().getStringExtra("url");
        position = getIntent().getStringExtra("position");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called when a new intent reaches this existing activity instead of a new instance being
        // created. The fields are replaced and fillData runs again, so slots filled earlier keep
        // their photos while the new one is added.
        path = intent.getStringExtra("path");
        url = intent.getStringExtra("url");
        position = intent.getStringExtra("position");
        fillData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_identifysubmit_submit.setOnClickListener(this);
        iv_pic1.setOnClickListener(this);
        iv_pic2.setOnClickListener(this);
        iv_pic3.setOnClickListener(this);
        iv_pic4.setOnClickListener(this);
        iv_pic5.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Gives the decoder a 60000-byte scratch buffer, shared by every decode in this method.
        options.inTempStorage = new byte[60000];
        // Decodes at a quarter of each side, one sixteenth of the pixels. Example: a 4000x3000
        // photo becomes 1000x750.
        options.inSampleSize = 4;
        Bitmap bitMap = BitmapFactory.decodeFile(path, options);
        Matrix matrix = new Matrix();
        matrix.setRotate(ActivityUtil.getPreviewDegree(this));
        // createBitmap with the matrix returns a rotated copy. The final true turns on filtering
        // while it is transformed.
        Bitmap bitmapNew = Bitmap.createBitmap(bitMap,
                0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);

        // The slot number is compared as a string, so the integer 1 or the text "01" would match
        // no slot.
        if ("1".equals(position)) {
            iv_pic1.setImageBitmap(bitmapNew);
            path1 = path;
            url1 = url;
        } else if ("2".equals(position)) {
            iv_pic2.setImageBitmap(bitmapNew);
            path2 = path;
            url2 = url;
        } else if ("3".equals(position)) {
            iv_pic3.setImageBitmap(bitmapNew);
            path3 = path;
            url3 = url;
        } else if ("4".equals(position)) {
            iv_pic4.setImageBitmap(bitmapNew);
            path4 = path;
            url4 = url;
        } else if ("5".equals(position)) {
            iv_pic5.setImageBitmap(bitmapNew);
            path5 = path;
            url5 = url;
        }

        // Every filled slot, including the one just set, is decoded and rotated again from its
        // file, so all five previews are redrawn from disk on each fillData pass.
        if (!TextUtils.isEmpty(path1)) {
            Bitmap bitMap1 = BitmapFactory.decodeFile(path1, options);
            Matrix matrix1 = new Matrix();
            matrix1.setRotate(ActivityUtil.getPreviewDegree(this));
            Bitmap bitmapNew1 = Bitmap.createBitmap(bitMap1,
                    0, 0, bitMap1.getWidth(), bitMap1.getHeight(), matrix1, true);
            iv_pic1.setImageBitmap(bitmapNew1);
        }

        if (!TextUtils.isEmpty(path2)) {
            Bitmap bitMap2 = BitmapFactory.decodeFile(path2, options);
            Matrix matrix2 = new Matrix();
            matrix2.setRotate(ActivityUtil.getPreviewDegree(this));
            Bitmap bitmapNew2 = Bitmap.createBitmap(bitMap2,
                    0, 0, bitMap2.getWidth(), bitMap2.getHeight(), matrix2, true);
            iv_pic2.setImageBitmap(bitmapNew2);
        }

        if (!TextUtils.isEmpty(path3)) {
            Bitmap bitMap3 = BitmapFactory.decodeFile(path3, options);
            Matrix matrix3 = new Matrix();
            matrix3.setRotate(ActivityUtil.getPreviewDegree(this));
            Bitmap bitmapNew3 = Bitmap.createBitmap(bitMap3,
                    0, 0, bitMap3.getWidth(), bitMap3.getHeight(), matrix3, true);
            iv_pic3.setImageBitmap(bitmapNew3);
        }

        if (!TextUtils.isEmpty(path4)) {
            Bitmap bitMap4 = BitmapFactory.decodeFile(path4, options);
            Matrix matrix4 = new Matrix();
            matrix4.setRotate(ActivityUtil.getPreviewDegree(this));
            Bitmap bitmapNew4 = Bitmap.createBitmap(bitMap4,
                    0, 0, bitMap4.getWidth(), bitMap4.getHeight(), matrix4, true);
            iv_pic4.setImageBitmap(bitmapNew4);
        }

        if (!TextUtils.isEmpty(path5)) {
            Bitmap bitMap5 = BitmapFactory.decodeFile(path5, options);
            Matrix matrix5 = new Matrix();
            matrix5.setRotate(ActivityUtil.getPreviewDegree(this));
            Bitmap bitmapNew5 = Bitmap.createBitmap(bitMap5,
                    0, 0, bitMap5.getWidth(), bitMap5.getHeight(), matrix5, true);
            iv_pic5.setImageBitmap(bitmapNew5);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_pic1:
                // An empty slot opens the capture screen for that slot number. A filled slot opens
                // the preview with its path, so the same position can be retaken from there.
                if (TextUtils.isEmpty(path1)) {
                    Intent intent1 = new Intent(this, NewScanningAndTakePicActivity.class);
                    intent1.putExtra("position", "1");
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, LookPicActivity.class);
                    intent1.putExtra("position", "1");
                    intent1.putExtra("path", path1);
                    startActivity(intent1);
                }

                break;
            case R.id.iv_pic2:
                if (TextUtils.isEmpty(path2)) {
                    Intent intent2 = new Intent(this, NewScanningAndTakePicActivity.class);
                    intent2.putExtra("position", "2");
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(this, LookPicActivity.class);
                    intent2.putExtra("position", "2");
                    intent2.putExtra("path", path2);
                    startActivity(intent2);
                }
                break;
            case R.id.iv_pic3:
                if (TextUtils.isEmpty(path3)) {
                    Intent intent3 = new Intent(this, NewScanningAndTakePicActivity.class);
                    intent3.putExtra("position", "3");
                    startActivity(intent3);
                } else {
                    Intent intent3 = new Intent(this, LookPicActivity.class);
                    intent3.putExtra("position", "3");
                    intent3.putExtra("path", path3);
                    startActivity(intent3);
                }

                break;
            case R.id.iv_pic4:
                if (TextUtils.isEmpty(path4)) {
                    Intent intent4 = new Intent(this, NewScanningAndTakePicActivity.class);
                    intent4.putExtra("position", "4");
                    startActivity(intent4);
                } else {
                    Intent intent4 = new Intent(this, LookPicActivity.class);
                    intent4.putExtra("position", "4");
                    intent4.putExtra("path", path4);
                    startActivity(intent4);
                }

                break;
            case R.id.iv_pic5:
                if (TextUtils.isEmpty(path5)) {
                    Intent intent5 = new Intent(this, NewScanningAndTakePicActivity.class);
                    intent5.putExtra("position", "5");
                    startActivity(intent5);
                } else {
                    Intent intent5 = new Intent(this, LookPicActivity.class);
                    intent5.putExtra("position", "5");
                    intent5.putExtra("path", path5);
                    startActivity(intent5);
                }

                break;
            case R.id.tv_identifysubmit_submit:
                // All five slots must have a path. Example: with slots 1 to 4 filled and slot 5
                // empty, only the shortage toast appears and nothing is sent.
                if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2) || TextUtils.isEmpty(path3) || TextUtils.isEmpty(path4) || TextUtils.isEmpty(path5)) {
                    showToast("图片不足指定个数!");

                } else {
                    Submit();

                }
                break;
            default:
                break;
        }
    }


    private void Submit() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.sample-app.example/v1/evaluate/getParams");
        JSONObject evaluateParamsAndroid = new JSONObject();
        // URLs are added in slot order 1 to 5, and a null URL goes into the array as a JSON null.
        JSONArray picUrls = new JSONArray();
        picUrls.put(url1);
        picUrls.put(url2);
        picUrls.put(url3);
        picUrls.put(url4);
        picUrls.put(url5);
        String des = et_des_identitysubmit.getText().toString();
        // Treats the literal text "null" the same as an empty description.
        if (TextUtils.isEmpty(des) || des.equals("null")) {
            des = "";
        }

        try {
            // The same stored "userId" fills both user and memberId, and an absent value gives an
            // empty string.
            evaluateParamsAndroid.put("user", SharedPrefUtil.get("userId", ""));
            String name = "茅台";
            evaluateParamsAndroid.put("name", name);

            // name, year and type are fixed values, the same on every request.
            evaluateParamsAndroid.put("year", "1980");
            evaluateParamsAndroid.put("type", "1");
            evaluateParamsAndroid.put("picUrls", picUrls);
            evaluateParamsAndroid.put("description", des);
            evaluateParamsAndroid.put("memberId", SharedPrefUtil.get("userId", ""));
            evaluateParamsAndroid.put("token", SharedPrefUtil.get("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The whole object travels as a single form field holding its JSON text.
        params.addBodyParameter("evaluateParamsAndroid", evaluateParamsAndroid.toString());

        postRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("上传失败");
            }

            @Override
            public boolean onSuccess(BaseBean result) {
                // The toast is shown once the success flag in the body has been checked.
                processSubmit(result.data);
                return false;
            }
        });
    }

    /**
     * Parses the reply body; success stores the returned record and leaves the screen, a false
     * flag reports the failure, and a JSON error keeps it open with no message.
     */
    private void processSubmit(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean success = jsonObject.getBoolean("success");
            // getString throws when "resultMessage" is absent. The catch below then sends no
            // message, so even a successful reply leaves the screen unchanged.
            String resultMessage = jsonObject.getString("resultMessage");
            // Message.obtain reuses a pooled Message rather than allocating a new one.
            Message message = Message.obtain();
            if (success) {
                JSONObject result = jsonObject.getJSONObject("result");
                JSONObject evaluateTmp = result.getJSONObject("evaluateTmp");
                Gson gson =new Gson();
                // Gson maps the "evaluateTmp" object onto EvaluateTmp by field name.
                this.evaluateTmp1 = gson.fromJson(evaluateTmp.toString(),EvaluateTmp.class);
                message.what = SUCCESS_SUBMIT;
            } else {
                message.what = FAIL_SUBMIT;
            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Maps the display rotation to a preview angle: ROTATION_0 gives 90, ROTATION_90 gives 0,
     * ROTATION_180 gives 270 and ROTATION_270 gives 180. Example: a phone turned to ROTATION_90
     * gets 0. Any other value leaves the starting 0.
     */
    public static int getPreviewDegree(Activity activity) {
        int degree = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }
}
