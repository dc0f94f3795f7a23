/*
 * Wraps a vertical RecyclerView in a SwipeRefreshLayout so a pull at the top can start the
 * layout's refresh. It builds the list itself, tracks whether the list is scrolling, and can jump
 * to the last item.
 */
package cn.lorrolor.uiview.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 聊窗消息列表：下拉加载更早的消息
 */
public class XNPullRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView recyclerView;
    private boolean scrolling;

    public XNPullRecyclerView(Context context) {
        this(context, null);
    }

    public XNPullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // The list is added as the full-size child that SwipeRefreshLayout checks to decide when a
        // pull may start.
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging and settling both count as scrolling, and only idle clears the flag;
                // isScrolling reads this value.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 列表是否正在滚动
     */
    public boolean isScrolling() {
        return scrolling;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 滚动到最后一条消息
     */
    public void scrollToBottom() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A missing or empty adapter is ignored; with 20 items the list jumps to position 19
        // without animation.
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
