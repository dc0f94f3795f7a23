/*
 * One entry in a topic list. It has the same link and share fields as Special plus a sort key and
 * four time strings, all read-only.
 */
package com.welnono.mtha_app_android.bean.newhome;

/**
 * 专题列表的一项
 */
public class ZhuanTiEntity {
    private String id;
    private String name;
    private String type;
    private String url;
    private String topurl;
    private String shareUrl;
    private String shareContent;
    /**
     * Primitive int, unlike Jingxuan's boxed sort, so a missing value reads 0 and never null.
     */
    private int sort;
    /**
     * Times are plain strings, returned as stored.
     */
    private String starttime;
    private String endtime;
    private String createtime;
    private String updatetime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTopurl() {
        return topurl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public int getSort() {
        return sort;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }
}
