/*
 * Mutable holder for one product standard's id, code, price, integral, name, count and selection
 * flag, read and written only through plain getters and setters with no validation and no derived
 * values.
 */
package com.welnono.mtha_app_android.bean;

public class ProductStandardGK {
	private String productId;
	private String productStandard;
	private String productStandardCode;
	/**
	 * Price and integral are kept as Strings, so any arithmetic on them needs parsing by the
	 * caller, and null or unparsable text is not rejected here.
	 */
	private String productStandardPrice;
	private String productStandardIntegral;
	private String prodcutName;
	/**
	 * Defaults to 0 and accepts any int, including negatives.
	 */
	private int amount;
	/**
	 * The boolean accessor pair is isSelect and setIsSelect, and the flag defaults to false.
	 */
	private boolean isSelect;
	public boolean isSelect(){
		return isSelect;
	}
	public void setIsSelect(boolean isSelect){
		this.isSelect = isSelect;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getProdcutName() {
		return prodcutName;
	}
	public void setProdcutName(String prodcutName) {
		this.prodcutName = prodcutName;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductStandard() {
		return productStandard;
	}
	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}
	public String getProductStandardCode() {
		return productStandardCode;
	}
	public void setProductStandardCode(String productStandardCode) {
		this.productStandardCode = productStandardCode;
	}
	public String getProductStandardIntegral() {
		return productStandardIntegral;
	}
	public void setProductStandardIntegral(String productStandardIntegral) {
		this.productStandardIntegral = productStandardIntegral;
	}
	public String getProductStandardPrice() {
		return productStandardPrice;
	}
	public void setProductStandardPrice(String productStandardPrice) {
		this.productStandardPrice = productStandardPrice;
	}
}
