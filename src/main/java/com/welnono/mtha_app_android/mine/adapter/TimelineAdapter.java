/*
 * Draws a vertical timeline of logistics entries, one row per LogisticsBean, with its time and
 * text. The row's position decides the connectors and colors. The first row gets a highlighted
 * marker and no line above. The last row gets no line below and no bottom divider. A single-entry
 * list hides both connector lines.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.LogisticsBean;

import java.util.List;

public class TimelineAdapter extends BaseAdapter {

    private Context context;
    private List<LogisticsBean> list;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public TimelineAdapter(Context context, List<LogisticsBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_time_line, null);
            viewHolder.v_up_line = convertView.findViewById(R.id.v_up_line);
            viewHolder.v_down_line = convertView.findViewById(R.id.v_down_line);
            viewHolder.v_buttom_line = convertView.findViewById(R.id.item_time_line);
            viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            viewHolder.tv_trace_time = (TextView) convertView.findViewById(R.id.tv_trace_time);
            viewHolder.tv_trace_info = (TextView) convertView.findViewById(R.id.tv_trace_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE, so the divider keeps its space on the last row.
        if (position == list.size() - 1) {
            viewHolder.v_buttom_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_buttom_line.setVisibility(View.VISIBLE);
        }
        // Trace for three entries: row 0 hides the up line, shows the down line and uses the
        // highlighted icon and color; row 1 shows both lines in grey; row 2 shows the up line and
        // removes the down line with GONE. With one entry, position 0 is both first and last, and
        // it takes this branch because it is checked first.
        if (position == 0) {
            viewHolder.v_up_line.setVisibility(View.INVISIBLE);
            viewHolder.v_down_line.setVisibility(View.VISIBLE);
            viewHolder.iv_state.setImageResource(R.mipmap.ic_time_sel);
            viewHolder.tv_trace_time.setTextColor(Color.parseColor("#f25959"));
            viewHolder.tv_trace_info.setTextColor(Color.parseColor("#f25959"));

        } else if (position == getCount() - 1) {
            viewHolder.v_up_line.setVisibility(View.VISIBLE);
            viewHolder.v_down_line.setVisibility(View.GONE);
            viewHolder.iv_state.setImageResource(R.mipmap.ic_time_nor);
            viewHolder.tv_trace_time.setTextColor(Color.parseColor("#aeaeae"));
            viewHolder.tv_trace_info.setTextColor(Color.parseColor("#aeaeae"));
        } else {
            viewHolder.v_up_line.setVisibility(View.VISIBLE);
            viewHolder.v_down_line.setVisibility(View.VISIBLE);
            viewHolder.iv_state.setImageResource(R.mipmap.ic_time_nor);
            viewHolder.tv_trace_time.setTextColor(Color.parseColor("#aeaeae"));
            viewHolder.tv_trace_info.setTextColor(Color.parseColor("#aeaeae"));
        }
        // Runs after the branches above so it overrides them. A lone entry, which took the
        // first-row branch, ends with no connector line in either direction.
        if (list.size() == 1) {
            viewHolder.v_up_line.setVisibility(View.INVISIBLE);
            viewHolder.v_down_line.setVisibility(View.INVISIBLE);
        }
        // Every branch above sets both colors, so a recycled row never keeps a previous highlight.
        // Only the text and time are left to set here.
        viewHolder.tv_trace_info.setText(list.get(position).context);
        viewHolder.tv_trace_time.setText(list.get(position).time);
        return convertView;
    }


    class ViewHolder {
        View v_up_line;
        View v_down_line;
        View v_buttom_line;
        ImageView iv_state;
        TextView tv_trace_info;
        TextView tv_trace_time;
    }
}
