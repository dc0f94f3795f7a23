/*
 * Lists exchange zones by name, one TextView row per NewProductExchange; getItem returns the zone
 * object and the item id is the position.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.NewProductExchange;

import java.util.List;

/**
 * 兑换中心里兑换专区列表的adapter
 */
public class NewExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<NewProductExchange> lists;

    public NewExchangeAdapter(Context context, List<NewProductExchange> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives the whole NewProductExchange, so a click handler can use the zone's other fields
        // and not just its name.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_exchange, null);
            holder = new ViewHolder();
            holder.tv_new_exchange_name = (TextView) convertView.findViewById(R.id.tv_new_exchange_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_new_exchange_name.setText(lists.get(position).getExchangeName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_new_exchange_name;
    }
}
