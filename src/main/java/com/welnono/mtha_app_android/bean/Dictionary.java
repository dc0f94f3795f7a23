/*
 * Holds the display text of one data dictionary entry.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 数据字典的一项（如积分类型的名称）
 */
public class Dictionary {
    private String value;

    public String getValue() {
        return value;
    }
}
