/*
 * Thin wrappers over android.util.Log that log only while the static DEBUG flag is true and drop
 * null or empty messages. Single-argument forms use the fixed tag, and two-argument forms pass the
 * caller's tag through.
 */
package com.welnono.mtha_app_android.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    public static final String TAG = "mallapp";
    /**
     * Not final, so code can turn logging, and DataCollection's event reporting, on or off at
     * runtime.
     */
    public static boolean DEBUG = true;

    public static void v(String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(int msg) {
        // Converts the number by string concatenation, so 0 logs as "0" and is never dropped as
        // empty.
        e("" + msg);
    }

    public static void e(String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && DEBUG) {
            // Only this overload falls back to TAG for a null or empty tag. The other two-argument
            // forms hand the tag to Log unchanged.
            Log.d(TextUtils.isEmpty(tag) ? TAG : tag, msg);
        }
    }
}
