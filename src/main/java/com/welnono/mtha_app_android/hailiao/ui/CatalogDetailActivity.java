/*
 * Shows a catalog-style post: a header image, a title, a table of key/value attribute rows, the
 * poster profile with badges, and an HTML body in a WebView. setData sanitizes the body with
 * Jsoup, collects its image URLs into mImages, wraps it in a styled HTML template and loads it.
 * When a page finishes, an injected script makes every img call the Java bridge registered as
 * imagelistener. That bridge opens ShowPicActivity on the full image list at the tapped image's
 * index. Links inside the body are intercepted and only logged.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.welnono.mtha_app_android.youpin.ui.ShowPicActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class CatalogDetailActivity extends HailiaoDetailBaseActivity {

    private WebView webView;
    private ImageLoader imageLoader;
    private int width;
    private int height;
    private ImageView catalog_head_img;
    private TableLayout tabLayout;
    private TextView tvTitle;
    private ImageView catalog_back;
    private LinearLayout ll_user_info;
    private CircleImageView iv_user_image;
    private TextView tv_user_name;
    private ImageView iv_user_guan;
    private ImageView iv_user_food;
    private ImageView iv_user_zhuan;
    private TextView tv_issue_time;
    private String content = "";
    private List<String> mImages;
    private List<CatalogBean> catalogs;

    @Override
    protected void initView() {
        super.initView();
        setHailiaoScrollContentView(R.layout.activity_catalog_detail);
        hidenTop();
        showCatalogTitle();
        imageLoader = ImageLoader.getInstance();
        webView = findView(R.id.catalog_detail_webview);
        tabLayout = findView(R.id.catalog_detail_tablayout);
        catalog_head_img = findView(R.id.catalog_detail_head_img);
        catalog_back = findView(R.id.catalog_detail_back);
        tvTitle = findView(R.id.catalog_detail_title);
        ll_user_info = findView(R.id.linear_user_infos);
        iv_user_image = findView(R.id.iv_user_image);
        tv_user_name = findView(R.id.tv_user_name);
        iv_user_guan = findView(R.id.iv_user_guan);
        iv_user_food = findView(R.id.iv_user_food);
        iv_user_zhuan = findView(R.id.iv_user_zhuan);
        tv_issue_time = findView(R.id.tv_detail_time);
        scrollTop();
    }

    private void scrollTop() {
        // 解决scrollview上移问题
        catalog_head_img.setFocusable(true);
        catalog_head_img.setFocusableInTouchMode(true);
        catalog_head_img.requestFocus();
    }


    @Override
    protected void initData() {
        super.initData();
        tv_issue_time.setVisibility(View.VISIBLE);
        // 所有列自适应拉伸
        tabLayout.setStretchAllColumns(true);
        width = ActivityUtil.getScreenWidth(mContext);
        height = ActivityUtil.getScreenHeight(mContext);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 拦截链接跳转，加载完毕后注入图片点击监听
        webView.setWebViewClient(new WebViewClientRingTone());
        // 禁止缩放
        webView.getSettings().setSupportZoom(false);
        // 不显示内置缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        // 将图片调整到适合WebView的大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript is needed for the injected image-click script and the imagelistener bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置默认字符集
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 不使用宽视口
        webView.getSettings().setUseWideViewPort(false);
        // Allows network images so the body's images, which are also the tap targets, are shown.
        webView.getSettings().setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes every load skip the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        catalog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Routes profile taps to doClick, which opens the poster's profile with detailBean.userId.
        ll_user_info.setOnClickListener(this);
    }

    @Override
    public void setData(DetailBean bean) {
        // Catalog rows are read from the inherited detailBean, and catalogs ends up referring to
        // detailBean.data itself. Everything else below reads the bean argument, which must not be
        // null.
        catalogs = new ArrayList<>();
        if (detailBean.data != null && detailBean.data.size() > 0) {
            catalogs.clear();
            catalogs = detailBean.data;
            addTabLayout(catalogs);
        }

        if (bean.content != null) {
            // Jsoup.clean keeps only tags and attributes allowed by the relaxed whitelist, plus
            // style on every tag, and drops the rest before the HTML reaches the WebView.
            content = Jsoup.clean(bean.content, Whitelist.relaxed().addAttributes(":all", "style"));
            loadWebView();
        }

        // Badge checks are independent substring matches, so several badges can show at once.
        if (!TextUtils.isEmpty(bean.memberTitle)) {
            if (bean.memberTitle.contains(StringConstants.ISOFFICAL))
                iv_user_guan.setVisibility(View.VISIBLE);

            if (bean.memberTitle.contains(StringConstants.ISFOODIE))
                iv_user_food.setVisibility(View.VISIBLE);

            if (bean.memberTitle.contains(StringConstants.ISEXPERT))
                iv_user_zhuan.setVisibility(View.VISIBLE);

        }
        if (!TextUtils.isEmpty(bean.thumbnailUrl)) {
            imageLoader.displayImage(bean.thumbnailUrl, catalog_head_img);
        } else {
            catalog_head_img.setImageResource(R.mipmap.ic_normal_home_video);
        }

        if (!TextUtils.isEmpty(bean.memberHeadurl)) {
            imageLoader.displayImage(bean.memberHeadurl, iv_user_image);
        } else {
            iv_user_image.setImageResource(R.mipmap.img_person_default);
        }
        tvTitle.setText(bean.topicTitle);
        tv_user_name.setText(bean.memberNickname);
        tv_issue_time.setText(DateUtil.getDiffTime(bean.addTime));


    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.linear_user_infos:
                Intent userIntent = new Intent(mContext, UserInforActivity.class);
                userIntent.putExtra("memberId", detailBean.userId);
                startActivity(userIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void addTabLayout(List<CatalogBean> catalogs) {
        // Clearing first keeps repeated setData calls from stacking duplicate rows; each
        // CatalogBean becomes one inflated row showing its key and value.
        tabLayout.removeAllViews();
        int paddingLeft = tabLayout.getPaddingLeft();
        int paddingRight = tabLayout.getPaddingRight();
        for (int i = 0; i < catalogs.size(); i++) {
            View view = View.inflate(mContext, R.layout.tab_catalog_detail, null);
            TextView tvName = (TextView) view.findViewById(R.id.tab_catalog_name);
            TextView tvDetail = (TextView) view.findViewById(R.id.tab_catalog_detail);
            tvName.setText(catalogs.get(i).attributeKey);
            tvDetail.setText(catalogs.get(i).attributeValue);
            tabLayout.addView(view);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        // mImages is filled from the same sanitized content before loading, so openImage can look
        // up tapped URLs in it.
        addToImageBeans(content);
        // The arguments fill the webview_format string resource positionally: link color, font
        // size 18, empty font name, line height 1.7, text color, letter spacing 1, then the body.
        // Their order must match the resource's placeholders.
        loadHtml(getApplicationContext(), webView, "#3C6598", 18, "", 1.7, "#444444", 1, content);
        // Registers the bridge under the name the injected script calls, window.imagelistener.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
    }

    private class WebViewClientRingTone extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtil.e("url === " + url);

            // Returning true cancels navigation from inside the page, so tapping a link only logs
            // its URL.
            return true;
        }

        /**
         * 网页加载完毕
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Each finished load reruns the script, attaching onclick to every img then in the
            // DOM.
            addImageClickListner();
        }

    }

    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Only methods carrying this annotation can be called from page JavaScript.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // img is the src of the tapped element. indexOf returns -1 when that string has no
            // exact match in mImages, and that value is passed on as the position.
            if (!StringUtil.isEmpty(img) && !StringUtil.isCollectionsEmpty(mImages)) {
                Intent intent = new Intent(mContext, ShowPicActivity.class);
                intent.putExtra("picUrls", (Serializable) mImages);
                intent.putExtra("position", mImages.indexOf(img));
                startActivity(intent);
            }
        }
    }

    // 注入js函数监听
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistener.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * The template is filled from resources and loaded directly as text/html in UTF-8 with a null
     * base URL, so nothing is fetched for the page itself.
     */
    private void loadHtml(Context context, WebView webView, String linkColorHex, int fontSize,
                          String fontName, double lineHeight, String fontColorHex, int letterSpace, String content) {
        String html = context.getResources().getString(R.string.webview_format, linkColorHex, fontSize, fontName,
                lineHeight, fontColorHex, letterSpace, content);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * mImages is replaced only when the document has at least one img, so content without images
     * leaves the earlier list in place. img tags with an empty src are skipped.
     */
    private void addToImageBeans(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByTag("img");
        if (!StringUtil.isCollectionsEmpty(elements)) {
            mImages = new ArrayList<>();
            for (Element element : elements) {
                String picUrl = element.attr("src");
                if (!TextUtils.isEmpty(picUrl)) {
                    mImages.add(picUrl);
                }
            }
        }
    }
}
