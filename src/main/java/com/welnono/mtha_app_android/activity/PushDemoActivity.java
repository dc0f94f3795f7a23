/*
 * Displays HTML passed in the "tosyscontent" extra inside a WebView with JavaScript enabled, and
 * keeps any followed links in that same WebView.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

public class PushDemoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PushDemoActivity";
    private ImageView left_img;
    private WebView webView_push;
    private String content;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_push_demo);
    }

    @Override
    public void setupView() {
        //初始化控件
        initView();

        //获得数据
        getData();

        //设置数据
        setData();
    }

    private void setData() {
        // The left header icon is made visible, but no click listener is attached to it here.
        left_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.mipmap.img_gk_right_black);
        WebSettings settings = webView_push.getSettings();
        settings.setJavaScriptEnabled(true);
        //清除所有缓存
        webView_push.clearCache(true);
        webView_push.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        //为其绑定WebViewClient对象
        webView_push.setWebViewClient(new webViewClient());
    }

    private void getData() {
        content = getIntent().getStringExtra("tosyscontent");
    }

    protected void initView() {
        left_img = getImageView(R.id.left_img);
        webView_push = (WebView) findViewById(R.id.webView_push);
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

    }

    /**
     * Static, so it holds no reference to the activity; loading the URL itself and returning true
     * keeps links from being handed to another app.
     */
    private static class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;//返回true
        }
    }
}
