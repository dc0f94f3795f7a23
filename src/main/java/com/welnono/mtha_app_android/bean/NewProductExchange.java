/*
 * Holds the name of one exchange zone.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 兑换专区
 */
public class NewProductExchange {
    private String exchangeName;

    public String getExchangeName() {
        return exchangeName;
    }
}
