/*
 * Lets the user choose a cover picture for a post, from the gallery or a new camera shot, then
 * crops it, uploads it and moves on to the next editing screen. Tapping the image opens a popup
 * whose entries ask for permissions through PermissionUtil, and the mPermission callback then
 * starts the image selector or the camera. Both sources come back through onActivityResult, which
 * hands the picture to CutActivity; the cropped path is shown and passed to uploadImage. A
 * successful upload stores the returned URL in coverImg, and only a non-empty coverImg lets the
 * "next" button open GluttonSpecificationActivity.
 */
package com.welnono.mtha_app_android.home.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.bean.ImageUploadBean;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.PictureUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SelectPicPopupWindow;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.clipimage.CutActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class GluttonCoverActivity extends BaseActivity {

    private ImageView img;
    private SelectPicPopupWindow picPopupWindow;
    /**
     * Path of the picture last taken from the selector or the camera; the camera branch decodes
     * from it.
     */
    private String filePath;
    private File cutFile;
    private Bitmap selectBitmap;
    private int tType;
    /**
     * URL of the uploaded cover, or the existing thumbnail when editing; while empty, the "next"
     * button does nothing.
     */
    private String coverImg;
    /**
     * Target file handed to the camera in openCamera and read back when the capture result
     * arrives.
     */
    private File mCurrentPhotoFile;
    /**
     * Camera folder on external storage, created on demand in openCamera.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 102;
    private DetailBean detailBean;
    private String title;


    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_glutton_cover);
        setTitleMsg("发布话题");
        _baseRight_text.setText("下一步");
        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
        img = (ImageView) findViewById(R.id.activity_glutton_cover_img);
        // The image spans the screen width minus 20dp, which matches the 10dp margins on each
        // side, and height is width times 9/16 with integer division; e.g. 1080px wide at density
        // 3 gives 1080-60=1020 and 1020*9/16=573.
        int imgWidth = MaoTaiApplication.screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        int imgHeight = imgWidth * 9 / 16;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        params.setMargins(padding, padding, padding, padding);
        img.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        // Defaults to 4 when the caller passes no type, so fillData then shows the "recommend
        // dish" title.
        tType = getIntent().getIntExtra("tType", 4);
        detailBean = (DetailBean) getIntent().getSerializableExtra("detailBean");
    }

    @Override
    protected void setListener() {
        super.setListener();
        img.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // Any tType other than 1, 4, 5 or 6 keeps the title set in initView.
        if (tType == 1) {
            setTitleMsg("发布话题");
        } else if (tType == 4) {
            setTitleMsg("推荐好菜");
        } else if (tType == 5) {
            setTitleMsg("推荐好店");
        } else if (tType == 6) {
            setTitleMsg("发布问答");
        }
        // When editing an existing item its thumbnail URL becomes the cover, so "next" works at
        // once without a new upload.
        if (detailBean != null) {
            coverImg = detailBean.thumbnailUrl;
            ImageLoader.getInstance().displayImage(detailBean.thumbnailUrl, img);
            _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                // Only the confirm button closes the screen; cancel just dismisses the dialog.
                DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                finish();
                                AnimUtil.pushRightInAndOut(GluttonCoverActivity.this);
                                break;
                        }
                    }
                });
                break;
            case R.id._right:
                // Request code 101 is matched in onActivityResult by result code so the next
                // screen can close this one too.
                if (!TextUtils.isEmpty(coverImg)) {
                    Intent intent = new Intent(this, GluttonSpecificationActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("detailBean", detailBean);
                    intent.putExtra("tType", tType);
                    intent.putExtra("coverImg", coverImg);
                    startActivityForResult(intent, 101);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            case R.id.activity_glutton_cover_img:
                // The popup takes this activity as its click listener, so its take and pick
                // entries arrive in this onClick.
                picPopupWindow = new SelectPicPopupWindow(this, this);
                picPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                        0, 0);
                break;
            case R.id.pop_select_picture_ll_take:
                // Camera needs two permissions in turn: code 4 asks for CAMERA, and its grant asks
                // for storage write with code 8 before opening the camera.
                PermissionUtil.checkPermissions(this, 4, mPermission, Manifest.permission.CAMERA);
                break;
            case R.id.pop_select_picture_ll_pick:
                PermissionUtil.checkPermissions(this, 7, mPermission, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil reports grants back through mPermission using the request codes passed in
        // onClick.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermission);
    }

    /**
     * Maps each granted request code to the next step: 4 chains to 8, 7 opens the image selector,
     * 8 opens the camera.
     */
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {
            switch (requestCode) {
                case 4:
                    PermissionUtil.checkPermissions(GluttonCoverActivity.this, 8, mPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case 7:
                    ImageSelectorActivity.start(GluttonCoverActivity.this, 1, 2, false, true, false);
                    // picPopupWindow was set when the image was tapped, which is the only path
                    // that leads to codes 7 and 8.
                    picPopupWindow.dismiss();
                    break;
                case 8:
                    openCamera();
                    picPopupWindow.dismiss();
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            // Only request code 9 returns true; the codes used here, 4, 7 and 8, all return false
            // to PermissionUtil.
            boolean b = false;
            switch (requestCode) {
                case 9:
                    b = true;
                    break;
            }
            return b;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selector result carries the chosen paths in "outputList"; only the first one is
        // cropped.
        if (resultCode == RESULT_OK && requestCode == 66) {
            // Get Image Path List
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            Intent intent = new Intent(this, CutActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("extraImages", images.get(0));
            startActivityForResult(intent, StringUtil.CUT_RESULT);
            filePath = images.get(0);
        } else if (resultCode == StringUtil.CUT_RESULT) {
            String curtPath = data.getStringExtra("bitmap");
            ImageLoader.getInstance().displayImage("file://" + curtPath, img);

            uploadImage(curtPath);
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {

            if (mCurrentPhotoFile != null) {
                filePath = mCurrentPhotoFile.getAbsolutePath();
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[300 * 1024];
                // Decodes at one eighth of each side, e.g. 4000x3000 becomes 500x375; the bitmap
                // only proves the file is readable and is recycled right after.
                options.inSampleSize = 8;
                options.inPurgeable = true;
                options.inInputShareable = true;
                int attempt = 0;
                // At most two decode attempts: the first OutOfMemoryError triggers a collection
                // and a retry, the second gives up and returns.
                while (attempt < 2) {
                    try {
                        attempt++;
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                        break;
                    } catch (OutOfMemoryError e) {
                        if (attempt == 1) {
                            System.gc();
                            System.runFinalization();
                            continue;
                        }
                        if (attempt == 2) {
                            System.gc();
                            System.runFinalization();
                            return;
                        }
                    }
                }

                if (bitmap != null) {
                    Intent intent = new Intent(this, CutActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("extraImages", mCurrentPhotoFile.getAbsolutePath());
                    startActivityForResult(intent, StringUtil.CUT_RESULT);
                    bitmap.recycle();
                }
            }
        } else if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }


    protected void openCamera() {
        try {
            // The mkdirs result is ignored, and a missing camera app is caught below, so the tap
            // then does nothing.
            PHOTO_DIR.mkdirs();
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Names look like IMG_yyyy_MM_dd_HH_mm_ss.jpg with one-second resolution, so two shots in
        // the same second share a name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");
        return dateFormat.format(date) + ".jpg";
    }

    private void uploadImage(final String path) {
        // The file returned by PictureUtil.scal is sent as the "file" part, while the cropped path
        // goes in as the filename.
        File file = PictureUtil.scal(path);
        showLoadDialog("上传中");
        List<KeyValue> multipartParams = new ArrayList<>();
        multipartParams.add(new KeyValue("name", "file"));//参数名，参数值
        multipartParams.add(new KeyValue("filename", path));//参数名，参数值
        multipartParams.add(new KeyValue("file", file));//参数名，参数值
        MultipartBody body = new MultipartBody(multipartParams, "");
        body.setContentType("form-data");

        RequestParams params = new RequestParams("https://api.sample-club.example/v1/communityTitle/uploadImages");
        params.setRequestBody(body);

        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // On success the cover URL is stored, "next" turns dark, and the cropped temporary
                // file is deleted; a failed result changes nothing.
                if (result.success) {
                    ImageUploadBean uploadBean = gson.fromJson(result.data, ImageUploadBean.class);
                    coverImg = uploadBean.picurl;
                    _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
                    File curtFile = new File(path);
                    if (curtFile.exists()) {
                        curtFile.delete();
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key shows the same confirmation as the title back button, and
        // returning true consumes the key so the screen never closes without confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_sure:
                            finish();
                            AnimUtil.pushRightInAndOut(GluttonCoverActivity.this);
                            break;
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
