/*
 * Holds a member's profile plus a token and a login count as twelve plain fields behind getters
 * and setters. Most figures, such as the integral, consumption total, club age and level discount,
 * are Strings and must be parsed before arithmetic. Only loginCount is an int, and it starts at 0.
 * No field is checked or derived from another.
 */
package com.welnono.mtha_app_android.bean;

public class LoginMember {
    private String memberCode;      //会员号
    private String memberConsumeAccount;    //会员消费累计额
    private String memberIntegral;      //会员积分
    private String memberName;      //会员昵称
    private String userAccount;     //用户账户
    /**
     * A String here but an int clubAge in NewMemberCenter, so copying between the two needs a
     * parse or String.valueOf.
     */
    private String userClubAge;     //用户会龄
    private String userId;      //用户id
    private String userLevel;       //用户等级
    /**
     * Stored and returned as is; nothing in the class clears it, so the same value stays until
     * setToken is called again.
     */
    private String token;

    private String userHeadPhoto;//头像
    /**
     * Kept as text; parse it to a number before applying it to a price.
     */
    private String levelDiscount;       //等级商品兑换折扣
    /**
     * No method here increments it; it changes only through setLoginCount.
     */
    private int loginCount;

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public void setUserHeadPhoto(String userHeadPhoto) {
        this.userHeadPhoto = userHeadPhoto;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLevelDiscount() {
        return levelDiscount;
    }

    public void setLevelDiscount(String levelDiscount) {
        this.levelDiscount = levelDiscount;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberConsumeAccount() {
        return memberConsumeAccount;
    }

    public void setMemberConsumeAccount(String memberConsumeAccount) {
        this.memberConsumeAccount = memberConsumeAccount;
    }

    public String getMemberIntegral() {
        return memberIntegral;
    }

    public void setMemberIntegral(String memberIntegral) {
        this.memberIntegral = memberIntegral;
    }


    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserClubAge() {
        return userClubAge;
    }

    public void setUserClubAge(String userClubAge) {
        this.userClubAge = userClubAge;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

}
