/*
 * Holds one home picture entry with title, subtitle, picture, media time and the author's profile;
 * counts and like or collection states are kept as strings, not numbers.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：首页的我的好物1
 */

public class HomePictureBean {

    public String indexDetailSubtitle;
    public String indexDetailId;
    public String indexDetailPicture;
    public String indexDetailNumber;
    public String mediaTime;
    public String indexDetailTitle;
    public String memberNickname;
    public String memberTitle;
    public String memberHeadurl;
    public String commentNum;
    public String collectNum;
    public String likeNum;
    public String collection;
    public String clickLike;
    public String memberId;
}
