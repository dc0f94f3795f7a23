/*
 * Binds MyIntegralBean records to recycled rows, each showing one points change: a signed amount,
 * a label for why points were added or taken, an optional order number and the creation time. The
 * label comes from produceType when integralFlag is 0 and from consumeType otherwise. Rows have no
 * click handlers. Child views are cached in a ViewHolder stored as the row's tag.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyIntegralBean;

import java.util.List;

public class MyIntegralAdapter extends BaseAdapter {
    private Context context;
    private List<MyIntegralBean> list;

    public MyIntegralAdapter(Context context, List<MyIntegralBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates once when no recycled row is offered, then reuses the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_my_integral, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.item_integral_type);
            holder.tv_num = (TextView) convertView.findViewById(R.id.item_integral_num);
            holder.tv_order_id = (TextView) convertView.findViewById(R.id.item_integral_order_id);
            holder.tv_time = (TextView) convertView.findViewById(R.id.item_integral_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyIntegralBean integralBean = list.get(position);
        //增减积分类型  0-增加积分 1-减少积分

        if (integralBean.getIntegralFlag() == 0) {
            holder.tv_num.setText("" + integralBean.getIntegralValue());
            // Types outside 1 and 2 clear the label, so a recycled row does not keep an earlier
            // one.
            if (1 == integralBean.getProduceType()) {
                holder.tv_type.setText("订单奖励积分");
            } else if (2 == integralBean.getProduceType())
                holder.tv_type.setText("积分返还");
            else {
                holder.tv_type.setText("");
            }
        } else {
            holder.tv_num.setText("-" + integralBean.getIntegralValue());
            if (1 == integralBean.getConsumeType()) {
                holder.tv_type.setText("积分抵扣");
            } else if (2 == integralBean.getConsumeType())
                holder.tv_type.setText("退货收回");
            else {
                holder.tv_type.setText("");
            }
        }
        // An empty or null order number blanks the view; otherwise the number follows a fixed
        // prefix.
        if (TextUtils.isEmpty(integralBean.getOrderNumber())) {
            holder.tv_order_id.setText("");
        } else {
            holder.tv_order_id.setText("订单号 " + integralBean.getOrderNumber());
        }
        // The creation time is shown as received, without formatting.
        holder.tv_time.setText(integralBean.getCreateTime());

        return convertView;
    }

    class ViewHolder {
        TextView tv_type, tv_num, tv_order_id, tv_time;
    }
}
