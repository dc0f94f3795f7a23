package cn.lorrolor.utils.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
class XNExplorerActivity$2 extends NBSWebViewClient
{
    final XNExplorerActivity activity;

    XNExplorerActivity$2(final XNExplorerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("ssl\u8bc1\u4e66\u9a8c\u8bc1\u5931\u8d25");
        builder.setPositiveButton("\u7ee7\u7eed", new DialogInterface.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which)
            {
                VdsAgent.onClick(this, dialog, which);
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
                handler.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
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
        VdsAgent.showDialog((Dialog) dialog);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // non-web schemes are handed to another app
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                this.activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        view.loadUrl(url);
        VdsAgent.loadUrl((View) view, url);
        return true;
    }
}
