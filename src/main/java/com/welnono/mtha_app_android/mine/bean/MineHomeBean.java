package com.welnono.mtha_app_android.mine.bean;

/**
 * Summary shown on the "mine" home page; counts held as int default to 0 when absent.
 */
public class MineHomeBean {
	public String memberId;// 用户Id
	public String memberHeadurl;// 用户头像
	public String memberNickname;// 用户账号
	public String memberTitle;// 称号
	public String memberLevel;// 等级
	public int noReadMessageNum;// 未读站内信数
    /**
     * Integer, unlike the other counts, so it is null when absent; unbox with care.
     */
    public Integer inivteSize;//邀请好友数量
    public String inivteDesc;//邀请好友积分明细（含短链）
    public String couponAcvitityDesc;//优惠券活动详情说明
	public int myFollowNum;// 我的关注数
	public int myCollectNum;// 我的收藏数
	public int myTopicNum;// 我的帖子数
	public int myReplyNum;// 我的评论数
	public int followMeNum;// 关注我的数量
	public int haveNoReadeNews;
}
