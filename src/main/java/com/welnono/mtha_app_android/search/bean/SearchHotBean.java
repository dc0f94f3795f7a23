/*
 * Carries one hot search title, filled directly through its public field.
 */
package com.welnono.mtha_app_android.search.bean;

public class SearchHotBean {
    public String hotTitle;
}
