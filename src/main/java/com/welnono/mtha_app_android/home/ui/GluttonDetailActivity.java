/*
 * Shows one food post on the base detail screen. setData fills a header image, an author row, a
 * table of catalog attributes and an HTML body. For the post's own author it also shows audit
 * controls to read the rejection reason, edit or delete. The body is cleaned with Jsoup, wrapped
 * in a string-resource template and loaded into a WebView. When the page finishes, injected script
 * sends image taps to a JavaScript interface, which opens a picture viewer over the image sources
 * collected from the body. Deleting sends the id, calls DeleteTopicManager and closes the screen
 * after a delay.
 */
package com.welnono.mtha_app_android.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.AddTopicTitleActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.hailiao.ui.HailiaoDetailBaseActivity;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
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
import org.xutils.http.RequestParams;

public class GluttonDetailActivity extends HailiaoDetailBaseActivity {

    /**
     * Holds one inflated row per catalog entry that has a non-empty value; each addTabLayout call
     * clears it first.
     */
    private TableLayout tabLayout;
    private WebView webView;
    private LinearLayout ll_user_info;
    private ImageView iv_user_guan;
    private ImageView iv_user_food;
    private ImageView iv_user_zhuan;
    private TextView tv_user_name;
    private CircleImageView iv_user_image;
    private TextView tv_issue_time;
    private ImageLoader imageLoader;
    private ImageView glutton_head_img;
    private ImageView glutton_back;
    private List<CatalogBean> catalogs;
    /**
     * Holds the HTML body; starts empty and is replaced by the cleaned markup in loadWebView.
     */
    private String content = "";
    /**
     * Bound to the same view id as iv_user_image; onClick tells clicks apart by that id.
     */
    private ImageView imgHead;

    /**
     * Audit controls inside llEdit; they start with the visibility the layout gives them, and
     * setData only ever sets them to VISIBLE.
     */
    private ImageView imgEdit;
    private ImageView imgDelete;
    private ImageView imgClose;
    private ImageView imgNopass;
    private LinearLayout llEdit;
    private TextView tvTitle;

    private int width;
    private int height;

    @Override
    protected void initView() {
        super.initView();
        // The scroll content layout must be set before any findView call, because every view below
        // is looked up inside it.
        setHailiaoScrollContentView(R.layout.activity_glutton_detail);
        hidenTop();
        showCatalogTitle();
        imageLoader = ImageLoader.getInstance();
        webView = (WebView) findView(R.id.glutton_detail_webview);
        tabLayout = (TableLayout) findView(R.id.glutton_detail_tablayout);
        glutton_head_img = (ImageView) findView(R.id.glutton_detail_head_img);
        glutton_back = (ImageView) findView(R.id.catalog_detail_back);
        tvTitle= (TextView) findView(R.id.glutton_detail_title);


        ll_user_info = (LinearLayout) findView(R.id.linear_user_infos);
        iv_user_image = (CircleImageView) findView(R.id.iv_user_image);
        tv_user_name = (TextView) findView(R.id.tv_user_name);
        iv_user_guan = (ImageView) findView(R.id.iv_user_guan);
        iv_user_food = (ImageView) findView(R.id.iv_user_food);
        iv_user_zhuan = (ImageView) findView(R.id.iv_user_zhuan);
        tv_issue_time = (TextView) findView(R.id.tv_detail_time);
        imgHead = (ImageView) findView(R.id.iv_user_image);

        llEdit= (LinearLayout) findView(R.id.linear_infos_state);
        imgClose= (ImageView) findViewById(R.id.infos_pass_close);
        imgNopass= (ImageView) findViewById(R.id.infos_pass_no);
        imgEdit= (ImageView) findViewById(R.id.infos_pass_edit);
        imgDelete= (ImageView) findViewById(R.id.infos_pass_delete);
        // Runs after the header image is bound, since scrollTop uses that view.
        scrollTop();
    }

    /**
     * Makes the header image focusable in touch mode and requests focus for it, so focus starts on
     * that view.
     */
    private void scrollTop() {
        glutton_head_img.setFocusable(true);
        glutton_head_img.setFocusableInTouchMode(true);
        glutton_head_img.requestFocus();
    }

    @Override
    protected void initData() {
        super.initData();
        // The publish-time view is forced visible here; setData fills its text later.
        tv_issue_time.setVisibility(View.VISIBLE);
        // Screen size in pixels, read once each time initData runs.
        width = ActivityUtil.getScreenWidth(mContext);
        height = ActivityUtil.getScreenHeight(mContext);


    }


    @Override
    protected void setListener() {
        super.setListener();
        imgClose.setOnClickListener(this);
        imgNopass.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        // The custom client keeps link taps from navigating away and injects the image click
        // script once a page finishes loading.
        webView.setWebViewClient(new WebViewClientRingTone());
        // Zoom is off and text uses a single-column layout. JavaScript must stay enabled because
        // image taps go through injected script. LOAD_NO_CACHE makes every load skip the HTTP
        // cache.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        glutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. The cases below cover only the avatar and the audit
        // controls, which all use this activity as listener.
        super.onClick(v);
        Intent userIntent;
        switch (v.getId()) {
            case R.id.iv_user_image:
                userIntent = new Intent(mContext, UserInforActivity.class);
                // detailBean is the post held by the base activity; its userId picks the author
                // profile to open.
                userIntent.putExtra("memberId",detailBean.userId);
                startActivity(userIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.infos_pass_close:
                // Shows the stored audit reason in a dialog with one button.
                DialogUtil.showDialog(mContext, detailBean.auditReason, "我知道了");
                break;
            case R.id.infos_pass_edit:
                Intent editIntent = new Intent(this, AddTopicTitleActivity.class);
                // The edit screen receives the topic id and type so it can load and resubmit the
                // same post.
                editIntent.putExtra("titleId", titleId);
                editIntent.putExtra("tType", detailBean.tType);
                startActivity(editIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.infos_pass_delete:
                DialogUtil.showDialog(mContext, "删除后不可恢复，是否确认删除？", "删除",
                        "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the dialog's confirm button (R.id.dialog_sure) starts
                                // deletion; any other id does nothing.
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        // titleId is turned into a string by concatenation; for
                                        // example, 42 becomes "42".
                                        deleteTopic(titleId + "");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
        }
    }


    /**
     * Catalog rows come from detailBean, the post held by the base class; every other field comes
     * from the bean passed in.
     */
    @Override
    public void setData(DetailBean bean) {
        catalogs = new ArrayList<CatalogBean>();
        // The table is rebuilt only when the post has at least one catalog entry. Otherwise
        // catalogs stays an empty list and the table keeps its current rows.
        if (detailBean.data != null && detailBean.data.size() > 0) {
            catalogs.clear();
            catalogs = detailBean.data;
            addTabLayout(catalogs);
        }
        // A null body leaves the WebView unloaded, while an empty string is still cleaned and
        // loaded.
        if (bean.content != null) {
            content = bean.content;
            loadWebView();
        }
        // memberTitle is matched by substring, so one title string can turn on several of the
        // three badges at once.
        if (!TextUtils.isEmpty(bean.memberTitle)) {
            if (bean.memberTitle.contains(StringConstants.ISOFFICAL)) {
                iv_user_guan.setVisibility(View.VISIBLE);
            }
            if (bean.memberTitle.contains(StringConstants.ISFOODIE)) {
                iv_user_food.setVisibility(View.VISIBLE);
            }
            if (bean.memberTitle.contains(StringConstants.ISEXPERT)) {
                iv_user_zhuan.setVisibility(View.VISIBLE);
            }
        }
        // Missing image URLs fall back to bundled placeholder images.
        if (!TextUtils.isEmpty(bean.thumbnailUrl)) {
            imageLoader.displayImage(bean.thumbnailUrl, glutton_head_img);
        } else {
            glutton_head_img.setImageResource(R.mipmap.ic_normal_home_video);
        }
        if (!TextUtils.isEmpty(bean.memberHeadurl)) {
            imageLoader.displayImage(bean.memberHeadurl, iv_user_image);
        } else {
            iv_user_image.setImageResource(R.mipmap.img_person_default);
        }
        tvTitle.setText(bean.topicTitle);
        tv_user_name.setText(bean.memberNickname);
        // DateUtil turns addTime into relative-time text.
        tv_issue_time.setText(DateUtil.getDiffTime(bean.addTime));
        // Audit controls show only when isUser is 1. offStatus 1 takes priority over the audit
        // status: offStatus 1 with auditStatusPepo 2 shows close and delete but not edit.
        if(bean.isUser==1){
            llEdit.setVisibility(View.VISIBLE);
            if (bean.offStatus == 1) {
                imgClose.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.VISIBLE);
            } else {
                // Audit status 0 or 1 shows delete only, and 2 adds the not-passed marker and
                // edit. Any other value shows nothing inside llEdit.
                switch (bean.auditStatusPepo) {
                    case 0:
                        imgDelete.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        imgDelete.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgNopass.setVisibility(View.VISIBLE);
                        imgEdit.setVisibility(View.VISIBLE);
                        imgDelete.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * @desc:显示TabLayout
     */
    private void addTabLayout(List<CatalogBean> catalogs) {
        // Clearing first stops repeated setData calls from stacking duplicate rows.
        tabLayout.removeAllViews();
        // Entries with an empty attributeValue are skipped, so the table can have fewer rows than
        // catalogs.size().
        for (int row = 0; row < catalogs.size(); row++) {
            if (!TextUtils.isEmpty(catalogs.get(row).attributeValue)) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_glutton_info_row, null);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.iv_row_image);
                TextView textView = (TextView) view
                        .findViewById(R.id.tv_row_content);
                // A key that matches none of infoTitles gives icon id 0.
                int id = getIdFromKey(catalogs.get(row).attributeKey);
                imageView.setImageResource(id);
                SpannableString content = getContent(
                        catalogs.get(row).attributeKey,
                        catalogs.get(row).attributeValue);
                textView.setText(content);
                tabLayout.addView(view);
            }
        }

    }

    /**
     * Builds "key : value" with the key and separator in bold. Keys longer than 8 characters are
     * cut to their first 7, so a 10-character key keeps 7 while an 8-character key stays whole.
     * Values longer than 30 are cut to 29. The bold span ends at key.length() + 2: for a
     * 4-character key it covers indexes 0 to 5, the key plus " :".
     */
    private SpannableString getContent(String attributeKey, String attributeValue) {
        String key = "";
        String value = "";
        if (attributeKey.length() > 8) {
            key = attributeKey.substring(0, 7);
        } else {
            key = attributeKey;
        }
        if (attributeValue.length() > 30) {
            value = attributeValue.substring(0, 29);
        } else {
            value = attributeValue;
        }
        String content = key + " : " + value;
        SpannableString msp = new SpannableString(content);
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        msp.setSpan(boldStyle, 0, key.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Parallel arrays: the title at each index selects the icon at the same index, so both must
     * keep the same length and order (seven entries each).
     */
    private String[] infoTitles = {"餐厅名称", "餐厅特色", "地理位置",
            "餐厅电话", "菜品名称", "菜品特色",
            "所属菜系"};
    private int[] infoImages = {R.mipmap.gd_diner_name,
            R.mipmap.gd_diner_feature, R.mipmap.gd_diner_adress,
            R.mipmap.gd_diner_phone, R.mipmap.gd_dish_name,
            R.mipmap.gd_dish_feature, R.mipmap.gd_dish_type};

    /**
     * Scans titles in array order and returns the icon of the first title found anywhere in the
     * key, or 0 when none matches. A key containing the third title returns
     * R.mipmap.gd_diner_adress.
     */
    private int getIdFromKey(String attributeKey) {
        int id = 0;
        for (int index = 0; index < infoTitles.length; index++) {
            if (attributeKey.contains(infoTitles[index])) {
                id = infoImages[index];
                break;
            }
        }
        return id;
    }

    /**
     * Shows a loading dialog and sends the id through the base class's getRequest. On success it
     * shows a confirmation, calls notifyDelete on DeleteTopicManager, and has outHandler close the
     * screen 1500 ms later so the confirmation stays visible. A failed result shows a failure
     * dialog and keeps the screen open.
     */
    private void deleteTopic(String titleId) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.club-service.example/v1/communityTitle/delTopicTitle");
        params.addParameter("titleId", titleId);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "删除成功");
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

    /**
     * Any message closes the activity; deleteTopic sends what 0 after a delay.
     */
    private Handler outHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    /**
     * Image sources from the last body that had at least one img tag; null until then. openImage
     * reads it to build the viewer list.
     */
    private List<String> mImages;

    /**
     * @desc:加载webView内容
     */
    private void loadWebView() {
        // Cleaning comes first so the image list and the displayed page both use the same cleaned
        // markup.
        content = Jsoup.clean(content, "", contentWhitelist());
        addToImageBeans(content);
        // The template gets, in order: link color, font size 18, an empty font name, line height
        // 1.7, text color, letter spacing 1 and the body. The page is loaded with no base URL.
        loadHtml(getApplicationContext(), webView, "#3C6598", 18, "", 1.7, "#444444", 1, content);
        // The name imagelistener must match window.imagelistener in the script injected by
        // addImageClickListner.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
    }

    /**
     * Starts from Jsoup's relaxed tag set and also keeps style, class and align on every tag.
     * Relative links are kept as written, since the clean call passes an empty base URI and they
     * could not be resolved.
     */
    private static Whitelist contentWhitelist() {
        return Whitelist.relaxed()
                .addAttributes(":all", "style", "class", "align")
                .preserveRelativeLinks(true);
    }

    /**
     * Exposed to page script; only methods marked with the JavascriptInterface annotation can be
     * called from JavaScript.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            if (!StringUtil.isEmpty(img)&&!StringUtil.isCollectionsEmpty(mImages)){
                Intent intent = new Intent(mContext, ShowPicActivity.class);
                intent.putExtra("picUrls", (Serializable) mImages);
                intent.putExtra("position",mImages.indexOf(img));
                startActivity(intent);
            }
        }
    }

    /**
     * Parses the cleaned body and records each non-empty img src in document order. If the body
     * has no img tags, mImages keeps its earlier value.
     */
    private void addToImageBeans(String htmlContent){
        Document doc = Jsoup.parse(htmlContent);
        Elements imgElements = doc.getElementsByTag("img");
        if (!StringUtil.isCollectionsEmpty(imgElements)){
            mImages = new ArrayList<>();
            for (Element element:imgElements) {
                String imgSrc = element.attr("src");
                if (!TextUtils.isEmpty(imgSrc)){
                    mImages.add(imgSrc);
                }
            }
        }
    }

    private class WebViewClientRingTone extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("url === "+url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-enables JavaScript, then wires the images only after the page has finished
            // loading, when the img elements exist.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();
        }

    }

    private void addImageClickListner() {
        // Runs script in the loaded page that gives each img element present at that moment an
        // onclick calling imagelistener.openImage with that image's src.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  "
                + "    {  "
                + "        window.imagelistener.openImage(this.src);  "
                // 通过js代码找到标签为img的代码块，设置点击的监听方法与本地的openImage方法进行连接
                + "    }  " + "}" + "})()");
    }

    /**
     * 按样式模板加载HTML内容
     */
    private void loadHtml(final Context context, WebView webView, String linkColorHex, int fontSize, String fontName, double lineHeight, final String fontColorHex, int letterSpace, String content) {
        // Fills R.string.webview_format by position, so its placeholders must match this argument
        // order and types: an int font size and a double line height.
        String data = context.getResources().getString(R.string.webview_format, linkColorHex, fontSize, fontName, lineHeight, fontColorHex, letterSpace, content);
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

}
