// Stand-in for PullToRefresh's PullToRefreshScrollView (modified fork the app used, which adds PullScrollChangeListener
// and setListener to follow the inner ScrollView's scrolling): a ScrollView that refreshes when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface PullScrollChangeListener {
        void onPullScrollChanged(int l, int t, int oldl, int oldt);
    }

    private PullScrollChangeListener mListener;

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PullScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (mListener != null) {
                    mListener.onPullScrollChanged(l, t, oldl, oldt);
                }
            }
        };
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        // With no child this returns true, so an empty scroll view can be pulled up. The library
        // returns false in that case.
        return child == null || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }
}
