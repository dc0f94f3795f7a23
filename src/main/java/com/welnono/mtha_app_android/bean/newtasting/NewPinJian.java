/*
 * Wrapper holding one list of ProductJudge entries, stored and returned as the same reference.
 */
package com.welnono.mtha_app_android.bean.newtasting;

import java.util.List;

public class NewPinJian {

	private List<ProductJudge> productJudge;

	public void setProductJudge(List<ProductJudge> productJudge){
		this.productJudge = productJudge;
	}
	public List<ProductJudge> getProductJudge(){
		return this.productJudge;
	}

}
