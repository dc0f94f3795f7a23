/*
 * Hides or shows the soft keyboard through one InputMethodManager that is cached statically on
 * first use. It is taken from whichever context reaches any of these methods first.
 */
package com.welnono.mtha_app_android.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoard {
    private static InputMethodManager imm;

    /**
     * 隐藏键盘
     *
     * @param context
     * @param editView
     */
    public static void dismissKeyBoard(Context context, EditText editView) {
        if (imm == null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 0); //强制隐藏键盘
        // Focus is dropped as well. The IBinder overload skips this step and hides the keyboard
        // only when isActive() is true.
        editView.clearFocus();
    }

    /**
     * 隐藏键盘
     *
     * @param context
     */
    public static void dismissKeyBoard(Context context, IBinder windowToken) {
        if (imm == null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(windowToken, 0); //强制隐藏键盘
        }
    }

    /**
     * 显示键盘
     *
     * @param context
     */
    public static void showKeyBoard(Context context, View view) {
        if (imm == null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // This toggles the keyboard rather than forcing it to show, so the result depends on
        // whether the keyboard is already up. The view argument plays no part in the call.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
