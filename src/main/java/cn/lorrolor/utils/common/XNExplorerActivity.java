/*
 * In-app browser that opens the link passed in the intent extra urlintextmsg, in a WebView with
 * JavaScript and DOM storage enabled. The chrome client fills the header TextView with each page
 * title. Back navigation walks the WebView history before closing the activity, and the header
 * back icon and the hardware back key both take that path. ExplorerWebViewClient keeps http and
 * https pages inside the WebView and hands other schemes to an ACTION_VIEW intent. On a
 * certificate error it shows a dialog whose buttons proceed or cancel the load.
 */
package cn.lorrolor.utils.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import cn.lorrolor.base.NBaseActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lorrolor.xnchatui.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

/**
 * 聊窗内置浏览器：打开消息中的链接
 */
public class XNExplorerActivity extends NBaseActivity {

    private WebView webView;
    private TextView tvTitle;

    @Override
    protected int initLayout() {
        // Layout supplying the title, back and WebView ids looked up in onCreate.
        return R.layout.nt_activity_explorer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle = (TextView) findViewById(R.id.tv_explorer_title);
        // The back icon goes through onBackPressed, so it steps back through page history before
        // closing.
        findViewById(R.id.iv_explorer_back).setOnClickListener(new BackClickListener(this));
        webView = (WebView) findViewById(R.id.wv_explorer);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The custom client decides which URLs stay in the WebView and how certificate errors are
        // handled.
        webView.setWebViewClient(new ExplorerWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title arrives asynchronously as each page loads and replaces the previous
                // page's title.
                tvTitle.setText(title);
            }
        });
        // A missing or empty extra leaves the WebView blank.
        String url = getIntent().getStringExtra("urlintextmsg");
        if (!TextUtils.isEmpty(url)) {
            // 不带协议的链接（如 www.）按 http 打开
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through in-page history first; the activity finishes normally only when no
        // history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @NBSInstrumented
    static class BackClickListener implements View.OnClickListener{

        final XNExplorerActivity activity;
        BackClickListener(XNExplorerActivity activity)
        {
           this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(View v)
        {
            // The enter/exit calls bracket the click, with onBackPressed running between them.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            this.activity.onBackPressed();
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    @NBSInstrumented
    static class ExplorerWebViewClient extends NBSWebViewClient
    {
        final XNExplorerActivity activity;

        ExplorerWebViewClient(final XNExplorerActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error)
        {
            // The WebView request stays pending until the user's choice calls proceed or cancel on
            // the handler.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage("ssl\u8bc1\u4e66\u9a8c\u8bc1\u5931\u8d25");
            builder.setPositiveButton("\u7ee7\u7eed", new DialogInterface.OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which)
                {
                    VdsAgent.onClick(this, dialog, which);
                    // The positive button lets the load continue despite the certificate error.
                    handler.proceed();
                }
            });
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which)
                {
                    VdsAgent.onClick(this, dialog, which);
                    // The negative button aborts the load.
                    handler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // On release of the back key, cancels the request and closes the dialog;
                    // returning true consumes the key, and other keys fall through.
                    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK))
                    {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The created dialog is shown, then also passed to VdsAgent.showDialog.
            VdsAgent.showDialog((Dialog) dialog);
        }

        /**
         * Always returns true: this client either loads the URL itself or hands it off, instead of
         * letting the WebView continue by default.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            try {
                // Schemes other than http and https (such as tel: or mailto:) go to an ACTION_VIEW
                // intent; if starting it throws, the exception is swallowed and the URL is
                // dropped.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // non-web schemes are handed to another app
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    this.activity.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            // Web URLs are loaded explicitly into the same WebView, then reported to VdsAgent.
            view.loadUrl(url);
            VdsAgent.loadUrl((View) view, url);
            return true;
        }
    }
}
