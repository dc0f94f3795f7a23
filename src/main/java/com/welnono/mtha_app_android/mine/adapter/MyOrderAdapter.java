/*
 * Binds orders to list rows that show up to three product images, the order number, item count,
 * paid amount and status text. In order mode (isComment 0), a switch on orderStatus sets the text
 * and visibility of a black and a red button and of the cancel, delete and refund links. In
 * comment mode only the red button shows, as a review action. Every tap reaches the
 * ListViewItemListener as an integer action code plus the row position. The button handlers switch
 * on orderStatus again at tap time, so the code a button sends matches the text getView gave it.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyOrderBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全部订单/评价列表
 */

public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. getView reads it while binding, and the click handlers read it by
     * position when tapped.
     */
    private List<MyOrderBean> list;
    private int isComment;//是否为评价界面，0 订单界面，1 评价界面

    public MyOrderAdapter(Context context, List<MyOrderBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the mode and does not call notifyDataSetChanged, so rows show the new mode after
     * the caller refreshes the list. The red button's tap handler reads isComment when tapped, so
     * it uses the new value at once.
     */
    public void setComment(int comment) {
        isComment = comment;
    }

    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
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

    /**
     * A recycled row keeps the previous order's texts, colors and visibilities. So each bind
     * resets the status color and button visibilities first, then lets the per-status switch
     * change them.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflates with a null parent and caches every child view in a ViewHolder stored as
            // the view's tag.
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_my_order, null);

            holder.llAll = (LinearLayout) view.findViewById(R.id.adapter_order_ll_all);

            holder.tvOrderId = (TextView) view.findViewById(R.id.adapter_order_tv_orderid);
            holder.tvOrderCancel = (TextView) view.findViewById(R.id.adapter_order_tv_cancel);
            holder.tvOrderDelete = (TextView) view.findViewById(R.id.adapter_order_tv_delete);
            holder.tvOrderRefund = (TextView) view.findViewById(R.id.adapter_order_tv_refund);

            holder.ivGoodsImg = (ImageView) view.findViewById(R.id.adapter_order_img_one);
            holder.llGoodsOne = (LinearLayout) view.findViewById(R.id.adapter_order_ll_one);
            holder.tvGoodsTitle = (TextView) view.findViewById(R.id.adapter_order_tv_title);
            holder.tvGoodsFormat = (TextView) view.findViewById(R.id.adapter_order_tv_format);

            holder.llGoodsMore = (LinearLayout) view.findViewById(R.id.adapter_order_ll_more);
            holder.ivGoodsTwo = (ImageView) view.findViewById(R.id.adapter_order_img_two);
            holder.ivGoodsThree = (ImageView) view.findViewById(R.id.adapter_order_img_three);
            holder.tvGoodsNum = (TextView) view.findViewById(R.id.adapter_order_tv_num);

            holder.tvGoodsStatus = (TextView) view.findViewById(R.id.adapter_order_tv_status);

            holder.tvPrice = (TextView) view.findViewById(R.id.adapter_order_tv_price);
            holder.tvItemBalck = (TextView) view.findViewById(R.id.adapter_order_item_black);
            holder.tvItemRed = (TextView) view.findViewById(R.id.adapter_order_item_red);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MyOrderBean bean = list.get(position);

        // Image one always holds the first product's image, or the default when its URL is empty.
        // The rest of the product area depends on the product count.
        if (null != bean.orderProductList && bean.orderProductList.size() > 0) {

            //商品图片
            if (!TextUtils.isEmpty(bean.orderProductList.get(0).proOrderImage)) {
                ImageLoader.getInstance().displayImage(bean.orderProductList.get(0).proOrderImage, holder.ivGoodsImg);
            } else {
                holder.ivGoodsImg.setImageResource(R.mipmap.ic_normal_topic_two);
            }

            int size = bean.orderProductList.size();
            // A single product shows its name and spec row and hides the extra-images row.
            if (size == 1) {
                holder.llGoodsOne.setVisibility(View.VISIBLE);
                holder.llGoodsMore.setVisibility(View.GONE);
                holder.tvGoodsTitle.setText("" + bean.orderProductList.get(0).proName);
                holder.tvGoodsFormat.setText("" + bean.orderProductList.get(0).specName);

            } else if (size == 2) {
                holder.llGoodsOne.setVisibility(View.GONE);
                holder.llGoodsMore.setVisibility(View.VISIBLE);

                holder.ivGoodsTwo.setVisibility(View.VISIBLE);
                holder.ivGoodsThree.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(bean.orderProductList.get(1).proOrderImage)) {
                    ImageLoader.getInstance().displayImage(bean.orderProductList.get(1).proOrderImage, holder.ivGoodsTwo);
                } else {
                    holder.ivGoodsTwo.setImageResource(R.mipmap.ic_normal_topic_two);
                }

            } else if (size > 2) {
                holder.llGoodsOne.setVisibility(View.GONE);
                holder.llGoodsMore.setVisibility(View.VISIBLE);

                holder.ivGoodsTwo.setVisibility(View.VISIBLE);
                holder.ivGoodsThree.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(bean.orderProductList.get(1).proOrderImage)) {
                    ImageLoader.getInstance().displayImage(bean.orderProductList.get(1).proOrderImage, holder.ivGoodsTwo);
                } else {
                    holder.ivGoodsTwo.setImageResource(R.mipmap.ic_normal_topic_two);
                }
                if (!TextUtils.isEmpty(bean.orderProductList.get(2).proOrderImage)) {
                    ImageLoader.getInstance().displayImage(bean.orderProductList.get(2).proOrderImage, holder.ivGoodsThree);
                } else {
                    holder.ivGoodsThree.setImageResource(R.mipmap.ic_normal_topic_two);
                }
            }
        } else {
            // A null or empty product list resets the main image to the default.
            holder.ivGoodsImg.setImageResource(R.mipmap.ic_normal_topic_two);
        }

        holder.tvOrderId.setText("订单编号: " + bean.orderNumber);
        // The count comes from proNum on the order, not from the size of orderProductList.
        holder.tvGoodsNum.setText("共" + bean.proNum + "件");
        // The amount passes through StringUtil.formatFlot before display.
        holder.tvPrice.setText("实付款:  ￥" + StringUtil.formatFlot(bean.orderMoney));
        holder.tvGoodsStatus.setText("" + bean.orderStatusInfo);
        // Red is the default status color, and statuses 6, 7 and 8 switch it to green below.
        // Resetting it here stops a recycled green row from carrying its color over.
        holder.tvGoodsStatus.setTextColor(Color.parseColor("#f32c31"));

        // Hides all three links and shows both corner buttons before the switch, so each case only
        // changes what differs from this base state.
        holder.tvOrderCancel.setVisibility(View.GONE);
        holder.tvOrderDelete.setVisibility(View.GONE);
        holder.tvOrderRefund.setVisibility(View.GONE);
        holder.tvItemBalck.setVisibility(View.VISIBLE);
        holder.tvItemRed.setVisibility(View.VISIBLE);

        // Comment mode ignores orderStatus. It hides the black button, and the red one offers a
        // review that its tap handler sends as code 6.
        if (isComment == 1) {
            holder.tvItemBalck.setVisibility(View.GONE);
            holder.tvItemRed.setText("去评价");

        } else {
            // Each case sets button texts and visibilities, and the tap handlers below map the
            // same statuses to action codes.
            switch (bean.orderStatus) {
                case 1://待付款
                    holder.tvOrderCancel.setVisibility(View.VISIBLE);

                    // payChannel 4 only changes the red button's text here. The red tap handler
                    // sends code 2 for that channel and 0 otherwise.
                    if (list.get(position).payChannel == 4) {
                        holder.tvItemBalck.setText("修改订单");
                        holder.tvItemRed.setText("确认付款");
                    } else {
                        holder.tvItemBalck.setText("修改订单");
                        holder.tvItemRed.setText("去支付");
                    }
                    break;
                // Statuses 2 and 7 hide both corner buttons, so those rows offer only the
                // whole-row tap.
                case 2:
                    holder.tvItemRed.setVisibility(View.GONE);
                    holder.tvItemBalck.setVisibility(View.GONE);
                    break;
                case 3://待发货
                    holder.tvItemBalck.setText("提醒发货");
                    holder.tvItemRed.setVisibility(View.GONE);
                    //退款展示
                    if (bean.orderMoney > 0) {
                        holder.tvOrderRefund.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvOrderRefund.setVisibility(View.GONE);
                    }

                    //是否显示退款按钮
                    if (bean.showRefund == 1) {
                        holder.tvOrderRefund.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvOrderRefund.setVisibility(View.GONE);
                    }
                    break;
                // Awaiting delivery: the black button sends code 10 and the red one sends code 4.
                case 4://待收货
                    holder.tvItemBalck.setText("查看物流");
                    holder.tvItemRed.setText("确认收货");
                    break;
                // Statuses 5, 8, 9, 10 and 12 show the delete link and a red buy-again button.
                // That button shows for orderType 0 and is hidden for orderType 1. Only status 5
                // keeps the black button, as a review action.
                case 5://已完成
                    holder.tvOrderDelete.setVisibility(View.VISIBLE);
                    holder.tvItemBalck.setText("去评价");

                    //再次购买按钮显示
                    holder.tvItemRed.setText("再次购买");
                    // Other orderType values leave the red button visible, as reset above.
                    if (list.get(position).orderType == 0) {
                        holder.tvItemRed.setVisibility(View.VISIBLE);
                    } else if (list.get(position).orderType == 1) {
                        holder.tvItemRed.setVisibility(View.GONE);
                    }
                    break;
                // Refund review shows the status in green and turns the black button into
                // cancel-refund, which sends code 8.
                case 6://退款审核
                    holder.tvGoodsStatus.setTextColor(Color.parseColor("#2bab52"));

                    holder.tvItemBalck.setText("取消退款");
                    holder.tvItemRed.setVisibility(View.GONE);
                    break;
                // Status 7 shares the green status color with 6 and 8 but offers no corner
                // buttons.
                case 7:
                    holder.tvGoodsStatus.setTextColor(Color.parseColor("#2bab52"));

                    holder.tvItemRed.setVisibility(View.GONE);
                    holder.tvItemBalck.setVisibility(View.GONE);
                    break;
                case 8:
                    holder.tvOrderDelete.setVisibility(View.VISIBLE);
                    holder.tvGoodsStatus.setTextColor(Color.parseColor("#2bab52"));

                    holder.tvItemBalck.setVisibility(View.GONE);
                    //再次购买按钮显示
                    holder.tvItemRed.setText("再次购买");
                    if (list.get(position).orderType == 0) {
                        holder.tvItemRed.setVisibility(View.VISIBLE);
                    } else if (list.get(position).orderType == 1) {
                        holder.tvItemRed.setVisibility(View.GONE);
                    }
                    break;
                case 9:
                    holder.tvOrderDelete.setVisibility(View.VISIBLE);

                    holder.tvItemBalck.setVisibility(View.GONE);
                    //再次购买按钮显示
                    holder.tvItemRed.setText("再次购买");
                    if (list.get(position).orderType == 0) {
                        holder.tvItemRed.setVisibility(View.VISIBLE);
                    } else if (list.get(position).orderType == 1) {
                        holder.tvItemRed.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    holder.tvOrderDelete.setVisibility(View.VISIBLE);

                    holder.tvItemBalck.setVisibility(View.GONE);
                    //再次购买按钮显示
                    holder.tvItemRed.setText("再次购买");
                    if (list.get(position).orderType == 0) {
                        holder.tvItemRed.setVisibility(View.VISIBLE);
                    } else if (list.get(position).orderType == 1) {
                        holder.tvItemRed.setVisibility(View.GONE);
                    }
                    break;
                case 12:
                    holder.tvOrderDelete.setVisibility(View.VISIBLE);

                    holder.tvItemBalck.setVisibility(View.GONE);
                    //再次购买按钮显示
                    holder.tvItemRed.setText("再次购买");
                    if (list.get(position).orderType == 0) {
                        holder.tvItemRed.setVisibility(View.VISIBLE);
                    } else if (list.get(position).orderType == 1) {
                        holder.tvItemRed.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        //进入订单详情
        holder.llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.doPassActionListener(null, 110, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //删除订单
        holder.tvOrderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.doPassActionListener(null, 5, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //取消订单
        holder.tvOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.doPassActionListener(null, 11, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //订单退款
        holder.tvOrderRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.doPassActionListener(null, 3, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //见是右下角按钮操作
        holder.tvItemBalck.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // The instrumentation enter and exit calls come in pairs, so the exit call is
                // repeated before this early return.
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Reads the status from the list at tap time, not the value seen when the row was
                // bound.
                switch (list.get(position).orderStatus) {
                    case 1://待付款
                        listener.doPassActionListener(null, 1, position, "");
                        break;
                    case 3://待发货
                        listener.doPassActionListener(null, 9, position, "");
                        break;
                    case 4://待收货
                        listener.doPassActionListener(null, 10, position, "");
                        break;
                    case 5://已完成,去评价
                        listener.doPassActionListener(null, 6, position, "");
                        break;
                    case 6://退款审核-取消退款
                        listener.doPassActionListener(null, 8, position, "");
                        break;
                    default:
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //见是右下角按钮操作
        holder.tvItemRed.setOnClickListener(new View.OnClickListener() {
            // The red button sends a code based on comment mode and the order's status.
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Comment mode sends 6, the same code the black button sends for a finished order,
                // so both review buttons lead to the same action.
                if (isComment == 1) {
                    listener.doPassActionListener(null, 6, position, "");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Status 1 sends 2 for payChannel 4 and 0 otherwise. Status 4 sends 4, and the
                // buy-again statuses 5, 8, 9, 10 and 12 send 7. Other statuses send nothing.
                switch (list.get(position).orderStatus) {
                    case 1://待付款
                        if (list.get(position).payChannel == 4) {
                            listener.doPassActionListener(null, 2, position, "");
                        } else {
                            listener.doPassActionListener(null, 0, position, "");
                        }
                        break;
                    case 4://待收货-确认收货
                        listener.doPassActionListener(null, 4, position, "");
                        break;
                    case 5://再次购买
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                        listener.doPassActionListener(null, 7, position, "");
                        break;
                    default:
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return view;
    }

    /**
     * Caches the row's child views. tvItemBalck and tvItemRed are the two corner buttons whose
     * text and action code change with the order status.
     */
    class ViewHolder {
        LinearLayout llAll;

        TextView tvOrderId;
        TextView tvOrderCancel;
        TextView tvOrderDelete;
        TextView tvOrderRefund;//退款

        LinearLayout llGoodsOne;
        ImageView ivGoodsImg;
        TextView tvGoodsTitle; //标题
        TextView tvGoodsFormat;//规格

        LinearLayout llGoodsMore;
        ImageView ivGoodsTwo;
        ImageView ivGoodsThree;
        TextView tvGoodsNum;//共几件

        TextView tvGoodsStatus;//订单状态

        TextView tvPrice;
        TextView tvItemBalck;//黑色按钮
        TextView tvItemRed;//红色按钮
    }

}
