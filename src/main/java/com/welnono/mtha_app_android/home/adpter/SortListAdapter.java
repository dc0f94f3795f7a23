/*
 * Renders the sort-option list: each CatalogSortBean becomes a row with its name, using the same
 * item layout as the right catalog column. The selected option shows the highlight text colour and
 * a visible check image, and the other options show dark text with the image gone. The selection
 * lives in the beans' isSelect flags, so changing the chosen option means updating those flags and
 * binding the rows again.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.CatalogSortBean;

import java.util.List;

public class SortListAdapter extends BaseAdapter {
	private List<CatalogSortBean> sortList;
	private LayoutInflater inflater;

	public SortListAdapter(Context mContext, List<CatalogSortBean> sortList) {
		this.sortList = sortList;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return sortList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean; callers index sortList to reach the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Shares adapter_select_item_right with SelectRightAdapter, but here the check image
			// in that layout is looked up and used as well.
			convertView = inflater.inflate(R.layout.adapter_select_item_right, parent, false);
			holder.item_sort_list_tv_text = (TextView) convertView.findViewById(R.id.select_item_right_tv_text);
			holder.item_sort_list_img_ok = (ImageView) convertView.findViewById(R.id.select_item_right_img_ok);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_sort_list_tv_text.setText(sortList.get(position).name);

		// Both branches set the colour and the image visibility so a recycled row never shows a
		// stale check. GONE also removes the image's space from unselected rows.
		if(sortList.get(position).isSelect){
			holder.item_sort_list_tv_text.setTextColor(Color.parseColor("#e6534f"));
			holder.item_sort_list_img_ok.setVisibility(View.VISIBLE);
		}else{
			holder.item_sort_list_tv_text.setTextColor(Color.parseColor("#333333"));
			holder.item_sort_list_img_ok.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView item_sort_list_img_ok;
		TextView item_sort_list_tv_text;
	}
}
