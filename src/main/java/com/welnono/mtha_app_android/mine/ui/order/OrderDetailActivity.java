/*
 * Shows one order's details, fetched by the order number passed in the intent, and offers the
 * actions that the order's numeric status allows. A successful requestDetail parses the reply into
 * detailBean, and setViews then draws the goods, address, payment, invoice, prices, countdown and
 * bottom buttons from it. doClick reads the same status codes to open another screen, show a
 * confirm dialog, or send an action request. After most actions, refreshOrder notifies
 * OrderManager listeners and fetches the order again. While the status is 1, timeHandler counts
 * endTime down once a second and reloads the order when it runs out; onDestroy stops the ticks and
 * releases the receiver and listener.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.LogisticsBean;
import com.welnono.mtha_app_android.mine.bean.OrderDetailBean;
import com.welnono.mtha_app_android.mine.bean.OrderProductListBean;
import com.welnono.mtha_app_android.mine.util.OrderManager;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarBean;
import com.welnono.mtha_app_android.shopcar.bean.SubmitSuccessBean;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.shopcar.ui.PaymentActivity;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.shopcar.view.SubmitOrderGoodsView;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.StringConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity{
    /**
     * Request code used to start ApplyRefundActivity; onActivityResult compares the returned
     * resultCode, not the requestCode, against this value.
     */
    public static int ORDER_REFUND = 1001;

    /**
     * Created once in initData and reused on every setViews, which clears llShopList and then
     * fills it with one row per product.
     */
    private SubmitOrderGoodsView goodsView;

    /**
     * Header and address fields; setViews writes the same consignee data into these and into the
     * tvPerson fields.
     */
    private TextView tvOrderId;
    private TextView tvOrderStatus;
    private TextView tvAddressName;
    private TextView tvAddressPhone;
    private TextView tvAddressContent;
    private TextView tvPayType;
    private TextView tvPayInstruction;
    private TextView tvInvoiceType;
    private TextView tvInvoiceContent;

    /**
     * Price rows, all filled from money fields of detailBean through StringUtil.formatFlot; none
     * of the amounts is computed on the client.
     */
    private TextView tvPriceAll;
    private TextView tvPriceFreight;
    private TextView tvPriceCoupon;
    private TextView tvPriceIntegral;
    private TextView tvPricePay;
    private TextView tvOrderTime;

    /**
     * Countdown parts for an unpaid order. Days show alone in llTimeDay; hours, minutes and
     * seconds share llTimeHour.
     */
    private TextView tvTimeHour;
    private TextView tvTimeHourFlag;
    private TextView tvTimeMinute;
    private TextView tvTimeSecond;
    private TextView tvTimeDay;

    /**
     * Bottom action buttons. Their labels and visibility are set per orderStatus in setViews, and
     * doClick uses the same status to decide what a click does, so the two switches must stay in
     * step.
     */
    private TextView tvItemBlack1;
    private TextView tvItemBlack2;
    private TextView tvItemRed;

    /**
     * Status header and latest logistics entry, plus a second copy of the order number, order time
     * and consignee.
     */
    private TextView tvStatus;
    private TextView tvResult;
    private TextView tvNumber;
    private TextView tvTime;
    private TextView tvLogistics;
    private TextView tvLogisticsTime;

    private TextView tvPersonName;
    private TextView tvPersonPhone;
    private TextView tvPersonAddress;

    private TextView tvRemark;

    /**
     * Containers that setViews shows or hides: llShopList takes the goods rows, llTime wraps the
     * countdown and is shown only for status 1.
     */
    private LinearLayout llShopList;
    private LinearLayout llPayType;
    private LinearLayout llTimeHour;
    private LinearLayout llTimeDay;
    private LinearLayout llTime;
    private LinearLayout llRemark;
    private LinearLayout llLogistics;

    /**
     * Null until the first successful detail request; every click branch that reads it checks for
     * null first. timeHandler decrements its endTime in place, and each reload replaces the whole
     * object.
     */
    private OrderDetailBean detailBean;
    /**
     * Set by onPause and cleared by onResume, so the first resume does not repeat the request
     * fillData already made, while returning from any other screen reloads the order.
     */
    private boolean refreshData = false;
    /**
     * Read from the intent extra "orderNumber" and sent as the parameter of every request on this
     * screen.
     */
    private String orderNumber;
    /**
     * Kept so that onDestroy removes the same instance that setListener added.
     */
    private OrderManager.IOrderChangeListener orderChangeListener;

    @Override
    protected void initView() {
        // Binds every view once; later methods only change text and visibility.
        setContentViewRes(R.layout.activity_order_detail);

        setTitleMsg("订单详情");

        tvOrderId = (TextView) findViewById(R.id.activity_order_detail_tv_order_number);
        tvOrderStatus = (TextView) findViewById(R.id.activity_order_detail_tv_order_type);

        tvAddressName = (TextView) findViewById(R.id.activity_order_detail_tv_address_name);
        tvAddressPhone = (TextView) findViewById(R.id.activity_order_detail_tv_address_phone);
        tvAddressContent = (TextView) findViewById(R.id.activity_order_detail_tv_address);

        tvPayType = (TextView) findViewById(R.id.activity_order_detail_tv_pay_type);
        tvPayInstruction = (TextView) findViewById(R.id.activity_order_detail_tv_pay_instruction);

        tvInvoiceType = (TextView) findViewById(R.id.activity_order_detail_tv_invoice_type);
        tvInvoiceContent = (TextView) findViewById(R.id.activity_order_detail_tv_invoice_content);

        tvPriceAll = (TextView) findViewById(R.id.activity_order_detail_tv_price_all);
        tvPriceFreight = (TextView) findViewById(R.id.activity_order_detail_tv_price_freight);
        tvPriceCoupon = (TextView) findViewById(R.id.activity_order_detail_tv_price_coupon);
        tvPriceIntegral = (TextView) findViewById(R.id.activity_order_detail_tv_price_integral);
        tvPricePay = (TextView) findViewById(R.id.activity_order_detail_tv_price_pay);
        tvOrderTime = (TextView) findViewById(R.id.activity_order_detail_tv_order_time);

        tvTimeHour = (TextView) findViewById(R.id.activity_order_detail_tv_time_hour);
        tvTimeHourFlag = (TextView) findViewById(R.id.activity_order_detail_tv_time_hour_flag);
        tvTimeMinute = (TextView) findViewById(R.id.activity_order_detail_tv_time_minute);
        tvTimeSecond = (TextView) findViewById(R.id.activity_order_detail_tv_time_second);
        tvTimeDay = (TextView) findViewById(R.id.activity_order_detail_tv_time_day);

        tvItemBlack1 = (TextView) findViewById(R.id.activity_order_detail_tv_item_black);
        tvItemBlack2 = (TextView) findViewById(R.id.activity_order_detail_tv_item_black2);
        tvItemRed = (TextView) findViewById(R.id.activity_order_detail_tv_item_red);

        tvRemark = (TextView) findViewById(R.id.activity_order_detail_tv_remark);

        // These ids use the activity_orderdetail prefix and are bound separately from the
        // activity_order_detail ones above, even where both show the same data.
        tvStatus = (TextView) findViewById(R.id.activity_orderdetail_tv_order_status);
        tvResult = (TextView) findViewById(R.id.activity_orderdetail_tv_order_result);
        tvNumber = (TextView) findViewById(R.id.activity_orderdetail_tv_order_num);
        tvTime = (TextView) findViewById(R.id.activity_orderdetail_tv_order_time);
        tvLogistics = (TextView) findViewById(R.id.activity_orderdetail_tv_logistics);
        tvLogisticsTime = (TextView) findViewById(R.id.activity_orderdetail_tv_logistics_time);
        tvPersonName = (TextView) findViewById(R.id.activity_orderdetail_tv_address_name);
        tvPersonPhone = (TextView) findViewById(R.id.activity_orderdetail_tv_address_phone);
        tvPersonAddress = (TextView) findViewById(R.id.activity_orderdetail_tv_address);
        llShopList = (LinearLayout) findViewById(R.id.activity_order_detail_ll_add_shopping);

        llPayType = (LinearLayout) findViewById(R.id.activity_order_detail_ll_pay_type);

        llTimeHour = (LinearLayout) findViewById(R.id.activity_order_detail_ll_time_hour);
        llTimeDay = (LinearLayout) findViewById(R.id.activity_order_detail_ll_time_day);
        llTime = (LinearLayout) findViewById(R.id.activity_order_detail_ll_time);

        llRemark = (LinearLayout) findViewById(R.id.activity_order_detail_ll_remark);

        llLogistics = (LinearLayout) findViewById(R.id.activity_orderdetail_ll_logistics);
    }

    @Override
    protected void initData() {
        // The order number used by every request; it comes from whoever started this screen.
        orderNumber = getIntent().getStringExtra("orderNumber");
        // The goods renderer, built here before any detail reply can call setViews.
        goodsView = new SubmitOrderGoodsView(mContext);
        IntentFilter filter = new IntentFilter();
        // Any broadcast with action close_detail finishes this screen. The receiver registered
        // here is unregistered in onDestroy, and the two calls must stay paired.
        filter.addAction("close_detail");
        registerReceiver(orderDetailReceiver,filter);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Clicks on these views are handled by view id in doClick.
        tvPayInstruction.setOnClickListener(this);

        tvItemBlack1.setOnClickListener(this);
        tvItemBlack2.setOnClickListener(this);
        tvItemRed.setOnClickListener(this);

        llLogistics.setOnClickListener(this);

        // The callback ignores its flag, so order changes sent through OrderManager, including the
        // ones this screen sends from refreshOrder and deleteOrder, do not reload it. The instance
        // is stored in the field for removal in onDestroy.
        OrderManager.getInstance().addOrderChangeListener(orderChangeListener = new OrderManager.IOrderChangeListener() {
            @Override
            public void orderChange(int flag) {

            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        // First load of the order when the screen opens.
        showLoadDialog(1);
        requestDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before requesting, so one return to the screen causes one reload.
        if (refreshData) {
            refreshData = false;

            showLoadDialog(0);
            requestDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause arms a reload on the next resume, so edits made in EditOrderActivity,
        // CommentOrderActivity or the payment screens show when the user comes back.
        refreshData = true;
    }

    @Override
    public void doClick(View view) {
        super.doClick(view);

        // Dispatches by view id, then mostly by detailBean.orderStatus, mirroring the button
        // labels set in setViews.
        switch (view.getId()) {
            case R.id.activity_orderdetail_ll_logistics:
                // Opens the logistics list only when at least one entry exists. The list is passed
                // as a Serializable extra along with the order number.
                if (detailBean != null && detailBean.orderLogistics != null && detailBean.orderLogistics.size() > 0) {
                    Intent intent = new Intent(this, LogisticsActivity.class);
                    intent.putExtra("logistics", (Serializable) detailBean.orderLogistics);
                    intent.putExtra("orderNumber", detailBean.orderNumber);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            case R.id.activity_order_detail_tv_pay_instruction:
                // The instruction link is visible only for payChannel 4, as setViews sets.
                DialogUtil.showPayMessage(this);
                break;
            // Status 1 or 2 offers to cancel and status 5 offers to delete. For any other status
            // the click does nothing; setViews shows this button only for statuses 1 and 5.
            case R.id.activity_order_detail_tv_item_black2: // 取消订单或删除订单
                if (detailBean == null) {
                    // Nothing can be acted on before the first successful load.
                    return;
                }

                switch (detailBean.orderStatus) {
                    case 1: // 取消订单
                        // Only the dialog button with id dialog_sure runs the action; any other
                        // view id falls through the inner switch with no effect.
                        DialogUtil.showDialog(mContext, "是否取消该订单？", "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        cancelOrder();
                                        break;
                                }
                            }
                        });
                        break;
                    case 2: // 取消订单
                        DialogUtil.showDialog(mContext, "是否取消该订单？", "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        cancelOrder();
                                        break;
                                }
                            }
                        });
                        break;
                    case 5: // 删除订单
                        // Deleting ends with this screen closing on success, not reloading.
                        DialogUtil.showDialog(mContext, "是否删除此订单？", "删除", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        deleteOrder();
                                        break;
                                }
                            }
                        });
                        break;
                }
                break;
            // Mapping for this button: 1 and 2 edit the order, 3 applies for a refund, 5 comments,
            // 6 withdraws a refund request, and 8, 9, 10 and 12 delete the order. Other statuses
            // do nothing.
            case R.id.activity_order_detail_tv_item_black: // 修改订单或退款或评价或取消退款或删除订单
                if (detailBean == null) {
                    return;
                }

                switch (detailBean.orderStatus) {
                    case 1: // 修改订单
                        // The intent declared here is reassigned by the later cases because all
                        // cases share one switch-block scope. Moving or removing this case would
                        // force the others to declare their own.
                        Intent intent = new Intent(this, EditOrderActivity.class);
                        intent.putExtra("orderNumber", orderNumber);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(this);
                        break;
                    case 2: // 修改订单
                        intent = new Intent(this, EditOrderActivity.class);
                        intent.putExtra("orderNumber", orderNumber);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(this);
                        break;
                    case 3: // 退款
                        intent = new Intent(mContext, ApplyRefundActivity.class);
                        intent.putExtra("orderNumber", orderNumber);
                        // Started for a result so onActivityResult can reload when the refund
                        // screen returns ORDER_REFUND as its resultCode.
                        startActivityForResult(intent, ORDER_REFUND);
                        AnimUtil.pushLeftInAndOut(this);
                        break;
                    case 5: // 去评价
                        intent = new Intent(mContext, CommentOrderActivity.class);
                        intent.putExtra("orderNumber", orderNumber);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(this);
                        break;
                    case 6: // 放弃申请退款
                        // Withdrawing a refund request is confirmed first, then cancelRefund sends
                        // it.
                        DialogUtil.showDialog(mContext, "是否放弃该订单的退款申请？", "是", "否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        cancelRefund();
                                        break;
                                }
                            }
                        });
                        break;
                    case 8: // 删除订单
                        DialogUtil.showDialog(mContext, "是否删除此订单？", "删除", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        deleteOrder();
                                        break;
                                }
                            }
                        });
                        break;
                    case 9: // 删除订单
                        DialogUtil.showDialog(mContext, "是否删除此订单？", "删除", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        deleteOrder();
                                        break;
                                }
                            }
                        });
                        break;
                    case 10: // 删除订单
                        DialogUtil.showDialog(mContext, "是否删除此订单？", "删除", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        deleteOrder();
                                        break;
                                }
                            }
                        });
                        break;
                    case 12: // 删除订单
                        DialogUtil.showDialog(mContext, "是否删除此订单？", "删除", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        deleteOrder();
                                        break;
                                }
                            }
                        });
                        break;
                }
                break;
            // Mapping for the red button: 1 pays, 4 confirms receipt, and 5, 8, 9, 10 and 12 buy
            // the same goods again.
            case R.id.activity_order_detail_tv_item_red: // 再次购买或确认收货或[去支付]
                if (detailBean == null) {
                    return;
                }

                switch (detailBean.orderStatus) {
                    case 1: // 去支付
                        // payChannel 4, labelled 线下支付 in setViews, skips the payment screen and
                        // opens OrderSuccessActivity with the amount as text. The amount becomes a
                        // string through concatenation with an empty string.
                        if (detailBean.payChannel == 4) {
                            Intent intent = new Intent(mContext, OrderSuccessActivity.class);
                            intent.putExtra("orderNumber", detailBean.orderNumber);
                            intent.putExtra("price", detailBean.orderMoney + "");
                            intent.putExtra("payType", 2);
                            intent.putExtra("payFrom", 2);
                            startActivity(intent);
                            AnimUtil.pushLeftInAndOut(this);
                        } else {
                            // Other channels rebuild the submit result that PaymentActivity
                            // expects, from this order's amount and number, and pass the order's
                            // pay channel and origin flags beside it.
                            SubmitSuccessBean submitSuccessBean = new SubmitSuccessBean();
                            submitSuccessBean.orderMoney = detailBean.orderMoney;
                            submitSuccessBean.orderNumber = detailBean.orderNumber;
                            // orderType 1 marks the order as a flash order for the payment screen;
                            // setViews also hides buy-again for orderType 1.
                            if (detailBean.orderType == 1) {
                                submitSuccessBean.isFlash = 1;
                            }
                            Intent intent = new Intent(this, PaymentActivity.class);
                            intent.putExtra("payChannel", detailBean.payChannel);
                            intent.putExtra("intoFlag", 1);
                            intent.putExtra("payFrom", 2);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("submit_success", submitSuccessBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            AnimUtil.pushLeftInAndOut(this);
                        }
                        break;
                    case 4: // 确认收货
                        sureReceive();
                        break;
                    case 5: // 再次购买
                        buyAgain();
                        break;
                    case 8: // 再次购买
                        buyAgain();
                        break;
                    case 9: // 再次购买
                        buyAgain();
                        break;
                    case 10: // 再次购买
                        buyAgain();
                        break;
                    case 12: // 再次购买
                        buyAgain();
                        break;
                }
                break;
        }
    }

    /**
     * Fetches the order by number. Only a reply whose success flag is set replaces detailBean and
     * redraws; a failed reply or an error leaves the current screen as it was.
     */
    private void requestDetail() {
        RequestParams params = new RequestParams("https://api.shop.example/v1/v2/orderInfo/orderDetail");
        params.addParameter("orderNumber", orderNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    // Replaces the whole bean, so any local countdown progress is overwritten by
                    // the server's endTime.
                    detailBean = gson.fromJson(baseBean.data, OrderDetailBean.class);
                    setViews();
                }
                return false;
            }
        });
    }

    /**
     * Tells OrderManager listeners that an order changed, with flag 0, then shows the loading
     * dialog and fetches this order again.
     */
    private void refreshOrder() {
        OrderManager.getInstance().notifyOrderChange(0);
        showLoadDialog();
        requestDetail();
    }

    /**
     * Asks the server to set this order to status 9, which setViews labels 已取消.
     */
    private void cancelOrder() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/v2/orderInfo/cancelOrder");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "9");
        getRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean baseBean) {
                // On success the order is reloaded. For error codes 0040001 or 0040002 the
                // server's message is shown and reloaded after the user confirms. Any other
                // failure does nothing here.
                if (baseBean.success) {
                    refreshOrder();
                } else if ("0040001".equals(baseBean.errCode) || "0040002".equals(baseBean.errCode)) {
                    DialogUtil.showDialog(mContext, baseBean.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Asks the server to set this order to status 11, which setViews labels 已删除.
     */
    private void deleteOrder() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderInfo/deleteOrder");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "11");
        getRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean baseBean) {
                // A deleted order has nothing left to show, so success notifies listeners and
                // closes the screen instead of reloading. Error 0040001 does the same after the
                // server's message is confirmed.
                if (baseBean.success) {
                    OrderManager.getInstance().notifyOrderChange(0);
                    finish();
                } else if ("0040001".equals(baseBean.errCode)) {
                    DialogUtil.showDialog(mContext, baseBean.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderManager.getInstance().notifyOrderChange(0);
                            finish();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Withdraws a pending refund by sending orderStatus 13, then reloads on success, or after
     * confirming the server's message for error 0040001.
     */
    private void cancelRefund() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderInfo/cancelRefund");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "13");
        getRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    refreshOrder();
                } else if ("0040001".equals(baseBean.errCode)) {
                    DialogUtil.showDialog(mContext, baseBean.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Asks the server to put this order's goods back in the cart; no status is sent.
     */
    private void buyAgain() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/v2/orderInfo/againPurch");
        params.addParameter("orderNumber", orderNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    // On success the cart is told to update and MainActivity opens with tab_index
                    // 3. This screen stays on the back stack. A failed reply does nothing.
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("tab_index", 3);
                    startActivity(intent);
                    AnimUtil.pushRightInAndOut(OrderDetailActivity.this);
                }
                return false;
            }
        });
    }

    /**
     * Confirms receipt by sending orderStatus 5, which setViews labels 已完成.
     */
    private void sureReceive() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/v2/orderInfo/confirmReceipt");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "5");
        getRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    // On success the order reloads here and OrderFinishActivity opens with request
                    // code 102. onActivityResult closes this screen when that screen returns
                    // result 102.
                    refreshOrder();
                    Intent intent = new Intent(mContext, OrderFinishActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    startActivityForResult(intent, 102);
                    AnimUtil.pushLeftInAndOut(OrderDetailActivity.this);
                } else if ("0040001".equals(baseBean.errCode)) {
                    DialogUtil.showDialog(mContext, baseBean.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }
        });
    }

    private void surePay() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderInfo/confirmpay");
        params.addParameter("orderNumber", orderNumber);
        postRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    refreshOrder();
                } else if ("0040001".equals(baseBean.errCode)) {
                    DialogUtil.showDialog(mContext, baseBean.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Maps each ordered product to a ShopCarBean so the goods view used at order submission can
     * draw it. afterSaleServer containing the character 1 anywhere sets isReturn to 1: for example
     * "1,3" gives 1, "3" gives 0, and null or empty gives 0.
     */
    private void setViews() {
        List<ShopCarBean> shops = new ArrayList<>();
        ShopCarBean shopCarBean;
        for (OrderProductListBean bean : detailBean.orderProductList) {
            shopCarBean = new ShopCarBean();
            shopCarBean.amount = bean.amount;
            shopCarBean.productName = bean.proName;
            shopCarBean.productThumbnail = bean.proOrderImage;
            shopCarBean.productPurchasePrice = bean.proPrice;
            if (TextUtils.isEmpty(bean.afterSaleServer)) {
                shopCarBean.isReturn = 0;
            } else if (bean.afterSaleServer.contains("1")) {
                shopCarBean.isReturn = 1;
            } else {
                shopCarBean.isReturn = 0;
            }
            shops.add(shopCarBean);
        }
        // Clearing first keeps a reload from appending a second copy of the goods rows.
        llShopList.removeAllViews();
        goodsView.fillView(shops, llShopList);

        tvOrderId.setText(detailBean.orderNumber);

        // 收货人信息
        tvNumber.setText("订单编号: " + detailBean.orderNumber);
        // The consignee shows in two places, the address rows and the tvPerson rows, each filled
        // with the same values.
        tvAddressName.setText("收件人:" + detailBean.csgPerson);
        tvAddressPhone.setText(detailBean.csgPhone);
        tvAddressContent.setText(detailBean.csgRegion + "  " + detailBean.csgAddress);

        tvPersonName.setText(detailBean.csgPerson + "");
        tvPersonPhone.setText(detailBean.csgPhone);
        tvPersonAddress.setText(detailBean.csgRegion + "  " + detailBean.csgAddress);

        tvStatus.setText(detailBean.orderStatusInfo + "");
        tvResult.setText(detailBean.orderStatusInfoDetail + "");

        // The first logistics entry is shown as the latest one. The status text turns green for
        // statuses 6, 7 and 8 (the refund states in the button switch). The colour is set only
        // when logistics exist; otherwise it keeps whatever it had.
        if (detailBean.orderLogistics != null && detailBean.orderLogistics.size() > 0) {
            LogisticsBean logisticsBean = detailBean.orderLogistics.get(0);
            tvLogistics.setText(logisticsBean.context + "");
            tvLogisticsTime.setText(logisticsBean.time + "");
            if (detailBean.orderStatus == 6
                    || detailBean.orderStatus == 7
                    || detailBean.orderStatus == 8) {
                tvStatus.setTextColor(getResources().getColor(R.color.order_status_green));
            } else {
                tvStatus.setTextColor(getResources().getColor(R.color.order_status_normal));
            }
        }

        // 备注
        if (!TextUtils.isEmpty(detailBean.mark)) {
            llRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(detailBean.mark);
        } else {
            llRemark.setVisibility(View.GONE);
        }

        // payChannel 0 hides the payment row. Channels 1 to 5 get a label, and channel 4 also
        // shows the payment instruction link. Any other value shows the row with its previous
        // text.
        if (detailBean.payChannel == 0) {
            llPayType.setVisibility(View.GONE);
        } else {
            llPayType.setVisibility(View.VISIBLE);
            switch (detailBean.payChannel) {
                case 1:
                    tvPayType.setText("银联支付");
                    break;
                case 2:
                    tvPayType.setText("微信支付");
                    break;
                case 3:
                    tvPayType.setText("支付宝支付");
                    break;
                case 4:
                    tvPayType.setText("线下支付");
                    tvPayInstruction.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tvPayType.setText("公众号支付");
                    break;
            }
        }

        // 发票信息
        tvInvoiceContent.setVisibility(View.GONE);
        if (detailBean.invoiceType == 1) {
            tvInvoiceType.setText("个人");
            tvInvoiceContent.setVisibility(View.VISIBLE);
        } else if (detailBean.invoiceType == 2) {
            tvInvoiceType.setText("单位：");
            tvInvoiceContent.setVisibility(View.VISIBLE);
        } else if (detailBean.invoiceType == 3) {
            tvInvoiceType.setText("不需要发票");
        } else {
            tvInvoiceType.setText("不需要发票");
        }
        tvInvoiceContent.setText(detailBean.invoiceTitle);

        // 价格
        tvPriceAll.setText("￥" + StringUtil.formatFlot(detailBean.totalPrice));
        tvPriceFreight.setText("+ ￥" + StringUtil.formatFlot(detailBean.packingFee));
        tvPriceCoupon.setText("- ￥" + StringUtil.formatFlot(detailBean.couponDeduction));
        tvPriceIntegral.setText("- ￥" + StringUtil.formatFlot(detailBean.integralDeduction));
        tvPricePay.setText("￥" + StringUtil.formatFlot(detailBean.orderMoney));

        tvOrderTime.setText(detailBean.orderTime);
        tvTime.setText("下单时间: " + detailBean.orderTime);

        // endTime is in seconds, as the divisions by 86400, 3600 and 60 show. Values of 1 or less
        // skip this block, so the countdown views keep their earlier text.
        if (detailBean.endTime > 1) {
            // 时间
            if (detailBean.payChannel == 4) {
                tvTimeHour.setVisibility(View.VISIBLE);
                tvTimeHourFlag.setVisibility(View.VISIBLE);
            } else {
                tvTimeHour.setVisibility(View.GONE);
                tvTimeHourFlag.setVisibility(View.GONE);
            }
            // More than one day shows whole days only. For example, 90061 seconds gives day 1.
            // Exactly 86400 is not more than a day, so it falls to the hour branch and shows
            // 24:00:00.
            if (detailBean.endTime > 24 * 60 * 60) {
                llTimeDay.setVisibility(View.VISIBLE);
                llTimeHour.setVisibility(View.GONE);
                int day = (int) (detailBean.endTime / (24 * 60 * 60));
                tvTimeDay.setText(day + "");
            } else {
                llTimeDay.setVisibility(View.GONE);
                llTimeHour.setVisibility(View.VISIBLE);
                // Splits the seconds into zero-padded parts. For example, 3725 gives hour 1,
                // minute 2, second 5, shown as 01, 02 and 05. Exactly 3600 falls to the next
                // branch and shows minute 60.
                if (detailBean.endTime > 60 * 60) {
                    int hour = (int) (detailBean.endTime / (60 * 60));
                    int minute = (int) ((detailBean.endTime - hour * 60 * 60) / (60));
                    int second = (int) ((detailBean.endTime - hour * 60 * 60 - minute * 1 * 60) / 1);
                    if (minute < 10) {
                        tvTimeMinute.setText("0" + minute);
                    } else {
                        tvTimeMinute.setText(minute + "");
                    }
                    if (second < 10) {
                        tvTimeSecond.setText("0" + second);
                    } else {
                        tvTimeSecond.setText(second + "");
                    }
                    if (hour < 10) {
                        tvTimeHour.setText("0" + hour);
                    } else {
                        tvTimeHour.setText(hour + "");
                    }
                } else if (detailBean.endTime > 60) {
                    int minute = (int) (detailBean.endTime / (60));
                    int second = (int) ((detailBean.endTime - minute * 1 * 60) / 1);
                    if (minute < 10) {
                        tvTimeMinute.setText("0" + minute);
                    } else {
                        tvTimeMinute.setText(minute + "");
                    }
                    if (second < 10) {
                        tvTimeSecond.setText("0" + second);
                    } else {
                        tvTimeSecond.setText(second + "");
                    }
                    tvTimeHour.setText("0");
                } else {
                    // At a minute or less only the seconds count, so exactly 60 shows seconds 60
                    // with minute and hour set to a bare 0.
                    int second = (int) (detailBean.endTime / 1);
                    tvTimeHour.setText("0");
                    tvTimeMinute.setText("0");
                    if (second < 10) {
                        tvTimeSecond.setText("0" + second);
                    } else {
                        tvTimeSecond.setText(second + "");
                    }
                }
            }
        }

        // 底部按钮
        tvItemBlack1.setVisibility(View.GONE);
        tvItemBlack2.setVisibility(View.GONE);
        tvItemRed.setVisibility(View.GONE);
        llTime.setVisibility(View.GONE);

        switch (detailBean.orderStatus) {
            // Status 1 is the only status that shows the countdown and starts the ticker. Removing
            // pending ticks first keeps repeated loads from running several countdowns at once.
            case 1: // 待付款

                tvOrderStatus.setText("待付款");
                // payChannel 4 relabels the pay button 确认付款; doClick sends that channel to
                // OrderSuccessActivity instead of PaymentActivity.
                if (detailBean.payChannel == 4) {
                    tvItemRed.setText("确认付款");
                } else {
                    tvItemRed.setText("去支付");
                }

                tvItemBlack1.setText("修改订单");
                tvItemBlack2.setText("取消订单");

                tvItemBlack1.setVisibility(View.VISIBLE);
                tvItemBlack2.setVisibility(View.VISIBLE);
                tvItemRed.setVisibility(View.VISIBLE);
                llTime.setVisibility(View.VISIBLE);

                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            // Status 2 gets only its label; all its buttons stay hidden.
            case 2: // 待付款
                tvOrderStatus.setText("待付款");
                break;
            case 3: // 已付款
                tvOrderStatus.setText("已付款");

                // A refund is offered only when the amount paid is above zero.
                if (detailBean.orderMoney > 0) {
                    tvItemBlack1.setText("申请退款");
                    tvItemBlack1.setVisibility(View.VISIBLE);
                }
                break;
            case 4: // 已发货
                tvOrderStatus.setText("已发货");

                tvItemRed.setText("确认收货");
                tvItemRed.setVisibility(View.VISIBLE);
                break;
            case 5: // 已完成
                tvOrderStatus.setText("已完成");

                tvItemBlack1.setText("去评价");
                tvItemBlack2.setText("删除订单");
                tvItemRed.setText("再次购买");

                tvItemBlack1.setVisibility(View.VISIBLE);
                tvItemBlack2.setVisibility(View.VISIBLE);

                // orderType 0 shows buy-again and orderType 1 hides it. Any other type leaves it
                // hidden from the reset above.
                if (detailBean.orderType == 0) {
                    tvItemRed.setVisibility(View.VISIBLE);
                } else if (detailBean.orderType == 1) {
                    tvItemRed.setVisibility(View.GONE);
                }
                break;
            case 6: // 退款待审核
                tvOrderStatus.setText("退款待审核");

                tvItemBlack1.setText("取消退款");
                tvItemBlack1.setVisibility(View.VISIBLE);
                break;
            case 7: // 正在退款
                tvOrderStatus.setText("正在退款");
                break;
            // Refunded orders offer delete on the left button and buy-again on the red one.
            case 8: // 已退款
                tvOrderStatus.setText("已退款");

                tvItemRed.setText("再次购买");
                tvItemBlack1.setText("删除订单");
                tvItemBlack1.setVisibility(View.VISIBLE);

                if (detailBean.orderType == 0) {
                    tvItemRed.setVisibility(View.VISIBLE);
                } else if (detailBean.orderType == 1) {
                    tvItemRed.setVisibility(View.GONE);
                }
                break;
            case 9: // 已取消
                tvOrderStatus.setText("已取消");

                tvItemBlack1.setText("删除订单");
                tvItemRed.setText("再次购买");

                if (detailBean.orderType == 0) {
                    tvItemRed.setVisibility(View.VISIBLE);
                } else if (detailBean.orderType == 1) {
                    tvItemRed.setVisibility(View.GONE);
                }
                tvItemBlack1.setVisibility(View.VISIBLE);
                break;
            // Case labels may appear in any order; 11 before 10 changes nothing.
            case 11: // 已删除
                tvOrderStatus.setText("已删除");
                break;
            case 10: // 已取消
                tvOrderStatus.setText("已取消");

                tvItemRed.setText("再次购买");
                tvItemBlack1.setText("删除订单");
                tvItemBlack1.setVisibility(View.VISIBLE);

                if (detailBean.orderType == 0) {
                    tvItemRed.setVisibility(View.VISIBLE);
                } else if (detailBean.orderType == 1) {
                    tvItemRed.setVisibility(View.GONE);
                }
                break;
            // Commented orders offer the same delete and buy-again pair as refunded and cancelled
            // ones.
            case 12: // 已评价
                tvOrderStatus.setText("已评价");

                tvItemRed.setText("再次购买");
                tvItemBlack1.setText("删除订单");
                tvItemBlack1.setVisibility(View.VISIBLE);

                if (detailBean.orderType == 0) {
                    tvItemRed.setVisibility(View.VISIBLE);
                } else if (detailBean.orderType == 1) {
                    tvItemRed.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Only resultCode is checked. 101 and ORDER_REFUND reload, and 102 closes the screen. Android
     * delivers this before onResume, and onResume also reloads because onPause set refreshData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 101) {
            showLoadDialog();
            requestDetail();
        } else if (resultCode == ORDER_REFUND) {
            showLoadDialog();
            requestDetail();
        } else if (resultCode == 102) {
            finish();
        }
    }

    /**
     * The handler is created when the activity is constructed, so it runs its ticks on the main
     * thread and may update views. Each message subtracts one second and schedules the next tick
     * while time remains. For example, endTime 2 becomes 1 and shows 01; the next tick reaches 0
     * and reloads the order instead. Pausing does not stop it; only onDestroy and setViews remove
     * pending ticks.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Changes the endTime of the current detailBean, so after a reload the ticks continue
            // from the server's new value.
            detailBean.endTime -= 1;
            if (detailBean.endTime > 0) {
                timeHandler.sendEmptyMessageDelayed(0, 1000);
                // Redraws with the same day, hour, minute and second rules as setViews; a change
                // to one display should be made in both places.
                if (detailBean.endTime > 24 * 60 * 60) {
                    llTimeDay.setVisibility(View.VISIBLE);
                    llTimeHour.setVisibility(View.GONE);
                    int day = (int) (detailBean.endTime / (24 * 60 * 60));
                    tvTimeDay.setText(day + "");
                } else {
                    llTimeDay.setVisibility(View.GONE);
                    llTimeHour.setVisibility(View.VISIBLE);
                    if (detailBean.endTime > 60 * 60) {
                        int hour = (int) (detailBean.endTime / (60 * 60));
                        int minute = (int) ((detailBean.endTime - hour * 60 * 60) / (60));
                        int second = (int) ((detailBean.endTime - hour * 60 * 60 - minute * 1 * 60) / 1);
                        if (minute < 10) {
                            tvTimeMinute.setText("0" + minute);
                        } else {
                            tvTimeMinute.setText(minute + "");
                        }
                        if (second < 10) {
                            tvTimeSecond.setText("0" + second);
                        } else {
                            tvTimeSecond.setText(second + "");
                        }
                        if (hour < 10) {
                            tvTimeHour.setText("0" + hour);
                        } else {
                            tvTimeHour.setText(hour + "");
                        }
                    } else if (detailBean.endTime > 60) {
                        int minute = (int) (detailBean.endTime / (60));
                        int second = (int) ((detailBean.endTime - minute * 1 * 60) / 1);
                        if (minute < 10) {
                            tvTimeMinute.setText("0" + minute);
                        } else {
                            tvTimeMinute.setText(minute + "");
                        }
                        if (second < 10) {
                            tvTimeSecond.setText("0" + second);
                        } else {
                            tvTimeSecond.setText(second + "");
                        }
                        tvTimeHour.setText("0");
                    } else {
                        int second = (int) (detailBean.endTime / 1);
                        tvTimeHour.setText("0");
                        tvTimeMinute.setText("0");
                        if (second < 10) {
                            tvTimeSecond.setText("0" + second);
                        } else {
                            tvTimeSecond.setText(second + "");
                        }
                    }
                }
            } else {
                // Time is up: the order is fetched again without a loading dialog, so its new
                // status decides whether setViews restarts the countdown.
                requestDetail();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending ticks stops the handler from touching views or requesting after the
        // screen is gone.
        timeHandler.removeMessages(0);
        unregisterReceiver(orderDetailReceiver);
        OrderManager.getInstance().removeOrderChangeListener(orderChangeListener);
    }

    /**
     * Finishes this screen when a close_detail broadcast arrives; the action check matches the
     * only action in the filter set up in initData.
     */
    private BroadcastReceiver orderDetailReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("close_detail");
            if ("close_detail".equals(intent.getAction())){
                finish();
            }
        }
    };
}
