/*
 * Collects the fields of a gift order before submission. It has setters only, so it is filled
 * field by field and then read as a whole. Most fields are strings even where they hold flags or
 * dates. configId and payStatus are primitive ints, and orderId is a boxed Integer.
 */
package com.welnono.mtha_app_android.bean.giftorder;

import com.welnono.mtha_app_android.bean.confirmorder.OrderProductDto;
import java.util.List;

/**
 * 提交礼品订单的参数，由 Gson 转成 JSON 发送
 */
public class SubmitGiftOrderDto {
    /**
     * Boxed, so it stays null unless setOrderId is called, while configId and payStatus default to
     * 0.
     */
    private Integer orderId;
    private String orderSerial;  // 订单编号
    private String memberId;  // 会员ID
    private String memberName;  // 会员姓名
    private String memberAccount;  // 会员账号
    private String isSys;  // 是否系统订单
    private String orderStatus;  // 订单状态
    private String payFlag;  // 付款标识
    private String modeDistribution;  // 配送方式
    private String orderTime;  // 订单日期
    private String remark;  // 订单备注
    /**
     * Primitive, so an unset value is 0 rather than null.
     */
    private int configId;  // 配置ID
    private int payStatus;  // 购买方式
    /**
     * The product list is held twice: as this string and as the typed orderProductDtos list. Each
     * is set on its own, and nothing here keeps them in step.
     */
    private String orderProduct;  // 商品列表
    private String orderType;  // 订单类型
    /**
     * Uses OrderProductDto from the confirmorder package, not this package's OrderProductDtos.
     */
    private List<OrderProductDto> orderProductDtos;

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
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

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public void setModeDistribution(String modeDistribution) {
        this.modeDistribution = modeDistribution;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setOrderProduct(String orderProduct) {
        this.orderProduct = orderProduct;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setOrderProductDtos(List<OrderProductDto> orderProductDtos) {
        this.orderProductDtos = orderProductDtos;
    }
}
