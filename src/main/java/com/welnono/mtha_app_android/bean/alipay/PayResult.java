package com.welnono.mtha_app_android.bean.alipay;

/**
 * Wraps a single PayData; toString relies on PayData's own toString to show its contents.
 */
public class PayResult {
	private PayData alipay;

	public PayData getAlipay() {
		return alipay;
	}

	public void setAlipay(PayData alipay) {
		this.alipay = alipay;
	}
	public PayResult(){
		
	}
	/**
	 * Stores the given reference as is, and null is accepted.
	 */
	public PayResult(PayData alipay) {
		super();
		this.alipay = alipay;
	}

	@Override
	public String toString() {
		return "PayResult [alipay=" + alipay + "]";
	}
}
