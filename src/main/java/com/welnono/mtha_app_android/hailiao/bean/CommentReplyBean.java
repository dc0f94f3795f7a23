/*
 * Serializable reply record, the element type of CommentBean's replyBoList, repeating the
 * comment's fields and adding commentId, replyId and a set of replyMember fields.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public class CommentReplyBean implements Serializable {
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
    public String subTitle;
    public int commentId;
    public int replyId;
    /**
     * The replyMember fields form a second set parallel to the writer's member fields; nothing in
     * this class links or checks the two.
     */
    public String replyMemberId;
    public String replyMemberName;
    public String memberNickName;
    public String memberPhone;
    public String memberHonor;
    public String memberUserName;
    public String replyMemberHonor;
    public String replyMemberUserName;
    public String replyMemberPhone;
    public String replyMemberNickName;

}
