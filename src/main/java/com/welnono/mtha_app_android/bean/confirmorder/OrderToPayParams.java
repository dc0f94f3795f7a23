/*
 * Carries one order's payment parameters, all as strings, and is Serializable so it can be passed
 * between screens. The six-argument constructor fills every field at once. The setters change only
 * order number, amount, description and title.
 */
package com.welnono.mtha_app_android.bean.confirmorder;

import java.io.Serializable;

/**
 * 去支付的参数，随 Intent 的 "otpParams" 传给支付结果页
 */
public class OrderToPayParams implements Serializable {
    private String partner;// 商户号
    private String seller_id;// 卖家帐号
    private String body;// 商品描述
    private String out_trade_no;// 统一订单号
    /**
     * The amount is kept as text, and no numeric check is done here.
     */
    private String total_fee;// 价格
    private String subject;// 商品名称（标题）

    /**
     * Leaves every field null. partner and seller_id have no setters, so after this constructor
     * they stay null.
     */
    public OrderToPayParams() {
    }

    public OrderToPayParams(String partner, String seller_id, String body, String out_trade_no, String total_fee,
                            String subject) {
        this.partner = partner;
        this.seller_id = seller_id;
        this.body = body;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.subject = subject;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
