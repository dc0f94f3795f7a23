/*
 * Adapter base where subclasses build each row from its position alone. The framework's getView
 * hands off to that method and ignores convertView and parent.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * CustomNoScrollListView 的适配器：每一行都重新生成，不复用 convertView
 */
public abstract class CustomAdapter extends BaseAdapter {

	/**
	 * 生成第 position 行的视图
	 */
	public abstract View getView(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycled view is passed on, so each call must return a newly built row.
		return getView(position);
	}
}
