/*
 * Holds a member's name, account, integral, head photo, level, consumption total, club age and
 * giftSize. The types differ from LoginMember: memberConsumeAccount and clubAge are ints here but
 * Strings there. Copying between the two needs Integer.parseInt or String.valueOf, and parseInt
 * throws NumberFormatException on non-numeric text.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 新版会员中心
 */


public class NewMemberCenter {
    private String userName;
    private int memberConsumeAccount;
    private String userAccount;
    private String memberIntegral;
    private String userHeadPhoto;//头像
    private int  clubAge; //会龄
    /**
     * Int fields default to 0, so an unset giftSize or clubAge reads 0 rather than signalling a
     * missing value.
     */
    private int  giftSize; //未到实体店
    private String   userLevel; //等级

    public int getClubAge() {
        return clubAge;
    }

    public void setClubAge(int clubAge) {
        this.clubAge = clubAge;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public void setUserHeadPhoto(String userHeadPhoto) {
        this.userHeadPhoto = userHeadPhoto;
    }

    public int getGiftSize() {
        return giftSize;
    }

    public void setGiftSize(int giftSize) {
        this.giftSize = giftSize;
    }

    public String getMemberIntegral() {
        return memberIntegral;
    }

    public void setMemberIntegral(String memberIntegral) {
        this.memberIntegral = memberIntegral;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMemberConsumeAccount() {
        return memberConsumeAccount;
    }

    public void setMemberConsumeAccount(int memberConsumeAccount) {
        this.memberConsumeAccount = memberConsumeAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }


}
