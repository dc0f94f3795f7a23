/*
 * Holds one saved airport pickup contact for a member: airport, pickup person's name, phone and ID
 * card number, with region codes and names, timestamps, status and a delivery fee. There are no
 * setters and only the default constructor, so values arrive through reflection-based
 * deserialization; the class is Serializable, so it can be passed whole in an Intent or Bundle.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

/**
 * 常用的机场自提人（机场、提货人、电话、身份证）
 */
public class AirPortNewGCD implements Serializable {
    private long id;
    private String memberCode;
    private String memberAccount;
    private String memberName;
    private String airplaneportName;  // 机场名称
    private String consigneeName;  // 提货人姓名
    private String consigneePhone;  // 提货人电话
    private String consigneeCard;  // 提货人身份证号
    /**
     * Kept as text rather than a boolean, so a check must compare against the string the server
     * sends.
     */
    private String isCommon;  // 是否常用
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String createTime;
    private String updateTime;
    private int status;
    /**
     * A double, so sums can show binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004; round
     * before display.
     */
    private double disFee;  // 配送费

    public long getId() {
        return id;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getMemberAccount() {
        return memberAccount;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getAirplaneportName() {
        return airplaneportName;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getConsigneeCard() {
        return consigneeCard;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public double getDisFee() {
        return disFee;
    }
}
