/*
 * Plain holder of Alipay order and signing fields, every one a public String with no logic, so
 * callers set and read them directly.
 */
package com.welnono.mtha_app_android.shopcar.bean;

public class AlipayData {
	public String partner;
	public String seller_id;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	public String notify_url;
	public String service;
	public String payment_type;
	public String _input_charset;
	public String it_b_pay;
	public String sign;
	
	public String sign_type;
	
	public String app_id;
	public String appenv;
	public String private_key;
	public String public_key;
	
}
