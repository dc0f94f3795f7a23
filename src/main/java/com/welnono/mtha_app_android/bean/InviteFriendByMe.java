/*
 * Holds a friend's name and avatar URL for the list of friends this user invited.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 我邀请的酒友
 */
public class InviteFriendByMe {
    private String userName;
    private String userHeadPhoto;  // 头像地址

    public String getUserName() {
        return userName;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }
}
