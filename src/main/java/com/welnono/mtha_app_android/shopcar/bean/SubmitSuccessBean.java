/*
 * Serializable result of submitting an order: the amount, the order number and three int flags.
 */
package com.welnono.mtha_app_android.shopcar.bean;

import java.io.Serializable;

public class SubmitSuccessBean implements Serializable {

	private static final long serialVersionUID = 7646078912588365320L;
	
	public double orderMoney;
	public String orderNumber;
	
	public int isFlash;
	
	public int isZeroPay;
	
	public int isOnlyOffline;
}
