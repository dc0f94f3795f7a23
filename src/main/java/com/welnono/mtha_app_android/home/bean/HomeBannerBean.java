/*
 * Holds one home banner entry: id, number, title, picture and banner type, all as strings.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：首页的第一个banner，需要滑动的
 */

public class HomeBannerBean {

    public String indexDetailId;
    //类型：首页：2 轮播图：3
    public String indexDetailBannerType;
    public String indexDetailNumber;
    public String indexDetailTitle;
    public String indexDetailPicture;
}
