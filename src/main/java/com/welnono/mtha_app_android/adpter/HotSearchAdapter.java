/*
 * Lists hot search terms, one TextView row per HotSearch showing its value.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.HotSearch;

import java.util.List;

/**
 * 热门搜索词的adapter
 */
public class HotSearchAdapter extends BaseAdapter {
    private Context context;
    private List<HotSearch> lists;

    public HotSearchAdapter(Context context, List<HotSearch> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the HotSearch itself, so a click handler can read the term of the clicked
        // position.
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
            convertView = View.inflate(context, R.layout.item_hot_search, null);
            holder = new ViewHolder();
            holder.tv_hot_search = (TextView) convertView.findViewById(R.id.tv_hot_search);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_hot_search.setText(lists.get(position).getValue());
        return convertView;
    }

    class ViewHolder {
        TextView tv_hot_search;
    }
}
