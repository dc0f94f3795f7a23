/*
 * Serializable topic record kept in private fields behind getter and setter pairs, covering the
 * same kinds of values as DetailBean, such as title, content, counters, audit and off flags and
 * author data, plus a few extra fields. Callers go through the accessors only, and no accessor
 * checks, converts or copies a value, so whatever is set comes back unchanged. Primitive fields
 * read 0 when never set, while the object fields, delTime among them, read null.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public class HeychatBean implements Serializable {

    /**
     * With this id fixed, Java deserializes by field name: fields added later read as their
     * defaults, removed ones are skipped, but a changed field type still fails.
     */
    private static final long serialVersionUID = 7568364678707372340L;
    private String abstractContent;
    private long addTime;
    private String auditNotes;
    private String auditReason;
    private int auditStatusPepo;
    private int auditStatusSys;
    private int cid;
    private int collectNum;
    private int commentNum;
    private String content;
    private String contentSource;
    /**
     * Plain int status with no range check; DetailBean uses the same name and type.
     */
    private int delStatus;
    /**
     * Boxed Long, unlike the primitive addTime and updTime: when unset it is null rather than 0,
     * and unboxing getDelTime() into a long then throws NullPointerException.
     */
    private Long delTime;
    private int id;
    private int imgSum;
    /**
     * An int here, while DetailBean keeps isTop as a String, so copying between the two needs a
     * parse or a toString.
     */
    private int isTop;
    private int likeNum;
    private String mediaTime;
    private String memberHeadurl;
    private String memberNickname;
    private String memberTitle;
    private int mid;
    private String musicName;
    private String musicWriter;
    /**
     * The off flags share their names and int type with DetailBean's, so their values copy across
     * field for field without conversion.
     */
    private int offAuditComment;
    private int offAuditReply;
    private int offComment;
    private int offReply;
    private int offStatus;
    private int offWeb;
    /**
     * reportNum, rewardNum and shareNum have no counterpart in DetailBean; each reads 0 when never
     * set.
     */
    private int reportNum;
    private int rewardNum;
    private int sectionId;
    private int shareNum;
    private String shareUrl;
    /**
     * Several thumbnail URLs held beside the single thumbnailUrl; the two are separate fields and
     * nothing here keeps them in step.
     */
    private String[] thumbnailUrls;

    /**
     * Returns the stored array itself, so a caller changing its elements changes this bean too;
     * returns null when never set.
     */
    public String[] getThumbnailUrls() {
        return thumbnailUrls;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show through
     * getThumbnailUrls().
     */
    public void setThumbnailUrls(String[] thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Declared after the first accessors; where a field sits in the source has no effect on the
     * accessors or on serialization.
     */
    private String thumbnailUrl;
    private String topicTitle;
    /**
     * Its accessors are named gettType and settType, keeping the field's lower-case t straight
     * after get and set.
     */
    private int tType;
    /**
     * Primitive long, so an unset value reads as 0, not null as delTime would.
     */
    private long updTime;
    private String userId;
    private int userType;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getAuditNotes() {
        return auditNotes;
    }

    public void setAuditNotes(String auditNotes) {
        this.auditNotes = auditNotes;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public int getAuditStatusPepo() {
        return auditStatusPepo;
    }

    public void setAuditStatusPepo(int auditStatusPepo) {
        this.auditStatusPepo = auditStatusPepo;
    }

    public int getAuditStatusSys() {
        return auditStatusSys;
    }

    public void setAuditStatusSys(int auditStatusSys) {
        this.auditStatusSys = auditStatusSys;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentSource() {
        return contentSource;
    }

    public void setContentSource(String contentSource) {
        this.contentSource = contentSource;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    /**
     * Can return null when delTime was never set or was set to null.
     */
    public Long getDelTime() {
        return delTime;
    }

    public void setDelTime(Long delTime) {
        this.delTime = delTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgSum() {
        return imgSum;
    }

    public void setImgSum(int imgSum) {
        this.imgSum = imgSum;
    }

    public int getIsTop() {
        return isTop;
    }

    /**
     * Stores any int as given, with no check against a set of allowed codes.
     */
    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(String mediaTime) {
        this.mediaTime = mediaTime;
    }

    public String getMemberHeadurl() {
        return memberHeadurl;
    }

    public void setMemberHeadurl(String memberHeadurl) {
        this.memberHeadurl = memberHeadurl;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }
    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicWriter() {
        return musicWriter;
    }

    public void setMusicWriter(String musicWriter) {
        this.musicWriter = musicWriter;
    }

    public int getOffAuditComment() {
        return offAuditComment;
    }

    public void setOffAuditComment(int offAuditComment) {
        this.offAuditComment = offAuditComment;
    }

    public int getOffAuditReply() {
        return offAuditReply;
    }

    public void setOffAuditReply(int offAuditReply) {
        this.offAuditReply = offAuditReply;
    }

    public int getOffComment() {
        return offComment;
    }

    public void setOffComment(int offComment) {
        this.offComment = offComment;
    }

    public int getOffReply() {
        return offReply;
    }

    public void setOffReply(int offReply) {
        this.offReply = offReply;
    }

    public int getOffStatus() {
        return offStatus;
    }

    public void setOffStatus(int offStatus) {
        this.offStatus = offStatus;
    }

    public int getOffWeb() {
        return offWeb;
    }

    public void setOffWeb(int offWeb) {
        this.offWeb = offWeb;
    }

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int gettType() {
        return tType;
    }

    public void settType(int tType) {
        this.tType = tType;
    }

    public long getUpdTime() {
        return updTime;
    }

    public void setUpdTime(long updTime) {
        this.updTime = updTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

	/**
	 * Accessors for abstractContent, the first field declared, placed at the end of the class.
	 */
	public String getAbstractContent() {
		return abstractContent;
	}

	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}
}
