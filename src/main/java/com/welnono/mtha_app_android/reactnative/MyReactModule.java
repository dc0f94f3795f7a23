/*
 * Native bridge that React Native JavaScript calls to open native screens, read stored device and
 * user values, report network errors, check or request camera and storage permissions, save remote
 * images and show a native share popup. Methods marked @ReactMethod are entry points from JS, and
 * those that start activities set FLAG_ACTIVITY_NEW_TASK because they launch from mContext, which
 * is not an activity. Share and save requests are posted to mHandler on the main looper. There
 * Glide loads the images, which are then either written to external storage by saveImage or passed
 * to a ShareContentPopupWindow. The share fields are shared state between that handler, its Glide
 * callbacks and the popup runnable shown 1000 ms later, so bitmaps can reach the popup in either
 * order.
 */
package com.welnono.mtha_app_android.reactnative;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.add.util.AddTopicManager;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.ui.TextDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.view.ShareContentPopupWindow;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.reactnative.map.ReactMapActivity;
import com.welnono.mtha_app_android.reactnative.map.ReactMapShowActivity;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.welnono.mtha_app_android.youpin.ui.ShowPicActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

@NBSInstrumented
public class MyReactModule extends ReactContextBaseJavaModule {

    /**
     * Keys of the constants map that JS reads from this module.
     */
    private static final String STATUS_BAR = "kStatusBarHeight";
    private static final String NAV_BAR = "kNavigationBarHeight";

    private static final String UUID_TO_RN = "uuid";
    private static final String ENV_TO_RN = "env";
    private static final String MESSAGE = "MESSAGE";

    /**
     * Registration name returned by getName; JS finds the module under this name in NativeModules.
     */
    private static final String OPEN_REACT_NAME = "MTHOpenNativeBridge";

    /**
     * Used to start activities, find the current activity and reach the JS event emitter.
     */
    private ReactApplicationContext mContext;

    public MyReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return OPEN_REACT_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        // The returned map is handed to JS as this module's constants: uuid from the stored
        // phoneImei, env chosen by IS_DEBUG, the navigation bar height and a status bar height.
        String mteTa_uuid = SharedPrefUtil.get("phoneImei", "");
        final Map<String, Object> constants = new HashMap<>();
        constants.put(UUID_TO_RN, mteTa_uuid);
        if (MaoTaiApplication.IS_DEBUG) {
            constants.put(ENV_TO_RN, "dev");
        } else {
            constants.put(ENV_TO_RN, "prod");
        }
        // 45 dp converted to pixels for this screen's density by dip2px.
        int nav_bar = ActivityUtil.dip2px(mContext, 45.0f);
        // The status bar height is not measured; JS always receives 0.
        int status_bar = 0;
        constants.put(NAV_BAR, nav_bar);
        constants.put(STATUS_BAR, status_bar);
        constants.put(MESSAGE, "getConstants");
        return constants;
    }

    /**
     * 往RN发消息的公共方法
     */
    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JS listeners registered for eventName receive
        // params. It is static so callers can use it without a module instance.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * 往RN发消息
     */
    public void sendMsgToRn(String eventName, @Nullable WritableMap map) {
        // Same emission as sendEvent, but it always uses this module's own context.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
    }

    /**
     * rn调用此方法关闭rn
     */
    @ReactMethod
    public void VCBack() {
        // When no activity is current there is nothing to finish, so MainActivity is started in a
        // new task instead.
        Activity activity = mContext.getCurrentActivity();
        if (activity != null) {
            activity.finish();
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转native商品详情页
     */
    @ReactMethod
    public void goGoodDetailVC(String productSku) {
        // A null or empty sku is ignored, and nothing is reported back to JS.
        if (!TextUtils.isEmpty(productSku)) {
            Intent sIntent = new Intent(mContext, ShopDetailActivity.class);
            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sIntent.putExtra("productSku", productSku);
            mContext.startActivity(sIntent);
        }
    }

    /**
     * 把当前用户id数据返回给RN
     */
    @ReactMethod
    public void getInfo(final Callback successCallback) {
        // userId comes from the stored uuid preference, while the value sent to JS as uuid is the
        // stored phoneImei.
        String userId = SharedPrefUtil.get("uuid", "");
        String imei = SharedPrefUtil.get("phoneImei", "");
        try {
            WritableMap map = Arguments.createMap();
            map.putString("userId", userId);
            map.putString("uuid", imei);
            // JS receives two arguments: an empty first string and the map second.
            successCallback.invoke("", map);
        } catch (IllegalViewOperationException e) {
        }
    }

    /**
     * 跳转native购物车页面
     */
    @ReactMethod
    public void goCartVC() {
        // No activity is started here. JS gets an EventReminder event that carries the stored
        // phoneImei as uuid.
        String uuid = SharedPrefUtil.get("phoneImei", "");
        WritableMap map = Arguments.createMap();
        map.putString("uuid", uuid);
        sendEvent(mContext, "EventReminder", map);
    }

    /**
     * 加角标
     */
    @ReactMethod
    public void addCart(Integer amount) {
        // The count is stored as text in a shared static, so 3 becomes "3" and a null amount
        // becomes "null".
        MaoTaiApplication.SHOPCAR = "" + amount;
        try {
            // React methods are not called on the main thread, so the badge refresh is posted with
            // runOnUiThread. Nothing is refreshed when no activity is current.
            if (getCurrentActivity() != null) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_MAIN);
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("==rn加入购物车==" + e);
        }
    }

    /**
     * Opens WebViewActivity with the url extra. Null or empty urls are ignored.
     */
    @ReactMethod
    public void goH5VC(String toUrl) {
        if (!TextUtils.isEmpty(toUrl)) {
            Intent sIntent = new Intent(mContext, WebViewActivity.class);
            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sIntent.putExtra("url", toUrl);
            mContext.startActivity(sIntent);
        }
    }

    /**
     * 跳转地图页面
     */
    @ReactMethod
    public void goMapVC() {
        // Opens the map activity with no extras.
        Intent intent = new Intent(mContext, ReactMapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Opens the article detail, sends the ADD_TOPIC_SUCCESS and ADD_TOPIC_ASK notifications, and
     * then finishes the RN activity if one is current.
     */
    @ReactMethod
    public void goMYHArticleViewController(String mainId) {
        if (!TextUtils.isEmpty(mainId)) {
            Intent textIntent = new Intent(mContext, TextDetailActivity.class);
            textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            textIntent.putExtra("flag", 3);
            textIntent.putExtra("type", "");
            // mainId must be integer text. For "42" the extras are flag 3, an empty type and
            // titleId 42, and text such as "abc" makes Integer.valueOf throw NumberFormatException
            // here.
            textIntent.putExtra("titleId", Integer.valueOf(mainId));
            mContext.startActivity(textIntent);
            //rn中跳转详情后，finish当前页面
            Activity activity = mContext.getCurrentActivity();
            if (activity != null) {
                AddTopicManager.getInstance().notifyAddSuccess(AddTopicManager.getInstance().ADD_TOPIC_SUCCESS);
                AddTopicManager.getInstance().notifyAddSuccess(AddTopicManager.getInstance().ADD_TOPIC_ASK);
                activity.finish();
            }
        }
    }

    //网络上报
    @ReactMethod
    public void reportError(String url, ReadableMap object) {
        // An event is sent only in release builds with a non-empty url. object must be non-null,
        // because its toString text becomes error_msg.
        if (!TextUtils.isEmpty(url)) {
            if (!MaoTaiApplication.IS_DEBUG) {
                try {
                    String errorMsg = object.toString();
                    // The text is cut to its first 500 characters, so a 730-character text becomes
                    // 500. A text of exactly 500 characters is unchanged.
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() >= 500) {
                        errorMsg = errorMsg.substring(0, 500);
                    }
                    GrowingIO gio = GrowingIO.getInstance();
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("fail_url", url);
                    jsonObj.put("error_msg", errorMsg);
                    // Sent to GrowingIO as a netError event with fail_url and error_msg fields.
                    gio.track("netError", jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports camera and photo flags to JS without asking for anything. photo reflects
     * WRITE_EXTERNAL_STORAGE.
     */
    @ReactMethod
    public void getAuthority(final Callback successCallback) {
        boolean cam, photo;
        cam = false;
        photo = false;
        Activity activity = mContext.getCurrentActivity();
        if (activity != null) {
            // Before API 23 permissions are granted at install, so both flags are true. With no
            // current activity both flags stay false.
            if (Build.VERSION.SDK_INT >= 23) {
                int has_camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                int has_write_external = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (has_camera != PackageManager.PERMISSION_GRANTED) {//相机拒绝
                    cam = false;
                } else {
                    cam = true;
                }
                if (has_write_external != PackageManager.PERMISSION_GRANTED) {//相册拒绝
                    photo = false;
                } else {
                    photo = true;
                }
            } else {
                cam = true;
                photo = true;
            }
        }
        try {
            WritableMap map = Arguments.createMap();
            map.putBoolean("camera", cam);
            map.putBoolean("photo", photo);
            successCallback.invoke("", map);
        } catch (IllegalViewOperationException e) {
        }
    }

    /**
     * Bitmaps using more than 1024 KB of pixel memory are scaled to 600x600, whatever their aspect
     * ratio. A 1080x1080 ARGB_8888 bitmap is 1080*1080*4/1024 = 4556 KB, so it is scaled, while a
     * 500x500 one is 976 KB and is returned as is.
     */
    private Bitmap compBitmap(Bitmap resource) {
        Bitmap newbmp = resource;
        int size = resource.getByteCount() / 1024;
        int maxSize = 1024;
        if (size > maxSize) {
            newbmp = Bitmap.createScaledBitmap(resource, 600, 600, true);
        }
        return newbmp;
    }

    /**
     * Only an image wider or taller than the screen is cropped, to a centred square whose side is
     * its shorter edge. The result then goes through compBitmap. If createBitmap throws, the
     * method returns null.
     */
    private Bitmap centerCropBitmap(Bitmap resource) {
        Bitmap newbmp = resource;
        int width;
        int bitmapSize;
        int imageWidth = resource.getWidth();
        int imageHeight = resource.getHeight();
        if (imageWidth > MaoTaiApplication.screenWidth || imageHeight > MaoTaiApplication.screenHeight) {
            if (imageWidth >= imageHeight) {
                width = imageHeight;
            } else {
                width = imageWidth;
            }
            bitmapSize = width;
            try {
                // For a 2000x1200 image the side is 1200, and the crop starts at x = (2000-1200)/2
                // = 400 and y = 0.
                newbmp = Bitmap.createBitmap(resource, (resource.getWidth() - bitmapSize) / 2, (resource.getHeight() - bitmapSize) / 2, bitmapSize, bitmapSize);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return compBitmap(newbmp);
    }

    /**
     * These are written by Glide callbacks and read by the delayed popup runnable; a bitmap that
     * arrives after the popup has opened is handed to sharePopup as well. Each new share request
     * resets them.
     */
    Bitmap shareBitmap, wxSmallBitmap, scanBitmap;
    /**
     * Null until the delayed runnable shows the popup, so Glide callbacks that finish first only
     * store their bitmap.
     */
    ShareContentPopupWindow sharePopup;
    /**
     * Moment text with each <br/> turned into a newline, kept so a QR code that arrives late can
     * rebuild the moment view with the same text.
     */
    String shareMomentInfo;

    @ReactMethod
    public void goNativeShare(String object) {
        // Gson parses the JSON into an RnShareBean, which is posted as message 0 so that loading
        // and showing the popup run on the main looper. Malformed JSON makes Gson throw
        // JsonSyntaxException, which is not caught here.
        if (!TextUtils.isEmpty(object)) {
            Gson gson = new Gson();
            RnShareBean rnShareBean = gson.fromJson(object, RnShareBean.class);
            if (rnShareBean != null) {
                Message message = new Message();
                message.what = 0;
                message.obj = rnShareBean;
                mHandler.sendMessage(message);
            }
        }
    }

    //rn调用此方法去原生登陆页面
    @ReactMethod
    public void needLogin() {
        // LoginActivity starts 800 ms after the call, through a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }, 800);
    }

    /**
     * 详情页刷新评论数
     */
    @ReactMethod
    public void detailRefreshCommentNum(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            // Posts the count text to EventBus subscribers tagged comment.
            EventBus.getDefault().post(amount, "comment");
        }
    }

    /**
     * 详情页收藏
     */
    @ReactMethod
    public void detailCollection(ReadableMap object) {
        if (object != null) {
            // The map's contents are not read. Any non-null map posts the fixed text "mainId" with
            // the tag collection.
            EventBus.getDefault().post("mainId", "collection");
        }
    }

    /**
     * 进入用户信息页面
     */
    @ReactMethod
    public void detail_goPersonalCenter(String mainId) {
        if (!TextUtils.isEmpty(mainId)) {
            Intent sIntent = new Intent(mContext, UserInforActivity.class);
            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The mainId argument is passed on as the memberId extra.
            sIntent.putExtra("memberId", mainId);
            mContext.startActivity(sIntent);
        }
    }

    @ReactMethod
    public void saveFileToLocal(String fileUrl) {
        // Posted as message 1. mHandler loads the url with Glide and hands the bitmap to
        // saveImage.
        if (!TextUtils.isEmpty(fileUrl)) {
            Message message = new Message();
            message.what = 1;
            message.obj = fileUrl;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named from the current time, into a folder on
     * external storage. It then adds the file to MediaStore and broadcasts a media scan for it.
     * Nothing happens when image is null or storage is not mounted.
     */
    public void saveImage(Bitmap image) {
        if (image != null && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
            if (!appDir.exists()) {
                // Created only when absent. If creation fails, the FileOutputStream below throws
                // FileNotFoundException, and only its stack trace is printed.
                appDir.mkdir();
            }
            String fileName = DateUtil.getCurrentTimeForPicName() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Adds a gallery entry from the written file. If the file was never written, this
                // throws FileNotFoundException, which is only printed.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the saved file at its own path.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        }
    }

    /**
     * From API 23 on, requests CAMERA (request code 4) and WRITE_EXTERNAL_STORAGE (request code 8)
     * when either is missing. The results go to the activity's onRequestPermissionsResult, and JS
     * gets no answer from this method.
     */
    @ReactMethod
    public void openCamera() {
        final Activity activity = mContext.getCurrentActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                int camera = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                int externalStorage = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (camera != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(mContext.getCurrentActivity(), new String[]{Manifest.permission.CAMERA}, 4);
                }
                if (externalStorage != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext.getCurrentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                }
            }
        }
    }

    //存储当前rn页面
    @ReactMethod
    public void setAppKeys(ReadableArray array) {
        // Overwrites any earlier reactPageName value with the array's toString text.
        if (array != null) {
            SharedPrefUtil.put("reactPageName", array.toString());
        }
    }

    /**
     * 跳转native页面
     */
    @ReactMethod
    public void rnGoNativePage(ReadableMap object) {
        // pageName must be a fully qualified class name for Class.forName, and an unknown name
        // only prints a stack trace. Each params entry is copied as an extra when it is an
        // Integer, String, Double or Boolean. Values of any other type, such as nested maps or
        // arrays, are dropped.
        if (object != null) {
            String pageName = object.getString("pageName");
            ReadableMap params = object.hasKey("params") ? object.getMap("params") : null;
            if (!TextUtils.isEmpty(pageName)) {
                try {
                    Intent intent = new Intent(mContext, Class.forName(pageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Map<String, Object> param = params != null ? params.toHashMap() : null;
                    if (param != null && param.size() > 0) {
                        for (Map.Entry<String, Object> entry : param.entrySet()) {
                            Object obj = entry.getValue();
                            if (obj instanceof Integer) {
                                int value = (int) obj;
                                intent.putExtra(entry.getKey(), value);
                            } else if (obj instanceof String) {
                                String value = (String) obj;
                                intent.putExtra(entry.getKey(), value);
                            } else if (obj instanceof Double) {
                                double value = (double) obj;
                                intent.putExtra(entry.getKey(), value);
                            } else if (obj instanceof Boolean) {
                                boolean b = (boolean) obj;
                                intent.putExtra(entry.getKey(), b);
                            }
                        }
                    }
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 跳转查看大图页面
     */
    @ReactMethod
    public void rnPicBrower(ReadableMap object) {
        // Each image entry must be a map with a url key. For images [{url:a},{url:b}] and index 1,
        // ShowPicActivity gets picUrls [a, b] and position 1. An empty list opens nothing.
        if (object != null) {
            ReadableArray array = object.getArray("images");
            int pos = object.getInt("index");
            if (array != null && array.size() != 0) {
                ArrayList<String> models = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    models.add(array.getMap(i).getString("url"));
                }
                if (models.size() > 0) {
                    Intent sIntent = new Intent(mContext, ShowPicActivity.class);
                    sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sIntent.putExtra("picUrls", models);
                    sIntent.putExtra("position", pos);
                    mContext.startActivity(sIntent);
                }
            }
        }
    }

    /**
     * rn跳转地图页面
     */
    @ReactMethod
    public void rnGoMapBrower(ReadableMap object) {
        // The three values are read as strings and passed unchanged as the rnToMapLon, rnToMapLat
        // and rnToMapName extras.
        if (object != null) {
            String longitude = object.getString("longitude");
            String latitude = object.getString("latitude");
            String poiName = object.getString("address");
            //跳转地图页面
            Intent intent = new Intent(mContext, ReactMapShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rnToMapLon", longitude);
            intent.putExtra("rnToMapLat", latitude);
            intent.putExtra("rnToMapName", poiName);
            mContext.startActivity(intent);
        }
    }

    /**
     * Runs on the main looper, so the share fields, Glide loads and popup creation are all handled
     * on the main thread. what 0 carries an RnShareBean share request, what 1 carries a url string
     * to save, and any other value is ignored.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clears the previous request's results and popup reference, so callbacks for
                    // this request store their bitmaps until the new popup exists.
                    if (shareBitmap != null) {
                        shareBitmap = null;
                    }
                    if (wxSmallBitmap != null) {
                        wxSmallBitmap = null;
                    }
                    if (scanBitmap != null) {
                        scanBitmap = null;
                    }
                    sharePopup = null;
                    final RnShareBean rnShareBean = (RnShareBean) msg.obj;
                    // The share image is centre-cropped and scaled by centerCropBitmap, then
                    // passed to the popup if it is already showing.
                    if (!TextUtils.isEmpty(rnShareBean.viewPicUrl)) {
                        Glide.with(mContext).load(rnShareBean.viewPicUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                shareBitmap = centerCropBitmap(resource);
                                if (sharePopup != null) {
                                    sharePopup.setShareBitmap(shareBitmap);
                                }
                            }
                        });
                    }
                    // The mini-program thumbnail is loaded from thumbData and cropped the same
                    // way.
                    if (rnShareBean.wxSmallApp != null && !TextUtils.isEmpty(rnShareBean.wxSmallApp.thumbData)) {
                        Glide.with(mContext).load(rnShareBean.wxSmallApp.thumbData).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                wxSmallBitmap = centerCropBitmap(resource);
                                if (sharePopup != null) {
                                    sharePopup.setMiniData(rnShareBean.wxSmallApp, wxSmallBitmap);
                                }
                            }
                        });
                    }
                    // The QR code is kept uncropped. If it arrives after the popup opened, the
                    // moment view is rebuilt with the stored shareMomentInfo.
                    if (!TextUtils.isEmpty(rnShareBean.qrcodeUrl)) {
                        Glide.with(mContext).load(rnShareBean.qrcodeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                scanBitmap = resource;
                                if (sharePopup != null) {
                                    sharePopup.setShareImageToMoment(shareMomentInfo, rnShareBean.memberNickname,
                                            DateUtil.getDiffTime(rnShareBean.addTime), rnShareBean.title, scanBitmap);
                                }
                            }
                        });
                    }
                    // Without a current activity no popup is shown, although the Glide loads above
                    // still run.
                    final Activity activity = mContext.getCurrentActivity();
                    if (activity != null) {
                        // The popup is shown after a fixed 1000 ms, whether or not the Glide loads
                        // above have finished. Any bitmap that has not arrived yet is passed on as
                        // null, and handed to the popup by its load when it arrives.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShareContentPopupWindow shareContentPopupWindow = new ShareContentPopupWindow(activity, 0, null);
                                View view = activity.getWindow().getDecorView();
                                shareContentPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                                shareContentPopupWindow.startAnim();
                                // Published before its data is set, so any Glide callback that
                                // arrives later updates this popup.
                                sharePopup = shareContentPopupWindow;
                                /**********外层需要数据（title,小程序，图片）*********/
                                if (rnShareBean != null) {
                                    shareContentPopupWindow.setShareTitle("" + rnShareBean.title);//设置标题
                                    shareContentPopupWindow.setShareContent(rnShareBean.abstractContent);//设置内容
                                    shareContentPopupWindow.setShareUrl(rnShareBean.shareUrl);//分享时的网页链接
                                    shareContentPopupWindow.setShareImgUrl(rnShareBean.viewPicUrl);//分享时的图片链接
                                    shareContentPopupWindow.setShareBitmap(shareBitmap);
                                    shareContentPopupWindow.setShareMiniType(rnShareBean.miniAppType);
                                    /**********for朋友圈*********/
                                    String name = rnShareBean.memberNickname;
                                    String shareTitle = rnShareBean.title;//标题
                                    String shareDate = DateUtil.getDiffTime(rnShareBean.addTime);//时间
                                    String shareInfo = rnShareBean.abstractContent;
                                    if (!TextUtils.isEmpty(shareInfo)) {
                                        // Every <br/> in any letter case becomes a newline, so
                                        // "a<br/>b<BR/>c" becomes three lines.
                                        Pattern p_html = Pattern.compile("<br/>", Pattern.CASE_INSENSITIVE);
                                        Matcher m_html = p_html.matcher(shareInfo);
                                        shareInfo = m_html.replaceAll("\n");
                                    }
                                    shareContentPopupWindow.setShareImageToMoment(shareInfo, name, shareDate, shareTitle, scanBitmap);
                                    // Kept for the QR-code callback above, which passes the same
                                    // text when the code arrives later.
                                    shareMomentInfo = shareInfo;
                                    /**********for小程序*********/
                                    if (rnShareBean.wxSmallApp != null) {
                                        shareContentPopupWindow.setMiniData(rnShareBean.wxSmallApp, wxSmallBitmap);
                                    }
                                }
                            }
                        }, 1000);
                    }
                    break;
                case 1:
                    final String fileUrl = (String) msg.obj;
                    if (!TextUtils.isEmpty(fileUrl)) {
                        // The loaded bitmap reaches saveImage on the main thread, where it is
                        // written synchronously.
                        Glide.with(mContext).load(fileUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                saveImage(resource);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
