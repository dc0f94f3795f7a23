/*
 * Holds one followed product with price, points and flag from the server, plus two screen-only
 * booleans: isVisible shows the checkbox in edit mode and flag records whether it is ticked. Both
 * booleans have setters, so a list can switch edit mode and track ticks in place.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 关注的商品
 */
public class MyHeart {
    private String productId;
    private String productName;
    private String productUrl;
    private String productPrice;
    private String productIntegral;
    private int productFlag;
    private boolean isVisible;  // 编辑状态时显示勾选框
    private boolean flag;  // 是否勾选

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductIntegral() {
        return productIntegral;
    }

    public int getProductFlag() {
        return productFlag;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
