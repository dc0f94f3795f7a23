/*
 * Holds one points record, serializable with Java serialization. All fields are private and read
 * or written only through their getters and setters. The numeric fields are boxed Integers, so any
 * of them may be null when unset.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

public class MyIntegralBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized records readable after fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 5931874898458734191L;

	/**
	 * Boxed, so a missing value stays null; unboxing it to int would throw NullPointerException.
	 */
	private Integer consumeType;
	private String createTime;
	private Integer id;
	/**积分标志  0累计，1自由*/
	private Integer integralFlag;
	/**积分值*/
	private Integer integralValue;
	private String mId;
	/**消费订单号*/
	private String orderNumber;
	/**积分产生类型  0：系统赠送，1：消费赠送*/
	private Integer produceType;
	public Integer getConsumeType() {
		return consumeType;
	}
	public void setConsumeType(Integer consumeType) {
		this.consumeType = consumeType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getIntegralFlag() {
		return integralFlag;
	}
	public void setIntegralFlag(Integer integralFlag) {
		this.integralFlag = integralFlag;
	}
	/**
	 * Returns an Integer that may be null; callers doing arithmetic must check for null before
	 * unboxing.
	 */
	public Integer getIntegralValue() {
		return integralValue;
	}
	public void setIntegralValue(Integer integralValue) {
		this.integralValue = integralValue;
	}
	/**
	 * The accessor names keep the field's lowercase m, so the bean property is mId and not MId.
	 */
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public Integer getProduceType() {
		return produceType;
	}
	public void setProduceType(Integer produceType) {
		this.produceType = produceType;
	}
	
}
