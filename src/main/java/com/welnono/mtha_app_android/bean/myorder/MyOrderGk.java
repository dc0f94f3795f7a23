/*
 * Serializable order holder combining one OrderInfoGK, a list of ProductGK items and two stored
 * counts. Serializing succeeds only if the referenced OrderInfoGK and list objects are
 * serializable as well.
 */
package com.welnono.mtha_app_android.bean.myorder;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class MyOrderGk implements Serializable {

    private OrderInfoGK orderInfoGk;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int count;
    /**
     * Stored independently of productGKList; no setter syncs it with that list's size, so the two
     * can disagree.
     */
    private int productSize;

    public int getProductSize() {
        return productSize;
    }

    public void setProductSize(int productSize) {
        this.productSize = productSize;
    }


    public MyOrderGk() {

    }

    protected MyOrderGk(Parcel in) {

    }

    public OrderInfoGK getOrderInfoGk() {
        return orderInfoGk;
    }

    public void setOrderInfoGk(OrderInfoGK orderInfoGk) {
        this.orderInfoGk = orderInfoGk;
    }

    private List<ProductGK> productGKList;

    public List<ProductGK> getProductGKList() {
        return productGKList;
    }

    public void setProductGKList(List<ProductGK> productGKList) {
        this.productGKList = productGKList;
    }

}
