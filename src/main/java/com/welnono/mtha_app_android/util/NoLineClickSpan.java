/*
 * Clickable text span drawn in a fixed blue without an underline. Built with a context and a
 * number string, a click shows a confirm dialog with that text, and confirming places a phone call
 * to it. Built with no arguments, a click does nothing beyond instrumentation.
 */
package com.welnono.mtha_app_android.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NoLineClickSpan extends ClickableSpan {

    private Context context;
    /**
     * Holds the number, which is appended after "tel:", so "12345" becomes the URI tel:12345.
     */
    String text;

    public NoLineClickSpan(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    /**
     * Span without a phone number: callers override onClick; the call dialog only belongs to the
     * (Context, String) form.
     */
    public NoLineClickSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#0d88fb"));
        ds.setUnderlineText(false);    //去除超链接的下划线
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget, this);
        VdsAgent.onClick(this, widget);
        // The no-argument constructor leaves context null. Exit is called before returning so that
        // every enter has a matching exit.
        if (context == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        DialogUtil.showConfirmDiolag(context, text, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text));
                // Without CALL_PHONE granted, the call is skipped with no message and no
                // permission request. Exit runs on both branches.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    NBSActionInstrumentation.onClickEventExit();
                } else {
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }
        });
        // Runs as soon as the dialog is shown, before the user answers. The inner listener records
        // its own enter and exit.
        NBSActionInstrumentation.onClickEventExit();
    }
}
