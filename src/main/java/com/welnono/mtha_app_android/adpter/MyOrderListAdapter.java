/*
 * Shows one row per order in myOrderGks: the order id, a status label, and a nested product list
 * built by MyOrderListItemAdapter. getView reads the order's status and payFlag to choose the
 * label and which of the four action buttons (cancel, pay, confirm, comment) appear. Cancel,
 * confirm and comment clicks go to listeners that the host sets through the setters, and only the
 * row position is passed. The pay click builds an OrderToPayParams here and starts
 * OrderSuccessActivity directly.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.bean.confirmorder.OrderToPayParams;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.welnono.mtha_app_android.bean.myorder.ProductGK;
import com.welnono.mtha_app_android.view.NoScrollListView;

import java.util.List;

/**
 * 我的交易适配器
 */
public class MyOrderListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve colours and start the payment activity from the pay button.
     */
    private Context context;
    /**
     * Every position handed to getView and to the listeners is an index into this list.
     */
    private List<MyOrderGk> myOrderGks;
    /**
     * 取消订单接口
     */
    private CancleOrderListener cancleOrderListener;
    /**
     * 确认订单接口
     */
    private ConfirmOrderListener confirmOrderListener;
    /**
     * Like the cancel and confirm listeners, this is read when the button is clicked, not when the
     * row is bound, so it has to be set before a row can be tapped.
     */
    private CommentOrderListener commentOrderListener;

    public MyOrderListAdapter(Context context, List<MyOrderGk> myOrderGks) {
        this.context = context;
        this.myOrderGks = myOrderGks;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return myOrderGks.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The holder caches the row's child views on the row's tag, so a recycled row skips every
        // findViewById.
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.myorder_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.order_item_id = (TextView) view.findViewById(R.id.order_item_id);
            viewHolder.order_item_stated = (TextView) view.findViewById(R.id.order_item_stated);
            viewHolder.order_item_stateds = (ImageView) view.findViewById(R.id.order_item_stateds);
            viewHolder.nslv_myorder = (NoScrollListView) view.findViewById(R.id.nslv_myorder);
            viewHolder.rl_myorder = (RelativeLayout) view.findViewById(R.id.rl_myorder);
            viewHolder.order_item_cancel = (Button) view.findViewById(R.id.order_item_cancel);
            viewHolder.order_item_topay = (Button) view.findViewById(R.id.order_item_topay);
            viewHolder.order_item_confirm = (Button) view.findViewById(R.id.order_item_confirm);
            viewHolder.order_item_pingjia = (Button) view.findViewById(R.id.order_item_pingjia);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // payFlag and commentTime are read once here; only status "2" uses payFlag and only status
        // "5" uses commentTime.
        String payFlag = myOrderGks.get(position).getOrderInfoGk().getPayFlag();

        String commentTime = myOrderGks.get(position).getOrderInfoGk().getCommentTime();
        // Status "2" splits on payFlag. With payFlag "2" only confirm shows; any other payFlag
        // shows cancel and pay. For example, status "2" with payFlag "1" gives the label 提交成功 plus
        // the cancel and pay buttons. Each branch sets all four buttons, because a recycled row
        // otherwise keeps the last order's visibility.
        if ("2".equals(myOrderGks.get(position).getOrderInfoGk().getOrderStatus())) {
            if ("2".equals(payFlag)) {
                viewHolder.order_item_stated.setText("提交成功");
                viewHolder.order_item_stated.setTextColor(context.getResources().getColor(R.color.green));
                viewHolder.order_item_cancel.setVisibility(View.GONE);
                viewHolder.order_item_topay.setVisibility(View.GONE);
                viewHolder.order_item_pingjia.setVisibility(View.GONE);
                viewHolder.order_item_confirm.setVisibility(View.VISIBLE);
            } else {
                viewHolder.order_item_stated.setText("提交成功");
                viewHolder.order_item_stated.setTextColor(context.getResources().getColor(R.color.green));
                viewHolder.order_item_cancel.setVisibility(View.VISIBLE);
                viewHolder.order_item_topay.setVisibility(View.VISIBLE);
                viewHolder.order_item_pingjia.setVisibility(View.GONE);
                viewHolder.order_item_confirm.setVisibility(View.GONE);
            }
        } else if ("4".equals(myOrderGks.get(position).getOrderInfoGk().getOrderStatus())) {//已发货
            viewHolder.order_item_stated.setText("已发货");
            viewHolder.order_item_stated.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.order_item_cancel.setVisibility(View.GONE);
            viewHolder.order_item_topay.setVisibility(View.GONE);
            viewHolder.order_item_pingjia.setVisibility(View.GONE);
            viewHolder.order_item_confirm.setVisibility(View.VISIBLE);
        } else if ("5".equals(myOrderGks.get(position).getOrderInfoGk().getOrderStatus())) {//订单完成
            // A commentTime that is non-empty and not the literal text "null" counts as already
            // commented, so every button is hidden. A null commentTime makes the comment button
            // visible.
            if (!TextUtils.isEmpty(commentTime) && !commentTime.equals("null")) {
                viewHolder.order_item_stated.setText("交易成功");
                viewHolder.order_item_stated.setTextColor(context.getResources().getColor(R.color.green));
                viewHolder.order_item_cancel.setVisibility(View.GONE);
                viewHolder.order_item_topay.setVisibility(View.GONE);
                viewHolder.order_item_confirm.setVisibility(View.GONE);
                viewHolder.order_item_pingjia.setVisibility(View.GONE);
            } else {
                viewHolder.order_item_stated.setText("交易成功");
                viewHolder.order_item_stated.setTextColor(context.getResources().getColor(R.color.green));
                viewHolder.order_item_cancel.setVisibility(View.GONE);
                viewHolder.order_item_topay.setVisibility(View.GONE);
                viewHolder.order_item_pingjia.setVisibility(View.VISIBLE);
                viewHolder.order_item_confirm.setVisibility(View.GONE);
            }

        } else if ("6".equals(myOrderGks.get(position).getOrderInfoGk().getOrderStatus())) {//交易失败
            viewHolder.order_item_stated.setText("交易失败");
            viewHolder.order_item_stated.setTextColor(context.getResources().getColor(R.color.gca));
            viewHolder.order_item_cancel.setVisibility(View.GONE);
            viewHolder.order_item_topay.setVisibility(View.GONE);
            viewHolder.order_item_pingjia.setVisibility(View.GONE);
            viewHolder.order_item_confirm.setVisibility(View.GONE);
        } else if ("3".equals(myOrderGks.get(position).getOrderInfoGk().getOrderStatus())) {//处理订单
            viewHolder.order_item_stated.setText("处理订单");
            viewHolder.order_item_stated.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.order_item_cancel.setVisibility(View.GONE);
            viewHolder.order_item_topay.setVisibility(View.GONE);
            viewHolder.order_item_pingjia.setVisibility(View.GONE);
            viewHolder.order_item_confirm.setVisibility(View.VISIBLE);
        } else {
            // Any status outside "2" to "6" clears the label and hides every button.
            viewHolder.order_item_stated.setText("");
            viewHolder.order_item_cancel.setVisibility(View.GONE);
            viewHolder.order_item_topay.setVisibility(View.GONE);
            viewHolder.order_item_pingjia.setVisibility(View.GONE);
            viewHolder.order_item_confirm.setVisibility(View.GONE);
        }
        viewHolder.order_item_id.setText("订单:" + myOrderGks.get(position).getOrderInfoGk().getOrderId());


        // Listeners are attached again on every bind so that a recycled button reports the row it
        // now shows; each one captures the final position.
        viewHolder.order_item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the listener directly, so setCancleOrderListener must have been
                // called before any cancel click.
                cancleOrderListener.cancleOrder(position);
            }
        });

        viewHolder.order_item_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment parameters come from the order: out_trade_no is the order id and
                // total_fee is paySum turned into text by string concatenation.
                Intent intent = new Intent(context, OrderSuccessActivity.class);
                OrderToPayParams opp = new OrderToPayParams();
                opp.setOut_trade_no(myOrderGks.get(position).getOrderInfoGk().getOrderId());     //统一订单号
                opp.setTotal_fee(myOrderGks.get(position).getOrderInfoGk().getPaySum() + "");
                // 价格
                opp.setBody("茅台会会员专享");  //  商品描述
                opp.setSubject("茅台会商城交易订单");  //商品名称（标题）
                intent.putExtra("otpParams", opp);
                // The product id is taken from the first product, so this path expects the order
                // to have at least one product.
                intent.putExtra("productId", myOrderGks.get(position).getProductGKList().get(0).getItemId());
                // toPayBy calls equals on payChannel, so payChannel must not be null here.
                intent.putExtra("fangshi", toPayBy(myOrderGks.get(position).getOrderInfoGk().getPayChannel()));
                context.startActivity(intent);
            }
        });
        viewHolder.order_item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrderListener.confirmOrder(position);
            }
        });
        viewHolder.order_item_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentOrderListener.commentOrder(position);
            }
        });


        // The nested product list has click, press and enabled all turned off, so its rows do not
        // react to touches.
        viewHolder.nslv_myorder.setClickable(false);
        viewHolder.nslv_myorder.setPressed(false);
        viewHolder.nslv_myorder.setEnabled(false);
        // Each bind creates a new item adapter tied to this row's order, so the nested list always
        // shows the current order's products.
        MyOrderListItemAdapter myOrderListItemAdapter = new MyOrderListItemAdapter(context, myOrderGks.get(position));
        viewHolder.nslv_myorder.setAdapter(myOrderListItemAdapter);
        return view;
    }

    // 支付渠道编号转为支付方式名称
    private String toPayBy(String payChannel) {
        // Maps channel codes to names by exact string match. For example, "3" gives 微信支付, and any
        // code outside "2" to "6" gives null.
        return payChannel.equals("2") ? "支付宝支付" : payChannel.equals("3") ? "微信支付" : payChannel.equals("4") ? "支票支付" : payChannel.equals("5") ? "转账/汇款支付" :
                payChannel.equals("6") ? "线下刷卡支付" : null;
    }

    /**
     * The views are looked up once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        TextView order_item_id, order_item_stated;
        ImageView order_item_stateds;
        NoScrollListView nslv_myorder;
        RelativeLayout rl_myorder;
        Button order_item_cancel;
        Button order_item_topay;
        Button order_item_confirm;
        Button order_item_pingjia;

    }

    public CancleOrderListener getCancleOrderListener() {
        return cancleOrderListener;
    }

    public void setCancleOrderListener(CancleOrderListener cancleOrderListener) {
        this.cancleOrderListener = cancleOrderListener;
    }

    /**
     * position is the index into the list that was passed to this adapter; the host maps it back
     * to an order.
     */
    public interface CancleOrderListener {
        void cancleOrder(int position);
    }

    public ConfirmOrderListener getConfirmOrderListener() {
        return confirmOrderListener;
    }

    public void setConfirmOrderListener(ConfirmOrderListener confirmOrderListener) {
        this.confirmOrderListener = confirmOrderListener;
    }

    public interface ConfirmOrderListener {
        void confirmOrder(int position);
    }

    public CommentOrderListener getCommentOrderListener() {
        return commentOrderListener;
    }

    public void setCommentOrderListener(CommentOrderListener commentOrderListener) {
        this.commentOrderListener = commentOrderListener;
    }

    public interface CommentOrderListener {
        void commentOrder(int position);
    }
}
