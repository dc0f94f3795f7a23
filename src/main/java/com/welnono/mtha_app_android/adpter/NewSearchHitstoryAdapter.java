/*
 * Lists saved search terms, each row with a delete icon that reports its row position to a
 * listener the caller registers. The flag passed at construction selects a collapsed mode. With
 * flag 1 and more than three entries, only the first three rows are shown and the rest are hidden,
 * although getCount still counts every entry.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.Search;

import java.util.List;

public class NewSearchHitstoryAdapter extends BaseAdapter {

	private Context context;
	private List<Search> lists;
	/**
	 * A value of 1 selects the collapsed, three-entry view; any other value shows every entry.
	 */
	private int flag;
	private DeleteHistoryListener deleteHistoryListener;

	public NewSearchHitstoryAdapter(Context context, List<Search> lists,int flag) {
		super();
		this.context = context;
		this.lists = lists;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_newsearchhistory, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_newsearch_del = (ImageView) view
					.findViewById(R.id.iv_newsearch_del);
			viewHolder.tv_newsearch_history = (TextView) view
					.findViewById(R.id.tv_newsearch_history);
			viewHolder.ll_newsearch_history=(LinearLayout) view.findViewById(R.id.ll_newsearch_history);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		if(flag==1){
			// Example: with five entries, positions 0 to 2 get their text and stay visible, while
			// 3 and 4 are set to GONE and take no space.
			if(lists.size()>3){
				if(i<3){
					viewHolder.ll_newsearch_history.setVisibility(View.VISIBLE);
					viewHolder.tv_newsearch_history.setText(lists.get(i).getSearch_name());
					}else{
						viewHolder.ll_newsearch_history.setVisibility(View.GONE);
					}
				}else{
					viewHolder.ll_newsearch_history.setVisibility(View.VISIBLE);
					viewHolder.tv_newsearch_history.setText(lists.get(i).getSearch_name());
				}
		}else{
			viewHolder.tv_newsearch_history.setText(lists.get(i).getSearch_name());
		}

		// The handler captures this bind's position; each time the row is recycled, a new handler
		// replaces the old one.
		viewHolder.iv_newsearch_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setDeleteHistoryListener must be called before any delete icon is tapped,
				// because the field is used here without a null check.
				deleteHistoryListener.deleteHistory(i);
			}
		});
		return view;
	}

	class ViewHolder {
		private ImageView iv_newsearch_del;
		private TextView tv_newsearch_history;
		private LinearLayout ll_newsearch_history;
	}

	public DeleteHistoryListener getDeleteHistoryListener() {
		return deleteHistoryListener;
	}

	public void setDeleteHistoryListener(
			DeleteHistoryListener deleteHistoryListener) {
		this.deleteHistoryListener = deleteHistoryListener;
	}

	public interface DeleteHistoryListener {
		public void deleteHistory(int position);
	}

}
