package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

/**
 * Third-party login result; sumCount is a String code of "1", "2" or "3", compared as text.
 */
public class ThirdLoginBean implements Serializable {
	private static final long serialVersionUID = -1393777701319377318L;
	public String sumCount;// 1:忘记密码 2:首次登陆   3:第一次登录后 没有认证过的
	public String account;// 账号
	public String memberHeadurl;// 头像
	public String memberTitle;// 称号
	public String userName;// 姓名

}
