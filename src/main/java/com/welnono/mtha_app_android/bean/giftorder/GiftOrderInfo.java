/*
 * Carries one gift order: its numeric id, its time string and the list of product entries in it,
 * with toString for logging.
 */
package com.welnono.mtha_app_android.bean.giftorder;

import java.io.Serializable;
import java.util.List;

/**
 * Marked Serializable, but writing it out succeeds only if the list and each element in it are
 * serializable too.
 */
public class GiftOrderInfo implements Serializable {

    private int orderId;

    private List<OrderProductDtos> orderProductDtos;
    private String orderTime;

    public void setOrderProductDtos(List<OrderProductDtos> orderProductDtos) {
        this.orderProductDtos = orderProductDtos;
    }

    public List<OrderProductDtos> getOrderProductDtos() {
        return orderProductDtos;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Prints the list through its own toString and quotes orderTime; with orderId 5 and nothing
     * else set it gives GiftOrderInfo{orderId=5, orderProductDtos=null, orderTime='null'}.
     */
    @Override
    public String toString() {
        return "GiftOrderInfo{" +
                "orderId=" + orderId +
                ", orderProductDtos=" + orderProductDtos +
                ", orderTime='" + orderTime + '\'' +
                '}';
    }
}
