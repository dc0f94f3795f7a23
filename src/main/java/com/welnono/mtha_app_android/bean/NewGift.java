/*
 * Holds a gift order's count, member, service-charge total, detail list and order id, and is
 * Serializable. Serializing an instance succeeds only if the NewMember and list contents it holds
 * are serializable too.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 支付后的给朋友赠送的礼物
 */

public class NewGift implements Serializable {
    private int count;
    private NewMember member;
    private int countServiceCharge;//酒的总结算
    private ArrayList<NewOrderDetail> giftOrderDetailDtos;
    private int orderId;

    public ArrayList<NewOrderDetail> getGiftOrderDetailDtos() {
        return giftOrderDetailDtos;
    }

    public void setGiftOrderDetailDtos(ArrayList<NewOrderDetail> giftOrderDetailDtos) {
        this.giftOrderDetailDtos = giftOrderDetailDtos;
    }

    public NewMember getMember() {
        return member;
    }

    public void setMember(NewMember member) {
        this.member = member;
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

    @Override
    public String toString() {
        // Builds its text from the member's and the list's own toString. An ArrayList prints as
        // [a, b] using each NewOrderDetail's toString, and an unset member or list prints as null.
        return "NewGift{" +
                "count=" + count +
                ", member=" + member +
                ", countServiceCharge=" + countServiceCharge +
                ", giftOrderDetailDtos=" + giftOrderDetailDtos +
                ", orderId=" + orderId +
                '}';
    }
}
