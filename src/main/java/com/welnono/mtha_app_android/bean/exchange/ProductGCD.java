/*
 * Holds one product record as plain fields with a getter and setter for each field and no other
 * logic. No constructor is declared, so the implicit no-argument one leaves every field null until
 * a setter runs, and nothing checks or converts values on the way in or out. Identifiers and
 * display names come in id/name pairs for the BigSer, Ser, SmallSer, Bra and Type groupings, so
 * code that reads one half of a pair should not assume the other half is set.
 */
package com.welnono.mtha_app_android.bean.exchange;

public class ProductGCD {

    /**
     * Key for the record; setProductId stores whatever is passed, including null or an empty
     * string.
     */
    private String productId;
    /**
     * Kept apart from productId; nothing here ties the two together or keeps them consistent.
     */
    private String productCode;
    private String productName;
    /**
     * The only numeric field, held as a boxed Double so it can be null; assigning
     * getProductPrice() to a primitive double while it is unset throws NullPointerException, so
     * check for null first.
     */
    private Double productPrice;
    /**
     * The three Ser levels each carry an id field and a name field; they are independent, so
     * setting an id does not fill in its name.
     */
    private String productBigSerId;
    private String productBigSerName;
    private String productSerId;
    private String productSerName;
    private String productSmallSerId;
    private String productSmallSerName;
    private String productBraId;
    private String productBraName;
    private String productTypeId;
    private String productTypeName;
    /**
     * Year, weight, degree and the other descriptive values are Strings, so any numeric use needs
     * parsing by the caller, and that parsing fails on null or non-numeric text.
     */
    private String productYear;
    private String productSummary;
    private String productStatus;
    private String productDetail;
    /**
     * Stored as given; no URL checks happen here.
     */
    private String productPicUrl;
    private String productDegree;
    private String productStandard;
    private String productWeight;
    private String productArea;
    /**
     * A plain String like the others; no method in this class reads it to skip or hide the record.
     */
    private String productDeleteId;
    private String productStarLevel;


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Returns the stored object, which may be null, rather than a default of 0.
     */
    public Double getProductPrice() {
        return productPrice;
    }

    /**
     * Accepts null, which clears a price set earlier.
     */
    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductBigSerId() {
        return productBigSerId;
    }

    public void setProductBigSerId(String productBigSerId) {
        this.productBigSerId = productBigSerId;
    }

    public String getProductBigSerName() {
        return productBigSerName;
    }

    public void setProductBigSerName(String productBigSerName) {
        this.productBigSerName = productBigSerName;
    }

    public String getProductSerId() {
        return productSerId;
    }

    public void setProductSerId(String productSerId) {
        this.productSerId = productSerId;
    }

    public String getProductSerName() {
        return productSerName;
    }

    public void setProductSerName(String productSerName) {
        this.productSerName = productSerName;
    }

    public String getProductSmallSerId() {
        return productSmallSerId;
    }

    public void setProductSmallSerId(String productSmallSerId) {
        this.productSmallSerId = productSmallSerId;
    }

    public String getProductSmallSerName() {
        return productSmallSerName;
    }

    public void setProductSmallSerName(String productSmallSerName) {
        this.productSmallSerName = productSmallSerName;
    }

    public String getProductBraId() {
        return productBraId;
    }

    public void setProductBraId(String productBraId) {
        this.productBraId = productBraId;
    }

    public String getProductBraName() {
        return productBraName;
    }

    public void setProductBraName(String productBraName) {
        this.productBraName = productBraName;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getProductYear() {
        return productYear;
    }

    public void setProductYear(String productYear) {
        this.productYear = productYear;
    }

    public String getProductSummary() {
        return productSummary;
    }

    public void setProductSummary(String productSummary) {
        this.productSummary = productSummary;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public String getProductDegree() {
        return productDegree;
    }

    public void setProductDegree(String productDegree) {
        this.productDegree = productDegree;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public void setProductStandard(String productStandard) {
        this.productStandard = productStandard;
    }

    public String getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(String productWeight) {
        this.productWeight = productWeight;
    }

    public String getProductArea() {
        return productArea;
    }

    public void setProductArea(String productArea) {
        this.productArea = productArea;
    }

    public String getProductDeleteId() {
        return productDeleteId;
    }

    public void setProductDeleteId(String productDeleteId) {
        this.productDeleteId = productDeleteId;
    }

    /**
     * Like productYear this is text, so a value such as "4" must be parsed before it is compared
     * as a number, because string comparison orders "10" before "4".
     */
    public String getProductStarLevel() {
        return productStarLevel;
    }

    public void setProductStarLevel(String productStarLevel) {
        this.productStarLevel = productStarLevel;
    }

}
