/*
 * Holds one product from the product search reply as Gson maps it. The search list reads it to add
 * items to the cart and to open product details.
 */
package com.welnono.mtha_app_android.search.bean;

public class ShangpinBean {

    public boolean couponShow;
    public Object productPurchasePrice;

    /**
     * A value above zero marks an activity product; the search list then passes the id on and
     * flags the detail screen as an activity item.
     */
    public int activityId;

    /**
     * Fields typed Object take whatever JSON shape the server sends.
     */
    public Object productFirSerName;
    public String afterSaleServer;
    public Object categoryId;
    public Object productBraId;
    public String productWheelPic;
    public String productThiSerName;
    public Object specId;
    public String goodComment;
    public String productStatus;
    public Object productDegree;
    public Object productFirSerId;
    /**
     * Identifies the product for both the add-to-cart request and the detail screen.
     */
    public String productSku;
    public Object productWeight;
    public int commentCount;
    public double productPromotionPrice;
    public int productAmount;
    public double productPrice;
    public String productPic;
    public long updateTime;
    public int saleAmount;
    public Object productSecSerName;
    public Object productArea;
    public String productDelete;
    public String productBraName;
    public Object productCode;
    public Object vipPrice;
    public String productYear;
    public int productSort;
    public Object productSecSerId;
    public String productDetail;
    public String productRemarks;
    public String specName;
    public String productDate;
    public String productThiSerId;
    public String productName;
    public String productThumbnail;

    public String createTime;


    public int integralVal;   //积分兑换的值
    public int isIntegral;  //是否积分兑换商品
    public String isAct;    //是否是活动商品

}
