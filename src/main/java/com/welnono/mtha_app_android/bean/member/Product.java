/*
 * Models a product record as a Serializable bean with 26 string fields. They cover id and code,
 * several id/name pairs for categorization, year, summary, status, detail, price, picture, degree,
 * standard, weight, area and star level. The setters for name, code, the id/name pairs, year,
 * summary and status trim surrounding whitespace and let null through unchanged, while the
 * remaining setters store values as given. toString renders most fields into a single line for
 * logging.
 */
package com.welnono.mtha_app_android.bean.member;

import java.io.Serializable;

public class Product implements Serializable {
    private String productArea;

    public String getProductDetail() {
        return productDetail;
    }

    /**
     * Stored exactly as passed, without trimming, unlike the name and category setters further
     * down.
     */
    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * Kept as a String and not trimmed, so a value like " 9.90" is stored with its leading space.
     */
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Stored as given; no setter in this class does any validation beyond the trimming noted on
     * some of them.
     */
    public String getProductDeleteId() {
        return productDeleteId;
    }

    public void setProductDeleteId(String productDeleteId) {
        this.productDeleteId = productDeleteId;
    }

    private String productId;
    private String productName;
    private String productCode;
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
    private String productYear;
    private String productSummary;
    private String productStatus;


    /**
     * Star level is a String stored untrimmed, with no numeric range check.
     */
    public String getProductStarLevel() {
        return productStarLevel;
    }

    public void setProductStarLevel(String productStarLevel) {
        this.productStarLevel = productStarLevel;
    }

    /**
     * None of these eight fields is trimmed by its setter, so values keep any surrounding
     * whitespace they arrive with.
     */
    private String productDetail;
    private String productPrice;
    private String productDeleteId;
    private String productPicUrl;
    private String productDegree;
    private String productStandard;
    private String productWeight;
    private String productStarLevel;

    public String getProductId() {
        return productId;
    }

    /**
     * Unlike the name and code setters, the id is stored without trimming, so "  42" and "42"
     * remain distinct values.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        // Trims before storing, so setProductName("  Green Tea ") keeps "Green Tea". A null
        // argument stays null because the check comes before trim(), which would otherwise throw
        // NullPointerException.
        this.productName = productName == null ? null : productName.trim();
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        // Same null-safe trim; a whitespace-only code such as "   " becomes the empty string, not
        // null.
        this.productCode = productCode == null ? null : productCode.trim();
    }

    public String getProductBigSerId() {
        return productBigSerId;
    }

    public void setProductBigSerId(String productBigSerId) {
        // The id/name setters from here through setProductTypeName all apply the same null-safe
        // trim, so the stored ids and names carry no leading or trailing whitespace.
        this.productBigSerId = productBigSerId == null ? null : productBigSerId.trim();
    }

    public String getProductBigSerName() {
        return productBigSerName;
    }

    public void setProductBigSerName(String productBigSerName) {
        this.productBigSerName = productBigSerName == null ? null : productBigSerName.trim();
    }

    public String getProductSerId() {
        return productSerId;
    }

    public void setProductSerId(String productSerId) {
        this.productSerId = productSerId == null ? null : productSerId.trim();
    }

    public String getProductSerName() {
        return productSerName;
    }

    public void setProductSerName(String productSerName) {
        this.productSerName = productSerName == null ? null : productSerName.trim();
    }

    public String getProductSmallSerId() {
        return productSmallSerId;
    }

    public void setProductSmallSerId(String productSmallSerId) {
        this.productSmallSerId = productSmallSerId == null ? null : productSmallSerId.trim();
    }

    public String getProductSmallSerName() {
        return productSmallSerName;
    }

    public void setProductSmallSerName(String productSmallSerName) {
        this.productSmallSerName = productSmallSerName == null ? null : productSmallSerName.trim();
    }

    public String getProductBraId() {
        return productBraId;
    }

    public void setProductBraId(String productBraId) {
        this.productBraId = productBraId == null ? null : productBraId.trim();
    }

    public String getProductBraName() {
        return productBraName;
    }

    public void setProductBraName(String productBraName) {
        this.productBraName = productBraName == null ? null : productBraName.trim();
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId == null ? null : productTypeId.trim();
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName == null ? null : productTypeName.trim();
    }

    public String getProductYear() {
        return productYear;
    }

    public void setProductYear(String productYear) {
        // Year is a trimmed String, not a number; " 2019 " is stored as "2019" without any parsing
        // or range check.
        this.productYear = productYear == null ? null : productYear.trim();
    }

    public String getProductSummary() {
        return productSummary;
    }

    public void setProductSummary(String productSummary) {
        this.productSummary = productSummary == null ? null : productSummary.trim();
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        // Last of the trimming setters; every setter after this point stores its argument
        // unchanged.
        this.productStatus = productStatus == null ? null : productStatus.trim();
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

    @Override
    public String toString() {
        // Joins 24 fields into one line in the form Product{productArea='…', productId='…', …}.
        // productPrice and productDetail are printed without quotes, so a price of 9.90 appears as
        // productPrice=9.90 while a name appears as productName='Tea'.
        return "Product{" +
                "productArea='" + productArea + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productPrice=" + productPrice +
                ", productBigSerId='" + productBigSerId + '\'' +
                ", productBigSerName='" + productBigSerName + '\'' +
                ", productSerId='" + productSerId + '\'' +
                ", productSerName='" + productSerName + '\'' +
                ", productSmallSerId='" + productSmallSerId + '\'' +
                ", productSmallSerName='" + productSmallSerName + '\'' +
                ", productBraId='" + productBraId + '\'' +
                ", productBraName='" + productBraName + '\'' +
                ", productTypeId='" + productTypeId + '\'' +
                ", productTypeName='" + productTypeName + '\'' +
                ", productYear='" + productYear + '\'' +
                ", productSummary='" + productSummary + '\'' +
                ", productStatus='" + productStatus + '\'' +
                ", productDetail=" + productDetail +
                ", productPicUrl='" + productPicUrl + '\'' +
                ", productDegree='" + productDegree + '\'' +
                ", productStandard='" + productStandard + '\'' +
                ", productWeight='" + productWeight + '\'' +
                ", productStarLevel='" + productStarLevel + '\'' +
                '}';
    }

    /**
     * Separate from productPicUrl; this class reads it only through getProductPic, and no setter
     * here writes it.
     */
    private String productPic;

    public String getProductPic() {
        return productPic;
    }
}
