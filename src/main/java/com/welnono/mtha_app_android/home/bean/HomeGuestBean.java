/*
 * Holds one home guest entry: id, number, title and picture as strings.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：首页品鉴嘉宾对象
 */

public class HomeGuestBean {

    public String indexDetailId;
    public String indexDetailNumber;
    public String indexDetailTitle;
    public String indexDetailPicture;
}
