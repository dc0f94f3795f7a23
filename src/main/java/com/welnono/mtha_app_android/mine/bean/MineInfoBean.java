package com.welnono.mtha_app_android.mine.bean;

/**
 * Personal info; memberAuth uses only 0 and 1.
 */
public class MineInfoBean {

	public String memberAccount;// 用户Id
	public String userName;// 名字
	public String memberSex;// 性别
	public String memberHeadurl;// 用户头像
	public String memberNickname;// 用户账号
	public String memberTitle;// 称号
	public String memberPhone;// 手机号码
	public String memberLevel;// 等级
	public String memberEmail;// 邮箱
	public int memberIntegral;// 积分
	public String memberBirthDate;// 生日
	public String memberAutograph;// 签名
	public int memberAuth;// 是否认证 0：未认证 1：已认证

}
