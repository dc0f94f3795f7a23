/*
 * Data holder used by PinyinComparator for ordering and by SortAdapter for rows and group headers.
 */
package com.welnono.mtha_app_android.alphabeticalindex;

/**
 * 按字母排序的一个名字：名字和它拼音的首字母（A-Z 或 #）
 */
public class SortModel {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
