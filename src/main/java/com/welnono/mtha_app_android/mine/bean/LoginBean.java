/*
 * Serializable holder for a login result's avatar URL, title and phone number.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
	private static final long serialVersionUID = 9200977379070612315L;
	public String memberHeadurl;// 头像
	public String memberTitle;// 称号
	public String phone;

}
