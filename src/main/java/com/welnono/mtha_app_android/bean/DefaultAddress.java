/*
 * Carries the same address fields as AddressGK, minus the fee, plus the paging values pageNo,
 * pageSize and start, all handled through getters and setters. Its only constructor is the default
 * one, so int fields start at 0 and String fields at null.
 */
package com.welnono.mtha_app_android.bean;

public class DefaultAddress {
    /**
     * Paging fields default to 0. Nothing here relates start to pageNo or pageSize, so each must
     * be set on its own.
     */
    private int pageNo;
    private int pageSize;
    private int start;
    private String csgId;
    private String userId;
    private String csgName;
    private String csgProvince;
    private String csgCity;
    private String csgArea;
    private String csgAddress;
    private String csgTel;
    private String csgEmail;
    private String csgZipCode;
    /**
     * As in AddressGK, isCommon is text, so checks on it compare strings and null means unset.
     */
    private String isCommon;
    private String userName;
    private String csgProvinceCode;
    private String csgCityCode;
    private String csgAreaCode;
    /**
     * Returns 0 when setPageNo was never called.
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Also unchecked, so a pageSize of 0 is kept as is.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getStart() {
        return start;
    }

    /**
     * Stored on its own and not recomputed when pageNo or pageSize change.
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Null until set, because this class has no constructor that takes it.
     */
    public String getCsgId() {
        return csgId;
    }

    public void setCsgId(String csgId) {
        this.csgId = csgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getCsgCity() {
        return csgCity;
    }

    public void setCsgCity(String csgCity) {
        this.csgCity = csgCity;
    }

    public String getCsgArea() {
        return csgArea;
    }

    public void setCsgArea(String csgArea) {
        this.csgArea = csgArea;
    }

    public String getCsgAddress() {
        return csgAddress;
    }

    public void setCsgAddress(String csgAddress) {
        this.csgAddress = csgAddress;
    }

    public String getCsgTel() {
        return csgTel;
    }

    public void setCsgTel(String csgTel) {
        this.csgTel = csgTel;
    }

    public String getCsgEmail() {
        return csgEmail;
    }

    public void setCsgEmail(String csgEmail) {
        this.csgEmail = csgEmail;
    }

    public String getCsgZipCode() {
        return csgZipCode;
    }

    public void setCsgZipCode(String csgZipCode) {
        this.csgZipCode = csgZipCode;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stored independently of csgProvince, so setting one does not update the other.
     */
    public String getCsgProvinceCode() {
        return csgProvinceCode;
    }

    public void setCsgProvinceCode(String csgProvinceCode) {
        this.csgProvinceCode = csgProvinceCode;
    }

    public String getCsgCityCode() {
        return csgCityCode;
    }

    public void setCsgCityCode(String csgCityCode) {
        this.csgCityCode = csgCityCode;
    }

    /**
     * Stays null until set and is independent of the area name in csgArea.
     */
    public String getCsgAreaCode() {
        return csgAreaCode;
    }

    public void setCsgAreaCode(String csgAreaCode) {
        this.csgAreaCode = csgAreaCode;
    }
}
