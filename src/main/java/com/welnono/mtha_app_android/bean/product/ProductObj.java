/*
 * Wraps a product-list reply and gives access to its ProductResult, which may be null.
 */
package com.welnono.mtha_app_android.bean.product;

/**
 * 商品列表接口的返回
 */
public class ProductObj {
    private ProductResult result;

    public ProductResult getResult() {
        return result;
    }
}
