/*
 * One recommended home-page product. Every value is a string read through a getter.
 */
package com.welnono.mtha_app_android.bean.newhome;

/**
 * 首页推荐的商品
 */
public class SpecialShop {
    private String productid;
    private String productname;
    /**
     * Price is text, so sorting or summing it needs parsing first.
     */
    private String productPrice;
    private String productPicture;
    private String productTypeName;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductPicture() {
        return productPicture;
    }

    public String getProductTypeName() {
        return productTypeName;
    }
}
