/*
 * Home-page data holder with lists of shop and special entries, a banner list that reuses the
 * Special type, and an int count. Each setter keeps the passed list reference; nothing is copied
 * or checked.
 */
package com.welnono.mtha_app_android.bean.newhome;

import java.util.List;

public class NewHomeEntity {

	private List<ZhutiName> specialShopList;

	public List<ZhutiName> getSpecialShopList() {
		return specialShopList;
	}

	public void setSpecialShopList(List<ZhutiName> specialShopList) {
		this.specialShopList = specialShopList;
	}

	/**
	 * Kept separately from the lists, so it need not equal any list's size.
	 */
	private int specialSize;

	public int getSpecialSize() {
		return specialSize;
	}

	public void setSpecialSize(int specialSize) {
		this.specialSize = specialSize;
	}

	private List<SpecialShop> specialShop;

	public void setSpecialShop(List<SpecialShop> specialShop){
		this.specialShop = specialShop;
	}
	public List<SpecialShop> getSpecialShop(){
		return this.specialShop;
	}

	private List<Special> special;

	public void setSpecial(List<Special> special){
		this.special = special;
	}
	public List<Special> getSpecial(){
		return this.special;
	}

	private List<Special >banner;

	public void setBanner(List<Special> banner){
		this.banner = banner;
	}
	public List<Special> getBanner(){
		return this.banner;
	}

}
