/*
 * Holds a friend's name, avatar, descriptive text and score for display.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 友谊值：好友名字、头像、按分值显示的中文和分值
 */
public class FriendShipValue {
    private String name;
    private String headImage;
    private String frienDes;// 根据分值显示的中文
    private String value;// 分值

    public FriendShipValue(String name, String headImage, String frienDes, int value) {
        this.name = name;
        this.headImage = headImage;
        this.frienDes = frienDes;
        // The int score is stored as text, e.g. 85 becomes "85", so getValue can go straight into
        // a text view.
        this.value = String.valueOf(value);
    }

    public String getName() {
        return name;
    }

    public String getFrienDes() {
        return frienDes;
    }

    public String getValue() {
        return value;
    }
}
