/*
 * Serializable holder for one cart line: product identifiers, names, quantity, two price fields
 * and several int flags, all public with no logic. The fixed serialVersionUID keeps serialized
 * copies compatible while the fields stay unchanged.
 */
package com.welnono.mtha_app_android.shopcar.bean;

import java.io.Serializable;

public class ShopCarBean implements Serializable {
	private static final long serialVersionUID = 6507689631521624296L;
	
	public String productThumbnail;
	public int isReturn;
	public String productSku;
	public int isIntegral;
	public String productShopCartPic;
	public int amount;
	public String productName;
	public String specName;
	public String productRemarks;
	public int isCheck;
	public int status;
	public float productPrice;
	public double productPurchasePrice;
	
	public int favFlag;
	
	

}
