/*
 * Holds a paid gift order: its GiftMember, detail list, order count, service-charge total and
 * order id. It has the same fields as NewGift except for the member type, GiftMember instead of
 * NewMember, and it is not Serializable.
 */
package com.welnono.mtha_app_android.bean;

import java.util.ArrayList;

public class PayGiftOrder {
    private GiftMember member; //member_id订单对应的会员
    private ArrayList<NewOrderDetail> giftOrderDetailDtos; //product_id订单对应的产品id
    private int count;//logistics_order_count订单总数
    /**
     * An int total, so amounts are whole units with no fraction, and it reads 0 when unset.
     */
    private int countServiceCharge;//logistics_order_service_charge订单酒的总结算
    private int orderId;//order_id礼酒产生的订单id
    public GiftMember getMember() {
        return member;
    }

    public void setMember(GiftMember member) {
        this.member = member;
    }

    public ArrayList<NewOrderDetail> getGiftOrderDetailDtos() {
        return giftOrderDetailDtos;
    }

    public void setGiftOrderDetailDtos(ArrayList<NewOrderDetail> giftOrderDetailDtos) {
        this.giftOrderDetailDtos = giftOrderDetailDtos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCountServiceCharge() {
        return countServiceCharge;
    }

    public void setCountServiceCharge(int countServiceCharge) {
        this.countServiceCharge = countServiceCharge;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
