// Stand-in for Tingyun's NBSWebViewClient: the WebViewClient base its agent substitutes; a plain WebViewClient here.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
