/*
 * Holds one home comment entry: its id, number, title, abstract and picture, the commenting
 * member's profile fields, and a comment count.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：评论类型的数据，广信评论以及课堂评论
 */

public class HomeCommentBean {

    public String indexDetailAbstract;
    public String indexDetailId;
    public String indexDetailPicture;
    public String indexDetailNumber;
    public String indexDetailTitle;
    public String memberNickname;
    public String memberTitle;
    public String memberHeadurl;
    public String memberId;
    public int commentNum;
}
