/*
 * Serializable consignee address. It holds name, phone, email and zip code, province, city and
 * area names with their codes, the street address, a common-address flag, the owning user, an id
 * and an integer fee. Three constructors fill different subsets: the first includes csgId, the
 * second drops only csgId, and the third has just the contact and location text. Fields a
 * constructor skips stay null, and disFee stays 0 because none of them sets it.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

public class AddressGK implements Serializable {
    private String csgProvinceCode;
    private String csgCityCode;
    private String csgAreaCode;
    private String csgAddress;
    private String csgName;
    private String csgProvince;
    private String csgCity;
    private String csgArea;
    private String csgTel;
    private String csgEmail;
    private String csgZipCode;
    /**
     * Kept as a String rather than a boolean, so any check on it compares text, and null means it
     * was never set.
     */
    private String isCommon;
    private String csgId;
    private String userId;
    private String userName;
    /**
     * Primitive int, so an unset fee reads as 0 rather than null, unlike the Double fee in
     * AirplaneportName.
     */
    private int disFee;
    /**
     * Leaves every String field null and disFee 0, ready for the setters below.
     */
    public AddressGK() {
        super();

    }

    /**
     * Full form for an address that already has its csgId. Order matters: csgId and userId come
     * first, and the three codes come last, after userName. Many String parameters sit side by
     * side, so swapping two still compiles.
     */
    public AddressGK(String csgId, String userId, String csgName, String csgProvince,
                     String csgCity, String csgArea, String csgAddress, String csgTel,
                     String csgEmail, String csgZipCode, String isCommon, String userName,
                     String csgProvinceCode, String csgCityCode, String csgAreaCode) {
        super();
        this.csgId = csgId;
        this.userId = userId;
        this.csgName = csgName;
        this.csgProvince = csgProvince;
        this.csgCity = csgCity;
        this.csgArea = csgArea;
        this.csgAddress = csgAddress;
        this.csgTel = csgTel;
        this.csgEmail = csgEmail;
        this.csgZipCode = csgZipCode;
        this.isCommon = isCommon;
        this.userName = userName;
        this.csgProvinceCode = csgProvinceCode;
        this.csgCityCode = csgCityCode;
        this.csgAreaCode = csgAreaCode;
    }

    /**
     * Takes the same order as the full form minus the leading csgId, which stays null until
     * setCsgId is called.
     */
    public AddressGK(String userId, String csgName, String csgProvince,
            String csgCity, String csgArea, String csgAddress, String csgTel,
            String csgEmail, String csgZipCode, String isCommon,
            String userName, String csgProvinceCode, String csgCityCode,
            String csgAreaCode) {

        this.userId = userId;
        this.csgName = csgName;
        this.csgProvince = csgProvince;
        this.csgCity = csgCity;
        this.csgArea = csgArea;
        this.csgAddress = csgAddress;
        this.csgTel = csgTel;
        this.csgEmail = csgEmail;
        this.csgZipCode = csgZipCode;
        this.isCommon = isCommon;
        this.userName = userName;
        this.csgProvinceCode = csgProvinceCode;
        this.csgCityCode = csgCityCode;
        this.csgAreaCode = csgAreaCode;
    }

    /**
     * Contact-and-location form. Here csgTel comes second, before the location fields, whereas the
     * other constructors take it after csgAddress. userId, userName, csgId and the three codes
     * stay null.
     */
    public AddressGK(String csgName, String csgTel,
            String csgProvince, String csgCity, String csgArea,
            String csgAddress, String csgEmail, String csgZipCode,
            String isCommon) {
        this.csgName = csgName;
        this.csgProvince = csgProvince;
        this.csgCity = csgCity;
        this.csgArea = csgArea;
        this.csgAddress = csgAddress;
        this.csgTel = csgTel;
        this.csgEmail = csgEmail;
        this.csgZipCode = csgZipCode;
        this.isCommon = isCommon;
    }
    @Override
    public String toString() {
        // Prints disFee unquoted because it is an int; null String fields print as the text null,
        // e.g. csgId='null' for an address built by the third constructor.
        return "AddressGK{" +
                "csgAddress='" + csgAddress + '\'' +
                ", csgId='" + csgId + '\'' +
                ", userId='" + userId + '\'' +
                ", csgName='" + csgName + '\'' +
                ", csgProvince='" + csgProvince + '\'' +
                ", csgCity='" + csgCity + '\'' +
                ", csgArea='" + csgArea + '\'' +
                ", csgTel='" + csgTel + '\'' +
                ", csgEmail='" + csgEmail + '\'' +
                ", csgZipCode='" + csgZipCode + '\'' +
                ", isCommon='" + isCommon + '\'' +
                ", userName='" + userName + '\'' +
                ", csgProvinceCode='" + csgProvinceCode + '\'' +
                ", csgCityCode='" + csgCityCode + '\'' +
                ", csgAreaCode='" + csgAreaCode + '\'' +
                ", disFee=" + disFee +
                '}';
    }
    public String getCsgAddress() {
        return csgAddress;
    }

    public void setCsgAddress(String csgAddress) {
        this.csgAddress = csgAddress;
    }

    public String getCsgArea() {
        return csgArea;
    }

    public void setCsgArea(String csgArea) {
        this.csgArea = csgArea;
    }

    public String getCsgAreaCode() {
        return csgAreaCode;
    }

    public void setCsgAreaCode(String csgAreaCode) {
        this.csgAreaCode = csgAreaCode;
    }

    public String getCsgCity() {
        return csgCity;
    }

    public void setCsgCity(String csgCity) {
        this.csgCity = csgCity;
    }

    public String getCsgCityCode() {
        return csgCityCode;
    }

    public void setCsgCityCode(String csgCityCode) {
        this.csgCityCode = csgCityCode;
    }

    public String getCsgEmail() {
        return csgEmail;
    }

    public void setCsgEmail(String csgEmail) {
        this.csgEmail = csgEmail;
    }

    /**
     * Null for objects built by the second or third constructor until setCsgId is called.
     */
    public String getCsgId() {
        return csgId;
    }

    public void setCsgId(String csgId) {
        this.csgId = csgId;
    }

    public String getCsgName() {
        return csgName;
    }

    public void setCsgName(String csgName) {
        this.csgName = csgName;
    }

    public String getCsgProvince() {
        return csgProvince;
    }

    public void setCsgProvince(String csgProvince) {
        this.csgProvince = csgProvince;
    }

    public String getCsgProvinceCode() {
        return csgProvinceCode;
    }

    public void setCsgProvinceCode(String csgProvinceCode) {
        this.csgProvinceCode = csgProvinceCode;
    }

    public String getCsgTel() {
        return csgTel;
    }

    public void setCsgTel(String csgTel) {
        this.csgTel = csgTel;
    }

    public String getCsgZipCode() {
        return csgZipCode;
    }

    public void setCsgZipCode(String csgZipCode) {
        this.csgZipCode = csgZipCode;
    }


    /**
     * Returns the flag text unchanged; it is null when neither a constructor nor setIsCommon
     * supplied it.
     */
    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0 when the fee was never set, so an unset fee cannot be told apart from a zero fee.
     */
    public int getDisFee() {
        return disFee;
    }

    public void setDisFee(int disFee) {
        this.disFee = disFee;
    }
}
