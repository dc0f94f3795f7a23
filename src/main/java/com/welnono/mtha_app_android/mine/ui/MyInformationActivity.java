/*
 * Shows and edits the signed-in member's profile. fillData starts a request whose result is stored
 * in infoBean, and setData copies it into the rows. Row taps open editor screens, and
 * onActivityResult reads their outcome by result code, updating infoBean and the matching view.
 * The head picture goes from the chooser popup through a permission check to the camera or image
 * selector, then CutActivity, then uploadImage, whose returned URL saveHead posts to the member
 * record. The birthday is picked inline and saved by saveBirghday.
 */
package com.welnono.mtha_app_android.mine.ui;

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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.bean.ImageUploadBean;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.MineInfoBean;
import com.welnono.mtha_app_android.mine.util.UserHeadChangeManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.PictureUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SelectPicPopupWindow;
import com.welnono.mtha_app_android.util.SelectPopupListener;
import com.welnono.mtha_app_android.util.SelectPopupUtil;
import com.welnono.mtha_app_android.util.SelectTimeUtil;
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

public class MyInformationActivity extends BaseActivity {

    /**
     * These codes are passed to startActivityForResult, but onActivityResult switches on
     * resultCode, so an editor screen must finish with the same constant as its result code for
     * its value to be applied.
     */
    public static final int INFO_NICKNAME = 0X65;
    public static final int INFO_SEX = 0X66;
    public static final int INFO_AUTOGRAPH = 0X67;
    public static final int INFO_NAME = 0X68;
    public static final int INFO_AUTHOR = 0X69;
    private ImageView imgHead;
    private ImageView imgArrowName;
    private TextView tvPhone;
    private LinearLayout llName;
    private TextView tvName;
    private LinearLayout llNickName;
    private TextView tvNickName;
    private TextView tvBirthday;
    private LinearLayout llSex;
    private TextView tvSex;
    private LinearLayout llAutograph;
    private TextView tvAutograph;
    private LinearLayout llAuthor;
    private TextView tvAuthor;
    private SelectPicPopupWindow picPopupWindow;
    private String filePath;
    /**
     * Holds the picurl returned by the upload response, which is then passed to saveHead.
     */
    private String coverImg;
    private SelectPopupUtil selectPopupUtil;
    private List<String> sexList;
    /**
     * Seeded from the loaded profile and given to the time picker as its starting value.
     */
    private String birthDate;
    private SelectTimeUtil selectTimeUtil;
    private MineInfoBean infoBean;
    private Bitmap selectBitmap;
    private int tType;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_my_infor);
        setTitleMsg("个人资料");

        imgHead = (ImageView) findViewById(R.id.activity_my_info_img_head);
        imgArrowName = (ImageView) findViewById(R.id.activity_my_info_img_name);
        llName = (LinearLayout) findViewById(R.id.activity_my_info_ll_name);
        llNickName = (LinearLayout) findViewById(R.id.activity_my_info_ll_nickname);
        llAutograph = (LinearLayout) findViewById(R.id.activity_my_info_ll_autograph);
        llSex = (LinearLayout) findViewById(R.id.activity_my_info_ll_sex);
        llAuthor = (LinearLayout) findViewById(R.id.activity_my_info_ll_author);
        tvPhone = (TextView) findViewById(R.id.activity_my_info_tv_phone);
        tvName = (TextView) findViewById(R.id.activity_my_info_tv_name);
        tvNickName = (TextView) findViewById(R.id.activity_my_info_tv_nickname);
        tvBirthday = (TextView) findViewById(R.id.activity_my_info_tv_birthday);
        tvSex = (TextView) findViewById(R.id.activity_my_info_tv_sex);
        tvAuthor = (TextView) findViewById(R.id.activity_my_info_tv_author);
        tvAutograph = (TextView) findViewById(R.id.activity_my_info_tv_autograph);

    }

    @Override
    protected void initData() {
        selectPopupUtil = new SelectPopupUtil(this);
        sexList = new ArrayList<String>();
        sexList.add("男");
        sexList.add("女");
        sexList.add("保密");
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgHead.setOnClickListener(this);
        llName.setOnClickListener(this);
        llNickName.setOnClickListener(this);
        llAutograph.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llAuthor.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        requestInfor();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_my_info_img_head:
                // The activity is passed in twice, and the popup's take and pick rows come back to
                // this same doClick as the pop_select_picture cases below.
                picPopupWindow = new SelectPicPopupWindow(this, this);
                //显示窗口
                picPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_my_info_ll_name:
                // infoBean is only set once the getMember request succeeds, so a tap before that
                // is ignored. The same holds for every infoBean read below.
                if (infoBean != null && TextUtils.isEmpty(infoBean.userName)) {
                    Intent intent = new Intent(this, SetUserNameActivity.class);
                    startActivityForResult(intent, INFO_NAME);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            case R.id.activity_my_info_ll_nickname:
                // The nickname is editable only while memberTitle is empty or "0", the same test
                // setData uses to make the row clickable.
                if (infoBean != null && (TextUtils.isEmpty(infoBean.memberTitle) || "0".equals(infoBean.memberTitle))){
                    Intent intent = new Intent(this, NickNameActivity.class);
                    intent.putExtra("nickname", "" + infoBean.memberNickname);
                    startActivityForResult(intent, INFO_NICKNAME);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            case R.id.activity_my_info_ll_sex:
                if (infoBean == null) break;
                Intent intent = new Intent(this, SetSexActivity.class);
                intent.putExtra("sex", "" + infoBean.memberSex);
                startActivityForResult(intent, INFO_SEX);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_my_info_tv_sex:
                List<List<String>> datas = new ArrayList<>();
                datas.add(sexList);
                selectPopupUtil.selectPopup(getWindow().getDecorView(), 1, datas, new SelectPopupListener() {
                    @Override
                    public void selectPopup(List<Integer> list) {
                        // The popup has a single column, so list.get(0) is the chosen index into
                        // sexList; for example, index 2 shows the third label.
                        tvSex.setText(sexList.get(list.get(0)));

                    }
                });
                break;
            case R.id.activity_my_info_tv_birthday:
                // The picker opens on the date loaded from the server; the chosen date is shown at
                // once and then posted by saveBirghday.
                SelectTimeUtil.alertTimerPicker(this, birthDate, new SelectTimeUtil.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        tvBirthday.setText("" + date);
                        saveBirghday("" + date);
                    }
                });
                break;
            case R.id.activity_my_info_ll_autograph:
                if (infoBean == null) break;
                Intent intent2 = new Intent(this, AutographActivity.class);
                intent2.putExtra("autograph", infoBean.memberAutograph);
                startActivityForResult(intent2, INFO_AUTOGRAPH);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_my_info_ll_author:
                Intent intent3 = new Intent(this, ApplyAuthorActivity.class);
                startActivityForResult(intent3, INFO_AUTHOR);
                AnimUtil.pushLeftInAndOut(this);
                break;

            case R.id.pop_select_picture_ll_take:
                // The request code 4 is handed back to mPermission.onGranted, which then opens the
                // camera.
                PermissionUtil.checkPermissions(this, 4, mPermission, Manifest.permission.CAMERA);
                break;
            case R.id.pop_select_picture_ll_pick:
                // The request code 7 is handed back to mPermission.onGranted, which then opens the
                // image selector.
                PermissionUtil.checkPermissions(this, 7, mPermission, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }
    }

    /**
     * 检查权限回调
     */
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int code) {
            switch (code) {
                case 4:
                    openCamera();//打开相机
                    picPopupWindow.dismiss();
                    break;
                case 7:
                    // The selector returns through onActivityResult with requestCode
                    // ImageSelectorActivity.REQUEST_IMAGE and the chosen paths in the "outputList"
                    // extra.
                    ImageSelectorActivity.start(MyInformationActivity.this, 1, 2, false, true, false);
                    picPopupWindow.dismiss();
                    break;

            }
        }

        @Override
        public boolean showRational(int code) {
            switch (code) {
                case 9:
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil receives the grant results and reports them to mPermission under the same
        // request code.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermission);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case INFO_NAME:
                String strName = data.getStringExtra("name");
                // infoBean is updated as well as the view, so later taps see the new value.
                infoBean.userName = strName;
                tvName.setText(strName);
                // The arrow is hidden because the name row opens its editor only while userName is
                // empty, as setData also does.
                imgArrowName.setVisibility(View.GONE);
                break;
            case INFO_NICKNAME:
                String strNickName = data.getStringExtra("nickname");
                tvNickName.setText(strNickName);
                infoBean.memberNickname = strNickName;
                Intent intent = new Intent();
                intent.putExtra("nickname", strNickName);      //设置返回数据
                // Sends the new nickname back to whichever screen opened this one.
                setResult(INFO_NICKNAME, intent);
                break;
            case INFO_SEX:
                String strSex = data.getStringExtra("sex");
                infoBean.memberSex=strSex;
                // Same code-to-label mapping as setData: "00", "01" and "02" each select one of
                // three labels, and any other code leaves the text unchanged.
                if ("00".equals(strSex)) {
                    tvSex.setText("女");
                }else if("01".equals(strSex)){
                    tvSex.setText("男");
                }else if("02".equals(strSex)){
                    tvSex.setText("保密");
                }
                break;
            case INFO_AUTOGRAPH:
                String strAutograph = data.getStringExtra("autograph");
                infoBean.memberAutograph = strAutograph;
                if (!TextUtils.isEmpty(infoBean.memberAutograph)) {
                    tvAutograph.setText(strAutograph);
                }else{
                    tvAutograph.setText("");
                }
                break;
            case INFO_AUTHOR:
                // There is no break here, so execution falls into default. There resultCode equals
                // INFO_AUTHOR, so none of the branches run except possibly the camera requestCode
                // one.
                llAuthor.setVisibility(View.GONE);
                //申请大V回调
            default:
                //选择头像回调
                if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
                    //获取选择器返回的数据
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    Intent intent1 = new Intent(this, CutActivity.class);
                    intent1.putExtra("extraImages", images.get(0));//这个图片路径就是用户选择的图片
                    startActivityForResult(intent1, StringUtil.CUT_RESULT);
                    filePath = images.get(0);
                    /**
                     * 通过界面内容传递回去的图片
                     */
                } else if (resultCode == StringUtil.CUT_RESULT) {
                    String curtPath = data.getStringExtra("bitmap");
                    ImageLoader.getInstance().displayImage("file://" + curtPath, imgHead);
                    uploadImage(curtPath);
                    //拍照后 裁剪图片
                } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                    if (mCurrentPhotoFile != null) {
                        filePath = mCurrentPhotoFile.getAbsolutePath();
                        // autoSize is never set to true, so an OutOfMemoryError always leads to
                        // one retry after collection. A second OutOfMemoryError is not caught.
                        boolean autoSize = false;
                        Bitmap bitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // 300 * 1024 = 307200 bytes of scratch space for decoding; inSampleSize 2
                        // halves width and height, so a quarter of the pixels are loaded.
                        options.inTempStorage = new byte[300 * 1024];
                        options.inSampleSize = 2;
                        try {
                            bitmap = BitmapFactory.decodeFile(filePath, options);
                        } catch (OutOfMemoryError e) {
                            if (!autoSize) {
                                System.gc();//释放内存
                                System.runFinalization();
                                bitmap = BitmapFactory.decodeFile(filePath, options);
                            }
                        }
                        if (bitmap != null) {
                            Intent intent2 = new Intent(this, CutActivity.class);
                            intent2.putExtra("extraImages", mCurrentPhotoFile.getAbsolutePath());
                            startActivityForResult(intent2, StringUtil.CUT_RESULT);
                            // The decoded bitmap only confirms that the file is a readable image.
                            // CutActivity gets the path, so the bitmap is recycled right away.
                            bitmap.recycle();
                        }
                    }
                } else if (resultCode == INFO_NICKNAME) {
                    finish();
                }
                break;
        }
    }

    private void requestInfor() {
        showLoadDialog(1);
        // A plain GET with no parameters; the response data is parsed with gson into MineInfoBean.
        RequestParams params = new RequestParams("https://api.club-app.example/v1/member/getMember?");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // infoBean stays null when the body parses to null, and every tap handler that
                    // reads it then ignores the tap.
                    infoBean = gson.fromJson(result.data, MineInfoBean.class);
                    if (infoBean != null) {
                        setData();
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Requires infoBean to be non-null, which requestInfor checks before calling. It also sets the
     * clickable state of the name and nickname rows and the visibility of the author row.
     */
    private void setData() {
        if (!TextUtils.isEmpty(infoBean.memberHeadurl)) {
            ImageLoader.getInstance().displayImage(infoBean.memberHeadurl, imgHead);
        }
        if (!TextUtils.isEmpty(infoBean.userName)) {
            tvName.setText(infoBean.userName);
            imgArrowName.setVisibility(View.GONE);
            llName.setClickable(false);
        } else {
            llName.setClickable(true);
        }

        if (!TextUtils.isEmpty(infoBean.memberTitle) && !"0".equals(infoBean.memberTitle)){
            llNickName.setClickable(false);
        }else {
            llNickName.setClickable(true);
        }
        String strPhone = infoBean.memberPhone;
        // Masks the middle of the number: "12345678901" becomes "123****8901". Characters 3 to 6
        // are dropped, and the number needs at least 11 characters.
        strPhone = strPhone.substring(0, 3) + "****" + strPhone.substring(7, 11);
        tvPhone.setText("" + strPhone);
        tvNickName.setText("" + infoBean.memberNickname);

        String sexStr = infoBean.memberSex;
        if ("00".equals(sexStr)) {
            tvSex.setText("女");
        }else if("01".equals(sexStr)){
            tvSex.setText("男");
        }else if("02".equals(sexStr)){
            tvSex.setText("保密");
        }

        birthDate = infoBean.memberBirthDate;
        tvBirthday.setText("" + infoBean.memberBirthDate);

        if (!TextUtils.isEmpty(infoBean.memberAutograph)) {
            tvAutograph.setText("" + infoBean.memberAutograph);
        }else{
            tvAutograph.setText("");
        }

        // The author row is shown only when the member has no title (empty or "0") and memberAuth
        // is non-zero.
        if (TextUtils.isEmpty(infoBean.memberTitle) || "0".equals(infoBean.memberTitle)){
            if (infoBean.memberAuth == 0) {
                llAuthor.setVisibility(View.GONE);
            } else {
                llAuthor.setVisibility(View.VISIBLE);
            }
        }else{
            llAuthor.setVisibility(View.GONE);
        }
    }

    /**
     * Posts only memberBirthDate to updateMember. The text was already set by the picker callback
     * and is set again on success.
     */
    private void saveBirghday(final String birthday) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.club-app.example/v1/member/updateMember");
        params.addParameter("memberBirthDate", "" + birthday);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    tvBirthday.setText(birthday);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * After a successful update it shows a confirmation dialog and passes the new URL to
     * UserHeadChangeManager's listeners.
     */
    private void saveHead(final String memberHeadurl) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.club-app.example/v1/member/updateMember");
        params.addParameter("memberHeadurl", "" + memberHeadurl);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(MyInformationActivity.this, "上传成功");
                    UserHeadChangeManager.getInstance().notifyListener(memberHeadurl);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 102;  // 捕獲相機
    /**
     * Resolved once when the class loads, as DCIM/Camera under external storage.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private File mCurrentPhotoFile; // 照相機拍照得到的圖片

    /*
     * 启动摄像拍照界面
     */
    protected void openCamera() {
        try {
            PHOTO_DIR.mkdirs(); // 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName()); // 给新照的照片文件命名

            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {
        }
    }

    /*
     * 拍照
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to f, so the result is read from
        // mCurrentPhotoFile and not from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, followed by underscore-separated year, month, day, hour,
        // minute and second. Two captures in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");
        return dateFormat.format(date) + ".jpg";
    }

    private File cutFile;

    private void uploadImage(final String imagePath) {
        // The file returned by PictureUtil.scal is the one uploaded. imagePath is used only as the
        // filename part and for the deletion after success.
        final File file = PictureUtil.scal(imagePath);
        showLoadDialog("上传中");

        List<KeyValue> multipartParams = new ArrayList<>();
        multipartParams.add(new KeyValue("name", "file"));
        multipartParams.add(new KeyValue("filename", imagePath));
        multipartParams.add(new KeyValue("file", file));

        MultipartBody body = new MultipartBody(multipartParams, "");
        // The multipart body is sent with content type "form-data".
        body.setContentType("form-data");

        RequestParams params = new RequestParams("https://api.club-app.example/v1/communityTitle/uploadImages");
        params.setRequestBody(body);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                showLoadDialog("上传中");
                if (result.success) {
                    // Uploading is the first step: the returned picurl is then written to the
                    // member record by saveHead.
                    ImageUploadBean uploadBean = gson.fromJson(result.data, ImageUploadBean.class);
                    coverImg = uploadBean.picurl;
                    saveHead(coverImg);
                    // The cropped file is deleted only after a successful upload; on failure it
                    // stays on disk.
                    File curtFile = new File(imagePath);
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
}
