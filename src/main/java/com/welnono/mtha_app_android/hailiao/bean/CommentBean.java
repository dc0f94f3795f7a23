/*
 * Serializable comment record in public fields, holding author details, text, time, like state, an
 * UpInfo and its replies as CommentReplyBean items.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any field change
 * stops older serialized copies from being read back.
 */
public class CommentBean implements Serializable {
    public int id;
    public String memberName;
    public String memberId;
    public String tag;
    public String pictureHref;
    public String content;
    public long addTime;
    public String addTimeStr;
    public int status;
    public int sectionId;
    public int catalogId;
    public int topicId;
    public int isMine;
    public String href;
    public String type;//社会热点 0  美食 1  广告 2
    public String title;
    public int likeNum;
    public int likeId; // 点赞id
    public String subTitle;
    public List<CommentReplyBean> replyBoList;
    public String memberNickName;
    public String memberPhone;
    public String memberHeadImg;
    public String topicTitle;
    public String memberUserName;
    public String memberHonor;
    public UpInfo upInfo;
}
