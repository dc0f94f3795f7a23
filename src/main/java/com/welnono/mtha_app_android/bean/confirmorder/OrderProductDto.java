/*
 * Serializable record of one product line in an order: ids, name, standard, gift flag, quantity,
 * several prices, integral text and image. It is filled field by field or through the all-fields
 * constructor, and toString lists every instance field. No value is computed from another here;
 * for example productSumPrice is not derived from price and productAccount, so it holds only
 * whatever was set.
 */
package com.welnono.mtha_app_android.bean.confirmorder;

import java.io.Serializable;

public class OrderProductDto implements Serializable{
	/**
	 * The fixed serialVersionUID keeps the serialized form's id stable when fields are added or
	 * removed, so older streams still load with new fields left null; a changed field type can
	 * still fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field uses a wrapper type, so any of them can be null, and unboxing a null Integer or
	 * Double into int or double throws NullPointerException.
	 */
	private Integer id;// 产品编号
	private Integer orderId;// 订单产品关联编号
	private String productId;// 产品编号
	private String productName;// 产品名称
	private String productStandard;
	private String productStandardName;
	private Integer productFlag;// 产品标志 ：0.普通商品1.赠品
	private Integer productAccount;// 产品数目
	/**
	 * Prices are Double while productIntegral and productSumIntegral are Strings, so integral
	 * values need parsing before arithmetic.
	 */
	private Double price;// 订单产品原价
	private Double productFavorablePrice;// 订单产品优惠后价格
	private Double productSumPrice;// 订单产品总优惠价格
	private Double memberPurchasePrice;// 会员购买价格
	private String productIntegral;// 产品的积分情况
	private String productSumIntegral;
	private String productImage;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductStandard() {
		return productStandard;
	}

	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}

	public String getProductStandardName() {
		return productStandardName;
	}

	public void setProductStandardName(String productStandardName) {
		this.productStandardName = productStandardName;
	}

	public Integer getProductFlag() {
		return productFlag;
	}

	public void setProductFlag(Integer productFlag) {
		this.productFlag = productFlag;
	}

	public Integer getProductAccount() {
		return productAccount;
	}

	public void setProductAccount(Integer productAccount) {
		this.productAccount = productAccount;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getProductFavorablePrice() {
		return productFavorablePrice;
	}

	public void setProductFavorablePrice(Double productFavorablePrice) {
		this.productFavorablePrice = productFavorablePrice;
	}

	public Double getProductSumPrice() {
		return productSumPrice;
	}

	public void setProductSumPrice(Double productSumPrice) {
		this.productSumPrice = productSumPrice;
	}

	public Double getMemberPurchasePrice() {
		return memberPurchasePrice;
	}

	public void setMemberPurchasePrice(Double memberPurchasePrice) {
		this.memberPurchasePrice = memberPurchasePrice;
	}

	public String getProductIntegral() {
		return productIntegral;
	}

	public void setProductIntegral(String productIntegral) {
		this.productIntegral = productIntegral;
	}

	public String getProductSumIntegral() {
		return productSumIntegral;
	}

	public void setProductSumIntegral(String productSumIntegral) {
		this.productSumIntegral = productSumIntegral;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	/**
	 * Arguments are assigned in the same order the fields are declared; four adjacent Double
	 * parameters and several adjacent Strings mean a swapped argument still compiles, so check
	 * positions when calling.
	 */
	public OrderProductDto(Integer id, Integer orderId, String productId,
			String productName, String productStandard,
			String productStandardName, Integer productFlag,
			Integer productAccount, Double price, Double productFavorablePrice,
			Double productSumPrice, Double memberPurchasePrice,
			String productIntegral, String productSumIntegral,
			String productImage) {
		super();
		this.id = id;
		this.orderId = orderId;
		this.productId = productId;
		this.productName = productName;
		this.productStandard = productStandard;
		this.productStandardName = productStandardName;
		this.productFlag = productFlag;
		this.productAccount = productAccount;
		this.price = price;
		this.productFavorablePrice = productFavorablePrice;
		this.productSumPrice = productSumPrice;
		this.memberPurchasePrice = memberPurchasePrice;
		this.productIntegral = productIntegral;
		this.productSumIntegral = productSumIntegral;
		this.productImage = productImage;
	}
	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public OrderProductDto() {
	}
	
	/**
	 * Unset fields print as "null" and Doubles print with a decimal point; for example a new
	 * instance with id 3 and price 12.0 gives "OrderProductDto [id=3, orderId=null, ...,
	 * price=12.0, ...]".
	 */
	@Override
	public String toString() {
		return "OrderProductDto [id=" + id + ", orderId=" + orderId
				+ ", productId=" + productId + ", productName=" + productName
				+ ", ProductStandard=" + productStandard
				+ ", productStandardName=" + productStandardName
				+ ", productFlag=" + productFlag + ", productAccount="
				+ productAccount + ", price=" + price
				+ ", productFavorablePrice=" + productFavorablePrice
				+ ", productSumPrice=" + productSumPrice
				+ ", memberPurchasePrice=" + memberPurchasePrice
				+ ", productIntegral=" + productIntegral
				+ ", productSumIntegral=" + productSumIntegral
				+ ", productImage=" + productImage + "]";
	}

}
