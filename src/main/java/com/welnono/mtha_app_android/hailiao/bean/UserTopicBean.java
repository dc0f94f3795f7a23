/*
 * Serializable topic summary in public fields, mostly sharing DetailBean's field names, with
 * commentCount where DetailBean has commentNum.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public class UserTopicBean implements Serializable {
    /**
     * With this id fixed, serialized copies still load after fields are added or removed; new
     * fields read as defaults.
     */
    private static final long serialVersionUID = -2583857139033692954L;
    public String topicTitle;
    public String abstractContent;
    public int commentCount;
    public long addTime;
    public int tType;
    public String mediaTime;
    public String thumbnailUrl;
    public int imgSum;
    public int sectionId;
    public int id;
    public String auditReason;
    public int auditStatusPepo; //审核状态  1待审核  2已审核  3无需审核
    public String auditNotes;
    public String contentForupdate;
    public int offStatus;
    public int delStatus;
    public String content;
}
