/*
 * Callbacks shared by the activity and its page fragments: page scrolls go to the activity tagged
 * with the page position, and adjustScroll aligns a page with the header.
 */
package com.welnono.mtha_app_android.parallaxheaderview;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {


	void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

	void onScrollViewScroll(ScrollView view, int l, int t, int oldl, int oldt, int pagePosition);

	void onRecyclerViewScroll(RecyclerView view, int scrollY, int pagePosition);

	/**
	 * scrollHeight is the visible header height and headerHeight its full height.
	 */
	void adjustScroll(int scrollHeight, int headerHeight);

}
