/*
 * Holds one product line of an order detail: ids, name, image, standard name, type, count, points
 * and prices. Name, image, standard name, type, count and price have setters. The ids,
 * productIntegral and productSumPrice are read-only.
 */
package com.welnono.mtha_app_android.bean.myorderdetail;

/**
 * 订单详情中的一件商品
 */
public class OrderDetailGK {
    private String orderId;
    private String itemId;
    private String itemName;
    private String itemImage;
    private String productStandardName;
    private String productType;
    /**
     * Count is a string, so any arithmetic needs parsing first.
     */
    private String num;
    private String productIntegral;
    /**
     * price can be set but productSumPrice cannot, so changing price leaves the stored total as it
     * was. Both are boxed and may be null.
     */
    private Double price;
    private Double productSumPrice;

    public String getOrderId() {
        return orderId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getProductStandardName() {
        return productStandardName;
    }

    public void setProductStandardName(String productStandardName) {
        this.productStandardName = productStandardName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getProductIntegral() {
        return productIntegral;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getProductSumPrice() {
        return productSumPrice;
    }
}
