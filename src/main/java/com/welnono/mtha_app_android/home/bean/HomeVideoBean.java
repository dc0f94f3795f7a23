/*
 * Serializable home video entry with title, picture, media time and author profile fields, plus an
 * integer comment count.
 */
package com.welnono.mtha_app_android.home.bean;

import java.io.Serializable;

/**
 * 描述：首页视频
 */

public class HomeVideoBean implements Serializable {

    /**
     * A fixed version id keeps serialized copies compatible across class changes.
     */
    private static final long serialVersionUID = -7054235585689617612L;

    public String indexDetailId;
    public String indexDetailPicture;
    public String indexDetailNumber;
    public String mediaTime;
    public String indexDetailTitle;
    public String memberNickname;
    public String memberTitle;
    public String memberHeadurl;
    public int commentNum;
    public String memberId;
}
