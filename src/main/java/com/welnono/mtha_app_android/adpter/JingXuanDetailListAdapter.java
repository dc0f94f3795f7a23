/*
 * Shows JingxuanDetail entries in rows that each embed a WebView loading the entry's URL, plus a
 * text label and a button. getView follows the holder pattern: a jingxuan_detail_item row is
 * inflated only when no recycled view is given, and its children are cached in a ViewHolder tag.
 * Every bind reapplies the WebView settings, replaces the button listener and loads the page. The
 * private client class keeps links clicked inside a page in that same WebView.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.jingxaun.JingxuanDetail;
import com.welnono.mtha_app_android.util.LogUtil;

import java.util.List;

public class JingXuanDetailListAdapter extends BaseAdapter {
    private List<JingxuanDetail> jingxuanDetails;
    private Context context;


    public JingXuanDetailListAdapter(List<JingxuanDetail> jingxuanDetails, Context context) {
        this.jingxuanDetails = jingxuanDetails;
        this.context = context;
    }

    @Override
    public int getCount() {
        return jingxuanDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return jingxuanDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jingxuan_detail_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.jxd_price = (TextView) view.findViewById(R.id.jxd_price);
            viewHolder.jxd_web = (WebView) view.findViewById(R.id.jxd_web);
            viewHolder.jxd_todetail = (Button) view.findViewById(R.id.jxd_todetail);
            view.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        JingxuanDetail jxd = jingxuanDetails.get(i);

        // The settings belong to the row's WebView, so they are set again each time a recycled row
        // is rebound.
        WebSettings webSettings = viewHolder.jxd_web.getSettings();

        // 设置JavaScript（如果要显示的页面中有JavaScript需要设置此项，否则网页上的一些显示效果会有问题。
        // 同时要看到页面上的一些弹出对话框也需要进行此设置）
        webSettings.setJavaScriptEnabled(true);
        // Lets this WebView load file-scheme URLs as well as network pages.
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Set anew on each bind and capturing the final position i, so a recycled row's button
        // logs the entry it now shows, not the one it first held.
        viewHolder.jxd_todetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("jingxuanDetail***", jingxuanDetails.get(i).toString());

            }
        });

        // The label cached as jxd_price receives the product name, not a price.
        viewHolder.jxd_web.loadUrl( jxd.getUrl());
        viewHolder.jxd_web.setWebViewClient(new webViewClient());
        viewHolder.jxd_price.setText(jxd.getProductname());
        return view;
    }

    class ViewHolder {
        WebView jxd_web;
        Button jxd_todetail;
        TextView jxd_price;
    }

    /**
     * Loading the clicked URL into the same view and returning true keeps navigation inside the
     * row instead of passing the link to another app.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

    }

}
