/*
 * Serializable user entry holding a name, a URL, a follow count and three boolean badges, built
 * either empty or with all six values in one call.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

/**
 * 酒仙网 对象
 */
public class JiuXianBean implements Serializable {

	private static final long serialVersionUID = 6634540615468290227L;
	/**
	 * Boxed Integer: null when unset or passed as null, and unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer attention_count;
	private boolean is_attention;  //是否关注
	private boolean is_foodjia;   //是否美食家达人
	private boolean is_zhuanjia; //是否品酒达人

	private String user_name;
	private String user_url;

	public JiuXianBean() {
	}

	/**
	 * Arguments differ from the field order, with userUrl before userName, so two swapped String
	 * arguments still compile and land in each other's fields.
	 */
	public JiuXianBean(String userUrl, String userName, boolean isAttention, Integer attentionCount, boolean isFoodjia, boolean isZhuanjia) {
		super();
		user_url = userUrl;
		user_name = userName;
		is_attention = isAttention;
		attention_count = attentionCount;
		is_foodjia = isFoodjia;
		is_zhuanjia = isZhuanjia;
	}

	public Integer getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(Integer attentionCount) {
		attention_count = attentionCount;
	}

	public boolean is_attention() {
		return is_attention;
	}

	public void setIs_attention(boolean isAttention) {
		is_attention = isAttention;
	}

	public boolean is_foodjia() {
		return is_foodjia;
	}

	public void setIs_foodjia(boolean isFoodjia) {
		is_foodjia = isFoodjia;
	}

	public boolean is_zhuanjia() {
		return is_zhuanjia;
	}

	public void setIs_zhuanjia(boolean isZhuanjia) {
		is_zhuanjia = isZhuanjia;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String userName) {
		user_name = userName;
	}

	public String getUser_url() {
		return user_url;
	}

	public void setUser_url(String userUrl) {
		user_url = userUrl;
	}

}
