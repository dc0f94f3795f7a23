/*
 * Minimal holder for a single city-name string, with one getter and one setter.
 */
package com.welnono.mtha_app_android.mine.bean;

public class HotMarkCityName {
    private String disCityName;

    public String getDisCityName() {
        return disCityName;
    }

    public void setDisCityName(String disCityName) {
        this.disCityName = disCityName;
    }
}
