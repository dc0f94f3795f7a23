package com.welnono.mtha_app_android.mine.bean;

import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailBean {
    // 订单编号
    public String orderNumber;
    // 订单状态 0:待付款，1:部分发货，2:已发货，3:已完成,4：已取消，5：待付款，6：部分付款，7：已付款
    public int orderStatus;
    // 订单状态描述
    public String orderStatusInfo;
    // 订单状态描述
    public String orderStatusInfoDetail;
    // 支付类型 0 官方微信 1 微信 2 支付宝 3 龙支付 4 货到付款
    public int payChannel;
    // 订单类型:1：普通订单，2：电话订单
    public int orderType;
    // 收货地址id
    public String csgId;
    // 收货人
    public String csgPerson;
    // 收货人电话
    public String csgPhone;
    // 收货人地区
    public String csgRegion;
    // 收货人详细地址
    public String csgAddress;
    // 订单总价
    public double orderMoney;
    // 商品总价
    public double totalPrice;
    // 优惠券减免
    public double couponDeduction;
    // 积分抵扣
    public int integralDeduction;
    // 下单时间 yyyy-MM-dd  HH:mm:ss
    public String orderTime;
    // 商品总数
    public int totalProductNum;
    // 包装费
    public double packingFee;
    // 是否显示取消和申请售后 2是1不是
    public int showRefund;
    // 物流信息
    public List<LogisticsBean> orderLogistics;
    // 商品详情
    public List<OrderProductListBean> orderProductList;

    /**
     * Invoice, delivery and payment fields follow the item list.
     */
    public String invoiceTitle;// 票头
    public int invoiceType;// 0免税 1发票 2电子发票
    public int modeDistribution;// 0快递 1上门自取
    public String mark;// 备注
    public String csgAirport;// 机场
    /**
     * endTime is a long; its unit is not shown.
     */
    public long endTime;//结束时间
    public int payType;// 1 全款,2定金
    public int obtainIntegral;// 获得积分
}
