/*
 * Lets a single finger drag the content down to close its Activity. Interception starts once the
 * finger has moved down more than twice the touch slop. While dragging, onTouchEvent moves and
 * shrinks the layout, and on release it either finishes the Activity or animates back.
 */
package cn.lorrolor.uiview.dragdismisslayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 看大图的容器：向下拖动超过自身高度的四分之一时关闭页面，
 * 拖动不够则回到原位；target 为打开前小图在屏幕上的位置
 */
public class DragDismissLayout extends FrameLayout {

    private int targetX, targetY, targetWidth, targetHeight;
    private float downY;
    private boolean dragging;

    public DragDismissLayout(Context context) {
        super(context);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetData(int x, int y, int width, int height) {
        targetX = x;
        targetY = y;
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Resetting on each new gesture keeps a previous drag from carrying over.
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && ev.getPointerCount() == 1
                && ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2) {
            // Only downward, single-pointer movement counts, e.g. more than 32 px with a slop of
            // 16; upward moves and pinches stay with the children.
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // Upward movement past the start is clamped to 0, so the view never moves above its place.
        float dy = Math.max(0, event.getRawY() - downY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                // The scale shrinks with drag distance, down to half size; for example, dragging
                // 300 px in a 1200 px view gives 0.75. Math.max avoids dividing by a zero height.
                float scale = 1 - Math.min(0.5f, dy / Math.max(1, getHeight()));
                setScaleX(scale);
                setScaleY(scale);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The page closes only past a quarter of the height (300 px for 1200) and only
                // when the context is an Activity; otherwise the view springs back over 200 ms.
                if (dy > getHeight() / 4f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    animate().translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
                }
                break;
        }
        return true;
    }
}
