/*
 * Plain profile record, not Serializable; isFollow, isMine and isView are ints, so they are tested
 * by value, not as booleans.
 */
package com.welnono.mtha_app_android.hailiao.bean;

public class UserInfoBean {
    public int isFollow;
    public String memberNickname;
    public int dynamics;
    public String memberHeadurl;
    public String backgroundUrl;
    public int memberNumber;
    public int isMine;
    public int followNumber;
    public String memberTitle;
    public String memberAutograph;
    public int memberAuth;
    public int isView;
}
