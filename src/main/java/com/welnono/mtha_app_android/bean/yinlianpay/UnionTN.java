package com.welnono.mtha_app_android.bean.yinlianpay;

/**
 * 银联支付的流水号
 */
public class UnionTN {

}
