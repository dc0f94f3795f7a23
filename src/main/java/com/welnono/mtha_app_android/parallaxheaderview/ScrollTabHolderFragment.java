package com.welnono.mtha_app_android.parallaxheaderview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Tab page of the parallax header screen. The hosting activity, when it is a ScrollTabHolder,
 * becomes mScrollTabHolder and receives the page's scroll; the page aligns itself in adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The holder is set only when the activity implements ScrollTabHolder. Otherwise it stays
		// null, so subclasses must check it.
		if (context instanceof ScrollTabHolder) {
			mScrollTabHolder = (ScrollTabHolder) context;
		}
	}

	@Override
	public void onDetach() {
		// Cleared on detach so the fragment keeps no reference to the activity afterwards.
		mScrollTabHolder = null;
		super.onDetach();
	}

	/**
	 * Empty defaults, so a page overrides only the callback for its own kind of scrolling view.
	 */
	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	@Override
	public void onScrollViewScroll(ScrollView view, int l, int t, int oldl, int oldt, int pagePosition) {
	}

	@Override
	public void onRecyclerViewScroll(RecyclerView view, int scrollY, int pagePosition) {
	}
}
