// Stand-in for Baidu security's SafeWebView: a WebView that the SDK hardened against unsafe pages; a plain WebView here.
package com.baidu.security.api.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
