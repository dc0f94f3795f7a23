/*
 * Serializable wrapper holding a list of consignee addresses under the name consignees; the list
 * is null until set.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;
import java.util.List;

public class AdressResult implements Serializable {
	private List<AddressGK> consignees;

	public List<AddressGK> getConsignees() {
		return consignees;
	}

	public void setConsignees(List<AddressGK> consignees) {
		this.consignees = consignees;
	}
}
