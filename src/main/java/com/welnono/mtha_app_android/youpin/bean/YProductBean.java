/*
 * Three-level data holder. A page with a banner, a forward link and a title contains a list of
 * categories, and each category contains a list of product entries.
 */
package com.welnono.mtha_app_android.youpin.bean;

import java.util.List;

public class YProductBean {

    public String bannerUrl;
    public String forwardUrl;
    public String pageTitle;
    public List<ProductBean> product;

    public static class ProductBean {

        public String categoryDesc;
        public String categoryName;
        public List<ProductListBean> productList;

        /**
         * Product entry. It has productPromotionPrice, promotionPrice and productPurchasePrice,
         * all doubles. productSort is a String while sortId is an int, so sorting on the two
         * behaves differently.
         */
        public static class ProductListBean {

            public boolean couponShow;
            public String goodComment;
            public String productName;
            public String productPic;
            public double productPrice;
            public double productPromotionPrice;
            public double productPurchasePrice;
            public String productRemarks;
            public String productSku;
            public String productSort;
            public String productThumbnail;
            public String productWheelPic;
            public double promotionPrice;
            public int proStore;
            public int saleAmount;
            public int serId;
            public String serName;
            public boolean soldout;
            public int sortId;
            public int commentCount;
        }
    }
}
