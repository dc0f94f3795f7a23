/*
 * Lists the product standards offered in a product's spec popup, each row showing one standard and
 * its stock count. A row whose entry is marked selected draws the standard in black; all other
 * text stays gray. getItem returns the entry itself and getItemId returns its position.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.justpay.JustBuyProinfo;

import java.util.List;

/**
 * 商品详情规格弹出框适配器
 */

public class PopupListAdapter extends BaseAdapter {

    private List<JustBuyProinfo> productStandards;;
    private Context context;

    public PopupListAdapter(List<JustBuyProinfo> productStandards, Context context) {
        super();
        this.productStandards = productStandards;
        this.context=context;
    }

    @Override
    public int getCount() {
        return productStandards.size();
    }

    @Override
    public Object getItem(int position) {
        return productStandards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.popu_stand = (TextView) convertView.findViewById(R.id.popu_stand);
            viewHolder.popu_acount = (TextView) convertView.findViewById(R.id.popu_acount);
            convertView.setTag(viewHolder);
        }
        // The holder is read from the tag on both paths, so fresh and recycled rows are bound the
        // same way.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Both texts are reset to gray first, so a recycled row that was last drawn as selected
        // does not keep its black text.
        viewHolder.popu_acount.setTextColor(Color.GRAY);
        viewHolder.popu_stand.setTextColor(Color.GRAY);
        JustBuyProinfo just = productStandards.get(position);
        if (just.isXuan()) {
            viewHolder.popu_stand.setTextColor(Color.BLACK);

        }else{
            viewHolder.popu_stand.setTextColor(Color.GRAY);
        }
        viewHolder.popu_stand.setText(just.getProductStandard());
        // Stock is shown as 库存 followed by the amount, for example 库存12.
        viewHolder.popu_acount.setText("库存"+just.getAmount());
        return convertView;
    }

    class ViewHolder {
        TextView popu_stand, popu_acount;
    }

}
