package com.welnono.mtha_app_android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.view.ShareContentPopupWindow;
import com.welnono.mtha_app_android.mine.util.AppUtils;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.view.WebViewProgressBar;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.welnono.mtha_app_android.youpin.ui.ShowComDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * Set from the launching Intent in initData and loaded in fillData; it stays "" until initData
     * runs.
     */
    private String webUrl = "";

    public static final String URL = "url";
    public static final String TITLE = "title";
    /** 服务端弹窗页面: 是否显示关闭(返回)键, 1 显示 */
    public static final String SHOW_CLOSE = "isShowCloseButton";
    /**
     * Filled asynchronously from the share image URL and passed to the share popup as-is, so a
     * share opened before the image arrives gets whatever value is here, possibly null.
     */
    private Bitmap thumb;

    private TextView webTitle;
    private ImageView webBack, webRight;
    private WebChromeClient wcc;
    private WebViewProgressBar progressBar;
    private String title = "";
    /**
     * A new popup is built on every share click; it is kept here only so onResume can dismiss it
     * when the user comes back from a share target.
     */
    private ShareContentPopupWindow shareContentPopupWindow;
    //分享属性
    private String shareTitle;
    /**
     * Share fields are written only by a setMenuShare message whose status is true; a later
     * message with status false hides the button but leaves these values in place.
     */
    private String shareContent;
    private String shareImg;
    private String shareUrl;

    /**
     * Created on the UI thread, so messages posted from bridge calls are handled there. The codes
     * pair with object types: 0 carries a String title, 1 a WebShareBean, 2 a WebPicBean, and each
     * case casts msg.obj accordingly, so a sender must match the code to the object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://setTitle
                    title = (String) msg.obj;
                    setWebTitle(title);
                    break;
                case 1://setMenuShare
                    WebShareBean webShareBean = (WebShareBean) msg.obj;
                    if (webShareBean.status) {
                        webRight.setVisibility(View.VISIBLE);
                        webRight.setImageResource(R.mipmap.ic_share_black);
                        shareTitle = webShareBean.title;
                        shareContent = webShareBean.desc;
                        shareUrl = webShareBean.link;
                        shareImg = webShareBean.img;
                        // Starts an asynchronous image load; thumb is replaced only when that load
                        // succeeds.
                        getShareBitmap(webShareBean.img);
                    } else {
                        webRight.setVisibility(View.GONE);
                    }

                    break;
                case 2://setShowCommentimgs
                    WebPicBean webPicBean = (WebPicBean) msg.obj;
                    // Hands the viewer the full image list plus the index to open first.
                    Intent i = new Intent(mContext, ShowComDetailActivity.class);
                    i.putExtra("webImgs", (Serializable) webPicBean.imgs);
                    i.putExtra("comeFlag", 2);
                    i.putExtra("position", webPicBean.curPos);
                    mContext.startActivity(i);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_webview);
        hidenTop();
        webView = (WebView) findViewById(R.id.activity_webView);
        progressBar = (WebViewProgressBar) findViewById(R.id.activity_webview_progressbar);
        webBack = (ImageView) findViewById(R.id.wv_back);
        webTitle = (TextView) findViewById(R.id.wv_title);
        webRight = (ImageView) findViewById(R.id.wv_right);
        // The default is 1 when the extra is absent, so only a caller passing another value, for
        // example 0, hides the back button; openNormal(Context, String) never sets the extra, so
        // its pages keep the button.
        if (getIntent().getIntExtra(SHOW_CLOSE, 1) != 1) {
            webBack.setVisibility(View.GONE);
        }
    }

    /**
     * 打开服务端下发的广告弹窗页面(popupMap.showType 为 1), 淡入显示
     */
    public static void openAD(Context context, String url, int isShowCloseButton) {
        // Same Intent as openNormal with a close flag, but with the pop_in enter animation and no
        // exit animation; the transition is applied only when the context is an Activity, since
        // only an Activity can override it.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(SHOW_CLOSE, isShowCloseButton);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_in, 0);
        }
    }

    /**
     * 打开普通网页（评论里的链接等）
     */
    public static void openNormal(Context context, String url) {
        // No SHOW_CLOSE extra is added here, so initView falls back to 1 and shows the back
        // button.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
        if (context instanceof Activity) {
            AnimUtil.pushLeftInAndOut((Activity) context);
        }
    }

    /**
     * 打开服务端下发的普通弹窗页面
     */
    public static void openNormal(Context context, String url, int isShowCloseButton) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(SHOW_CLOSE, isShowCloseButton);
        context.startActivity(intent);
        if (context instanceof Activity) {
            AnimUtil.pushLeftInAndOut((Activity) context);
        }
    }

    @Override
    protected void initData() {
        // Relies on the launching Intent carrying extras; each open helper here puts URL into
        // them.
        webUrl = getIntent().getExtras().getString(URL);
    }

    private void setWebTitle(String txt) {
        webTitle.setText(txt);
    }

    @Override
    protected void setListener() {
        super.setListener();
        webBack.setOnClickListener(this);
        webRight.setOnClickListener(this);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportZoom(true);// 是否支持缩放
        ws.setBlockNetworkLoads(false);// 确定该WebView是否应阻止网络内容或资源加载。
        ws.setSupportMultipleWindows(true); //允许webview 多窗口
        ws.setDomStorageEnabled(true);
        // Skips the HTTP cache, so every load, including the back navigations that set this again,
        // fetches from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setBlockNetworkImage(false);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应内容大小
        ws.setSaveFormData(true);
        ws.setGeolocationEnabled(true);// 是否使用定位
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // The app version name is appended to the default user agent after the marker mygs/, with
        // no separator: version 2.1.0 makes the agent end in "mygs/2.1.0", letting pages detect
        // they run inside the app.
        final String code = AppUtils.getAppVersionName(this.getApplicationContext());
        ws.setUserAgentString(ws.getUserAgentString() + "mygs/" + code);
        LogUtil.i("mygs == " + ws.getUserAgentString());

        // 设置支持HTTPS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP subresources; this call is guarded because the
            // method exists only from API 21.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The chrome client drives the progress bar and title and handles new-window requests.
        wcc = new WebChromeClientRingTone();
        //设置WebChromeClient
        webView.setWebChromeClient(wcc);
        //监听下载
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not fetched here; the URL is handed to the system with ACTION_VIEW
                // so another app handles it, and an empty URL is ignored.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        //设置JavascriptInterface
        webView.addJavascriptInterface(new CaptureSource(), "mBridge");
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClientRingTone());
        webView.requestFocus();
        webView.setOnCreateContextMenuListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        webView.setFocusable(true);// 获取焦点
        //检测网络 网络加载用util工具类的isNetworkAvailable 监测对象需要是上下文对象mContext 将其添加到if语句中 对访问失败做个提示
        if (!ActivityUtil.isNetworkAvailable(mContext)) {
            // Without a network only the dialog appears and webUrl is not loaded; fillData is the
            // only place that loads it.
            DialogUtil.showSignFailDiolag(mContext, "网络请求失败，请检查您的网络设置");
        } else {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.wv_back:
                // The on-screen back steps through page history first and closes the activity,
                // with a right-slide exit, only when no history is left.
                if (webView.canGoBack()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    finish();
                    AnimUtil.pushRightInAndOut(this);
                }
                break;
            case R.id.wv_right:
                // The popup is shown before its share values are set; prefixing "" turns each
                // field into a String, so a null field becomes the text null.
                shareContentPopupWindow = new ShareContentPopupWindow(this, 0, null);
                shareContentPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                shareContentPopupWindow.startAnim();
                shareContentPopupWindow.setShareTitle("" + shareTitle);
                shareContentPopupWindow.setShareContent("" + shareContent);
                shareContentPopupWindow.setShareUrl("" + shareUrl);
                shareContentPopupWindow.setShareImgUrl("" + shareImg);
                shareContentPopupWindow.setShareBitmap(thumb);
                break;
        }
    }

    /**
     * 处理url
     *
     * @param url
     * @return
     */
    private String dealUrl(String url) {
        // Returns the URL unchanged.
        return url;
    }

    /**
     * 判断字符串是否含有中文
     *
     * @param str
     * @return
     */
    public boolean isContainChinese(String str) {
        // Matches any single character in the CJK range U+4E00 to U+9FA5; find stops at the first
        // hit, so "Hello 世界" gives true and "Hello" gives false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 获取分享bitmap
     * @param thumbnailUrl
     */
    private void getShareBitmap(String thumbnailUrl) {
        // A null or empty URL skips loading and leaves thumb as it was.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader.getInstance().loadImage(thumbnailUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Only this callback writes thumb; failure and cancellation leave the previous
                    // bitmap.
                    thumb = bitmap;
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    private class WebViewClientRingTone extends WebViewClient {
        // 800ms内重复的moutai跳转被忽略，其他跳转(如重定向)交给WebView自己加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urls) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if(currentTime-lastClickTime>800) {
                lastClickTime = currentTime;
                doUrls(urls);
                return true;
            }
            return urls.startsWith("moutai://");
        }

        private void doUrls(String urls){
            Uri uri = Uri.parse(urls);
            if (uri != null) {
                if (urls.startsWith("moutai://")) {
                    String newStr = uri.getPath();
                    //判断点击广告商品
                    if (!TextUtils.isEmpty(newStr) && newStr.contains("productDetail")) {
                        Intent intent = new Intent(mContext, ShopDetailActivity.class);
                        intent.putExtra("productSku", uri.getQueryParameter("productSku"));
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(WebViewActivity.this);
                        //数据收集
                        HashMap<String, String> sku = new HashMap<String, String>();
                        sku.put("推荐商品sku", uri.getQueryParameter("productSku"));
                        DataCollection.onEvent(mContext, "home_theme_detail", sku);
                    }
                } else {
                    webView.loadUrl(urls);
                }
            }
        }

        @SuppressLint("JavascriptInterface")
        @SuppressWarnings("deprecation")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is visible from onPageStarted until this point, and onProgressChanged fills
            // it meanwhile.
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);

        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }
    }

    // 设置webViewChromeClient
    private class WebChromeClientRingTone extends WebChromeClient {

        public boolean onJsAlert(final WebView view, String url,
                                 String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        // 处理新窗口
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // When the new window comes from a tapped link, the hit-test extra holds its URL and
            // it is loaded in the current view. Otherwise a throwaway WebView is returned through
            // the transport, and its first navigation is sent to the main webView and cancelled in
            // the throwaway.
            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();
            if (data == null) {
                WebView newView = new WebView(view.getContext());
                newView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView v, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newView);
                // Delivers the transport back to the WebView; it has to follow setWebView so the
                // new view is attached.
                resultMsg.sendToTarget();
                return true;
            }
            view.loadUrl(data);
            return true;
        }

        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100 and is forwarded directly to the custom bar.
            progressBar.setProgress(newProgress);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The raw page title is stored, but it is shown only when it contains a Chinese
            // character; a page titled "Example" leaves the bar blank, whereas a bridge setTitle
            // shows any text.
            WebViewActivity.this.title = title;
            if (isContainChinese(title)) {
                setWebTitle(title);
            } else {
                setWebTitle("");
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        }

    }

    final class CaptureSource {
        private CaptureSource() {
        }

        @JavascriptInterface
        public void invoke(String type, String params, String callback) {
            LogUtil.e(type + "---" + params);
            try {
                // params must be a JSON object string, otherwise the JSONException is logged and
                // nothing happens. setTitle reads its title field, setMenuShare and previewGallery
                // map the same text to beans with gson, and unknown types are ignored; for example
                // invoke("setTitle", "{\"title\":\"首页\"}", cb) ends as handler code 0.
                JSONObject obj = new JSONObject(params);
                if ("setTitle".equals(type)) {
                    String title = obj.optString("title");
                    setTitle(title);
                } else if ("setMenuShare".equals(type)) {
                    Type objType = new TypeToken<WebShareBean>() {
                    }.getType();
                    WebShareBean webShareBean = gson.fromJson(params, objType);
                    setMenuShare(webShareBean);
                } else if ("previewGallery".equals(type)) {
                    Type objType = new TypeToken<WebPicBean>() {
                    }.getType();
                    WebPicBean webPicBean = gson.fromJson(params, objType);
                    showPics(webPicBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void setTitle(String title) {
            Message message = new Message();
            // Code 0 pairs with the String case in handler.
            message.what = 0;
            message.obj = title;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void setMenuShare(WebShareBean webShareBean) {
            Message message = new Message();
            // Code 1 pairs with the WebShareBean case in handler.
            message.what = 1;
            message.obj = webShareBean;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void showPics(WebPicBean webPicBean) {
            Message message = new Message();
            // Code 2 pairs with the WebPicBean case, which opens the image viewer.
            message.what = 2;
            message.obj = webPicBean;
            handler.sendMessage(message);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes the share popup when the activity comes back, for instance after the chosen share
        // app returns.
        if (shareContentPopupWindow != null) {
            shareContentPopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so its share and login callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time in epoch milliseconds of the last handled link, read and written by
     * WebViewClientRingTone; starting at 0 lets the first link always pass the 800 ms check.
     */
    private long lastClickTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The hardware back key mirrors the on-screen button: it walks page history first and
        // leaves closing, with the base class's handling, for when history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
            handled = true;// 处理了
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
