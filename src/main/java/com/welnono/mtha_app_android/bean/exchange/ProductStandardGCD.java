/*
 * Describes one standard of a product together with how many of it the user has chosen, through
 * plain getters and setters. productId links it to a product record, and the price and the
 * integral cost are held as Strings, so arithmetic on them needs parsing first.
 */
package com.welnono.mtha_app_android.bean.exchange;

public class ProductStandardGCD {
    private String productId;
    private String productStandard;
    private String productStandardCode;
    private String productStandardPrice;
    /**
     * A primitive int, so an unset amount reads as 0 rather than null.
     */
    private int amount;//用户选定 该商品standard 的数量
    private String prodcutName;//商品名称
    private String productStandardIntegral;//积分兑换费用

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProdcutName() {
        return prodcutName;
    }

    public void setProdcutName(String prodcutName) {
        this.prodcutName = prodcutName;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public void setProductStandard(String productStandard) {
        this.productStandard = productStandard;
    }

    public String getProductStandardCode() {
        return productStandardCode;
    }

    public void setProductStandardCode(String productStandardCode) {
        this.productStandardCode = productStandardCode;
    }

    /**
     * Returns the text as stored; a value such as "12.50" must go through Double.parseDouble or
     * BigDecimal before a total such as amount times price can be computed.
     */
    public String getProductStandardPrice() {
        return productStandardPrice;
    }

    public void setProductStandardPrice(String productStandardPrice) {
        this.productStandardPrice = productStandardPrice;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductStandardIntegral() {
        return productStandardIntegral;
    }

    public void setProductStandardIntegral(String productStandardIntegral) {
        this.productStandardIntegral = productStandardIntegral;
    }
}
