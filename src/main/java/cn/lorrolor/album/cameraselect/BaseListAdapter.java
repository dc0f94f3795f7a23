/*
 * Base for list adapters that keep an item list and recycle row views: the framework's getView
 * inflates the subclass's layout once per new row, stores a ViewHolder in the view's tag, and
 * passes both to the subclass's three-argument getView for binding. setList replaces the whole
 * list and refreshes the list view.
 */
package cn.lorrolor.album.cameraselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出布局，并在 getView(int, View, ViewHolder) 中绑定数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        // A null list becomes an empty one, so getCount and getItem never have to check for null.
        // A non-null list is kept as given.
        this.list = list == null ? new ArrayList<T>() : list;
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
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every view this adapter inflates gets a ViewHolder tag, so a recycled convertView is
            // expected to carry one.
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(position, convertView, holder);
    }

    public abstract int getItemLayout();

    public abstract View getView(int position, View view, ViewHolder viewHolder);
}
