/*
 * Holds one home topic entry: id, number, title, subtitle and picture, all strings.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：首页话题
 */

public class HomeTopicBean {

    public String indexDetailSubtitle;
    public String indexDetailId;
    public String indexDetailNumber;
    public String indexDetailPicture;
    public String indexDetailTitle;
}
