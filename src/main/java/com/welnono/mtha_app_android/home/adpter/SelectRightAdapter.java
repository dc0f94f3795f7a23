/*
 * Fills the sectioned right column. CustomizeLVBaseAdapter asks this class for sections, rows and
 * views, and each section shows a header named after the matching left category, followed by that
 * category's sub-items. Items are highlighted from their isSelect flag, and a tap on an item
 * reports its section and position to the ICatalogSelectDataListener, if one is set. Headers are
 * made non-clickable, and the first section's header block and line are hidden.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.CatalogTypeBean;
import com.welnono.mtha_app_android.home.utils.ICatalogSelectDataListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * A right column split into sections; rightData must hold one list for each entry in leftData,
 * because section i reads leftData.get(i) and rightData.get(i).
 */
public class SelectRightAdapter extends CustomizeLVBaseAdapter {

	private Context mContext;
	private List<CatalogTypeBean> leftData;
	private List<List<CatalogTypeBean.ListBean>> rightData;

	/**
	 * Optional; while it is null, a tap on an item runs only the instrumentation calls. It is read
	 * when the tap happens, so it can be set after the rows are bound.
	 */
	private ICatalogSelectDataListener selectDataListener;

	public void setSelectDataListener(
			ICatalogSelectDataListener selectDataListener) {
		this.selectDataListener = selectDataListener;
	}

	private LayoutInflater inflater;

	public SelectRightAdapter(Context mContext, List<CatalogTypeBean> leftData,
							  List<List<CatalogTypeBean.ListBean>> rightData) {
		this.mContext = mContext;
		this.leftData = leftData;
		this.rightData = rightData;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int section, int position) {
		// Returns the ListBean itself. getItemId gives only the position within the section, so
		// the same position in two sections yields the same id.
		return rightData.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		// The section count comes from leftData, so a shorter rightData throws in
		// getCountForSection.
		return leftData.size();
	}

	@Override
	public int getCountForSection(int section) {
		return rightData.get(section).size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.adapter_select_item_right, parent, false);
			holder.lv_customize_item_text = (TextView) convertView.findViewById(R.id.select_item_right_tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		CatalogTypeBean.ListBean bean = rightData.get(section).get(position);
		holder.lv_customize_item_text.setText(bean.name);
		// The text colour is set in both branches so a recycled row never keeps another item's
		// highlight.
		if(bean.isSelect){
			holder.lv_customize_item_text.setTextColor(Color.parseColor("#e6534f"));
		}else{
			holder.lv_customize_item_text.setTextColor(Color.parseColor("#555555"));
		}
		// The listener is rebuilt on each bind and captures the final section and position. For
		// example, a view reused for section 2, position 3 then calls catalogSelectData(2, 3).
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				if (selectDataListener != null) {
					selectDataListener.catalogSelectData(section, position);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.adapter_select_item_header, parent, false);
			holder.lv_customize_item_header_text = (TextView) convertView.findViewById(R.id.select_item_header_tv_text);
			holder.lv_customize_item_header = (LinearLayout) convertView.findViewById(R.id.select_item_header_ll_text);
			holder.lv_customize_item_header_line = convertView.findViewById(R.id.select_item_header_line);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Header views are made non-clickable on every bind.
		convertView.setClickable(false);

		// Section 0 hides the header block and its divider line. From section 1 on, both are shown
		// again, so a header view recycled from section 0 gets them back.
		if(section == 0){
			holder.lv_customize_item_header.setVisibility(View.GONE);
			holder.lv_customize_item_header_line.setVisibility(View.GONE);
		}else{
			holder.lv_customize_item_header.setVisibility(View.VISIBLE);
			holder.lv_customize_item_header_line.setVisibility(View.VISIBLE);
		}
		holder.lv_customize_item_header_text.setText(leftData.get(section)
				.name);

		return convertView;
	}

	class HeaderViewHolder {
		private TextView lv_customize_item_header_text;
		private LinearLayout lv_customize_item_header;
		private View lv_customize_item_header_line;
	}

	class ChildViewHolder {
		private TextView lv_customize_item_text;
		private ImageView lv_customize_item_image;
	}
}
