/*
 * Lets the user rate an order and each of its products, attach a photo per product image slot, and
 * submit the review. fillData fetches the order detail into orderProductList, which is the same
 * list the adapter displays. Adapter callbacks arrive in doPassActionListener and record which
 * product and slot is being edited. The picture popup then leads through permission checks to the
 * gallery or the camera, and onActivityResult uploads the chosen file into that slot. Submit
 * checks every rating, posts the order comment, and only after that succeeds posts the product
 * comments; a final success closes the screen after a delay.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.bean.ImageUploadBean;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.adapter.CommentOrderAdapter;
import com.welnono.mtha_app_android.mine.bean.CommentShopSubmitItem;
import com.welnono.mtha_app_android.mine.bean.OrderDetailBean;
import com.welnono.mtha_app_android.mine.bean.OrderProductListBean;
import com.welnono.mtha_app_android.mine.util.OrderManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.PictureUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SelectPicPopupWindow;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class CommentOrderActivity extends BaseActivity implements ListViewItemListener {
    private TextView tvOrderNum,tvSubmit;
    private EditText etContent;
    private RatingBar ratingBar;

    private MyFullListView listView;
    private CommentOrderAdapter adapter;

    /**
     * The adapter holds this same instance, so requestDetail fills it, uploadImage changes it in
     * place, and commentShop reads it back to build the submission.
     */
    public List<OrderProductListBean> orderProductList;
    public String orderNumber;
    private OrderDetailBean detailBean;
    private String strContent;
    /**
     * The whole-star order rating taken from the rating bar. It stays 0 until the user rates, and
     * 0 blocks submission.
     */
    private int evaluateRecord;

    /**
     * The product index and image slot index from the last adapter action; uploadImage writes its
     * result to this pair. -1 means nothing has been chosen yet.
     */
    private int selectShop=-1,itemSelect=-1;
    private SelectPicPopupWindow picPopupWindow;
    private File mCurrentPhotoFile;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 102;// 拍照
    /**
     * The camera output directory under external storage; openCamera creates it if it is absent.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private File cutFile;
    private String filePath;
    private String coverImg;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_comment_order_layout);
        setTitleMsg("评价");

        tvOrderNum = (TextView) findViewById(R.id.activity_comment_order_tv_ordernum);
        tvSubmit = (TextView) findViewById(R.id.activity_comment_order_tv_submit);
        etContent = (EditText) findViewById(R.id.activity_comment_order_et_content);
        ratingBar = (RatingBar) findViewById(R.id.activity_comment_order_ratingbar);
        listView = (MyFullListView) findViewById(R.id.activity_comment_order_listview);
    }

    @Override
    protected void initData() {
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderProductList = new ArrayList<>();

        adapter = new CommentOrderAdapter(this,orderProductList);
        adapter.setListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();

        tvSubmit.setOnClickListener(this);

        // A step of 1 keeps ratings whole, so the int cast below loses nothing (for example 3.0
        // becomes 3).
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                evaluateRecord = (int)rating;
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        tvOrderNum.setText(orderNumber);
        listView.setAdapter(adapter);

        requestDetail();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);

        switch (v.getId()){
            case R.id.activity_comment_order_tv_submit://提交
                // The trimmed text is kept in a field because commentOrder sends it later.
                strContent = etContent.getText().toString().trim();

                int zeroNum = 0;
                // A rating of 0 means the order has not been rated, and the click stops here.
                if(evaluateRecord ==0){
                    DialogUtil.showSignDiolag(this,"请为订单评分后提交");
                    break;
                }

                // Counts the products still at rating 0; even one of them blocks submission.
                for (OrderProductListBean shopBean:orderProductList){
                    if(shopBean.ratingBar == 0){
                        zeroNum++;
                    }
                }
                if(zeroNum>0){
                    DialogUtil.showSignDiolag(this,"请为所有商品评分后提交");
                    break;
                }
                // The order comment is posted first, and commentShop runs only from its success
                // callback.
                commentOrder();
                break;
            case R.id.pop_select_picture_ll_take:
                // Camera path: once request 4 (camera) is granted, onGranted asks for write
                // storage as request 8 and only then opens the camera.
                PermissionUtil.checkPermissions(CommentOrderActivity.this,4,
                        mPermission,Manifest.permission.CAMERA);
                break;
            case R.id.pop_select_picture_ll_pick:
                // Gallery path: once request 7 is granted, the image selector opens and returns to
                // onActivityResult with REQUEST_IMAGE.
                PermissionUtil.checkPermissions(CommentOrderActivity.this,7,
                        mPermission,Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(CommentOrderActivity.this,requestCode,permissions,grantResults,mPermission);
    }

    /**
     * 权限申请回调：授权后执行对应操作，并决定是否提示申请理由
     */
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {
            //权限被允许后直接执行方法
            switch (requestCode) {
                // These request codes match the ones passed in doClick. Both final steps dismiss
                // picPopupWindow, which exists only after doPassActionListener has shown it.
                case 4:
                    PermissionUtil.checkPermissions(CommentOrderActivity.this,8,
                            mPermission,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case 7:
                    ImageSelectorActivity.start(CommentOrderActivity.this, 1, 2, false, true, false);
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
            boolean flag = false;
            switch (requestCode){
                // Only request code 9 asks for a rationale, so codes 4, 7 and 8 used here all
                // return false.
                case 9:
                    flag = true;
                    break;
                    default:
                        flag = false;
                        break;
            }
            return flag;
        }
    };

    /**
     * Runs once after a successful submission: it signals an order change with 0, closes the
     * screen and plays the exit animation.
     */
    private Handler outHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OrderManager.getInstance().notifyOrderChange(0);
            finish();
            AnimUtil.pushRightInAndOut(CommentOrderActivity.this);
        }
    };

    /**
     * Called once from fillData. It appends the order's products to the shared list and refreshes
     * the adapter, and it does nothing on failure or error.
     */
    private void requestDetail(){
        showLoadDialog(1);
        RequestParams params = new RequestParams("https://api.mall.example/v1/v2/orderInfo/orderDetail");
        params.addParameter("orderNumber",orderNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    detailBean = gson.fromJson(result.data,OrderDetailBean.class);
                    orderProductList.addAll(detailBean.orderProductList);
                    adapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sends the order-level text and rating, with the rating as a string. Only a successful result
     * moves on to the product comments; any other result ends the chain silently.
     */
    private void commentOrder(){
        RequestParams params = new RequestParams("https://api.mall.example/v1/orderComment/insert");
        params.addParameter("orderNumber",orderNumber);
        params.addParameter("evaluateContent",strContent);
        params.addParameter("evaluateRecord",""+evaluateRecord);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    commentShop();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Builds one submit item per product, copying its SKU, rating, text and uploaded image URLs.
     */
    private void commentShop(){
        showLoadDialog();

        List<CommentShopSubmitItem> list = new ArrayList<>();
        for (OrderProductListBean shopBean:orderProductList){
            CommentShopSubmitItem itemBean = new CommentShopSubmitItem();
            itemBean.productSku = shopBean.proSku;
            itemBean.commentRecord = shopBean.ratingBar;
            itemBean.commentContent = shopBean.comment;
            String strImages = "";
            // Joins the image URLs with commas and then drops the trailing comma: ["a","b"] gives
            // "a,b," and then "a,b". With no images the result is "".
            for(String str:shopBean.commentImgs){
                strImages+=str+",";
            }
            if(strImages.length()>0){
                strImages = strImages.substring(0,strImages.length()-1);
            }
            itemBean.commentImage = strImages;
            list.add(itemBean);
        }
        RequestParams params = new RequestParams("https://api.mall.example/v1/productComment/insertList");
        // The whole list goes as one JSON string in a single form parameter.
        params.addParameter("productCommentDoString",gson.toJson(list));
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    DialogUtil.showSignDiolag(CommentOrderActivity.this,"评价成功");
                    // The 1500 ms delay keeps the success dialog visible before outHandler closes
                    // the screen.
                    outHandler.sendEmptyMessageDelayed(0,1500);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
    @Override
    public void doPassActionListener(Object item,int action, int shopPosition, String text) {
        selectShop = shopPosition;
        // The item must be an Integer image slot index; the cast fails on anything else.
        itemSelect = (int)item;
        // Hides the keyboard for the order text box so it does not cover the popup.
        KeyBoard.dismissKeyBoard(CommentOrderActivity.this,etContent);
        switch (action){
            case 0://添加
                // This activity is passed as the popup's click listener, so its take and pick
                // items reach doClick.
                picPopupWindow = new SelectPicPopupWindow(this, this);
                picPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result carries a list of paths, and only the first one is uploaded.
        if (resultCode == RESULT_OK&& requestCode==ImageSelectorActivity.REQUEST_IMAGE) {
            List<String> path =(ArrayList<String>) data.getSerializableExtra("outputList");
            filePath = path.get(0);
            uploadImage(path.get(0));
        } else if (resultCode == StringUtil.CUT_RESULT) {
            // 裁剪结果不做处理
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            if (mCurrentPhotoFile != null) {
                filePath = mCurrentPhotoFile.getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[1024 * 300];
                // A sample size of 4 decodes at a quarter of the width and height. The bitmap only
                // proves the file is readable; the upload uses the path.
                options.inSampleSize = 4;
                options.inPurgeable = true;
                options.inInputShareable = true;
                boolean mMarkError = false;
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                } catch (java.lang.OutOfMemoryError e) {
                    // After an OutOfMemoryError the code runs garbage collection and finalization,
                    // then decodes once more.
                    if (!mMarkError) {
                        mMarkError = true;
                        System.gc();
                        System.runFinalization();
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                    }
                }
                // A null bitmap means the file could not be decoded, and nothing is uploaded.
                if (bitmap != null) {
                    uploadImage(filePath);
                }
            }
        } else if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    /**
     * 去拍照界面的实现
     */
    protected void openCamera() {
        try {
            // If no app can handle the capture intent, the exception is swallowed and nothing
            // happens.
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新拍的照片命名
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {
        }
    }


    /**
     * 调用摄像头intent
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT with a file Uri makes the camera app write the full image to that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names follow IMG_yyyy_MM_dd_HH_mm_ss.jpg. The time
        // is kept to the second, so two photos taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 上传评价图片
     */
    private void uploadImage(String filePath) {
        File f = PictureUtil.scal(filePath);
        showLoadDialog("上传中");
        List<KeyValue> multipartParams = new ArrayList<>();
        multipartParams.add(new KeyValue("name", "file"));
        multipartParams.add(new KeyValue("filename", filePath));
        multipartParams.add(new KeyValue("file", f));
        // A multipart body made of a name field, the original path as filename, and the file
        // object.
        MultipartBody body = new MultipartBody(multipartParams, "");
        body.setContentType("form-data");

        RequestParams params = new RequestParams("https://api.mall.example/v1/communityTitle/uploadImages");
        params.setRequestBody(body);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    ImageUploadBean uploadBean = gson.fromJson(result.data, ImageUploadBean.class);

                    // Replaces the chosen slot if it exists, otherwise inserts. With 2 images,
                    // slot 1 is removed and re-added at index 1, while slot 2 is appended. Doing
                    // the same for both lists keeps URLs and local paths aligned by index.
                    if(orderProductList.get(selectShop).commentImgs.size()>itemSelect){
                        orderProductList.get(selectShop).commentImgs.remove(itemSelect);
                    }
                    orderProductList.get(selectShop).commentImgs.add(itemSelect,uploadBean.picurl);

                    if(orderProductList.get(selectShop).localImgs.size()>itemSelect){
                        orderProductList.get(selectShop).localImgs.remove(itemSelect);
                    }
                    // filePath here is the method parameter, which is the path picked or shot, not
                    // the file PictureUtil returns.
                    orderProductList.get(selectShop).localImgs.add(itemSelect,filePath);

                    adapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
