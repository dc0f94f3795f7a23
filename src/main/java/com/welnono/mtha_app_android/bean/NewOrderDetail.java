/*
 * Holds one product of a gift order: item details, quantity, several prices and a points flag. It
 * is Serializable so it can travel in an Intent.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

/**
 * 礼品订单中的一件商品
 */
public class NewOrderDetail implements Serializable {
    private String itemId;
    private String itemName;
    private String itemImage;
    private String productStandard;
    private String productStandardName;
    /**
     * Text, so a line total needs parsing, e.g. "2" times a price of 99.5 gives 199.0.
     */
    private String num;  // 数量
    private Double price;  // 单价
    private Double memberPurchasePrice;  // 会员价
    private Double productSumPrice;
    private Double productFavorablePrice;
    /**
     * A boxed Integer that may be null; check for null before comparing it to a number.
     */
    private Integer integralFlag;  // 积分抵扣标志0不能积分1能积10 只能积分

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public String getProductStandardName() {
        return productStandardName;
    }

    public String getNum() {
        return num;
    }

    public Double getPrice() {
        return price;
    }

    public Double getMemberPurchasePrice() {
        return memberPurchasePrice;
    }

    public Double getProductSumPrice() {
        return productSumPrice;
    }

    public Double getProductFavorablePrice() {
        return productFavorablePrice;
    }

    public Integer getIntegralFlag() {
        return integralFlag;
    }
}
