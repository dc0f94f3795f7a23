/*
 * Lists member points transactions from IntegralTrade records. A record of type 1 shows as earned
 * points, with a red "+" amount taken from the produced points and the consume time; any other
 * type shows as spent points, with a green "-" amount taken from the consumed points and the
 * convert time. Both branches label the row with a Dictionary value chosen by account type, where
 * accType n reads entry n-1 and a missing accType counts as 1. Rows are recycled through a
 * ViewHolder in the view's tag.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.Dictionary;
import com.welnono.mtha_app_android.bean.IntegralTrade;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员积分明细
 */
public class IntegralDetailAdapter extends BaseAdapter {
    private Context context;
    private List<IntegralTrade> lists;
    private ArrayList<Dictionary> dictionaries;

    public IntegralDetailAdapter(Context context, List<IntegralTrade> lists, ArrayList<Dictionary> dictionaries) {
        this.context = context;
        this.lists = lists;
        this.dictionaries = dictionaries;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_integral_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.tv_integral_name);
            viewHolder.price = (TextView) view.findViewById(R.id.tv_integral_price);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_integral_time);
            viewHolder.tv_integral_type = (TextView) view.findViewById(R.id.tv_integral_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The comparison with 1 unboxes type, so every record needs a non-null type.
        Integer type = lists.get(i).getType();
        //        type为1时，就是赚积分
        if (type == 1) {
            viewHolder.name.setText("赚积分");
            viewHolder.price.setText("+" + lists.get(i).getProduceIntegral());
            // The colour is set in both branches, because a recycled row can switch between earned
            // and spent.
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.red));
            String consumeTime = lists.get(i).getConsumeTime();
            viewHolder.time.setText(consumeTime);
            Integer accType = lists.get(i).getAccType();
            // A null accType becomes 1 and reads dictionaries.get(0); an accType of 3 reads
            // get(2). The dictionaries list must therefore hold at least accType entries.
            if (accType == null) {
                accType = 1;
            }
            String value = dictionaries.get(accType - 1).getValue();
            viewHolder.tv_integral_type.setText(value);
        } else {
            // Every type other than 1, including 0 or 2, is shown as spent points.
            viewHolder.name.setText("花积分");
            viewHolder.price.setText("-" + lists.get(i).getConsumeIntegral());
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.green));
            String convertTime = lists.get(i).getConvertTime();
            viewHolder.time.setText(convertTime);
            Integer accType = lists.get(i).getAccType();
            if (accType == null) {
                accType = 1;
            }
            String value = dictionaries.get(accType - 1).getValue();
            viewHolder.tv_integral_type.setText(value);
        }
        return view;
    }

    class ViewHolder {
        TextView name;
        TextView price;
        TextView time;
        TextView tv_integral_type;
    }
}
