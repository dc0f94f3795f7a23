/*
 * Gathers everything a product detail screen needs: the detail picture list, the main product
 * record, per-level prices, SPU variants, coupons and a mini-program object. The detail fragment
 * receives it through a listener callback and reads only productDetailsPicture, which it copies
 * into its own list.
 */
package com.welnono.mtha_app_android.youpin.bean;

import com.welnono.mtha_app_android.hailiao.bean.WXSmallBean;
import com.welnono.mtha_app_android.mine.bean.CouponMembersBean;

import java.util.List;

public class ShopDetailBean {
//详情页数据集整合
    public List<String> productDetailsPicture;
    public String land;

    public int activityId;
    public List<CouponMembersBean> couponMembers;
    public MtclubProductDoBean mtclubProductDo;

    public int shopFlag;
    public String activityPSku;
    public List<ProductLevelPricesBean> productLevelPrices;
    public List<SpuProductListBean> spuProductList;
    public WXSmallBean wxSmallApp;



    /**
     * Main product record of the detail. Here startTime is a String, unlike the long startTime in
     * FlashSaleBean, so the two cannot be compared without converting one of them.
     */
    public static class MtclubProductDoBean {
        public int activityId;
        public String activityPSku;
        public String afterSaleServer;
        public int availableAmount;
        public String isAlert;
        public String isReturn;
        public String isline;
        public long leftSecond;
        public int productAmount;
        public String productCollect;
        public String productName;
        public String productPic;
        public double productPrice;
        public double productPromotionPrice;
        public double productPurchasePrice;
        public String productRemarks;
        public String productShareUrl;
        public String productSku;
        public int productStatus;
        public String productWheelPic;
        public String relatedPSku;
        public int restrictAmount;
        public String shopCart;
        public String startTime;
        public String startTimeFormat;
        public String statusFlag;
    }

    /**
     * Price for one named level. proPrice is a float, unlike the double prices elsewhere, so
     * arithmetic that mixes the two widens to double.
     */
    public static class ProductLevelPricesBean {
        public String name;
        public float proPrice;
    }

    /**
     * Here productAmount is a String, while MtclubProductDoBean keeps productAmount as an int, so
     * any numeric use of this one needs parsing first.
     */
    public static class SpuProductListBean {
        public int checkStatus;
        public int id;
        public String productAmount;
        public String productSku;
        public String sftPack;
        public String spuId;
    }
}
