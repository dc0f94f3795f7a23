package com.welnono.mtha_app_android.mine.bean;

import java.util.List;

/**
 * 我的订单实体类
 *
 */

public class MyOrderBean {
    // 订单编号
    public String orderNumber;
    // 订单状态 0:待付款，1:部分发货，2:已发货，3:已完成,4：已取消，5：待付款，6：部分付款，7：已付款
    public int orderStatus;
    // 订单状态描述
    public String orderStatusInfo;
    // 订单类型:1：普通订单，2：电话订单
    public int orderType;
    // 支付类型 0 官方微信 1 微信 2 支付宝 3 龙支付 4 货到付款
    public int payChannel;
    // 商品数量
    public int proNum;
    // 商品集合
    public List<OrderProductListBean> orderProductList;
    // 是否显示取消和申请售后
    public int showRefund;
    /**
     * double holds the total; the listed amount may show binary rounding such as 0.1+0.2.
     */
    public double orderMoney;

}
