/*
 * Shows the saved delivery addresses, each with a name, a phone number, the region joined to the
 * address, a default marker and an edit button. Every edit tap goes to the ListViewItemListener
 * with action 0 and the row position. When the adapter is built with fromOrder true, each row's
 * text colour follows the address's selection flag, so the caller can mark the chosen address.
 * Otherwise getView leaves the text colours as the layout sets them.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.NewAddressBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class MyAddressListAdapter extends BaseAdapter {
    private Context context;
    private List<NewAddressBean> nablist;
    private ListViewItemListener listener;
    /**
     * Fixed at construction; getView applies the selection colouring only when this is true.
     */
    private boolean fromOrder;

    public MyAddressListAdapter(Context context, List<NewAddressBean> nablist, boolean fromOrder) {
        this.nablist = nablist;
        this.context = context;
        this.fromOrder = fromOrder;
    }

    @Override
    public int getCount() {
        return nablist.size();
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        // Returns the backing bean at position, while getItemId echoes the position, so ids change
        // whenever rows are inserted or removed.
        return nablist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_adress_list, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_adress_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.item_adress_phone);
            holder.tvTent = (TextView) convertView.findViewById(R.id.item_adress_tent);
            holder.ivDefault = (ImageView) convertView.findViewById(R.id.item_adress_default);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.item_adress_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewAddressBean newAddressBean = nablist.get(position);
        // The empty-string prefix converts the name to text; a null name shows as the word null
        // instead of clearing the view.
        holder.tvName.setText("" + newAddressBean.getCsgName());
        holder.tvPhone.setText(newAddressBean.getCsgPhone());
        // Region and address are joined with no separator and shown as one run of text.
        holder.tvTent.setText(newAddressBean.getCsgRegion() + newAddressBean.getCsgAddress());
        // The edit handler is attached again on each bind so a recycled row reports its current
        // position.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.doPassActionListener(null, 0, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // isCommon 0 marks the default address and shows the marker; any other value hides it,
        // which also resets a recycled row that showed it before.
        if (newAddressBean.getIsCommon() == 0) {
            holder.ivDefault.setVisibility(View.VISIBLE);
        } else {
            holder.ivDefault.setVisibility(View.GONE);
        }
        // Colours are set only in order mode: a selected address gets the highlight colour on all
        // three texts, and an unselected one gets one colour for name and phone and another for
        // the address.
        if(fromOrder){
            if(newAddressBean.isSelect()){
                holder.tvName.setTextColor(Color.parseColor("#fb4c51"));
                holder.tvPhone.setTextColor(Color.parseColor("#fb4c51"));
                holder.tvTent.setTextColor(Color.parseColor("#fb4c51"));
            }else{
                holder.tvName.setTextColor(Color.parseColor("#000000"));
                holder.tvPhone.setTextColor(Color.parseColor("#000000"));
                holder.tvTent.setTextColor(Color.parseColor("#868686"));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvPhone, tvTent;
        ImageView ivDefault, ivEdit;
    }
}
