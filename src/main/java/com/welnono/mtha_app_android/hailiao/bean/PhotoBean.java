/*
 * Serializable image record whose fields match DetailBanner's by name and type; unlike
 * DetailBanner it fixes its serialVersionUID.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public  class PhotoBean implements Serializable {

	
	private static final long serialVersionUID = 7017733158493941741L;
	public int id;
	public int titleId;
	public String imgUrl;
	public String imgDescribe;
	public int source;
	public int imgNum;
	
}
