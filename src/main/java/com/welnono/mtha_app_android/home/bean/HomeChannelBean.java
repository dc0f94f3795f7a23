/*
 * Holds one home channel entry as strings: id, number, title, picture and a page name.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：首页根据客户端提供的数字标识，切换到相应频道，1000x级别
 */

public class HomeChannelBean {

    public String indexDetailId;
    public String indexDetailNumber;
    public String indexDetailTitle;
    public String indexDetailPicture;
    public String pageName;
}
