/*
 * Estimates the soft keyboard height as the gap between the visible window frame's bottom and the
 * root view's height, clamped at 0.
 */
package cn.lorrolor.chatoperator.util;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 软键盘高度：根布局可见区域与屏幕高度之差
 */
public class InputHeightUtil {

    public static int getInputHeight(FragmentActivity activity) {
        if (activity == null) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getRootView().getHeight();
        int height = screenHeight - rect.bottom;
        return height > 0 ? height : 0;
    }

    /**
     * 可见区域比屏幕少了四分之一以上时认为键盘已弹出
     */
    public static boolean isSoftInputOnShow(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // The positive-height check stops a root that is not laid out yet (height 0) from counting
        // as shown. For example, a 2000 px root with the frame ending at 1200 gives 800, which is
        // over the 500 threshold.
        return screenHeight > 0 && getInputHeight(activity) > screenHeight / 4;
    }
}
