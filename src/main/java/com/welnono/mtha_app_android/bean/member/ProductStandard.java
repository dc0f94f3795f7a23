/*
 * Describes one ordered specification of a product as a Serializable bean. It holds the product id
 * and name, the spec label, code, price and integral as strings, and an Integer quantity and an
 * Integer integral flag. The getters and setters read and write each field without checks.
 * toString prints all eight fields for logging.
 */
package com.welnono.mtha_app_android.bean.member;

import java.io.Serializable;

public class ProductStandard implements Serializable {
    /**
     * Fixed at 1L so the serialized form's version id does not change on recompilation. Altering
     * it breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private Integer amount;//订单数量

    /**
     * Integer rather than int, so it is null until set, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer integralFlag;

    public Integer getIntegralFlag() {
        return integralFlag;
    }

    public void setIntegralFlag(Integer integralFlag) {
        this.integralFlag = integralFlag;
    }

    public String getProductStandardCode() {
        return productStandardCode;
    }

    public void setProductStandardCode(String productStandardCode) {
        this.productStandardCode = productStandardCode;
    }

    private String productStandardCode;

    public String getProductStandardIntegral() {
        return productStandardIntegral;
    }

    public void setProductStandardIntegral(String productStandardIntegral) {
        this.productStandardIntegral = productStandardIntegral;
    }

    private String productStandardIntegral;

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

    public String getProductStandardPrice() {
        return productStandardPrice;
    }

    public void setProductStandardPrice(String productStandardPrice) {
        this.productStandardPrice = productStandardPrice;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    private String productId;//产品编号
    private String prodcutName;//产品名称
    private String productStandard;//产品规格类型
    private String productStandardPrice;//产品规格优惠价格

    @Override
    public String toString() {
        // integralFlag is an Integer but is wrapped in quotes here, so a flag of 1 prints as
        // integralFlag='1', while amount=2 prints unquoted.
        return "ProductStandard{" +
                "amount=" + amount +
                ", productId='" + productId + '\'' +
                ", prodcutName='" + prodcutName + '\'' +
                ", productStandard='" + productStandard + '\'' +
                ", productStandardCode='" + productStandardCode + '\'' +
                ", productStandardPrice='" + productStandardPrice + '\'' +
                ", productStandardIntegral='" + productStandardIntegral + '\'' +
                ", integralFlag='" + integralFlag + '\'' +
                '}';
    }
}
