/*
 * Serializable up strings held by CommentBean and DetailBean; upType codes, -1 included, are
 * Strings and compare as text.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public class UpInfo implements Serializable {
    public String upImgUrl;
    // -1:无信息，0:专场活动该，1 :福利社点赞赠葡萄酒，2：福利社新品赠飞天茅台，3：其他活动
    public String upType;
    public String upContent;
    public String upDesc;
    public String upShareUrl;
}
