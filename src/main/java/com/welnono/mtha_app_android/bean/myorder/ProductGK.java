/*
 * Serializable line item of an order: item identity, name, image and standard text, three boxed
 * Double prices, a quantity and an order id. Everything is stored exactly as set, with no derived
 * values.
 */
package com.welnono.mtha_app_android.bean.myorder;

import java.io.Serializable;

public class ProductGK implements Serializable {

    /**
     * Boxed Double, so it may be null; unboxing a null price into a double throws
     * NullPointerException.
     */
    private Double  memberPurchasePrice;
    private String itemName;
    private Double  productFavorablePrice;
    private String productStandardName;
    private String productStandard;
    /**
     * Set from outside like the other prices; nothing here computes it from num and the unit
     * prices.
     */
    private Double  productSumPrice;
    private String itemImage;
    private String itemId;

    public Double getMemberPurchasePrice() {
        return memberPurchasePrice;
    }

    public void setMemberPurchasePrice(Double memberPurchasePrice) {
        this.memberPurchasePrice = memberPurchasePrice;
    }

    /**
     * Plain String; nothing here ties it to the order object that holds this item.
     */
    private String orderId;
    /**
     * Quantity held as a String, so arithmetic needs parsing, e.g. Integer.parseInt("3") gives 3,
     * while a non-numeric or null value makes the parse throw.
     */
    private String num;



    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Double getProductFavorablePrice() {
        return productFavorablePrice;
    }

    public void setProductFavorablePrice(Double productFavorablePrice) {
        this.productFavorablePrice = productFavorablePrice;
    }

    public String getProductStandardName() {
        return productStandardName;
    }

    public void setProductStandardName(String productStandardName) {
        this.productStandardName = productStandardName;
    }


    public Double getProductSumPrice() {
        return productSumPrice;
    }

    public void setProductSumPrice(Double productSumPrice) {
        this.productSumPrice = productSumPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public void setProductStandard(String productStandard) {
        this.productStandard = productStandard;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
