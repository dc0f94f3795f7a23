/*
 * Serializable post record whose public fields mirror a server list entry: ids, author details,
 * counters, audit and deletion flags, timestamps, content text and media fields.
 */
package com.welnono.mtha_app_android.home.bean;

import java.io.Serializable;

/**
 * 美食帖子
 */
public class GluttonBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2443125718441620889L;

    public int cid;//美食的返回类型
    public int offComment;
    public int offAuditComment;
    public int offReply;
    public int offAuditReply;
    public String musicWriter;
    public String auditReason;
    public int imgSum;
    /**
     * GluttonFragment changes this count in place when its status listener reports a comment
     * change, so the row updates without a refetch.
     */
    public int commentNum;
    public String memberHeadurl;
    public String thumbnailUrl;
    public String abstractContent;
    public String userId;
    public int likeNum;
    public int sectionId;
    public int offStatus;
    public String memberTitle;
    public int id;
    public int auditStatusSys;
    public long delTime;
    public String content;
    public String memberNickname;
    public int isTop;
    public int tType;
    public int collectNum;
    public String auditNotes;
    public long updTime;
    public int shareNum;
    public String contentSource;
    public int reportNum;
    public int offWeb;
    public int auditStatusPepo;
    public int delStatus;
    public long addTime;
    public String topicTitle;
    public int userType;
    public int rewardNum;

    /**
     * 快品返回成员
     */
    public String musicName;
    public int mid;
    public String mediaTime;
}
