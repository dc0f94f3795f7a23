/*
 * One product in a gift-order share, holding its image and quantity. It is read-only and
 * Serializable.
 */
package com.welnono.mtha_app_android.bean.giftorder;

import java.io.Serializable;

/**
 * 礼品订单分享中的一件商品
 */
public class OrderProductDtos implements Serializable {
    private String productImage;
    /**
     * Boxed Integer, so the getter may return null.
     */
    private Integer productAccount;  // 数量

    public String getProductImage() {
        return productImage;
    }

    public Integer getProductAccount() {
        return productAccount;
    }
}
