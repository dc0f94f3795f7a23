/*
 * A list view with a pull-to-refresh header. The header layout is measured, hidden above the top
 * with negative top padding, and added as a non-selectable header. Touch handling runs only after
 * setonRefreshListener. It records a start Y while the first position is showing and moves between
 * DONE, PULL_To_REFRESH and RELEASE_To_REFRESH as the finger drags, revealing the header through
 * its padding. A release past the threshold enters REFRESHING and calls the listener, and only
 * onRefreshComplete leaves that state. setHasMoreStatus separately drives the header's text and
 * frame animation, and drags that are mostly sideways are not intercepted.
 */
package cn.lorrolor.uiview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrolor.xnchatui.R;

/**实现下拉刷新的列表视图
 */
public class XNListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * Header states. Touch handling treats LOADING like REFRESHING and ignores drags and releases
     * in it.
     */
    private static final int RELEASE_To_REFRESH = 0;// 释放刷新
    private static final int PULL_To_REFRESH    = 1;// 下拉刷新
    private static final int REFRESHING         = 2;// 正在刷新
    private static final int DONE               = 3;// 刷新完成
    private static final int LOADING            = 4;//加载更多

    // 实际的padding的距离与界面上偏移距离的比例
    private static final int RATIO = 3;

    private LayoutInflater inflater;
    private LinearLayout   headView;

    private TextView tv_loading;
    private ImageView    nt_iv_anim_pull_refresh;

    /**
     * Y of the touch where tracking began, valid while isRecored is true. Every pull distance is
     * measured from it.
     */
    private int startY;

    private int     state;
    /**
     * Set when a drag passes the release threshold. It is cleared when changeHeaderViewByState
     * sees PULL_To_REFRESH and on every ACTION_UP.
     */
    private boolean isBack;

    private OnRefreshListener refreshListener;

    /**
     * Only setonRefreshListener sets this. Until then the view scrolls like a plain list and the
     * header stays hidden.
     */
    private boolean isRefreshable;
    /**
     * Measured header height. It serves as both the hidden offset and the pull threshold, which
     * takes a drag of RATIO times this distance to reach.
     */
    private int     headContentHeight;

    /**
     * Whether a pull is being tracked. It is set on a down or move while the first visible
     * position is 0 and cleared on every up.
     */
    private boolean isRecored;

    /**
     * First visible position with the header counted, kept current by onScroll. 0 means the header
     * row is at the top.
     */
    private int     firstItemIndex;
    private boolean isScrolling = false;

    public int getFirstItemIndex()
    {
        return firstItemIndex;
    }

    public void setFirstItemIndex(int firstItemIndex)
    {
        this.firstItemIndex = firstItemIndex;
    }

    PointF downP = new PointF();
    PointF curP  = new PointF();
    private float yLast;//上次的Y坐标
    private float xLast;//上次的X坐标
    private float xDistance;//X轴累计移动距离
    private float yDistance;//Y轴累计移动距离

    public XNListView(Context context)
    {
        super(context);
        init(context);
    }

    public XNListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void layoutChildren()
    {
        // Any exception from the list's own layout pass is printed and dropped instead of
        // propagating.
        try
        {
            super.layoutChildren();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void init(Context context)
    {
        setCacheColorHint(context.getResources().getColor(R.color.xn_transparent));
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so it has no layout params yet. measureView then falls back
        // to match-parent width and wrap-content height.
        headView = (LinearLayout)inflater.inflate(R.layout.nt_chat_listview_head, null);

        nt_iv_anim_pull_refresh = (ImageView)headView.findViewById(R.id.nt_iv_anim_pull_refresh);
        tv_loading = (TextView)headView.findViewById(R.id.tv_loadmore);
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        // A top padding of minus the full height hides the header. For a 120 px header the padding
        // is -120.
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();
        addHeaderView(headView, null, false);

        setOnScrollListener(this);

        state = DONE;
        isRefreshable = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount)
    {
        // Keeps firstItemIndex in step with scrolling so onTouchEvent knows when the list sits at
        // its top.
        this.firstItemIndex = firstVisiableItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only touch scrolling counts as scrolling. A fling takes the default branch and leaves
        // the flag unchanged, so after a drag turns into a fling it stays true until idle.
        switch (scrollState)
        {
            case SCROLL_STATE_IDLE:
                isScrolling = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Refresh handling is skipped until a listener is set. Every event still reaches the
        // list's own handler afterwards, so normal scrolling continues during a pull.
        if (isRefreshable)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN://手指按下时触发
                    // 第一项被显示出来
                    if (firstItemIndex == 0 && !isRecored)
                    {
                        isRecored = true;
                        startY = (int)event.getY();
                    }
                    downP.x = event.getX();
                    downP.y = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP://手指拿起时触发
                    // A release acts only outside REFRESHING and LOADING. A pull short of the
                    // threshold snaps back to DONE, and one past it starts the refresh and calls
                    // the listener.
                    if (state != REFRESHING && state != LOADING)
                    {
                        if (state == DONE)
                        {

                        }
                        if (state == PULL_To_REFRESH)
                        {
                            state = DONE;
                            changeHeaderViewByState(1);
                        }
                        if (state == RELEASE_To_REFRESH)
                        {
                            state = REFRESHING;
                            changeHeaderViewByState(2);
                            onRefresh();
                        }
                    }
                    isRecored = false;
                    isBack = false;
                    if (downP.x == curP.x && downP.y == curP.y)//单击
                    {

                    }
                    break;
                case MotionEvent.ACTION_MOVE://当手指移动的时候
                    // A move can also start tracking, for when the list reaches its top during a
                    // drag that began lower down.
                    int tempY = (int)event.getY();
                    if (!isRecored && firstItemIndex == 0)
                    {
                        isRecored = true;
                        startY = tempY;
                    }
                    if (state != REFRESHING && isRecored && state != LOADING)
                    {

                        // From RELEASE_To_REFRESH, pushing back under the threshold returns to
                        // PULL_To_REFRESH, and pushing to or above the start goes to DONE. With
                        // RATIO 3 and a 120 px header, the threshold is a 360 px drag.
                        if (state == RELEASE_To_REFRESH)
                        {

                            // 往上推了推
                            if ((tempY - startY) / RATIO < headContentHeight && (tempY - startY) > 0)
                            {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState(3);
                            }
                            // 上推到顶了
                            else if (tempY - startY <= 0)
                            {
                                state = DONE;
                                changeHeaderViewByState(4);
                            }
                        }

                        // Checked after the block above, so a state just set to PULL_To_REFRESH is
                        // tested again in the same move. For a 120 px header, a 359 px drag gives
                        // 119 and stays pulling, while 360 gives 120 and switches to
                        // RELEASE_To_REFRESH.
                        if (state == PULL_To_REFRESH)
                        {

                            // 下拉到可以松开刷新的时候
                            if ((tempY - startY) / RATIO >= headContentHeight)
                            {
                                state = RELEASE_To_REFRESH;
                                isBack = true;
                                changeHeaderViewByState(5);
                            }
                            // 上推到顶了
                            else if (tempY - startY <= 0)
                            {
                                state = DONE;
                                changeHeaderViewByState(6);
                            }
                        }

                        // done状态下
                        if (state == DONE)
                        {
                            // Any downward drag from DONE starts a pull, and the padding update
                            // below applies in the same move.
                            if (tempY - startY > 0)
                            {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState(7);
                            }
                        }

                        // 更新headView的size
                        if (state == PULL_To_REFRESH)
                        {
                            headView.setVisibility(View.VISIBLE);
                            // Padding rises from -headContentHeight toward 0 by a third of the
                            // drag. A 150 px drag on a 120 px header gives -120 + 50 = -70,
                            // showing 50 px of header.
                            headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);

                        }

                        // 更新headView的paddingTop
                        if (state == RELEASE_To_REFRESH)
                        {
                            headView.setVisibility(View.VISIBLE);
                            // Same formula past the threshold, so padding turns positive and the
                            // header moves down as the drag continues. A 450 px drag gives 150 -
                            // 120 = 30.
                            headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);

                        }

                    }

                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**当状态改变时候，调用该方法，以更新界面
     *
     */
    private void changeHeaderViewByState(int location)
    {

        // The location argument only tags the call site, and the header depends on state alone.
        // REFRESHING shows it fully at zero padding, DONE hides it again, and the pull states
        // leave padding to onTouchEvent.
        switch (state)
        {
            case PULL_To_REFRESH:
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack)
                {
                    isBack = false;
                }
                break;

            case REFRESHING:
                headView.setVisibility(View.VISIBLE);
                headView.setPadding(0, 0, 0, 0);
                break;
            case DONE:
                headView.setPadding(0, -1 * headContentHeight, 0, 0);
                headView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 横向累计移动距离大于纵向时不拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN resets the totals and falls through into ACTION_MOVE, where the
                // deltas are zero, so a down always reaches the list's own intercept logic. A
                // later move that has gone 30 px sideways and 10 px down returns false and leaves
                // the gesture to the child.
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > yDistance)
                {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 刷新完成时需调用的方法
    public void onRefreshComplete()
    {
        // The owner must call this once the refresh work ends, because no touch leaves REFRESHING.
        // DONE hides the header again.
        state = DONE;
        changeHeaderViewByState(8);
    }

    /**修改当前加载更多的状态
     *
     * @param isShowTextTips boolean
     * @param isHasMore      boolean
     */
    public void setHasMoreStatus(boolean isShowTextTips, boolean isHasMore)
    {
        // When more is available, the spinner shows with the more-info text only if
        // isShowTextTips. When nothing remains, the text case shows an empty label, and the
        // animation is stopped only in the branch without text.
        if (isHasMore)
        {
            if (isShowTextTips)
            {
                tv_loading.setVisibility(View.VISIBLE);
                nt_iv_anim_pull_refresh.setVisibility(View.VISIBLE);
                loadingStart();
                tv_loading.setText(getResources().getString(R.string.xn_sdk_moreinfo));
            }
            else
            {
                nt_iv_anim_pull_refresh.setVisibility(View.VISIBLE);
                loadingStart();
                tv_loading.setVisibility(View.GONE);
            }
        }
        else
        {
            if (isShowTextTips)
            {
                tv_loading.setVisibility(View.VISIBLE);
                nt_iv_anim_pull_refresh.setVisibility(View.GONE);
                tv_loading.setText("");
            }
            else
            {
                nt_iv_anim_pull_refresh.setVisibility(View.GONE);
                tv_loading.setVisibility(View.GONE);
                loadingStop();
            }

        }
    }

    private void loadingStart()
    {
        // Expects the image's background to be an AnimationDrawable. Any other background throws
        // ClassCastException here.
        AnimationDrawable anim = (AnimationDrawable)nt_iv_anim_pull_refresh.getBackground();
        anim.start();
    }

    private void loadingStop()
    {
        AnimationDrawable anim = (AnimationDrawable)nt_iv_anim_pull_refresh.getBackground();
        anim.stop();
    }

    private void measureView(View child)
    {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is measured against a parent size of 0. Height is exact when the params give a
        // positive value and unbounded otherwise, so getMeasuredHeight reports the header's
        // natural height before the list is laid out.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0)
        {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 添加刷新的回调事件
     * @param l
     */
    public void setonRefreshListener(OnRefreshListener l)
    {
        // Even a null listener turns pulling on. onRefresh then skips the callback.
        this.refreshListener = l;
        isRefreshable = true;
    }

    /**刷新回调接口。
     *
     */
    public interface OnRefreshListener
    {
        public void onRefresh();
    }

    private void onRefresh()
    {
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }
    }

    /**
     * True from a touch scroll until the list goes idle.
     */
    public boolean isScrolling()
    {
        return isScrolling;
    }

}
