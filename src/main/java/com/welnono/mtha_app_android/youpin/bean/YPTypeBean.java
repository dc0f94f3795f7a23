/*
 * Category entry with an id, a name and an int isCheck; it has no logic.
 */
package com.welnono.mtha_app_android.youpin.bean;

public class YPTypeBean {
    public int serId;
    public String serName;
    public int isCheck;
}
