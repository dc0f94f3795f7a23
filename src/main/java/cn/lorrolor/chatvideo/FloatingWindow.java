/*
 * Wraps a given FrameLayout in a PopupWindow that the user can drag, shown over the activity's
 * decor view. initFloatWindow must run before showFloatWindow. The x and y fields keep the last
 * dragged position across show, destroy and later init calls.
 */
package cn.lorrolor.chatvideo;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 视频通话中可拖动的小窗（本地画面）
 */
public class FloatingWindow {

    private final Activity activity;
    private PopupWindow popupWindow;
    private int x, y;

    public FloatingWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * A view can have only one parent, so the content is detached from any current parent before
     * the popup takes it.
     */
    public void initFloatWindow(final FrameLayout content, int width, int height) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        popupWindow = new PopupWindow(content, width, height);
        content.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each MOVE adds the raw-screen change since the last event, then resets
                        // the anchor so the next MOVE adds only its own step. For example, moving
                        // from rawX 100 to 130 adds 30 to x.
                        x += (int) (event.getRawX() - downX);
                        y += (int) (event.getRawY() - downY);
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Passing -1 for width and height keeps the popup's current size.
                        popupWindow.update(x, y, -1, -1);
                        break;
                }
                // Returning true claims ACTION_DOWN; without that, the later MOVE events would not
                // be delivered.
                return true;
            }
        });
    }

    public void showFloatWindow() {
        if (popupWindow != null && !activity.isFinishing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
        }
    }

    public void destroy() {
        // After destroy, showFloatWindow does nothing until initFloatWindow builds a new popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
