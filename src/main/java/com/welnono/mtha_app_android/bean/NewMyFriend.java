/*
 * Groups two friend lists, one of InviteFriendByMe and one of InviteMyFriend, each null until its
 * setter runs.
 */
package com.welnono.mtha_app_android.bean;

import java.util.ArrayList;

/**
 * 我的酒友
 */

public class NewMyFriend {
    //被邀请的酒友
    private ArrayList<InviteFriendByMe> myFriend;

    //邀请酒友
    private ArrayList<InviteMyFriend> inviteMyFriend;

    /**
     * Returns the stored list itself, so changes a caller makes show up on this object.
     */
    public ArrayList<InviteFriendByMe> getMyFriend() {
        return myFriend;
    }

    public void setMyFriend(ArrayList<InviteFriendByMe> myFriend) {
        this.myFriend = myFriend;
    }

    public ArrayList<InviteMyFriend> getInviteMyFriend() {
        return inviteMyFriend;
    }

    public void setInviteMyFriend(ArrayList<InviteMyFriend> inviteMyFriend) {
        this.inviteMyFriend = inviteMyFriend;
    }
}
