/*
 * Carries a list of OldProduct items as a Serializable result; the setter stores the caller's list
 * reference as given, and the field stays null until it is set.
 */
package com.welnono.mtha_app_android.bean.OldWine;

import java.io.Serializable;
import java.util.List;

/**
 * 老酒回购结果
 * @ClassName: OldWineResult 
 *
 */
public class OldWineResult implements Serializable{
	
	/**
	 * 老酒商品
	 */
	List<OldProduct> productLists;

	public List<OldProduct> getProductLists() {
		return productLists;
	}

	public void setProductLists(List<OldProduct> productLists) {
		this.productLists = productLists;
	}

}
