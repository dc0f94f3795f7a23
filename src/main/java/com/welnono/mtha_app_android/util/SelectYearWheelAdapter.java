/*
 * Supplies a wheel picker with one centered, 16sp, dark-gray TextView per string in the given
 * list. It reuses any TextView the wheel hands back as cachedView. A null list or an index outside
 * the list gives a blank row instead of an error. Registered observers are only added to and
 * removed from a list here.
 */
package com.welnono.mtha_app_android.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.address.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择框(SelectPopupUtil)的文字适配器: 每行显示一个字符串
 */
public class SelectYearWheelAdapter implements WheelViewAdapter {
    private Context context;
    private List<String> list;
    private List<DataSetObserver> observers = new ArrayList<>();

    public SelectYearWheelAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items, so the wheel shows only empty rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The wheel can ask for rows past either end of the list; those rows are blank.
        if (index < 0 || index >= getItemsCount()) {
            return getEmptyItem(cachedView, parent);
        }
        // The recycled view is reused only if it is a TextView; otherwise a new one is built with
        // the shared style.
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : createTextView();
        textView.setText(list.get(index));
        return textView;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
