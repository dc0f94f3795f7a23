package com.welnono.mtha_app_android.bean.alipay;

import com.welnono.mtha_app_android.shopcar.bean.AlipayData;

/**
 * Wraps a single AlipayData; toString relies on AlipayData's own toString to show its contents.
 */
public class PayResult {
	private AlipayData alipay;

	public AlipayData getAlipay() {
		return alipay;
	}

	public void setAlipay(AlipayData alipay) {
		this.alipay = alipay;
	}
	public PayResult(){
		
	}
	/**
	 * Stores the given reference as is, and null is accepted.
	 */
	public PayResult(AlipayData alipay) {
		super();
		this.alipay = alipay;
	}

	@Override
	public String toString() {
		return "PayResult [alipay=" + alipay + "]";
	}
}
