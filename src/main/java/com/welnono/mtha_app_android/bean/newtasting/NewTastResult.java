/*
 * Wrapper holding one list of NewProductEntity values, stored and returned as the same reference.
 */
package com.welnono.mtha_app_android.bean.newtasting;

import java.util.List;

public class NewTastResult {

	private List<NewProductEntity> product;

	public void setProduct(List<NewProductEntity> product){
		this.product = product;
	}
	public List<NewProductEntity> getProduct(){
		return this.product;
	}


}
