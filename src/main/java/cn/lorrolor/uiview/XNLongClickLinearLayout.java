/*
 * Reports a long press with its raw screen coordinates, even when a child consumes the touches. On
 * ACTION_DOWN, the intercept step records the position and schedules longPress after the system
 * long-press timeout. Later events, in either onInterceptTouchEvent or onTouchEvent, go through
 * cancelLongPress, which unschedules the press on up, on cancel, or on a move beyond the touch
 * slop.
 */
package cn.lorrolor.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 长按时回调按下位置（屏幕坐标）的 LinearLayout，用于弹出复制菜单
 */
public class XNLongClickLinearLayout extends LinearLayout {

    private OnXNLongClickListener onXNLongClickListener;
    /**
     * The raw down position is passed to the listener when longPress fires and is compared against
     * each move.
     */
    private float downRawX, downRawY;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (onXNLongClickListener != null) {
                onXNLongClickListener.onXNLongClick(downRawX, downRawY);
            }
        }
    };

    public interface OnXNLongClickListener {
        void onXNLongClick(float x, float y);
    }

    public XNLongClickLinearLayout(Context context) {
        super(context);
    }

    public XNLongClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnXNLongClickListener(OnXNLongClickListener listener) {
        onXNLongClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            // The press is scheduled here rather than in onTouchEvent because the intercept step
            // sees the down even when a child takes the gesture.
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else {
            cancelLongPress(ev);
        }
        // Intercepting is left to LinearLayout, so children still receive their touches.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // If nothing handles the down, no further events arrive to cancel the press, so it is
            // dropped now instead of firing later.
            if (!handled) {
                removeCallbacks(longPress);
            }
        } else {
            cancelLongPress(ev);
        }
        return handled;
    }

    /** 移出触摸范围、抬起或取消时不再弹出复制菜单 */
    private void cancelLongPress(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // For example, with a slop of 16 px, moving 20 px cancels the press, while moving
                // 10 px keeps it pending.
                if (Math.abs(ev.getRawX() - downRawX) > slop || Math.abs(ev.getRawY() - downRawY) > slop) {
                    removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
    }
}
