// Stand-in for PullToRefresh's PullToRefreshListView (modified fork the app used, whose public mHeaderLoadingView is
// the header shown while refreshing): a ListView that refreshes when pulled. As in the library, the list's first row
// is a header that takes no tap (adapter position 0), so data row k is position k + 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public LoadingLayout mHeaderLoadingView;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderLoadingView = mHeaderLayout;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
