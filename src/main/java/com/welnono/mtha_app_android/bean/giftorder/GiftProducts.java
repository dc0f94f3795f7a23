/*
 * One product line in a gift record: name, image, unit price, count and line total, all strings
 * with getters only.
 */
package com.welnono.mtha_app_android.bean.giftorder;

/**
 * 赠送记录中的一件商品
 */
public class GiftProducts {
    private String productName;
    private String image;
    private String price;
    private String num;
    /**
     * The line total is stored as given. It is not computed here from price times num.
     */
    private String productSumPrice;

    public String getProductName() {
        return productName;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getProductSumPrice() {
        return productSumPrice;
    }
}
