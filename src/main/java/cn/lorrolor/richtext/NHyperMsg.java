/*
 * Shows a message's hyper content in a given WebView. The constructor turns on JavaScript and DOM
 * storage, then loads either the inline html with hyperurl as its base or the url alone. Every
 * link the page tries to open goes through openUrl, which passes it to the registered
 * hyper-message listener if there is one, or else opens it in the chat window's explorer activity.
 */
package cn.lorrolor.richtext;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.entity.NMsg;

/**
 * 超媒体消息：把消息中的 html 显示到 WebView 中，页面内的链接交给接入方或聊窗浏览器打开
 */
public class NHyperMsg {

    private final WebView webView;
    private final NMsg msg;

    @SuppressLint("SetJavaScriptEnabled")
    public NHyperMsg(WebView webView, NMsg msg) {
        this.webView = webView;
        this.msg = msg;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openUrl(url);
                // Returning true stops the WebView from navigating by itself, so the message view
                // keeps showing its content.
                return true;
            }
        });
        // Inline html takes priority over the url; when both are empty nothing is loaded.
        if (!TextUtils.isEmpty(msg.hyperhtml)) {
            webView.loadDataWithBaseURL(msg.hyperurl, msg.hyperhtml, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(msg.hyperurl)) {
            webView.loadUrl(msg.hyperurl);
        }
    }

    private void openUrl(String url) {
        if (NSDKMsgUtils.getInstance()._OnHyperMsgListener != null) {
            NSDKMsgUtils.getInstance()._OnHyperMsgListener.OnOpenHyperUrl(url);
            return;
        }
        Intent intent = new Intent(webView.getContext(), XNExplorerActivity.class);
        intent.putExtra("urlintextmsg", url);
        // NEW_TASK is needed because the context comes from the view and may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webView.getContext().startActivity(intent);
    }
}
