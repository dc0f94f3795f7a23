/*
 * Builds a product list by adding views directly into a LinearLayout supplied by the caller.
 * loadData first adds a header image loaded from imgUrl, then one item per JingxuanDetail. Each
 * item is a WebView showing the item's HTML content above a bottom bar with a formatted price and
 * a "查看详情" button. The button's target screen depends on the type name: "兑换" opens the exchange
 * screen with the product id, and anything else opens the product detail screen with a
 * NewProductEntity. The static helpers take the Activity as an argument. The instance methods rely
 * on screenWidth, which the constructor sets.
 */
package com.welnono.mtha_app_android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.activity.ExchangeDetailActivity;
import com.welnono.mtha_app_android.activity.NewProductDetailActivity;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.jingxaun.JingxuanDetail;
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class ListViewLoader {
    private Activity activity;
    private LinearLayout myListView;
    /**
     * Static, so every loader shares it and each constructor overwrites it with its own activity's
     * screen width. addHead and createPriceListItem use it as the width of the header, WebView and
     * bottom bar.
     */
    private static int screenWidth;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One shared params object. createPriceList sets its margins and gravity, then passes the same
     * instance to every item it adds.
     */
    LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    private String imgUrl;

    public ListViewLoader(View listrootView, Activity activity, String imgUrl) {
        this.activity = activity;
        this.myListView = (LinearLayout) listrootView;
        this.imgUrl = imgUrl;
        screenWidth = ActivityUtil.getScreenWidth(activity);
    }

    /**
     * The header is added before the items so it appears above them. Views are only appended, so
     * calling this again adds a second header and a second copy of the items.
     */
    public void loadData(List<JingxuanDetail> dataList) {

        addHead();
        createPriceList(dataList);

    }

    public void addHead() {
        ImageView img = new ImageView(activity);
        // This local variable hides the field of the same name. The header is screen-wide and its
        // height follows the image.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Universal Image Loader fills the ImageView once the image is fetched, so the header may
        // appear empty at first.
        imageLoader.displayImage(imgUrl, img, ImageLoaderOptions.options);
        myListView.addView(img, Params);
    }


    // 生成webView控件
    public static WebView createTHWebView(String content, final Activity context) {

        // Each call creates a new WebView, so every list item holds its own WebView instance.
        WebView tHWebView = new WebView(context);

        // 获取webSettings对象
        WebSettings webSettings = tHWebView.getSettings();

        // 启用javaScript支持,用于访问页面中的javascript
        webSettings.setJavaScriptEnabled(true);

        // 去掉缓存
        tHWebView.clearCache(true);

        // 加载需要显示的网页
        tHWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        // 链接在当前WebView中打开
        tHWebView.setWebViewClient(new webViewClient());

        // The WebView height is set by the caller's layout params, which here wrap the loaded
        // content.
        return tHWebView;

    }

    // 生成元素到listitem中
    public LinearLayout createPriceListItem(JingxuanDetail data) {

        // Carries the id, name and price to the detail screen. It is final so the button's click
        // listener can capture it.
        final NewProductEntity product = new NewProductEntity();

        product.setProductId(data.getProductid());
        product.setProductName(data.getProductname());
        product.setProductPrice(data.getProductPrice());

        // 生成Item
        LinearLayout itemView = new LinearLayout(activity);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setBackgroundColor(Color.WHITE);

        // 生成子View
        LinearLayout.LayoutParams WebParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        WebView web = createTHWebView(data.getContent(), activity);
        itemView.addView(web, WebParams);

        // WebParams is reused, so the bottom bar is screen-wide and wraps its content height, just
        // like the WebView above it.
        RelativeLayout bottomView = createBottomView(data.getProductPrice(), data.getProductTypeName(), data.getProductIntegral(), activity, product);
        itemView.addView(bottomView, WebParams);

        return itemView;

    }

    /**
     * Returns a TextView without text whose only visible feature is the light gray background.
     */
    public static TextView createXian(Activity context) {
        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.parseColor("#ebebeb"));
        return tv;
    }

    /**
     * Chooses the label from the type name: "兑换" shows points with "积分起", and any other, null or
     * empty type shows the price with "元起". The "#,###" pattern groups thousands and keeps no
     * decimals, so a price of "1999.99" is rounded and shown as "2,000元起".
     */
    public static TextView createTextView(String price, String typeName, String integral, Activity context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.parseColor("#9d0101"));
        // 格式化
        DecimalFormat nf = new DecimalFormat("#,###");
        view.setTextSize(20);
        if (typeName != null && !typeName.equals("")) {
            if (typeName.equals("兑换")) {
                int integrals = 0;
                if (integral != null && !integral.equals("")) {
                    // Keeps the part before the first '.', e.g. "12500.00" becomes 12500 and is
                    // shown as "12,500积分起". A value without '.' is parsed whole.
                    integrals = Integer.valueOf(integral.contains(".") ? integral.substring(0, integral.indexOf(".")) : integral);
                }
                String s = nf.format(integrals);
                view.setText(s + "积分起");
            } else {
                double prices = 0;
                if (price != null && !price.equals("")) {
                    // A price that is not a number throws NumberFormatException, and nothing in
                    // this method catches it.
                    prices = Double.valueOf(String.valueOf(price));
                }
                String s = nf.format(prices);
                view.setText(s + "元起");
            }
        } else {
            // Without a type a null or empty price is shown as 0.
            double prices = 0;
            if (price != null && !price.equals("")) {
                prices = Double.valueOf(String.valueOf(price));
            }
            String s = nf.format(prices);
            view.setText(s + "元起");
        }
        return view;
    }

    public static TextView createEmpty(Activity context) {
        return new TextView(context);
    }

    public static Button createButton(Activity context) {
        Button view = new Button(context);
        view.setBackgroundColor(Color.parseColor("#9d0101"));
        view.setPadding(10, 5, 10, 5);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setText("查看详情");
        return view;
    }

    /**
     * Lays out a RelativeLayout with the price text on the left, vertically centered with a 30dp
     * left margin. A fixed 100x40dp button is aligned to the right with a 30dp right margin.
     */
    public static RelativeLayout createBottomView(String price, final String typeName, String integral, final Activity context, final NewProductEntity product) {
        RelativeLayout bottomView = new RelativeLayout(context);
        // 添加 文字
        TextView tv_price = createTextView(price, typeName, integral, context);
        RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pParams.leftMargin = ActivityUtil.dip2px(context, 30);
        bottomView.addView(tv_price, pParams);
        // 添加按钮
        Button tobuy = createButton(context);
        int bwidth = ActivityUtil.dip2px(context, 100);
        int bheight = ActivityUtil.dip2px(context, 40);
        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(bwidth, bheight);
        // No vertical-centering rule is added, so the button sits at the top of the bar.
        tParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tParams.rightMargin = ActivityUtil.dip2px(context, 30);

        tobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The routing repeats the branches in createTextView. A null or empty type goes
                // the same way as any type other than "兑换".
                if (typeName != null && !typeName.equals("")) {
                    if (typeName.equals("兑换")) {
                        Intent intent = new Intent(context, ExchangeDetailActivity.class);
                        // Only the product id is sent to the exchange screen. The other branches
                        // send the whole entity under "allproduct".
                        intent.putExtra("productId", product.getProductId());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NewProductDetailActivity.class);
                        intent.putExtra("allproduct", product);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, NewProductDetailActivity.class);
                    intent.putExtra("allproduct", product);
                    context.startActivity(intent);
                }

            }
        });
        bottomView.addView(tobuy, tParams);

        bottomView.setBackgroundColor(Color.WHITE);

        return bottomView;

    }

    // 生成list
    public void createPriceList(List<JingxuanDetail> dataModelList) {

        Params.leftMargin = 3;
        Params.rightMargin = 3;
        Params.gravity = Gravity.CENTER;

        // A null list throws NullPointerException after the header has already been added. An
        // empty list leaves only the header.
        for (JingxuanDetail mdata : dataModelList) {

            final JingxuanDetail data = mdata;

            LinearLayout itemView = createPriceListItem(data);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            myListView.addView(itemView, Params);
        }
    }

    /**
     * Opens every link inside the same WebView. Returning true tells the WebView that the URL was
     * handled here, so it does not load the URL itself a second time.
     */
    private static class webViewClient extends WebViewClient {
        @Override
        // 如果不重写该方法，会跳转到浏览器中。
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

}
