/*
 * Wraps a submitted GiftRecord with a list of gift product entries and a boolean isShow flag, all
 * set through setters.
 */
package com.welnono.mtha_app_android.bean.giftorder;

import java.util.List;

public class GiftRecordResult {
    private GiftRecord submitGiftFriend;
    private List<GiftProducts> giverRecordResults;
    /**
     * A primitive boolean, so it is false until setIsShow(true) is called; its getter is isShow()
     * rather than getIsShow().
     */
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public List<GiftProducts> getGiverRecordResults() {
        return giverRecordResults;
    }

    public void setGiverRecordResults(List<GiftProducts> giverRecordResults) {
        this.giverRecordResults = giverRecordResults;
    }

    public GiftRecord getSubmitGiftFriend() {
        return submitGiftFriend;
    }

    public void setSubmitGiftFriend(GiftRecord submitGiftFriend) {
        this.submitGiftFriend = submitGiftFriend;
    }
}
