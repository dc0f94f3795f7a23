/*
 * Serializable member row in public fields; followType and memberNumber also have getter and
 * setter pairs that read and write those same public fields without checks.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public class WineCentBean implements Serializable {
    private static final long serialVersionUID = -3563051864009044600L;
    public String memberNickname;
    public String memberTitle;
    public String memberHeadurl;
    /**
     * A String here, while UserInfoBean's isFollow is an int.
     */
    public String followType;
    public int followNumber;
    public int topicNum;
    public int sortNumber;
    public int memberNumber;
    /**
     * Spelled ismine, while CommentBean and UserInfoBean use isMine; the spellings are distinct
     * names.
     */
    public int ismine;
    public String memberId;

    public String getFollowType() {
        return followType;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }
}
