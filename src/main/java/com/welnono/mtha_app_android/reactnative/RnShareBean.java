/*
 * Serializable data holder for one shared post: author details, title and text, counters, share
 * and image links, a mini-program object and a list of picture entries. Every field is public and
 * is read and written directly, with no logic. The nested picture type is also Serializable, so
 * the whole object can be written through Java serialization.
 */
package com.welnono.mtha_app_android.reactnative;

import com.welnono.mtha_app_android.hailiao.bean.WXSmallBean;

import java.io.Serializable;
import java.util.List;

public class RnShareBean implements Serializable {

    public String id;
    public String memberId;
    public String memberName;
    public String memberNickname;
    public String memberHeadurl;
    public String memberAccount;

    public String memberTitle;
    public String title;
    public String content;
    public int source;
    public int type;
    public String picUrl;
    public int likeNum;
    public int shareNum;
    public int viewNum;
    public int commentNum;
    public String shareUrl;
    public String qrcodeUrl;
    public int hasImg;
    public int status;
    public int isLike;
    public int isMe;
    public int chooseStatus;
    public long createTime;
    public long addTime;
    public String abstractContent;
    public String viewPicUrl;
    public String shareImgUrl;
    public int miniAppType;
    public WXSmallBean wxSmallApp;
    public List<RnShareBean.PicObjsBean> picObjs;

    public int labelId;
    public String labelName;
    public int collectNum;
    public int isColl;
    public int topOrder;
    public String coord;
    public String location;

    /**
     * One picture of the post. Width, height and file size are strings, not numbers, so they must
     * be parsed before any arithmetic.
     */
    public static class PicObjsBean implements Serializable {
        public String width;
        public String height;
        public String url;
        public String fileSize;
    }
}
