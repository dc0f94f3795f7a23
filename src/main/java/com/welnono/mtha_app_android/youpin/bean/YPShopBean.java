/*
 * Public-field holder for one product entry: ids, names, images, two double prices, stock and
 * sold-out state, the paging values start and pageSize, and a comment count.
 */
package com.welnono.mtha_app_android.youpin.bean;

public class YPShopBean {
    public String goodComment;

    public String productSku;
    public String productName;
    public String productPic;
    public String productThumbnail;
    public double productPrice;
    public double promotionPrice;


    public int serId;
    public int sortId;
    public String serName;

    public boolean soldout;
    public int proStore;

    public int pageSize;
    public int start;

    public int commentCount;


}
