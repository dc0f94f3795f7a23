/*
 * Lists the specs of an exchange product, each with its name and points cost, and marks the spec
 * whose isSelect flag is true as selected. The adapter only mirrors the flags, so switching the
 * selection means changing isSelect on the list items and redrawing the list.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.ProductStandardGK;

import java.util.List;

/**
 * 兑换商品的规格列表，选中的规格高亮
 */
public class ExchangeStandardAdapter extends BaseAdapter {
    private Context context;
    private List<ProductStandardGK> lists;

    public ExchangeStandardAdapter(Context context, List<ProductStandardGK> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = View.inflate(context, R.layout.item_exchange_standard, null);
            holder = new ViewHolder();
            holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
            holder.tv_standard_integral = (TextView) convertView.findViewById(R.id.tv_standard_integral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductStandardGK standard = lists.get(position);
        holder.tv_standard_name.setText(standard.getProductStandard());
        // For example, an integral of 300 shows as "300分".
        holder.tv_standard_integral.setText(standard.getProductStandardIntegral() + "分");
        // Selected state is set on the row and on both texts at every bind, so selector colours or
        // backgrounds in the layout follow the flag and a recycled row never keeps the previous
        // spec's highlight.
        convertView.setSelected(standard.isSelect());
        holder.tv_standard_name.setSelected(standard.isSelect());
        holder.tv_standard_integral.setSelected(standard.isSelect());
        return convertView;
    }

    class ViewHolder {
        TextView tv_standard_name;
        TextView tv_standard_integral;
    }
}
