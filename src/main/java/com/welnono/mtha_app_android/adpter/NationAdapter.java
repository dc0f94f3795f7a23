/*
 * Lists ethnic group names as plain strings, one TextView row each; getItem returns the name
 * itself and the item id is the position.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

import java.util.List;

/**
 * 民族列表的adapter
 */
public class NationAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;

    public NationAdapter(Context context, List<String> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_nation, null);
            holder = new ViewHolder();
            holder.tv_nation = (TextView) convertView.findViewById(R.id.tv_nation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_nation.setText(lists.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_nation;
    }
}
