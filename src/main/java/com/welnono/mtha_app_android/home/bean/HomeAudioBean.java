/*
 * Data holder for one home-page audio entry: cover, number, duration, title lines, author fields,
 * three int counters, and the like and collect flags. It has setters only for the like flag and
 * the like and comment counts.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：首页音频
 */

public class HomeAudioBean {

    /**
     * Unlike HomePictureBean, the counters here are ints; clickLike and collection are "1" or "0".
     */
    public String indexDetailId;
    public String indexDetailPicture;
    public String indexDetailNumber;
    public String mediaTime;
    public String indexDetailTitle;
    public String indexDetailSubtitle;
    public String memberNickname;
    public String memberTitle;
    public String memberHeadurl;
    public String memberId;
    /**
     * The int counters stay 0 when they are never assigned.
     */
    public int commentNum;
    public int likeNum;
    public int collectNum;
    public String clickLike;
    public String collection;

    public void setClickLike(String clickLike) {
        this.clickLike = clickLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
