/*
 * Lists suggestion strings in plain TextViews and colors the first occurrence of the current
 * keyword in each one. updateData replaces the keyword and the items together and refreshes the
 * list.
 */
package cn.lorrolor.inputguide;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想列表，关键字高亮
 */
public class InputGuideAdapter extends BaseAdapter {

    private final List<String> mData = new ArrayList<>();
    private String mKeyword = "";

    public void updateData(String keyword, List<String> data) {
        // A null keyword becomes empty, which turns highlighting off.
        mKeyword = keyword == null ? "" : keyword;
        mData.clear();
        if (data != null) {
            // Items are copied into the adapter's own list, so later changes to the caller's list
            // are not shown.
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // New views get 10 dp padding and dark text, and recycled views keep them.
        if (tv == null) {
            tv = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextColor(Color.parseColor("#333333"));
        }
        String item = getItem(position);
        SpannableString text = new SpannableString(item);
        // An empty keyword is skipped, because indexOf of an empty string returns 0. Example:
        // keyword "ship" in "when will it ship" gives index 13, so the span runs from 13 to 17.
        int index = TextUtils.isEmpty(mKeyword) ? -1 : item.indexOf(mKeyword);
        if (index >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#3C8CF0")), index, index + mKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(text);
        return tv;
    }
}
