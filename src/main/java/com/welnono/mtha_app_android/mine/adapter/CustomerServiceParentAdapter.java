/*
 * Binds a list of orders to rows that show the order number, a status label and a nested
 * full-height list of that order's products. For each order with products, getView builds a fresh
 * CustomerServiceAdapter from the order's product list and money. It then passes that adapter's
 * item events on to the listener given to setListener, tagged with the order row's position. The
 * listener field is read only when a child event fires, so setListener may be called before or
 * after the adapter is attached.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyOrderBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullListView;

import java.util.List;

public class CustomerServiceParentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Orders are read by position on every bind; the constructor keeps the caller's list
     * reference, so later changes to it show once the list rebinds.
     */
    private List<MyOrderBean> list;
    private ListViewItemListener listener;

    public CustomerServiceParentAdapter(Context context, List<MyOrderBean> list) {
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
        // getItem and getItemId return null and 0 rather than order data; callers identify an
        // order by the position passed to the listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated once and its three views are cached in a ViewHolder tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_customer_service_parent, null);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.adapter_customer_service_tv_order_number);
            holder.tvType = (TextView) convertView.findViewById(R.id.adapter_customer_service_tv_order_type);
            holder.listView = (MyFullListView) convertView.findViewById(R.id.adapter_customer_service_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string converts orderNumber to text before setText.
        holder.tvNumber.setText("" + list.get(position).orderNumber);
        // Maps the numeric order status to a label, and several codes share one: 1 and 2 both show
        // the awaiting-payment text, 5 and 12 both show order completed, and 9 and 10 both show
        // cancelled.
        switch (list.get(position).orderStatus) {
            case 1:
                holder.tvType.setText("待付款");
                break;
            case 2:
                holder.tvType.setText("待付款");
                break;
            case 3:
                holder.tvType.setText("已付款");
                break;
            case 4:
                holder.tvType.setText("已发货");
                break;
            case 5:
                holder.tvType.setText("订单完成");
                break;
            case 6:
                holder.tvType.setText("退款待审核");
                break;
            case 7:
                holder.tvType.setText("正在退款");
                break;
            case 8:
                holder.tvType.setText("已退款");
                break;
            case 9:
                holder.tvType.setText("已取消");
                break;
            case 10:
                holder.tvType.setText("已取消");
                break;
            case 12:
                holder.tvType.setText("订单完成");
                break;
        }
        // A nested adapter is built only when the order has at least one product; for a null or
        // empty product list the nested list is not given a new adapter.
        if (list.get(position).orderProductList != null && list.get(position).orderProductList.size() > 0) {
            CustomerServiceAdapter adapter = new CustomerServiceAdapter(context, list.get(position).orderProductList);
            // The order total is passed separately because the nested adapter is otherwise built
            // from the product list alone.
            adapter.setOrderMoney(list.get(position).orderMoney);
            // position is final so this anonymous listener captures the order row that was bound
            // in this call.
            adapter.setListener(new ListViewItemListener() {
                @Override
                public void doPassActionListener(Object obj, int action, int productPosition, String text) {
                    if (listener != null) {
                        // Child events are re-raised with this row's position in the action slot
                        // and the product's position after it, which the receiver reads as the
                        // group and child positions.
                        listener.doPassActionListener(null, position, productPosition, "");
                    }
                }
            });
            // A new adapter is set on every bind, replacing the one a recycled row held for an
            // earlier order.
            holder.listView.setAdapter(adapter);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvNumber;
        TextView tvType;
        MyFullListView listView;
    }
}
