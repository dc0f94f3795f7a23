/*
 * Holds a reply's product list. getProductLists returns the stored list itself, which may be null.
 */
package com.welnono.mtha_app_android.bean.product;

import com.welnono.mtha_app_android.bean.member.Product;
import java.util.List;

/**
 * 商品列表
 */
public class ProductResult {
    private List<Product> productLists;

    public List<Product> getProductLists() {
        return productLists;
    }
}
