/*
 * Shows a text topic's detail: the title, author, time and badges, owner controls, and an HTML
 * body rendered in a WebView. setData, which overrides the base class, receives a DetailBean,
 * fills the header, decides which owner controls show, and hands the body to loadWebView.
 * loadWebView sanitizes the HTML with jsoup, records its image sources in mImages and loads it
 * through a string-resource template. When the page finishes loading, injected script routes taps
 * on images to the "imagelistener" bridge. Deleting sends a request, notifies DeleteTopicManager
 * on success and closes the screen 1.5 s later.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.AddTopicTitleActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.view.SendIdeaPopupWindow;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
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
import org.xutils.http.RequestParams;

public class TextDetailActivity extends HailiaoDetailBaseActivity {
    private TextView tvTitle,
            tvName,
            tvTime;
    private ImageView imgHead,
            imgEat,
            imgExpert,
            imgOfficial,
            imgClose,
            imgNopass,
            imgEdit,
            imgDelete;
    private WebView webView;
    private LinearLayout llEdit;
    /**
     * Assigned in setData; the head, not-passed and edit clicks read it, so they depend on setData
     * having already run.
     */
    private DetailBean detailBean;

    @Override
    protected void initView() {
        super.initView();
        setHailiaoScrollContentView(R.layout.activity_text_detail);
        tvTitle = (TextView) findViewById(R.id.activity_text_tv_title);
        tvName = (TextView) findViewById(R.id.activity_text_tv_name);
        tvTime = (TextView) findViewById(R.id.activity_text_tv_time);
        imgHead = (ImageView) findViewById(R.id.activity_text_img_head);
        imgEat = (ImageView) findViewById(R.id.activity_text_img_eat);
        imgExpert = (ImageView) findViewById(R.id.activity_text_img_expert);
        imgOfficial = (ImageView) findViewById(R.id.activity_text_img_official);
        imgClose = (ImageView) findViewById(R.id.activity_text_img_close);
        imgNopass = (ImageView) findViewById(R.id.activity_text_img_nopass);
        imgEdit = (ImageView) findViewById(R.id.activity_text_img_edit);
        imgDelete = (ImageView) findViewById(R.id.activity_text_img_delete);
        webView = (WebView) findViewById(R.id.activity_text_webview);
        llEdit = (LinearLayout) findViewById(R.id.activity_text_ll_edit);
        // Runs right after the views are bound, so the title takes focus before the body content
        // is loaded.
        ScrollTop();
    }

    private Handler mHandler = new Handler();

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * The title must be focusable in touch mode as well; otherwise requestFocus is refused while
     * the device is in touch mode.
     */
    private void ScrollTop() {
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void setListener() {
        super.setListener();
        imgNopass.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        // JavaScript is enabled because the image-tap script injected after load and the Java
        // bridge both need it. Zoom is disabled, and the single-column layout fits the text to the
        // view width.
        webView.setWebViewClient(new WebViewClientRingTone());
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置字符编码
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//当前不使用缓冲策略，直接从网络获取数据
    }

    @Override
    protected void fillData() {
        super.fillData();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_text_img_head:
                Intent userIntent = new Intent(mContext, UserInforActivity.class);
                userIntent.putExtra("memberId", detailBean.userId);
                startActivity(userIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_text_img_nopass:
                DialogUtil.showDialog(mContext, detailBean.auditReason, "我知道了");
                break;
            case R.id.activity_text_img_edit:
                Intent intent = new Intent(this, AddTopicTitleActivity.class);
                intent.putExtra("titleId", detailBean.id);
                intent.putExtra("tType", detailBean.tType);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_text_img_delete:
                DialogUtil.showDialog(mContext, "删除后不可恢复，是否确认删除？", "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                // Uses the titleId field inherited from the base class, not
                                // detailBean.id.
                                deleteTopic(titleId + "");
                                break;

                        }
                    }
                });
                break;
            case R.id.tv_pop_idea_send:
                // Only acts if the popup has already been created through getSendIdeaPopupWindow.
                if (sendIdeaPopupWindow != null) {
                    sendIdeaPopupWindow.getEditText();
                }
                break;

        }
    }

    @Override
    public void setData(DetailBean bean) {
        detailBean = bean;
        tvTitle.setText(bean.topicTitle + "");
        tvName.setText(bean.memberNickname + "");
        // The avatar is loaded only when a URL is present; otherwise the view keeps whatever image
        // it had.
        if (!TextUtils.isEmpty(bean.memberHeadurl)) {
            ImageLoader.getInstance().displayImage(bean.memberHeadurl, imgHead);
        }
        // Each badge is checked on its own, so a memberTitle containing several markers shows
        // several badges. This code only ever makes the badges visible and never hides them again.
        if (!TextUtils.isEmpty(bean.memberTitle)) {
            if (bean.memberTitle.contains(StringConstants.ISOFFICAL)) {
                imgOfficial.setVisibility(View.VISIBLE);
            }
            if (bean.memberTitle.contains(StringConstants.ISFOODIE)) {
                imgEat.setVisibility(View.VISIBLE);
            }
            if (bean.memberTitle.contains(StringConstants.ISEXPERT)) {
                imgExpert.setVisibility(View.VISIBLE);
            }
        }

        // Hides the owner controls first so that each setData call starts from a hidden state
        // before the rules below turn some on.
        llEdit.setVisibility(View.GONE);
        imgDelete.setVisibility(View.GONE);
        imgNopass.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        imgDelete.setVisibility(View.GONE);
        // For the topic's own author: a closed topic (offStatus 1) shows the closed marker and
        // delete. Otherwise audit status 0 or 1 shows delete only, 2 shows not-passed, edit and
        // delete, and any other value shows none of them.
        if (bean.isUser == 1 ) {//是自己
            llEdit.setVisibility(View.VISIBLE);
            if (bean.offStatus == 1) {//关闭
                imgClose.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.VISIBLE);
            } else {
                switch (bean.auditStatusPepo) {
                    case 0://审核通过
                        imgDelete.setVisibility(View.VISIBLE);
                        break;
                    case 1://待审核
                        imgDelete.setVisibility(View.VISIBLE);
                        break;
                    case 2://未通过
                        imgNopass.setVisibility(View.VISIBLE);
                        imgEdit.setVisibility(View.VISIBLE);
                        imgDelete.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        tvTime.setText(DateUtil.getDiffTime(bean.addTime)+"");
        loadWebView(bean.content);

    }
    /**
     * Sends the delete as a GET request. On success it confirms, tells DeleteTopicManager
     * listeners to refresh, and finishes after 1500 ms; on failure it shows a failure dialog. The
     * onError callback does nothing here.
     */
    private void deleteTopic(String titleId) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.community.example/v1/communityTitle/delTopicTitle");
        params.addParameter("titleId", titleId);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "删除成功");
                    //通知去更新
                    DeleteTopicManager.getInstance().notifyDelete();
                    outHandler.sendEmptyMessageDelayed(0, 1500);
                } else {
                    DialogUtil.showSignFailDiolag(mContext, "删除失败");
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    private Handler outHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    private SendIdeaPopupWindow sendIdeaPopupWindow;


    /**
     * jsoup's relaxed whitelist keeps common formatting tags and img, and drops script and event
     * attributes. A null body skips cleaning, and addToImageBeans then returns at once.
     */
    private void loadWebView(String content) {
        if (content != null) {
            content = Jsoup.clean(content, Whitelist.relaxed());
        }
        addToImageBeans(content);
        // The literals fill loadHtml's parameters in order: body colour, max content width, max
        // content format, line-height ratio, text stroke colour and stroke width.
        loadHtml(getApplicationContext(), webView, "#3C6598", 18, "", 1.7, "#444444", 1, content);
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
    }


    /**
     * Creates the popup the first time it is asked for and returns that same instance afterwards.
     */
    public SendIdeaPopupWindow getSendIdeaPopupWindow() {
        if (sendIdeaPopupWindow == null) {
            sendIdeaPopupWindow = new SendIdeaPopupWindow(this, this);
        }
        return sendIdeaPopupWindow;
    }

    /**
     * Assigning onclick, rather than adding listeners, means running this again after another page
     * load replaces the handlers instead of stacking them.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去

        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function() " +
                "    { " +
                "        window.imagelistener.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * Image src values from the sanitized body, in document order. It stays null until a body
     * containing img tags has been parsed, and openImage uses its indexOf to find the tapped
     * image's position.
     */
    private List<String> mImages;

    /**
     * Bridge object exposed to page script as window.imagelistener.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * WebView lets page script call only methods that carry this annotation.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // Does nothing for an empty src or when no images were collected. indexOf gives -1 if
            // the tapped src string does not match a stored attribute text exactly.
            if (!StringUtil.isEmpty(img) && !StringUtil.isCollectionsEmpty(mImages)) {

                Intent intent = new Intent(mContext,
                        ShowPicActivity.class);
                intent.putExtra("picUrls", (Serializable) mImages);
                intent.putExtra("position", mImages.indexOf(img));
            }

        }
    }

    /**
     * Keeps every link inside the shown content from navigating: returning true from
     * shouldOverrideUrlLoading cancels the load, and the URL is only logged.
     */
    private class WebViewClientRingTone extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("url === " + url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // The img elements exist only once the page has loaded, so the click script is
            // injected here.
            addImageClickListner();
        }
    }


    /**
     * Formats R.string.webview_format with the seven values in argument order, then loads the
     * result as UTF-8 HTML with a null base URL.
     */
    private void loadHtml(Context context, WebView webView, String bodyColorHex,
                          int maxContentWidth, String maxContentFormat,
                          double lineHeightRatio, String textStrokeColor,
                          int textStrokeWidth, String htmlContent) {
        String content = context.getResources().getString(R.string.webview_format, bodyColorHex, maxContentWidth, maxContentFormat, lineHeightRatio, textStrokeColor, textStrokeWidth, htmlContent);
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /**
     * Parses the body and keeps only non-empty src attributes; for example, two img tags, one with
     * src="", give a one-entry list. When the body has no img tags, mImages is left as it was.
     */
    private void addToImageBeans(String htmlContent) {
        if (htmlContent == null) {
            return;
        }
        Document document = Jsoup.parse(htmlContent);
        Elements elements = document.getElementsByTag("img");
        if (!StringUtil.isCollectionsEmpty(elements)) {
            mImages = new ArrayList<>();
            for (Element element : elements) {
                String img = element.attr("src");
                if (!TextUtils.isEmpty(img)) {
                    mImages.add(img);
                }
            }
        }
    }
}
