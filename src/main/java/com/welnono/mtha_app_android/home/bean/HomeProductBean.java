/*
 * Holds one home product entry: title, id, number, picture, and both the regular and the promotion
 * price as doubles.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 首页商品信息
 * <p>
 * 包括的快品和优选
 */

public class HomeProductBean {

    public double productPromotionPrice;
    public String indexDetailTitle;
    public double productPrice;
    public String indexDetailId;
    public String indexDetailNumber;
    public String indexDetailPicture;
}
