/*
 * Supplies the count, item and id lookups of a list adapter over the list passed to the
 * constructor, so a subclass writes only getView. The field holds the caller's own list, so
 * getData returns that same object and edits to it show after a refresh.
 */
package com.welnono.mtha_app_android.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 持有上下文和数据列表, 子类只需实现 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> mList;

    public BaseListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a ListView shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount there is no null check here, so the list must be non-null and position
        // must lie in 0..getCount()-1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id shifts when rows are inserted or
        // removed ahead of it.
        return position;
    }
}
