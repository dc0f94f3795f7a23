/*
 * Holds one hot search term and its type, both read-only text.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 热门搜索词：类型和词
 */
public class HotSearch {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
