/*
 * Serializable bundle of search filters, every one held as a String, including a low and high
 * price bound. Nothing here validates, trims or converts the values.
 */
package com.welnono.mtha_app_android.bean.search;

import java.io.Serializable;

public class ProductQuery implements Serializable {

	//达到搜索条件的产品名称
	private String productName;
	//产品分类类型
	private String productTypeName;
	//产品分级编号
	private String productRecorked;
	//产品小系列名称
	private String ProductSmallSerName;
	//产品销量
	private String productSalesVolume;
	//产品好评度
	private String productGoodPraise;
	//价格最低的区间
	private String productPriceLow;
	//价格最高的区间
	private String productPriceHigh;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getProductRecorked() {
		return productRecorked;
	}

	public void setProductRecorked(String productRecorked) {
		this.productRecorked = productRecorked;
	}

	public String getProductSmallSerName() {
		return ProductSmallSerName;
	}

	/**
	 * The field is named ProductSmallSerName with a capital P, unlike the parameter, so the bare
	 * name assigns the field without this.
	 */
	public void setProductSmallSerName(String productSmallSerName) {
		ProductSmallSerName = productSmallSerName;
	}

	/**
	 * Sales volume is text here, so any sort by it needs parsing; as strings, "9" orders after
	 * "10".
	 */
	public String getProductSalesVolume() {
		return productSalesVolume;
	}

	public void setProductSalesVolume(String productSalesVolume) {
		this.productSalesVolume = productSalesVolume;
	}

	public String getProductGoodPraise() {
		return productGoodPraise;
	}

	public void setProductGoodPraise(String productGoodPraise) {
		this.productGoodPraise = productGoodPraise;
	}

	public String getProductPriceLow() {
		return productPriceLow;
	}

	/**
	 * No check ties this to productPriceHigh; a low of "200" with a high of "100" is stored as is,
	 * and both stay text until parsed.
	 */
	public void setProductPriceLow(String productPriceLow) {
		this.productPriceLow = productPriceLow;
	}

	public String getProductPriceHigh() {
		return productPriceHigh;
	}

	public void setProductPriceHigh(String productPriceHigh) {
		this.productPriceHigh = productPriceHigh;
	}



}
