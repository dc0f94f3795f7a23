/*
 * Mutable record of one entry's product, standard, display fields, count, flags and user id, with
 * no logic beyond field access; nothing ties the fields to each other, so a count or flag can
 * change without touching price or product.
 */
package com.welnono.mtha_app_android.bean;

//购物车项对象
public class Shop {
	/**
	 * cb_xuan, isedit and integralFlag are plain ints with no range check, so any value, not only
	 * 0 or 1, is accepted, and each reads 0 until set.
	 */
	private int cb_xuan;
	private String standard;
	private String standardCode;
	private String productId;
	private String mw_emp;
	private String mw_name;
	private String mw_imgurl;
	/**
	 * The price is a String while nw_count is an int, so a line total needs the caller to parse
	 * mw_price; nothing here multiplies them.
	 */
	private String mw_price;
	private int nw_count;
	private int isedit;
	private String userid;
	//是否以积分兑换
	private int integralFlag;

	
	public int getIntegralFlag() {
		return integralFlag;
	}
	public void setIntegralFlag(int integralFlag) {
		this.integralFlag = integralFlag;
	}
	public String getStandardCode() {
		return standardCode;
	}
	public void setStandardCode(String standardCode) {
		this.standardCode = standardCode;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	public String getMw_emp() {
		return mw_emp;
	}
	public void setMw_emp(String mw_emp) {
		this.mw_emp = mw_emp;
	}
	public String getMw_name() {
		return mw_name;
	}
	public void setMw_name(String mw_name) {
		this.mw_name = mw_name;
	}
	public String getMw_imgurl() {
		return mw_imgurl;
	}
	public void setMw_imgurl(String mw_imgurl) {
		this.mw_imgurl = mw_imgurl;
	}

	public String getMw_price() {
		return mw_price;
	}
	public void setMw_price(String mw_price) {
		this.mw_price = mw_price;
	}
	public int getNw_count() {
		return nw_count;
	}
	public void setNw_count(int nw_count) {
		this.nw_count = nw_count;
	}
	public int getIsedit() {
		return isedit;
	}
	public void setIsedit(int isedit) {
		this.isedit = isedit;
	}
	public int getCb_xuan() {
		return cb_xuan;
	}
	public void setCb_xuan(int cb_xuan) {
		this.cb_xuan = cb_xuan;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
