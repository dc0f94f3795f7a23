/*
 * Holds one friend on the friendship ranking: name, avatar URL and an integer friendship score,
 * all read-only.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 友谊榜上的一位好友：名字和友谊分
 */
public class FriendShip {
    private String userName;
    private String userHeadPhoto;// 头像地址
    private int friendScore;  // 友谊分

    public String getUserName() {
        return userName;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public int getFriendScore() {
        return friendScore;
    }
}
