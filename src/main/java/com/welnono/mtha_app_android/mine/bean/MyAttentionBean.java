/*
 * Holds two follow relationships: members the user follows and members who follow the user, each
 * with its own count and list. Both lists use IFollowListBean, which carries fields for both sides
 * of a follow, so one type serves either list.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.util.List;

public class MyAttentionBean {

    public int iFollowCount;// 我关注好友数量
    // 我关注的好友
    public List<IFollowListBean> iFollowList;

    public int followMeCount;// 关注我的好友数量
    // 关注我的好友
    public List<IFollowListBean> followMeList;

    /**
     * Entries sort by pinyin through String.compareTo, which compares UTF-16 code units and is
     * case-sensitive. For example, "abc" sorts before "abd", and "Zhang" sorts before "li" because
     * uppercase letters have lower code units.
     */
    public static class IFollowListBean implements Comparable<IFollowListBean> {
        public int id;
        public String memberId;// 用户Id
        public String memberHeadImg;// 用户头像
        public String memberName;// 用户姓名
        public String memberUserName; // 用户名
        public String memberNickName;// 用户昵称
        public String memberPhone;// 手机号
        public String memberHonor;// 称号
        public int memberNum;// 酒量
        public int followId;
        public String followMemberId;
        public String followMemberHeadImg;
        public String followMemberName;
        public String followMemberUserName;
        public String followMemberNickName;
        public String followMemberPhone;
        public String followMemberHonor;
        public int followMemberNum;
        public long addTime;// 关注时间
        public String addTimeStr;
        public String myTopicNum;
        public String pinyin;
        /** 互相关注:1 单相思:0 */
        public String isFollow;

        @Override
        public int compareTo(IFollowListBean another) {
            return pinyin.compareTo(another.pinyin);
        }
    }

}
