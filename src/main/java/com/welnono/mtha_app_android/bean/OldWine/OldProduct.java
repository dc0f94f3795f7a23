/*
 * Holds one aged wine's name and year, with the year kept as text.
 */
package com.welnono.mtha_app_android.bean.OldWine;

/**
 * 老酒
 */
public class OldProduct {
    private String productName;
    private String productYear;

    public String getProductName() {
        return productName;
    }

    public String getProductYear() {
        return productYear;
    }
}
