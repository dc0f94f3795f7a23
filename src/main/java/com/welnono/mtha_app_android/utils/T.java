/*
 * Shows short or long toasts; both public methods go through show, which displays the toast and
 * then passes it to VdsAgent.showToast.
 */
package com.welnono.mtha_app_android.utils;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Toast 提示
 */
public class T {

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
