/*
 * A row with a swipe-to-reveal menu. Child 0 is the content: it is measured against the parent's
 * spec and sets the row's size. Later children are measured at that height, laid out one after
 * another to its right, and their widths are summed into mMenuWidth. A leftward drag scrolls the
 * whole layout by up to mMenuWidth, which slides the menu into view. On release the layout snaps
 * fully open or fully shut around the halfway point. onInterceptTouchEvent decides when a
 * horizontal drag begins, and onTouchEvent then drives scrollX.
 */
package com.welnono.mtha_app_android.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子View为内容，其余子View为菜单，依次排在内容右侧，左滑显示
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Horizontal distance in pixels a finger must move before the drag is taken from the children.
     */
    private int mTouchSlop;
    private int mMenuWidth;
    /**
     * mDownX is where the gesture began and is used for the slop test. mLastX is the previous move
     * position and is used for incremental scrolling.
     */
    private float mDownX, mLastX;
    private boolean isDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        // Reset on every pass, so the total counts only the menu children visible now.
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only index 0 is treated as content. If it is GONE, width and height stay 0, and the
            // menu children are then measured at height 0.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // Menu items keep their natural width and take exactly the content's height. For
                // example, content of 720x120 with two 150-wide items gives mMenuWidth 300.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // The layout's own size is the content's size, so the menu lies past the right edge until
        // it is scrolled in.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed left to right from x 0 along the top. With 720-wide content and
            // two 150-wide items, the items start at 720 and 870.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal distance from the down point is tested. Once it exceeds the
                // slop, the rest of the gesture comes to onTouchEvent.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    isDragging = true;
                    // Stops a scrolling parent, such as a list, from claiming the rest of this
                    // gesture. onTouchEvent releases this on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单打开时点击内容区域，先关闭菜单
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // getWidth() - getScrollX() is where the visible content ends. With width 720
                    // and the menu open at 300, a tap left of x 420 lands on the content.
                    smoothClose();
                    // Consuming the up keeps the tap from reaching the content's click handler.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down. Returning true keeps the following
                // moves coming here.
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is positive for a leftward move, which raises scrollX and opens the menu.
                float dx = mLastX - ev.getX();
                mLastX = ev.getX();
                int x = (int) (getScrollX() + dx);
                // Clamped to 0..mMenuWidth. For example, scrollX 280 plus dx 50 gives 330, which
                // is held at 300.
                scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // The snap point is half the menu width. With a 300-wide menu, scrollX 151 opens
                // fully and 150 closes.
                if (getScrollX() > mMenuWidth / 2) {
                    scrollTo(mMenuWidth, 0);
                } else {
                    scrollTo(0, 0);
                }
                isDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothClose() {
        // Sets scrollX to 0 at once, with no animation.
        scrollTo(0, 0);
    }

    /**
     * 立即关闭菜单(无动画)，在列表复用或点击菜单后调用
     */
    public void quickClose() {
        scrollTo(0, 0);
    }
}
