/*
 * Plain banner entry with a picture, a sort number and a member id; not Serializable.
 */
package com.welnono.mtha_app_android.hailiao.bean;

public class WinerBannerBean {
    public String bannerPicture;
    public int sortNumber;
    public String memberId;
}
