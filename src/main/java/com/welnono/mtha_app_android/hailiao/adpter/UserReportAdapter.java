/*
 * Shows report reason strings from BaseListAdapter's list, one per row. Rows whose positions
 * appear in the list given to setListSelecs are marked selected with white text, and all others
 * are unselected with grey text.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;

import java.util.List;

public class UserReportAdapter extends BaseListAdapter<String> {
    /**
     * Holds positions, not strings, and is kept by reference, so the caller can change it and
     * refresh; null means no row is selected.
     */
    private List<Integer> listSelecs;

    public UserReportAdapter(Context context, List<String> l) {
        super(context, l);
    }

    public void setListSelecs(List<Integer> listSelecs) {
        this.listSelecs = listSelecs;
    }

    class ViewHolder {
        TextView tv_report;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_report, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_report = (TextView) convertView.findViewById(R.id.tv_item_report);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String reprot = getItem(postion);
        viewHolder.tv_report.setText(reprot);
        // Both branches set the selected state and the colour, because a recycled row would
        // otherwise keep the previous row's highlight; contains boxes postion to an Integer, so it
        // matches stored positions by value.
        if (listSelecs != null && listSelecs.contains(postion)) {
            viewHolder.tv_report.setSelected(true);
            viewHolder.tv_report.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.tv_report.setSelected(false);
            viewHolder.tv_report.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
        return convertView;
    }
}
