/*
 * Base for sectioned lists: subclasses describe sections and their items by section and index, and
 * the final BaseAdapter methods map each flat list position onto that pair. Every section
 * contributes one header row followed by its items. Headers and items use separate view types, so
 * a convertView is only reused for the same kind of row. getItem returns null and getItemId
 * returns -1 for header rows.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的基类：每组先一行组头，再是组内各项。子类按组和组内位置给出数据与视图。
 */
public abstract class CustomizeLVBaseAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		// Sections of 2 and 0 items give 3 + 1 = 4 rows; this loop and the position mapping both
		// walk every section on each call.
		for (int i = 0; i < getSectionCount(); i++) {
			// 组头占一行
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int[] sp = getSectionAndPosition(position);
		return sp[1] < 0 ? null : getItem(sp[0], sp[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] sp = getSectionAndPosition(position);
		return sp[1] < 0 ? -1 : getItemId(sp[0], sp[1]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] sp = getSectionAndPosition(position);
		if (sp[1] < 0) {
			return getSectionHeaderView(sp[0], convertView, parent);
		}
		return getItemView(sp[0], sp[1], convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	public boolean isSectionHeader(int position) {
		return getSectionAndPosition(position)[1] < 0;
	}

	/**
	 * 列表位置换算成 {组, 组内位置}，组头的组内位置为 -1
	 */
	private int[] getSectionAndPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				// With sections of 2 and 0 items, positions 0 to 3 map to {0,-1}, {0,0}, {0,1} and
				// {1,-1}.
				return new int[]{i, position - start - 1};
			}
			start = end;
		}
		// A position past the last row falls back to the header of section 0.
		return new int[]{0, -1};
	}
}
