package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

/**
 * Serializable so a topic can be passed to its editing screen.
 */
public class MyTopicBean implements Serializable {
	private static final long serialVersionUID = -2583857139033692954L;
    public String topicTitle;// 名字
	public int id;// 用户Id
    public String content;// 名字内容
    /**
     * Separate content copy kept for editing.
     */
    public String contentForupdate;// 名字内容
    public int delStatus;// 0:未删除1：删除

    public String auditNotes;// 审核意见
    public String auditReason;
	/**
	 * auditStatusPepo uses 0, 1 and 2.
	 */
	public int auditStatusPepo;// 0:未审核1已审核（通过）2未通过
	public int offStatus;// 0: 上线 1:下线
    public int tType;// 话题分类：0:话题 1MEDIA 2外链 3：帖子
    public int sectionId;
    public long addTime;
    public int imgSum;//图片总数
    /**
     * Filled only for the category value named in each comment; others may be null.
     */
    public String mediaTime;//语音 视频时长（仅适用话题分类为1）
    public String abstractContent;//摘要（仅适用话题分类为2）
    public String thumbnailUrl;//缩略图地址（仅适用话题分类为3）

}
