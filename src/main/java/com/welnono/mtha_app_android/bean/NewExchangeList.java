/*
 * Holds one product in the exchange list: ID, identification, name, price and picture URL.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 兑换商品列表的一件商品
 */
public class NewExchangeList {
    private String productId;
    private String productIdentification;
    private String productName;
    /**
     * A boxed Double, so it can be null when absent, and unboxing it then throws.
     */
    private Double productPrice;
    private String productPicUrl;

    public String getProductId() {
        return productId;
    }

    public String getProductIdentification() {
        return productIdentification;
    }

    public String getProductName() {
        return productName;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }
}
