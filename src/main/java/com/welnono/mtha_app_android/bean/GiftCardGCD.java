/*
 * Holds the face value, as text, of a gift card used on an order.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 订单使用的礼品卡
 */
public class GiftCardGCD {
    private String cardValue;  // 面值

    public String getCardValue() {
        return cardValue;
    }
}
