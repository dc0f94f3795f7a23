/*
 * Process-wide singleton for short toasts, with null-safe overloads for text and string resources,
 * plus a bottom-anchored variant.
 */
package cn.lorrolor.utils.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 聊窗中的提示
 */
public class ToastUtils {

    private static ToastUtils instance;

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void showToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // Resolves the resource and delegates, so the null-text check stays in one place.
        showToast(context, context.getResources().getString(resId));
    }

    /**
     * 屏幕下方的提示
     */
    public void showBottomToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Anchored at bottom centre, 80dp above the bottom edge, converted to pixels with the
        // context's density.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, XNUIUtils.dip2px(context, 80));
        toast.show();
    }
}
