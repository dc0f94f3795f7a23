/*
 * Pairs a name String with an int picUrl; picUrl is a number, not text, so callers store and read
 * a numeric value.
 */
package com.welnono.mtha_app_android.bean;

public class MemberCenter {
    private String name;
    private int picUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(int picUrl) {
        this.picUrl = picUrl;
    }
}
