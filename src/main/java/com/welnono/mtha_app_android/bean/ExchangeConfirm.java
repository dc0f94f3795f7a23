/*
 * Holds one product on the exchange confirmation page: name, required points, picture, product ID
 * and count, all as text.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 兑换确认页的一件商品
 */
public class ExchangeConfirm {
    private String prodcutName;
    /**
     * Points and count are both strings, so a total needs parsing first, e.g. "200" points times
     * count "3" gives 600.
     */
    private String productStandardIntegral;  // 所需积分
    private String picUrl;
    private String productId;
    private String count;

    public String getProdcutName() {
        return prodcutName;
    }

    public void setProdcutName(String prodcutName) {
        this.prodcutName = prodcutName;
    }

    public String getProductStandardIntegral() {
        return productStandardIntegral;
    }

    public void setProductStandardIntegral(String productStandardIntegral) {
        this.productStandardIntegral = productStandardIntegral;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
