/*
 * Pairs a year string with a Boolean flag, both set by the only constructor and changeable later
 * through setters.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 首页年份
 */

public class IndexYear {
    private String year;
    /**
     * A Boolean object, so it can be null; unboxing a null value in an if throws
     * NullPointerException.
     */
    private Boolean isChick;

    public Boolean getIsChick() {
        return isChick;
    }

    public void setIsChick(Boolean isChick) {
        this.isChick = isChick;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public IndexYear(String year, Boolean isChick) {
        this.year = year;
        this.isChick = isChick;
    }
}
