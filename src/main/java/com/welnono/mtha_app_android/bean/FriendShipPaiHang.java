/*
 * Holds one band of a score table as three Strings: a start score, an end score and the
 * friendValue paired with that range.
 */
package com.welnono.mtha_app_android.bean;

public class FriendShipPaiHang {
    /**
     * Scores are text, so parse them before a range test: compared as Strings, "100" sorts below
     * "20".
     */
    private String startScore; //推荐酒友的积分起始值
    private String friendValue; //对应的好友价值
    private String endScore;    //推荐酒友的积分结束值

    public String getStartScore() {
        return startScore;
    }

    public void setStartScore(String startScore) {
        this.startScore = startScore;
    }

    public String getFriendValue() {
        return friendValue;
    }

    public void setFriendValue(String friendValue) {
        this.friendValue = friendValue;
    }

    public String getEndScore() {
        return endScore;
    }

    public void setEndScore(String endScore) {
        this.endScore = endScore;
    }
}
