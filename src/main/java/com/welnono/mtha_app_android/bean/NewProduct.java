/*
 * Holds one hot-selling product: ID, name, price and picture URL.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 热卖商品
 */
public class NewProduct {
    private String productId;
    private String productName;
    /**
     * A boxed Double, so a missing price is null rather than 0.
     */
    private Double productPrice;
    private String productPicUrl;

    public String getProductId() {
        return productId;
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
