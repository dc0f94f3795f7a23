/*
 * Holds one gift card with ID, face value, expiry, status, use time, order and member IDs and
 * creation time, all read-only.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 一张礼品卡
 */
public class GiftCardValid {
    private int id;
    /**
     * An int, so sums of face values stay exact, unlike double amounts.
     */
    private int cardValue;  // 面值
    private String endTime;  // 到期时间
    private int cardStatus;  // 0 未使用 1 已使用 其它 已失效
    private String userTime;  // 使用时间
    private String orderId;
    private String memberId;
    private String createTime;

    public int getId() {
        return id;
    }

    public int getCardValue() {
        return cardValue;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public String getUserTime() {
        return userTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
