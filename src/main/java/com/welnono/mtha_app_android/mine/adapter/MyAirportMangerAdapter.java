/*
 * Lists consignee entries tied to an airport, showing the consignee name, phone, airport name and
 * card number, plus a default badge and edit and delete buttons. Taps reach the caller through
 * ListViewItemListener, with the row position as the third argument. The action argument tells the
 * taps apart: 0 is delete and 1 is edit. setFlag switches whether the delete buttons appear and
 * calls notifyDataSetChanged so that every visible row is bound again. It can therefore be called
 * at any time after the adapter is attached.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.AirPortNewGCD;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class MyAirportMangerAdapter extends BaseAdapter {
    private Context context;
    private List<AirPortNewGCD> list;
    private ListViewItemListener listener;

    /**
     * Stores the delete mode and asks the list to rebind, so visible rows update at once; 0 hides
     * delete, any other value shows it.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }

    /**
     * Starts at 1, so delete buttons show until setFlag(0) is called.
     */
    private int flag = 1;

    public MyAirportMangerAdapter(Context context, List<AirPortNewGCD> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0; the caller locates entries only by the
        // position passed to the listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row once and caches its views in the tag, so rebinding skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_my_airport_manager, null);
            holder = new ViewHolder();
            holder.rl_airport = (RelativeLayout) convertView.findViewById(R.id.rl_airport);
            holder.tv_airport_code = (TextView) convertView.findViewById(R.id.tv_airport_code);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_airport_default = (TextView) convertView.findViewById(R.id.tv_airport_default);
            holder.view_airport_line = convertView.findViewById(R.id.view_airport_line);
            holder.item_airport_username = (TextView) convertView.findViewById(R.id.item_airport_username);
            holder.item_airport_phone = (TextView) convertView.findViewById(R.id.item_airport_phone);
            holder.item_airport_name = (TextView) convertView.findViewById(R.id.item_airport_name);
            holder.item_airport_edit = (TextView) convertView.findViewById(R.id.item_airport_edit);
            holder.item_airport_delete = (TextView) convertView.findViewById(R.id.item_airport_delete);
            holder.view_line_new = convertView.findViewById(R.id.view_line_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // isCommon is compared as a string: only "0" marks the default entry, and any other value,
        // including null, takes the else branch.
        String isCommon = list.get(position).getIsCommon();
        if ("0".equals(isCommon)) {
            // The default entry shows the badge and its divider and hides the alternate divider
            // view_line_new.
            holder.tv_airport_default.setVisibility(View.VISIBLE);
            holder.view_airport_line.setVisibility(View.VISIBLE);
            holder.view_line_new.setVisibility(View.GONE);
        } else {
            // Non-default rows hide the badge and its divider, show view_line_new instead, and
            // paint five text fields in the theme colour.
            holder.tv_airport_default.setVisibility(View.GONE);
            holder.view_airport_line.setVisibility(View.GONE);
            holder.view_line_new.setVisibility(View.VISIBLE);
            holder.tv_code.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.item_airport_name.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.item_airport_username.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.item_airport_phone.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.tv_airport_code.setTextColor(context.getResources().getColor(R.color.theme_color));
        }
        holder.item_airport_username.setText(list.get(position).getConsigneeName());
        holder.item_airport_phone.setText(list.get(position).getConsigneePhone());
        holder.item_airport_name.setText(list.get(position).getAirplaneportName());
        // The card number is written into tv_airport_code; tv_code gets no text here, only a
        // colour in the non-default branch.
        holder.tv_airport_code.setText(list.get(position).getConsigneeCard());
        // Delete visibility is set on every bind so recycled rows follow the current flag.
        if (flag == 0) {
            holder.item_airport_delete.setVisibility(View.GONE);
        } else {
            holder.item_airport_delete.setVisibility(View.VISIBLE);
        }
        // Delete reports action 0 with this row's position; it is reattached on each bind so a
        // recycled row reports its current position.
        holder.item_airport_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit calls let the NBS and GrowingIO instrumentation record the
                // click around the listener call.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.doPassActionListener(null, 0, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Edit reports action 1 with the same position argument, so the receiver tells edit from
        // delete by the action value alone.
        holder.item_airport_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.doPassActionListener(null, 1, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so that rebinding a recycled row avoids further lookups.
     */
    class ViewHolder {
        TextView item_airport_username;
        TextView item_airport_phone;
        TextView item_airport_name;
        TextView item_airport_edit;
        TextView item_airport_delete;
        TextView tv_airport_default;
        View view_airport_line, view_line_new;
        TextView tv_airport_code, tv_code;
        RelativeLayout rl_airport;
    }
}
