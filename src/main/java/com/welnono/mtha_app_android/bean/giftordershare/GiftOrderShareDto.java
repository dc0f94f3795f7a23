/*
 * Holds the data of a gift order share as a Serializable bean: end time, gift message, gift sign
 * and member id as strings, plus order id and receiver amount as ints. Each field is read and
 * written through its own getter and setter, with no checks or conversion.
 */
package com.welnono.mtha_app_android.bean.giftordershare;

import java.io.Serializable;

public class GiftOrderShareDto implements Serializable {
    private String endTime;
    private String giftMessage;
    private String giftSign;
    private String memberId;
    /**
     * Primitive int, so a newly built object reports 0 rather than null for orderId and
     * receiverAmount until a setter runs.
     */
    private int orderId;
    private int receiverAmount;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    public String getGiftSign() {
        return giftSign;
    }

    public void setGiftSign(String giftSign) {
        this.giftSign = giftSign;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getReceiverAmount() {
        return receiverAmount;
    }

    public void setReceiverAmount(int receiverAmount) {
        this.receiverAmount = receiverAmount;
    }
}
