/*
 * Holds the order-level part of an order detail: status, time, delivery mode, the raise* group,
 * the consignee group, and the money and points figures. Every field is read-only.
 */
package com.welnono.mtha_app_android.bean.myorderdetail;

/**
 * 订单详情中的订单信息
 */
public class GKOrderInfo {
    private String orderStatus;
    private String orderTime;
    private String modeDistribution;
    /**
     * The raise* fields and the consignee* fields are separate groups kept side by side. Nothing
     * here checks which group is filled.
     */
    private String raiseAirport;
    private String raisePeopleName;
    private String raisePeoplePhone;
    private String raisePeopleCard;
    private String consigneeName;
    private String consigneeMobile;
    private String consigneeAddress;
    /**
     * Money values are boxed Doubles and may be null, while integralDeduction and obtainIntegral
     * are strings.
     */
    private Double paySum;
    private Double discountMoney;
    private Double logisticscost;
    private String integralDeduction;
    private String obtainIntegral;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getModeDistribution() {
        return modeDistribution;
    }

    public String getRaiseAirport() {
        return raiseAirport;
    }

    public String getRaisePeopleName() {
        return raisePeopleName;
    }

    public String getRaisePeoplePhone() {
        return raisePeoplePhone;
    }

    public String getRaisePeopleCard() {
        return raisePeopleCard;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public Double getPaySum() {
        return paySum;
    }

    public Double getDiscountMoney() {
        return discountMoney;
    }

    public Double getLogisticscost() {
        return logisticscost;
    }

    public String getIntegralDeduction() {
        return integralDeduction;
    }

    public String getObtainIntegral() {
        return obtainIntegral;
    }
}
