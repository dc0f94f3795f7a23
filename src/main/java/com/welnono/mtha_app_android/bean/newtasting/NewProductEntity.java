/*
 * Serializable product record with every field, price and year included, held as a String. Values
 * are stored as set, and toString builds a readable dump of most fields.
 */
package com.welnono.mtha_app_android.bean.newtasting;

import java.io.Serializable;

public class NewProductEntity implements Serializable {

	/**
	 * Identifier kept as a String, so ids compare with equals rather than ==.
	 */
	private String productId;
	private String productPicUrl;

	/**
	 * A String, not a number; any numeric use needs parsing by the caller.
	 */
	private String productYear;

	public String getProductYear() {
		return productYear;
	}

	public void setProductYear(String productYear) {
		this.productYear = productYear;
	}

	private String productTypeName;
	private String productIdentification;
	private String productSmallSerName;
	/**
	 * Held as text, so comparing or summing prices needs parsing first; e.g. "9.5" sorts after
	 * "10" as a string.
	 */
	private String productPrice;
	private String productName;


	public void setProductPicUrl(String productPicUrl){
		this.productPicUrl = productPicUrl;
	}
	public String getProductPicUrl(){
		return this.productPicUrl;
	}
	public void setProductTypeName(String productTypeName){
		this.productTypeName = productTypeName;
	}
	public String getProductTypeName(){
		return this.productTypeName;
	}
	public void setProductIdentification(String productIdentification) {
		this.productIdentification = productIdentification;
	}
	public String getProductIdentification(){
		return this.productIdentification;
	}

	public void setProductSmallSerName(String productSmallSerName){
		this.productSmallSerName = productSmallSerName;
	}
	public String getProductSmallSerName(){
		return this.productSmallSerName;
	}
	public void setProductPrice(String productPrice){
		this.productPrice = productPrice;
	}
	public String getProductPrice(){
		return this.productPrice;
	}
	public void setProductName(String productName){
		this.productName = productName;
	}
	public String getProductName(){
		return this.productName;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Prints each field in single quotes; a null field appears as 'null', e.g. productId='null'.
	 * productYear is left out of the output.
	 */
	@Override
	public String toString() {
		return "NewProductEntity{" +
				"productId='" + productId + '\'' +
				", productPicUrl='" + productPicUrl + '\'' +
				", productTypeName='" + productTypeName + '\'' +
				", productIdentification='" + productIdentification + '\'' +
				", productSmallSerName='" + productSmallSerName + '\'' +
				", productPrice='" + productPrice + '\'' +
				", productName='" + productName + '\'' +
				'}';
	}
}
