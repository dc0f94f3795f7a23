package com.welnono.mtha_app_android.mine.bean;

import android.text.TextUtils;

/**
 * 朋友
 * 
 * 
 */
public class MemberFriend  implements Comparable<MemberFriend>{

	public String fId;// 朋友成员Id
	public String memberHeadPhoto;// 用户头像
	public String memberName;// 用户账号
	public String memberTitle;// 称号
	public String invitedTime;// 邀请时间
	public int isFollow;// 我是否关注他0未关注1已关注
	public String initial;
	public String pinyin;

	/**
	 * Entries with an empty or null pinyin compare equal to each other and sort after all
	 * other entries.
	 */
	@Override
	public int compareTo(MemberFriend another) {
		if (TextUtils.isEmpty(pinyin) || TextUtils.isEmpty(another.pinyin))
			return (TextUtils.isEmpty(pinyin) ? 1 : 0) - (TextUtils.isEmpty(another.pinyin) ? 1 : 0);
		// Plain String order, so upper case sorts before lower case, e.g. "Z" before "a".
		return pinyin.compareTo(another.pinyin);
	}

}
