/*
 * Plain index detail record whose ids, numbers and times are all held as Strings.
 */
package com.welnono.mtha_app_android.hailiao.bean;

public class ThemeBean {
    public String createTime;
    public String id;
    public String indexDetailAbstract;
    public String indexDetailBannerType;

    public String indexDetailId;
    public String indexDetailNumber;
    public String indexDetailPicture;
    public String indexDetailSubtitle;
    public String indexDetailTitle;
    /**
     * Typed Object, as is isDelete, so callers must check the runtime type before casting.
     */
    public Object indexDetailType;
    public String indexId;
    public Object isDelete;

    public String updateTime;
}
