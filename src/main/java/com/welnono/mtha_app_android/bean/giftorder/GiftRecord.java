/*
 * Holds one gift submission record as Serializable plain fields: member and order ids, a
 * logisticeOrderId, the recipient's name, phone and address parts, a friend value, a charge, a
 * flag, and two times kept in different types. There is no logic here, so nothing checks that the
 * address parts agree or that required values are present.
 */
package com.welnono.mtha_app_android.bean.giftorder;

import java.io.Serializable;

public class GiftRecord implements Serializable {
    private String memberId;
    private int orderId;
    private int logisticeOrderId;
    private String getTheAddress;
    /**
     * A boxed Integer, unlike the int in GiftReceive, so it can be null; unboxing an unset value
     * into an int throws NullPointerException.
     */
    private Integer friendValue;
    /**
     * A long that reads 0 when unset, while signTime below is kept as a String; converting between
     * the two is left to callers.
     */
    private long getTheTime;
    private String getTheName;
    /**
     * A primitive int, so an unset charge is 0 and cannot be told apart from a charge of zero.
     */
    private int serviceCharge;
    private String getThePhone;
    /**
     * City, province, county and getTheAddress are stored separately; joining them into one
     * address, for example province, then city, then county, then getTheAddress, happens outside
     * this class.
     */
    private String getTheCity;
    private String county;
    private String imgUrl;
    private String province;
    private String sec;
    /**
     * A primitive int with default 0; the meaning of each value is not defined here.
     */
    private int giftFlag;
    private String signTime;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public Integer getFriendValue() {
        return friendValue;
    }

    public void setFriendValue(Integer friendValue) {
        this.friendValue = friendValue;
    }

    public String getGetTheAddress() {
        return getTheAddress;
    }

    public void setGetTheAddress(String getTheAddress) {
        this.getTheAddress = getTheAddress;
    }

    public String getGetTheCity() {
        return getTheCity;
    }

    public void setGetTheCity(String getTheCity) {
        this.getTheCity = getTheCity;
    }

    public String getGetTheName() {
        return getTheName;
    }

    public void setGetTheName(String getTheName) {
        this.getTheName = getTheName;
    }

    public String getGetThePhone() {
        return getThePhone;
    }

    public void setGetThePhone(String getThePhone) {
        this.getThePhone = getThePhone;
    }

    public long getGetTheTime() {
        return getTheTime;
    }

    public void setGetTheTime(long getTheTime) {
        this.getTheTime = getTheTime;
    }

    public int getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(int giftFlag) {
        this.giftFlag = giftFlag;
    }

    public int getLogisticeOrderId() {
        return logisticeOrderId;
    }

    public void setLogisticeOrderId(int logisticeOrderId) {
        this.logisticeOrderId = logisticeOrderId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

}
