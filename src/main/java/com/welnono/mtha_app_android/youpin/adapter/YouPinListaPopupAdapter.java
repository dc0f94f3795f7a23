/*
 * List adapter for a popup of category names. Rows are recycled through a ViewHolder, and the row
 * whose index equals selectItem gets the red colour while the others get grey.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

import java.util.List;

/**
 * 分类选择弹窗的列表，选中的分类标红
 */
public class YouPinListaPopupAdapter extends BaseAdapter {
	private Activity context;
	private List<String> list;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public YouPinListaPopupAdapter(Activity context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		// Rebinds the visible rows so the old highlight is cleared and the new one drawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_youpin_lista_popup, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.adapter_youpin_popup_tv_name);
			// The holder is stored on the row, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// String concatenation turns a null entry into the text "null" instead of failing.
		holder.tvName.setText("" + list.get(position));
		// Both branches set a colour, so a recycled row never keeps an old highlight.
		if (position == selectItem) {
			holder.tvName.setTextColor(context.getResources().getColor(R.color.grab_red));
		} else {
			holder.tvName.setTextColor(context.getResources().getColor(R.color.color_666666));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
