/*
 * Holds only a name, read through getName, which is null when unset.
 */
package com.welnono.mtha_app_android.bean.newhome;

/**
 * 主题名称
 */
public class ZhutiName {
    private String name;

    public String getName() {
        return name;
    }
}
