/*
 * Holds one search history entry: the search text, the user ID and the search type, each with a
 * getter and setter.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 一条搜索记录
 */
public class Search {
    /**
     * The accessors keep the underscores, as in getSearch_name, so renaming a field means renaming
     * its accessors too.
     */
    private String search_name;
    private String userId;
    private String search_type;

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }
}
