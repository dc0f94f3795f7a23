/*
 * Shows names in list order and puts the letter header only on the first row of each letter group,
 * found by scanning for the first item with the same letter. Each group gets a single header only
 * when the list is already sorted by letter, for example with PinyinComparator.
 */
package com.welnono.mtha_app_android.alphabeticalindex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

import java.util.List;

/**
 * 按字母分组的名字列表，每组第一条显示字母
 */
public class SortAdapter extends BaseAdapter {
    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_sort, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_sort_catalog);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_sort_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SortModel model = list.get(position);
        String letters = model.getSortLetters();
        // A row is a group head when it is the first position with its letter; otherwise the
        // header is hidden, which also clears a header left on a recycled row.
        if (position == getPositionForSection(letters.charAt(0))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(letters);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(model.getName());
        return view;
    }

    /**
     * 某个字母第一次出现的位置，没有时返回 -1
     */
    public int getPositionForSection(char section) {
        // Linear scan from the top, so each call costs up to getCount() comparisons; each stored
        // letter is upper-cased before it is compared with section.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
