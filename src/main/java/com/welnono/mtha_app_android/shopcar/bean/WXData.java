package com.welnono.mtha_app_android.shopcar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay parameters from v2/wxpay/add ("wxpay"), copied one to one into a PayReq.
 */
public class WXData {
	public String appid;
	public String partnerid;
	public String prepayid;
	/**
	 * "package" is a Java keyword, so the JSON key is mapped onto packageX.
	 */
	@SerializedName("package")
	public String packageX;
	public String noncestr;
	public String timestamp;
	public String sign;
}
