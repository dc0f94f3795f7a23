// Stand-in for PullToRefresh's PullToRefreshBase (the modified chrisbanes Android-PullToRefresh fork the app used,
// with a public mHeaderLayout): a vertical layout of header, refreshable view and footer. Dragging down at the top
// (or up at the end) opens the header (footer); released past its height it shows the refreshing label and calls the
// refresh listener; onRefreshComplete closes it, after showing the fork's finish text for a moment when one is set.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final int LOADING_HEIGHT_DP = 60;
    private static final int FINISH_SHOWN_MS = 500;

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this enum lacks, so only these four
     * values can be passed to setMode.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private final int mLoadingHeight;
    private float mInitialY;
    private boolean mBeingDragged;
    private boolean mPullingFromStart;
    private boolean mRefreshing;
    private int mHeaderHeight;
    private int mFooterHeight;

    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh threshold and the height held open while refreshing are a fixed 60dp here.
        // The library uses the measured size of the header or footer instead.
        mLoadingHeight = (int) (LOADING_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Children declared inside this view in a layout go into the refreshable view (when it is a plain ViewGroup). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isHeaderShown() {
        return mHeaderHeight > 0;
    }

    public final boolean isFooterShown() {
        return mFooterHeight > 0;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final java.util.List<LoadingLayout> layouts = new java.util.ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            layouts.add(mFooterLayout);
        }
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setLastUpdatedLabel(label);
                }
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    /** Ends a refresh: the open header/footer closes (after showing the finish text, if one is set). */
    public final void onRefreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        if (layout.hasFinishText()) {
            layout.setState(LoadingLayout.STATE_FINISHED);
            removeCallbacks(mResetRunnable);
            postDelayed(mResetRunnable, FINISH_SHOWN_MS);
        } else {
            reset();
        }
    }

    private void reset() {
        mBeingDragged = false;
        setPull(0);
        mHeaderLayout.setState(LoadingLayout.STATE_PULL);
        mFooterLayout.setState(LoadingLayout.STATE_PULL);
    }

    /**
     * The header or footer height jumps straight to the new value with no animation. The library
     * moves the whole view by scrolling and animates it back when the pull ends.
     */
    private void setPull(int height) {
        mHeaderHeight = mPullingFromStart ? height : 0;
        mFooterHeight = mPullingFromStart ? 0 : height;
        mHeaderLayout.getLayoutParams().height = mHeaderHeight;
        mFooterLayout.getLayoutParams().height = mFooterHeight;
        requestLayout();
    }

    /**
     * Only vertical travel is checked here, so a diagonal swipe can start a pull. The library also
     * requires the vertical move to be larger than the horizontal one.
     */
    private boolean startDragIfReady(float dy) {
        if (Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPullingFromStart = true;
            mBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPullingFromStart = false;
            mBeingDragged = true;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, this returns false and touches reach the inner view. By default the
        // library intercepts and eats move events during a refresh.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfReady(event.getY() - mInitialY);
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return (mMode.permitsPullFromStart() && isReadyForPullStart())
                        || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && !startDragIfReady(event.getY() - mInitialY)) {
                    return false;
                }
                float distance = (event.getY() - mInitialY) / FRICTION;
                int pull = Math.max(0, Math.round(mPullingFromStart ? distance : -distance));
                setPull(pull);
                LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
                layout.setState(pull >= mLoadingHeight ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                if ((mPullingFromStart ? mHeaderHeight : mFooterHeight) >= mLoadingHeight) {
                    startRefreshing();
                } else {
                    reset();
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        removeCallbacks(mResetRunnable);
        setPull(mLoadingHeight);
        (mPullingFromStart ? mHeaderLayout : mFooterLayout).setState(LoadingLayout.STATE_REFRESHING);
        // The listener is called at once, before any layout pass. The library calls it only after
        // its scroll to the refreshing position finishes.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
