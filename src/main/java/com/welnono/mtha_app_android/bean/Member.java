/*
 * Holds the member data returned at login: user ID, token, name, level, avatar, club age, creation
 * time and the name tied to the recommendation code. Every field is a read-only string with no
 * setter, so values arrive only through reflection-based deserialization.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 登录返回的会员信息
 */
public class Member {
    private String userId;
    private String token;
    private String userName;
    private String userLevel;
    private String userHeadPhoto;
    private String clubAge;  // 俱乐部年龄
    private String createTime;
    private String recommendedCodeMemberName;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public String getClubAge() {
        return clubAge;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRecommendedCodeMemberName() {
        return recommendedCodeMemberName;
    }
}
