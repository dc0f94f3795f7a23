/*
 * Describes one selectable specification of a product. The id, name, spec label, code, price,
 * amount and integral are held as strings, next to a boolean selection flag. The only constructor
 * takes all eight values, so each instance starts filled in, and the setters then change single
 * fields afterwards. JustBuyResult carries a list of these.
 */
package com.welnono.mtha_app_android.bean.justpay;

import java.io.Serializable;

public class JustBuyProinfo implements Serializable{


    private String productId;
    private String prodcutName;
    private String productStandard;
    private String productStandardCode;
    private String productStandardPrice;
    /**
     * amount is a String here, unlike the Integer amount in ProductStandard, so numeric use
     * requires parsing and a non-numeric value is not rejected.
     */
    private String amount;
    private String productStandardIntegral;

    public boolean isXuan() {
        return isXuan;
    }

    /**是否选中规格*/
    private boolean isXuan;

    public void setIsXuan(boolean xuan) {
        isXuan = xuan;
    }

    /**
     * Arguments follow the field declaration order, with the selection flag last. For example, new
     * JustBuyProinfo("12", "Tea", "500g", "S1", "9.90", "1", "100", false) yields an unselected
     * spec whose price is the string "9.90".
     */
    public JustBuyProinfo(String productId, String prodcutName, String productStandard, String productStandardCode, String productStandardPrice, String amount, String productStandardIntegral,boolean isXuan) {
        this.productId = productId;
        this.prodcutName = prodcutName;
        this.productStandard = productStandard;
        this.productStandardCode = productStandardCode;
        this.productStandardPrice = productStandardPrice;
        this.amount = amount;
        this.productStandardIntegral = productStandardIntegral;
        this.isXuan = isXuan;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProdcutName() {
        return prodcutName;
    }

    public void setProdcutName(String prodcutName) {
        this.prodcutName = prodcutName;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public void setProductStandard(String productStandard) {
        this.productStandard = productStandard;
    }

    public String getProductStandardCode() {
        return productStandardCode;
    }

    public void setProductStandardCode(String productStandardCode) {
        this.productStandardCode = productStandardCode;
    }

    public String getProductStandardPrice() {
        return productStandardPrice;
    }

    public void setProductStandardPrice(String productStandardPrice) {
        this.productStandardPrice = productStandardPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductStandardIntegral() {
        return productStandardIntegral;
    }

    public void setProductStandardIntegral(String productStandardIntegral) {
        this.productStandardIntegral = productStandardIntegral;
    }

    @Override
    public String toString() {
        // Prints the seven string fields in declaration order, each quoted, e.g.
        // JustBuyProinfo{productId='12', prodcutName='Tea', ...}. A null field prints as 'null'
        // inside the quotes.
        return "JustBuyProinfo{" +
                "productId='" + productId + '\'' +
                ", prodcutName='" + prodcutName + '\'' +
                ", productStandard='" + productStandard + '\'' +
                ", productStandardCode='" + productStandardCode + '\'' +
                ", productStandardPrice='" + productStandardPrice + '\'' +
                ", amount='" + amount + '\'' +
                ", productStandardIntegral='" + productStandardIntegral + '\'' +
                '}';
    }

}
