/*
 * Holds a product name, a productStandardIntegral value and a picture URL, all as Strings with
 * plain getters and setters; each is null until set.
 */
package com.welnono.mtha_app_android.bean;

public class Exchange {
    private String prodcutName;
    private String productStandardIntegral;
    private String picUrl;

    public String getProdcutName() {
        return prodcutName;
    }

    public void setProdcutName(String prodcutName) {
        this.prodcutName = prodcutName;
    }

    public String getProductStandardIntegral() {
        return productStandardIntegral;
    }

    /**
     * Stored as text with no numeric check.
     */
    public void setProductStandardIntegral(String productStandardIntegral) {
        this.productStandardIntegral = productStandardIntegral;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
