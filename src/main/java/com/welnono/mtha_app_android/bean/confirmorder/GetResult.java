/*
 * Holds a pay sum, pay channel and order id, built empty or through the three-argument
 * constructor; unlike the confirm beans it is not Serializable.
 */
package com.welnono.mtha_app_android.bean.confirmorder;

public class GetResult{
	
	private double paySum;
	private  String  payChannel;
	private int orderId;
	
	
	public double getPaySum() {
		return paySum;
	}


	public void setPaySum(double paySum) {
		this.paySum = paySum;
	}


	public String getPayChannel() {
		return payChannel;
	}


	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}


	public int getOrderId() {
		return orderId;
	}


	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	public GetResult(){}
	
	

	public GetResult(double paySum, String payChannel, int orderId) {
		super();
		this.paySum = paySum;
		this.payChannel = payChannel;
		this.orderId = orderId;
	}


	/**
	 * Concatenation prints a null payChannel as "null" and a double such as 12.5 as "12.5", giving
	 * "GetResult [paySum=12.5, payChannel=null, orderId=0]".
	 */
	@Override
	public String toString() {
		return "GetResult [paySum=" + paySum + ", payChannel=" + payChannel
				+ ", orderId=" + orderId + "]";
	}

	
}
