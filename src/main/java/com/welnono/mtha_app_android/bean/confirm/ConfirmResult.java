/*
 * Pairs one ConfirmConsignee with an int serviceCharge; because ConfirmConsignee is also
 * Serializable, the whole object graph can be serialized, and serviceCharge reads 0 until set.
 */
package com.welnono.mtha_app_android.bean.confirm;

import java.io.Serializable;

/**
 * 结算页面对象
 * 
 * @ClassName: ConfirmResult
 * 
 */
public class ConfirmResult implements Serializable{
	private ConfirmConsignee consignee;
	private int serviceCharge;

	public ConfirmConsignee getConsignee() {
		return consignee;
	}

	public void setConsignee(ConfirmConsignee consignee) {
		this.consignee = consignee;
	}
	public int getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(int serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

}
