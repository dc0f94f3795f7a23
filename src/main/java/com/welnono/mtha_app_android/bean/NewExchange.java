/*
 * Holds an integral String, two ArrayLists and two int counts, each set and read directly with no
 * checks.
 */
package com.welnono.mtha_app_android.bean;

import java.util.ArrayList;

/**
 * 我的兑换中心
 */

public class NewExchange {
    private String memberIntegral; //账户积分
    /**
     * Both lists stay null until their setters run, so test for null before iterating.
     */
    private ArrayList<NewProduct> productList; //热卖商品列表
    private ArrayList<NewProductExchange> porductExchange;
    /**
     * orderInfoSize and attentionSize are plain ints starting at 0; nothing here ties them to the
     * length of either list.
     */
    private int orderInfoSize;
    private int attentionSize;


    public int getOrderInfoSize() {
        return orderInfoSize;
    }

    public void setOrderInfoSize(int orderInfoSize) {
        this.orderInfoSize = orderInfoSize;
    }

    public String getMemberIntegral() {
        return memberIntegral;
    }

    public void setMemberIntegral(String memberIntegral) {
        this.memberIntegral = memberIntegral;
    }

    public ArrayList<NewProduct> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<NewProduct> productList) {
        this.productList = productList;
    }

    public ArrayList<NewProductExchange> getPorductExchange() {
        return porductExchange;
    }

    public void setPorductExchange(ArrayList<NewProductExchange> porductExchange) {
        this.porductExchange = porductExchange;
    }

    public int getAttentionSize() {
        return attentionSize;
    }

    public void setAttentionSize(int attentionSize) {
        this.attentionSize = attentionSize;
    }

}
