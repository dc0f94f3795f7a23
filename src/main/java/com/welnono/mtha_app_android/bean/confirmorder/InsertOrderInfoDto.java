/*
 * Collects every value of an order submission, built either with the long constructor, which sets
 * 37 of the 45 fields, or empty and then through setters. Token, invoice, airport pickup and
 * convertTime fields are set only by setters, while orderId, orderSerial, orderType, isSys,
 * payChannel, convertId, integralDeduction, obtainIntegral and the five double amounts are set
 * only by the constructor. There are no getters, so the values are read by reflection, as Gson
 * does. No field is annotated, so Gson takes each JSON key from the field name, and renaming a
 * field changes what the server receives.
 */
package com.welnono.mtha_app_android.bean.confirmorder;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单的参数：整个对象由 Gson 转成 JSON，作为表单字段 inOrderDto 发送。
 */
public class InsertOrderInfoDto implements Serializable {
    /**
     * A boxed Integer, so it stays null when unset, and by Gson's default a null field is left out
     * of the JSON entirely.
     */
    private Integer orderId;// 订单ID
    private String orderSerial;// 订单编号
    /**
     * Kept as text, so type codes go out as strings such as "0" or "1", not numbers.
     */
    private String orderType;// 订单类型0-自提（缺省）1-快递
    private String memberId;// 会员ID
    private String memberName;// 会员姓名
    private String memberAccount;// 会员账号
    private String consigneeName;// 收货人姓名
    private String consigneeProvince;// 收货人省份
    private String consigneeCity;// 收货人城市
    private String consigneeCounty;// 收货人区域
    private String csgProvinceCode;// 收货人省份编码
    private String csgCityCode;// 收货人城市编码
    private String csgAreaCode;// 收货人区域编码
    private String consigneeAddress;// 收货人地址
    private String consigneeMobile;// 收货人电话
    private String remark;// 订单备注
    private String isSys;// 是否系统订单
    private String orderTime;// 订单日期
    /**
     * Also text, so status codes are sent as strings like "2", not as integers.
     */
    private String orderStatus;// 订单状态1-待付款2-待发货3-待收货4-待评价5-交易成功6-交易关闭
    /**
     * These five amounts are primitive doubles with no setters, so only the long constructor sets
     * them; after the empty constructor they are sent as 0.0. Double sums can show rounding, e.g.
     * 0.1 + 0.2 = 0.30000000000000004.
     */
    private double orderSum;// 六项总和或商品总和
    private double discountMoney;// 折扣金额
    private String payType;// 支付类型
    private double packingCost;// 打包成本
    private double otherCost;// 其他费用
    private double paySum;// 实付金额
    private String payIntegra;// 会员送出积分
    private String payChannel;// 支付方式
    private String convertType;// 转换类型
    private String convertId;// 转换ID
    private String payFlag;// 付款标志
    /**
     * A primitive int, so it is always sent as a number and defaults to 0 when never set.
     */
    private int payStatus;// 购买方式0-直接购买1-预购
    private String modeDistribution;// 配送方式
    private String dateDistributon;// 配送时间 1：不限，2工作日，3非工作日
    private String integralDeduction;// 积分抵扣
    private String obtainIntegral;// 获得积分
    /**
     * A boxed Integer; left null it is omitted from the JSON rather than sent as 0.
     */
    private Integer productSumCount;// 产品累计数量
    /**
     * Holds the caller's list object, so changes made to that list before serialization appear in
     * the output; Gson writes each element as a nested object.
     */
    private List<OrderProductDto> orderProductDtos;// 订单商品列表
    /**
     * Set only through setToken; the long constructor leaves it null, so it is omitted unless set.
     */
    private String token;
    private String invoiceTitle;// 发票抬头
    private String invoiceType;// 发票类型
    /**
     * The four pickup fields are set only through setters, never by either constructor.
     */
    private String raiseAirport;// 取货机场
    private String raisePeopleName;// 取货人姓名
    private String raisePeoplePhone;// 取货人电话
    private String raisePeopleCard;// 取货人身份证号
    /**
     * Also setter-only, so it stays null unless setConvertTime is called.
     */
    private String convertTime;// 兑换时间

    /**
     * Leaves every reference field null and every primitive at 0, so callers fill it through
     * setters; amounts without setters stay 0.0.
     */
    public InsertOrderInfoDto() {
    }

    /**
     * Arguments are positional and many share the String type, so swapping two, such as
     * consigneeProvince and consigneeCity, compiles but sends wrong values.
     */
    public InsertOrderInfoDto(Integer orderId,
            String orderSerial,
            String orderType,
            String memberId,
            String memberName,
            String memberAccount,
            String consigneeName,
            String consigneeProvince,
            String consigneeCity,
            String consigneeCounty,
            String csgProvinceCode,
            String csgCityCode,
            String csgAreaCode,
            String consigneeAddress,
            String consigneeMobile,
            String remark,
            String isSys,
            String orderTime,
            String orderStatus,
            double orderSum,
            double discountMoney,
            String payType,
            double packingCost,
            double otherCost,
            double paySum,
            String payIntegra,
            String payChannel,
            String convertType,
            String convertId,
            String payFlag,
            int payStatus,
            String modeDistribution,
            String dateDistributon,
            String integralDeduction,
            String obtainIntegral,
            Integer productSumCount,
            List<OrderProductDto> orderProductDtos) {
        this.orderId = orderId;
        this.orderSerial = orderSerial;
        this.orderType = orderType;
        this.memberId = memberId;
        this.memberName = memberName;
        this.memberAccount = memberAccount;
        this.consigneeName = consigneeName;
        this.consigneeProvince = consigneeProvince;
        this.consigneeCity = consigneeCity;
        this.consigneeCounty = consigneeCounty;
        this.csgProvinceCode = csgProvinceCode;
        this.csgCityCode = csgCityCode;
        this.csgAreaCode = csgAreaCode;
        this.consigneeAddress = consigneeAddress;
        this.consigneeMobile = consigneeMobile;
        this.remark = remark;
        this.isSys = isSys;
        this.orderTime = orderTime;
        this.orderStatus = orderStatus;
        this.orderSum = orderSum;
        this.discountMoney = discountMoney;
        this.payType = payType;
        this.packingCost = packingCost;
        this.otherCost = otherCost;
        this.paySum = paySum;
        this.payIntegra = payIntegra;
        this.payChannel = payChannel;
        this.convertType = convertType;
        this.convertId = convertId;
        this.payFlag = payFlag;
        this.payStatus = payStatus;
        this.modeDistribution = modeDistribution;
        this.dateDistributon = dateDistributon;
        this.integralDeduction = integralDeduction;
        this.obtainIntegral = obtainIntegral;
        this.productSumCount = productSumCount;
        this.orderProductDtos = orderProductDtos;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public void setConsigneeProvince(String consigneeProvince) {
        this.consigneeProvince = consigneeProvince;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public void setConsigneeCounty(String consigneeCounty) {
        this.consigneeCounty = consigneeCounty;
    }

    public void setCsgProvinceCode(String csgProvinceCode) {
        this.csgProvinceCode = csgProvinceCode;
    }

    public void setCsgCityCode(String csgCityCode) {
        this.csgCityCode = csgCityCode;
    }

    public void setCsgAreaCode(String csgAreaCode) {
        this.csgAreaCode = csgAreaCode;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayIntegra(String payIntegra) {
        this.payIntegra = payIntegra;
    }

    public void setConvertType(String convertType) {
        this.convertType = convertType;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    /**
     * The only setter for a primitive field, so payStatus can be changed after either constructor,
     * unlike the double amounts.
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setModeDistribution(String modeDistribution) {
        this.modeDistribution = modeDistribution;
    }

    public void setDateDistributon(String dateDistributon) {
        this.dateDistributon = dateDistributon;
    }

    public void setProductSumCount(Integer productSumCount) {
        this.productSumCount = productSumCount;
    }

    public void setOrderProductDtos(List<OrderProductDto> orderProductDtos) {
        this.orderProductDtos = orderProductDtos;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setRaiseAirport(String raiseAirport) {
        this.raiseAirport = raiseAirport;
    }

    public void setRaisePeopleName(String raisePeopleName) {
        this.raisePeopleName = raisePeopleName;
    }

    public void setRaisePeoplePhone(String raisePeoplePhone) {
        this.raisePeoplePhone = raisePeoplePhone;
    }

    public void setRaisePeopleCard(String raisePeopleCard) {
        this.raisePeopleCard = raisePeopleCard;
    }

    public void setConvertTime(String convertTime) {
        this.convertTime = convertTime;
    }
}
