/*
 * Serializable record of one delivery address: recipient and contact details, region names and
 * codes, an owning user, a common-address flag and an int fee. Three constructors fill different
 * subsets of fields and leave the rest null, or zero for the fee. Any field can then be changed
 * through its unchecked setter. toString prints every field, including ones the constructors never
 * set, so unset values show up as null.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

/**
 * 配送信息
 */
public class MyAddressBean implements Serializable {
    private String csgAddress;
    private String csgArea;
    private String csgAreaCode;
    private String csgCity;
    private String csgCityCode;
    private String csgEmail;
    /**
     * Left null by the first and third constructors; only the fifteen-argument constructor or
     * setCsgId assigns it.
     */
    private String csgId;
    private String csgName;
    private String csgProvince;
    private String csgProvinceCode;
    private String csgTel;
    private String csgZipCode;
    /**
     * A primitive int, so it reads 0 rather than null when never set. No constructor assigns it,
     * so only setDisFee gives it a value.
     */
    private int disFee;
    /**
     * 是否为常用地址
     */
    private String isCommon;
    private String userId;
    private String userName;
    /**
     * 序列化UID
     */
    private static final long serialVersionUID = -5958579669475103629L;

    /**
     * Leaves every reference field null and disFee zero, for callers that fill the bean through
     * setters.
     */
    public MyAddressBean(){}

    /**
     * Sets every field except csgId and disFee. All arguments are positional Strings, so swapping
     * two, for example csgCity and csgArea, compiles and silently stores each in the wrong field.
     */
    public MyAddressBean(String userId, String csgName, String csgProvince, String csgCity, String csgArea,
                         String csgAddress, String csgTel, String csgEmail, String csgZipCode, String isCommon,
                         String userName, String csgProvinceCode, String csgCityCode, String csgAreaCode) {
        super();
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
     * Same as the fourteen-argument form with csgId added as the first parameter; all fifteen
     * values are stored unchanged, and disFee stays zero.
     */
    public MyAddressBean(String csgId, String userId, String csgName, String csgProvince, String csgCity,
                         String csgArea, String csgAddress, String csgTel, String csgEmail, String csgZipCode,
                         String isCommon, String userName, String csgProvinceCode, String csgCityCode,
                         String csgAreaCode) {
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
     * Its parameter order differs from the other constructors, with csgTel second. It leaves
     * csgId, userId, userName, all three region codes and disFee unset.
     */
    public MyAddressBean(String csgName, String csgTel, String csgProvince, String csgCity, String csgArea,
                         String csgAddress, String csgEmail, String csgZipCode, String isCommon) {
        super();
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
        // Labels the output AddressGK rather than with the class name, quotes every String field
        // and prints disFee bare. Null fields appear as the text null, e.g. csgId='null' after the
        // nine-argument constructor.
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
     * Returns 0 for a fee that was never set, which cannot be told apart from a real zero fee.
     */
    public int getDisFee() {
        return disFee;
    }

    public void setDisFee(int disFee) {
        this.disFee = disFee;
    }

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
}
