package com.welnono.mtha_app_android.mine.bean;

import java.util.List;

/**
 * Both comment directions share one entry type.
 */
public class MyCommentBean {

    public int iCommentBoCount;// 我评论次数
    // 我的评论列表
    public List<ICommentBoListBean> iCommentBoList;

    public int commentMeBoCount;// 评论我数量
    // 评论我的列表
    public List<ICommentBoListBean> commentMeBoList;

    /**
     * Each entry holds the comment and the text and author it replied to.
     */
    public static class ICommentBoListBean {
        public int id;
        // 评论用户Id
        public String memberId;
        // 评论用户头像
        public String memberHeadImg;
        // 评论用户姓名
        public String memberName;
        // 评论内容
        public String content;
        // 被评论的评论内容
        public String beContent;
        // 被评论的评论用户Id
        public String beMemberId;
        // 被评论的评论头像
        public String beMemberHeadImg;
        // 被评论的评论姓名
        public String beMemberName;
        // 话题类型 0:原创 1:转放
        public int topicType;
        // 话题分类Id
        public int sectionId;
        // 话题Id
        public int topicId;
        // 话题类型 0:话题 1:评论 2:回复
        public int rcType;
        // 评论时间
        public long addTime;
        /**
         * Display form of addTime, which is kept separately as a long.
         */
        public String addTimeStr;
        // 话题标题
        public String topicTitle;
        // 是否自己话题 0:不是 1:是
        public int isMine;
    }
}
