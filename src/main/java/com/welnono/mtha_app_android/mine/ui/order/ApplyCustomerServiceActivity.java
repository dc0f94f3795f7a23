/*
 * Builds an after-sale request for one ordered product and then hands it to
 * SubmitApplyServiceActivity. The product, order number, allowed service types and order total
 * arrive as intent extras. The user picks the service type, a quantity, an invoice flag, a
 * description and up to three photos. Each photo is scaled and uploaded right away, and its
 * returned URL goes into shopImages while its local path goes into localImages at the same index.
 * addImgFlag remembers which slot the pending pick or capture belongs to. fillData relies on the
 * views bound in initView and the bean read in initData, so those must run first.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.bean.ImageUploadBean;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.OrderProductListBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.PictureUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SelectPicPopupWindow;
import com.welnono.mtha_app_android.util.StringUtil;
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

/**
 * 申请售后服务
 *
 */
public class ApplyCustomerServiceActivity extends BaseActivity {

    /**
     * The product thumbnail, the quantity plus/minus buttons, the three photo slots and the delete
     * badge drawn over each slot.
     */
    private ImageView imgShop,
            imgAdd,
            imgMinus,
            imgAdd1,
            imgAdd2,
            imgAdd3,
            imgDelete1,
            imgDelete2,
            imgDelete3;
    /**
     * Photo slot views and their delete badges, indexed 0..2 in the same order; built in fillData
     * and walked by setImages.
     */
    private ImageView[] adds;
    private ImageView[] deletes;
    private File cutFile;
    private String coverImg;
    private String filePath;// 得到拍照出的照片路径
    private TextView tvShopName,
            tvShopNum,
            tvShopPrice,
            tvApplyNumber,
            tvServiceBack,
            tvServiceChange,
            tvServiceRepair,
            tvNext;
    private TextView tvNumber;
    private RadioGroup rgInvoice;
    private EditText etDecsription;

    /**
     * Quantity to apply for; set to 1 in fillData and kept within 1..amount by the plus/minus
     * handlers in doClick.
     */
    private int number;
    /**
     * 1 when the "have" radio button is checked, 0 for the other one; sent on as applyVoucher.
     */
    private int invoice = 0;
    /**
     * Slot index 0..2 of the photo slot tapped last; the upload callback inserts or replaces the
     * image at this index.
     */
    private int addImgFlag;
    private String strDescription;
    private OrderProductListBean orderProductListBean;
    /**
     * Uploaded image URLs; kept index-for-index parallel with localImages, and both lists change
     * only together.
     */
    private ArrayList<String> shopImages;
    /**
     * Local file paths of the same photos, used by setImages to draw the thumbnails.
     */
    private ArrayList<String> localImages;
    private SelectPicPopupWindow picPopupWindow;
    /**
     * Evaluated once when the class loads, from the external storage root.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    //    相机拍照
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0x66;
    /**
     * Set in openCamera before the capture intent starts and read back in onActivityResult to find
     * the photo.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private String orderNumber,//订单号
            afterSaleServer;//允许的售后方式
    /**
     * server is assigned only in fillData; serveType follows it only when returns are not offered,
     * so with returns allowed it stays at 1.
     */
    private int server,//首个售后方式
            serveType = 1;//售后类型：1-退货；2-换货；3-维修
    /**
     * Defaults to 0 when the extra is missing, and that disables returns in fillData.
     */
    private double orderMoney;

    /**
     * Binds every view field; setListener, fillData and doClick dereference these fields without
     * null checks.
     */
    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_apply_customer_service);
        setTitleMsg("售后服务");

        imgShop = (ImageView) findViewById(R.id.activity_apply_customer_service_img_shop);
        imgMinus = (ImageView) findViewById(R.id.activity_apply_customer_service_img_minus);
        imgAdd = (ImageView) findViewById(R.id.activity_apply_customer_service_img_add);
        imgAdd1 = (ImageView) findViewById(R.id.activity_apply_customer_service_img_add1);
        imgAdd2 = (ImageView) findViewById(R.id.activity_apply_customer_service_img_add2);
        imgAdd3 = (ImageView) findViewById(R.id.activity_apply_customer_service_img_add3);
        imgDelete1 = (ImageView) findViewById(R.id.activity_apply_customer_service_img_delete1);
        imgDelete2 = (ImageView) findViewById(R.id.activity_apply_customer_service_img_delete2);
        imgDelete3 = (ImageView) findViewById(R.id.activity_apply_customer_service_img_delete3);
        tvShopName = (TextView) findViewById(R.id.activity_apply_customer_service_tv_name);
        tvShopNum = (TextView) findViewById(R.id.activity_apply_customer_service_tv_shop_number);
        tvShopPrice = (TextView) findViewById(R.id.activity_apply_customer_service_tv_price);
        tvServiceBack = (TextView) findViewById(R.id.activity_apply_customer_service_tv_back);
        tvServiceChange = (TextView) findViewById(R.id.activity_apply_customer_service_tv_change);
        tvServiceRepair = (TextView) findViewById(R.id.activity_apply_customer_service_tv_repair);
        tvNumber = (TextView) findViewById(R.id.activity_apply_customer_service_tv_number);
        tvNext = (TextView) findViewById(R.id.activity_apply_customer_service_tv_next);
        tvApplyNumber = (TextView) findViewById(R.id.activity_apply_customer_service_tv_apply_number);
        rgInvoice = (RadioGroup) findViewById(R.id.activity_apply_customer_service_rg);
        etDecsription = (EditText) findViewById(R.id.activity_apply_customer_service_et_description);
    }

    @Override
    protected void initData() {
        // The bean extra is dereferenced in fillData and doClick, so the caller has to supply it.
        orderNumber = getIntent().getStringExtra("orderNumber");
        afterSaleServer = getIntent().getStringExtra("afterSaleServer");
        orderMoney = getIntent().getDoubleExtra("orderMoney", 0);
        orderProductListBean = (OrderProductListBean) getIntent().getSerializableExtra("orderProductListBean");

        shopImages = new ArrayList<>();
        localImages = new ArrayList<>();
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvServiceBack.setOnClickListener(this);
        tvServiceChange.setOnClickListener(this);
        tvServiceRepair.setOnClickListener(this);
        imgMinus.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        imgAdd1.setOnClickListener(this);
        imgAdd2.setOnClickListener(this);
        imgAdd3.setOnClickListener(this);
        imgDelete1.setOnClickListener(this);
        imgDelete2.setOnClickListener(this);
        imgDelete3.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // Only the two known radio ids change invoice; any other checked id leaves the previous
        // value.
        rgInvoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_apply_customer_service_rb_have:
                        invoice = 1;
                        break;
                    case R.id.activity_apply_customer_service_rb_null:
                        invoice = 0;
                        break;
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        // Quantity starts at 1, and the minus button's look is left to the layout.
        number = 1;

        adds = new ImageView[]{imgAdd1, imgAdd2, imgAdd3};
        deletes = new ImageView[]{imgDelete1, imgDelete2, imgDelete3};

        if (!TextUtils.isEmpty(orderProductListBean.proOrderImage)) {
            ImageLoader.getInstance().displayImage(orderProductListBean.proOrderImage, imgShop);
        }
        tvShopName.setText(orderProductListBean.proName);
        tvShopNum.setText("x " + orderProductListBean.amount);
        tvShopPrice.setText("￥" + StringUtil.formatFlot(orderProductListBean.proPrice));
        tvApplyNumber.setText("您最多可申请的数量为" + orderProductListBean.amount + "个");
        // With only one unit ordered, the quantity cannot grow, so the plus button starts greyed
        // out.
        if (orderProductListBean.amount == 1) {
            imgAdd.setImageResource(R.mipmap.ic_add_unuser);
        }


        // The allowed types are found by scanning afterSaleServer for the characters 1, 2 and 3.
        // If the string is empty or null, nothing here runs: every button keeps its layout
        // visibility and serveType stays 1.
        if (!TextUtils.isEmpty(afterSaleServer)) {
            // The replace removes every '1' character. For example, "1,2,3" with orderMoney 0
            // becomes ",2,3", so the return button is hidden and exchange becomes the default.
            if (orderMoney == 0) {//如果订单价格为0，则不允许退货
                afterSaleServer = afterSaleServer.replace("1", "");
            }

            // Returns are allowed: the return button is highlighted, the other offered types are
            // shown in gray, and serveType keeps its initial value 1.
            if (afterSaleServer.contains("1")) {
                tvServiceBack.setVisibility(View.VISIBLE);
                tvServiceBack.setBackgroundResource(R.drawable.shape_order_black);
                server = 1;
                if (afterSaleServer.contains("2")) {
                    tvServiceChange.setVisibility(View.VISIBLE);
                    tvServiceChange.setBackgroundResource(R.drawable.shape_order_gray);
                } else {
                    tvServiceChange.setVisibility(View.GONE);
                }
                if (afterSaleServer.contains("3")) {
                    tvServiceRepair.setVisibility(View.VISIBLE);
                    tvServiceRepair.setBackgroundResource(R.drawable.shape_order_gray);
                } else {
                    tvServiceRepair.setVisibility(View.GONE);
                }
            } else {
                // Returns are not offered, so the next allowed type becomes both server and the
                // preselected serveType and is highlighted. If only repair is present, the
                // exchange button is hidden and repair is chosen.
                tvServiceBack.setVisibility(View.GONE);
                if (afterSaleServer.contains("2")) {
                    server = 2;
                    serveType = server;
                    tvServiceChange.setVisibility(View.VISIBLE);
                    tvServiceChange.setTextColor(getResources().getColor(R.color.color_333333));
                    tvServiceChange.setBackgroundResource(R.drawable.shape_order_black);
                    if (afterSaleServer.contains("3")) {
                        tvServiceRepair.setVisibility(View.VISIBLE);
                        tvServiceRepair.setBackgroundResource(R.drawable.shape_order_gray);
                    } else {
                        tvServiceRepair.setVisibility(View.GONE);
                    }
                } else {
                    tvServiceChange.setVisibility(View.GONE);
                    if (afterSaleServer.contains("3")) {
                        server = 3;
                        serveType = server;
                        tvServiceRepair.setVisibility(View.VISIBLE);
                        tvServiceRepair.setTextColor(getResources().getColor(R.color.color_333333));
                        tvServiceRepair.setBackgroundResource(R.drawable.shape_order_black);
                    }
                }
            }
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        // The keyboard is hidden before any click is handled, so taps on buttons close the
        // description editor.
        KeyBoard.dismissKeyBoard(this, etDecsription);
        switch (v.getId()) {
            // Each type button sets serveType and restyles all three buttons through setTypes.
            case R.id.activity_apply_customer_service_tv_back:
                serveType = 1;
                setTypes(serveType);
                break;
            case R.id.activity_apply_customer_service_tv_change:
                serveType = 2;
                setTypes(serveType);
                break;
            case R.id.activity_apply_customer_service_tv_repair:
                serveType = 3;
                setTypes(serveType);
                break;
            // Example with amount 3 and number 3: the value drops to 2, the minus button stays
            // active, and plus is restored because 2 < 3.
            case R.id.activity_apply_customer_service_img_minus: //减
                if (number > 1) {
                    number--;
                    tvNumber.setText(number + "");
                }
                if (number == 1) {
                    imgMinus.setImageResource(R.mipmap.ic_minus_unuser);
                }
                if (number < orderProductListBean.amount) {
                    imgAdd.setImageResource(R.mipmap.ic_add_normal);
                }
                break;
            // Example with amount 2 and number 1: the value rises to 2, minus becomes active, and
            // plus greys out because number now equals amount.
            case R.id.activity_apply_customer_service_img_add: //加
                if (number < orderProductListBean.amount) {
                    number++;
                    tvNumber.setText(number + "");
                }
                if (number > 1) {
                    imgMinus.setImageResource(R.mipmap.ic_minus_normal);
                }
                if (number == orderProductListBean.amount) {
                    imgAdd.setImageResource(R.mipmap.ic_add_unuser);
                }
                break;
            // Records the target slot before opening the picture popup; the popup's take and pick
            // ids are handled further down in this same method. Tapping a slot that already holds
            // a photo makes the upload replace it.
            case R.id.activity_apply_customer_service_img_add1:
                addImgFlag = 0;
                picPopupWindow = new SelectPicPopupWindow(this, this);
                //显示窗口
                picPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            // Removes the same index from both lists so they stay parallel; later photos shift
            // down one slot, and setImages redraws all three slots.
            case R.id.activity_apply_customer_service_img_delete1:
                shopImages.remove(0);
                localImages.remove(0);

                setImages();
                break;
            case R.id.activity_apply_customer_service_img_add2:
                addImgFlag = 1;
                picPopupWindow = new SelectPicPopupWindow(this, this);
                //显示窗口
                picPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_apply_customer_service_img_delete2:
                shopImages.remove(1);
                localImages.remove(1);

                setImages();
                break;
            case R.id.activity_apply_customer_service_img_add3:
                addImgFlag = 2;
                picPopupWindow = new SelectPicPopupWindow(this, this);
                //显示窗口
                picPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.activity_apply_customer_service_img_delete3:
                shopImages.remove(2);
                localImages.remove(2);

                setImages();
                break;
            case R.id.activity_apply_customer_service_tv_next:
                // Everything is passed as strings: serveType, number and invoice are turned into
                // text with "" + value.
                strDescription = etDecsription.getText().toString().trim();

                Intent intent = new Intent(ApplyCustomerServiceActivity.this, SubmitApplyServiceActivity.class);
                intent.putExtra("orderNumber", orderNumber);
                intent.putExtra("serveType", "" + serveType);
                intent.putExtra("proSku", orderProductListBean.proSku);
                intent.putExtra("proAmount", "" + number);
                intent.putExtra("applyVoucher", "" + invoice);
                intent.putExtra("problemDesc", strDescription);
                intent.putStringArrayListExtra("imageList", shopImages);
                // That activity may answer with result code 0x65, which onActivityResult passes
                // back so this page closes too.
                startActivityForResult(intent, 0x65);
                AnimUtil.pushLeftInAndOut(this);
                break;
            // Camera permission is requested under code 4; its grant chains to a storage write
            // request before the camera opens.
            case R.id.pop_select_picture_ll_take:// 拍照
                PermissionUtil.checkPermissions(this, 4, mPermission,
                        Manifest.permission.CAMERA
                );
                break;

            // Read storage permission is requested under code 7; its grant opens the image
            // selector.
            case R.id.pop_select_picture_ll_pick:// 相册
                PermissionUtil.checkPermissions(this, 7, mPermission,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                );


                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionUtil routes the outcome to mPermission, whose onGranted continues the camera
        // or gallery flow by request code.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermission);
    }

    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public boolean showRational(int requestCode) {
            // Returns true only for request code 9, so codes 4, 7 and 8 used in this class all get
            // false.
            switch (requestCode) {
                case 9:
                    return true;
            }
            return false;
        }

        @Override
        public void onGranted(int requestCode) {
            switch (requestCode) {

                // Request 8 is only issued from here, so the camera opens only after both camera
                // and write storage are granted.
                case 4:
                    // 相机权限已有，再申请存储权限
                    PermissionUtil.checkPermissions(ApplyCustomerServiceActivity.this, 8,
                            ApplyCustomerServiceActivity.this.mPermission,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );
                    break;
                case 7:
                    // Starts the image selector, whose result comes back as
                    // ImageSelectorActivity.REQUEST_IMAGE in onActivityResult. picPopupWindow was
                    // created by the slot tap that opened the menu.
                    ImageSelectorActivity.start(ApplyCustomerServiceActivity.this, 1, 2, false, true, false);

                    picPopupWindow.dismiss();
                    break;
                case 8:
                    openCamera();
                    picPopupWindow.dismiss();
                    break;


            }
        }
    };

    //    设置当前售后方式
    private void setTypes(int type) {
        // All three buttons are first reset to gray with color_999999, then the one matching type
        // is highlighted. Any type other than 1 to 3 leaves all three gray.
        tvServiceBack.setBackgroundResource(R.drawable.shape_order_gray);
        tvServiceChange.setBackgroundResource(R.drawable.shape_order_gray);
        tvServiceRepair.setBackgroundResource(R.drawable.shape_order_gray);
        tvServiceBack.setTextColor(getResources().getColor(R.color.color_999999));
        tvServiceChange.setTextColor(getResources().getColor(R.color.color_999999));
        tvServiceRepair.setTextColor(getResources().getColor(R.color.color_999999));
        switch (type) {
            case 1:
                tvServiceBack.setBackgroundResource(R.drawable.shape_order_black);
                tvServiceBack.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 2:
                tvServiceChange.setBackgroundResource(R.drawable.shape_order_black);
                tvServiceChange.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 3:
                tvServiceRepair.setBackgroundResource(R.drawable.shape_order_black);
                tvServiceRepair.setTextColor(getResources().getColor(R.color.color_333333));
                break;
        }
    }

    /**
     * Hides all slots and badges, shows one slot with its badge per local photo, and then reveals
     * the next empty slot as an add button. For example, with two photos, slots 0 and 1 show
     * thumbnails with badges and slot 2 shows the add icon. With three photos, no add slot
     * appears.
     */
    private void setImages() {
        for (int i = 0; i < 3; i++) {
            adds[i].setVisibility(View.GONE);
            deletes[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < localImages.size(); i++) {
            adds[i].setVisibility(View.VISIBLE);
            deletes[i].setVisibility(View.VISIBLE);

            File file = new File(localImages.get(i));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding uses a 300 KB scratch buffer and inSampleSize 2, so each thumbnail is
            // decoded at half width and half height.
            options.inTempStorage = new byte[300 * 1024];
            options.inSampleSize = 2;
            // The rotation read from the file is applied after decoding, so photos are displayed
            // upright.
            int degree = StringUtil.getBitmapDegree(file.getAbsolutePath());
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            Bitmap bmpNew = StringUtil.rotateBitmapByDegree(bmp, degree);

            adds[i].setImageBitmap(bmpNew);
        }

        if (localImages.size() == 0) {
            imgAdd1.setVisibility(View.VISIBLE);
            imgAdd1.setImageResource(R.mipmap.ic_comment_order_add);
        } else if (localImages.size() == 1) {
            imgAdd2.setVisibility(View.VISIBLE);
            imgAdd2.setImageResource(R.mipmap.ic_comment_order_add);
        } else if (localImages.size() == 2) {
            imgAdd3.setVisibility(View.VISIBLE);
            imgAdd3.setImageResource(R.mipmap.ic_comment_order_add);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果Result返回Ok
        if (resultCode == Activity.RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {

            // Only the first path in the returned list is used.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");

            filePath = images.get(0);

            uploadImage(images.get(0));

            return;
        }

        // Results carrying StringUtil.CUT_RESULT are ignored entirely.
        if (resultCode != StringUtil.CUT_RESULT) {

            if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                // 获取图片而对拍照的图片进行压缩文件处理
                if (mCurrentPhotoFile != null) {
                    filePath = mCurrentPhotoFile.getAbsolutePath();

                    Bitmap bitmap = null;
                    // flag is local, so after an OutOfMemoryError the decode is retried at most
                    // once, following a garbage collection.
                    boolean flag = true;
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inTempStorage = new byte[300 * 1024];
                    // Decoded at a quarter of the width and height, only to confirm that the
                    // captured file is a readable image.
                    newOpts.inSampleSize = 4;
                    newOpts.inPurgeable = true;
                    newOpts.inInputShareable = true;
                    try {
                        bitmap = BitmapFactory.decodeFile(filePath, newOpts);
                    } catch (OutOfMemoryError e) {
                        if (flag) {
                            System.gc();
                            System.runFinalization();
                            flag = false;
                            bitmap = BitmapFactory.decodeFile(filePath, newOpts);
                        }
                    }
                    if (bitmap != null) {
                        // The upload uses the file path, not this bitmap; if decoding yields null,
                        // the capture is dropped without uploading.
                        uploadImage(mCurrentPhotoFile.getAbsolutePath());
                    }
                }
            } else if (resultCode == 0x65) {//重置前一页面
                // 0x65 is compared as a result code from SubmitApplyServiceActivity: this page
                // passes it up to its own caller and closes.
                setResult(0x65);
                finish();
            }
        }
    }

    //    打开相机
    protected void openCamera() {
        // 创建照片存储的目录，若已创建就不会重复创建
        try {
            // mkdirs does nothing if the folder already exists; if no app can handle the capture
            // intent, the exception is caught and nothing happens.
            PHOTO_DIR.mkdirs();
            // 创建存储的完整路径
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
            // The target file is given as EXTRA_OUTPUT, so the camera writes the full image there
            // instead of returning it in the result intent.
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            // 即：判断是否已有相机
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Quoted IMG is literal text, and the time fields are joined by underscores down to the
        // second; ".jpg" is appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");
        return dateFormat.format(date) + ".jpg";
    }

    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    private void uploadImage(String path) {


        // The scaled copy from PictureUtil.scal is uploaded, while the original path is the one
        // stored in localImages for display.
        File file = PictureUtil.scal(path);

        showLoadDialog("上传中");

        List<KeyValue> list = new ArrayList<>();
        // Multipart form parts: a name field, the original path as filename, and the scaled file
        // itself.
        list.add(new KeyValue("name", "file"));
        list.add(new KeyValue("filename", path));
        list.add(new KeyValue("file", file));

        MultipartBody body = new MultipartBody(list, "");

        body.setContentType("form-data");

        RequestParams params = new RequestParams("https://api.shop.example/v1/communityTitle/uploadImages");
        params.setRequestBody(body);

        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // Only a successful response changes the image lists; the URL comes from the
                // picurl field of the parsed data.
                if (result.success) {
                    ImageUploadBean imageUploadBean = gson.fromJson(result.data, ImageUploadBean.class);

                    // Example with two photos: tapping slot 0 (index 0 < size 2) replaces entry 0.
                    // Tapping the add button in slot 2 (size 2 is not > 2) appends at index 2.
                    if (shopImages.size() > addImgFlag) {
                        shopImages.remove(addImgFlag);
                        localImages.remove(addImgFlag);

                        shopImages.add(addImgFlag, imageUploadBean.picurl);
                        localImages.add(addImgFlag, path);
                    } else {
                        shopImages.add(addImgFlag, imageUploadBean.picurl);
                        localImages.add(addImgFlag, path);
                    }

                    // Redraws all three slots from localImages after every successful upload.
                    setImages();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
