/*
 * Backs a list of region names for province, city or district selection, drawing the row at
 * selectPosition in red and every other row in black.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

/**
 * 省、市、区列表，选中的一项标红
 */
public class ProvinceTextAdapter extends BaseAdapter {
    private Context context;
    private String[] datas;
    /**
     * -1 means no row is highlighted.
     */
    private int selectPosition = -1;

    public ProvinceTextAdapter(Context context, String[] datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * 改变选中项
     */
    public void change(int position) {
        // Only stores the index; the new highlight appears once the list redraws, such as after
        // notifyDataSetChanged.
        this.selectPosition = position;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of failing.
        return datas == null ? 0 : datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_province_text, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.item_province_text_tv);
        tvName.setText(datas[position]);
        // Both colors are set explicitly because a recycled convertView keeps the color of the row
        // it last showed.
        if (position == selectPosition) {
            tvName.setTextColor(Color.parseColor("#fb4c51"));
        } else {
            tvName.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }
}
