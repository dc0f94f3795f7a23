/*
 * Holds what was received in a gift as Serializable plain fields: the order id, the giver's name,
 * a friend value, an image URL and a time.
 */
package com.welnono.mtha_app_android.bean.giftorder;

import java.io.Serializable;

public class GiftReceive implements Serializable {
    private int orderId;
    /**
     * A primitive long, so it reads 0 when never set; its getter is named getGetTheTime after the
     * field.
     */
    private long getTheTime;
    private String giverName;
    /**
     * Primitive, so it defaults to 0.
     */
    private int friendValue;
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getFriendValue() {
        return friendValue;
    }

    public void setFriendValue(int friendValue) {
        this.friendValue = friendValue;
    }

    public long getGetTheTime() {
        return getTheTime;
    }

    public void setGetTheTime(long getTheTime) {
        this.getTheTime = getTheTime;
    }

    public String getGiverName() {
        return giverName;
    }

    public void setGiverName(String giverName) {
        this.giverName = giverName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
