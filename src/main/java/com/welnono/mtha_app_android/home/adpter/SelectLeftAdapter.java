/*
 * Renders the left category column: each CatalogTypeBean becomes a row showing its name. The
 * bean's isSelect flag decides whether the row looks chosen (white background, highlight text
 * colour, visible marker line) or plain (grey background, dark text, hidden line). The selection
 * state lives in the beans, so moving the highlight means changing isSelect and binding the rows
 * again.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.CatalogTypeBean;

import java.util.List;

public class SelectLeftAdapter extends BaseAdapter {
	private List<CatalogTypeBean> mLeftData;
	private LayoutInflater inflater;

	public SelectLeftAdapter(Context mContext, List<CatalogTypeBean> leftData) {
		this.mLeftData = leftData;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mLeftData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers reach the data by indexing
		// mLeftData.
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
			convertView = inflater.inflate(R.layout.adapter_select_item_left, parent, false);
			holder.lv_left_item_text = (TextView) convertView.findViewById(R.id.select_item_left_tv_text);
			holder.lv_left_item_line = convertView.findViewById(R.id.select_item_left_line);
			holder.lv_left_item_linear = (LinearLayout) convertView.findViewById(R.id.select_item_left_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lv_left_item_text.setText(mLeftData.get(position).name);

		// Both branches set the background, the text colour and the line visibility, so a recycled
		// row never keeps a previous row's highlight.
		if(mLeftData.get(position).isSelect){
			holder.lv_left_item_linear.setBackgroundColor(Color.WHITE);
			holder.lv_left_item_text.setTextColor(Color.parseColor("#e6534f"));
			holder.lv_left_item_line.setVisibility(View.VISIBLE);
		}else{
			holder.lv_left_item_linear.setBackgroundColor(Color.parseColor("#f4f4f4"));
			holder.lv_left_item_text.setTextColor(Color.parseColor("#222222"));
			// INVISIBLE rather than GONE keeps the line's space, so the row layout stays the same
			// in both states.
			holder.lv_left_item_line.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView lv_left_item_text;
		LinearLayout lv_left_item_linear;
		View lv_left_item_line;
	}
}
