/*
 * Holds one order in an order list: status, payment details, amounts, delivery mode, receiver
 * count and remaining pay time. It is Serializable so it can be handed to another screen. endTime
 * is the only field with a setter, so it is the only value that can be changed after loading.
 */
package com.welnono.mtha_app_android.bean.myorder;

import java.io.Serializable;

/**
 * 订单列表中的订单信息
 */
public class OrderInfoGK implements Serializable {
    private String orderId;
    private String orderStatus;  // 1-待付款2-待发货3-待收货4-待评价5-交易成功6-交易关闭
    private String payFlag;
    private String payType;
    private String payChannel;  // 支付方式
    private String payIntegra;
    /**
     * Boxed amounts, so getPaySum and getDiscountMoney can return null.
     */
    private Double paySum;
    private Double discountMoney;
    private String modeDistribution;
    private String commentTime;
    private int receiverAmount;  // 已领取礼品的人数
    /**
     * A long whose unit is not fixed by this class. Callers may overwrite it in place through
     * setEndTime.
     */
    private long endTime;  // 付款剩余时间

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayFlag() {
        return payFlag;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayIntegra() {
        return payIntegra;
    }

    public Double getPaySum() {
        return paySum;
    }

    public Double getDiscountMoney() {
        return discountMoney;
    }

    public String getModeDistribution() {
        return modeDistribution;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getReceiverAmount() {
        return receiverAmount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
