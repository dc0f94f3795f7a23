/*
 * Holds one line of an appraisal result: picture URL, level and comment text, all read-only.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 鉴定结果的一项明细
 */
public class EDetail {
    private String picUrl;
    private String level;
    private String comment;

    public String getPicUrl() {
        return picUrl;
    }

    public String getLevel() {
        return level;
    }

    public String getComment() {
        return comment;
    }
}
