/*
 * Friend page data: the member id, an optional notice, one friend summary and the full friend
 * list.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.util.List;

/**
 * 我的朋友
 * 
 * 
 */
public class MyFriendBean {

	public String memberId;// 用户Id
	public Notice notice;
	public MemberFriendBoBean memberFriendBo;

	/**
	 * Sorting with MemberFriend.compareTo puts entries whose pinyin is empty after all others.
	 */
	public List<MemberFriend> memberFriendBos;
	public static class Notice {
		public int status; // 0:不显示该公告 1：显示该公告
		public String uuid;
		/** 提示 */
		public String desc;
	}

	public static class MemberFriendBoBean {
		public String fId;// 朋友成员Id
		public String fHeadurl;// 用户头像
		public String memberName;// 用户账号
	}

}
