/*
 * Pairs one received-gift record with a list of gift product entries; both start null and are
 * filled only through the setters, and unlike GiftReceive this class does not implement
 * Serializable.
 */
package com.welnono.mtha_app_android.bean.giftorder;

import java.util.List;

public class GiftReceiveResult {

    private GiftReceive receiveGiftResult;
    private List<GiftProducts> giverRecordResults;

    public List<GiftProducts> getGiverRecordResults() {
        return giverRecordResults;
    }

    public void setGiverRecordResults(List<GiftProducts> giverRecordResults) {
        this.giverRecordResults = giverRecordResults;
    }

    public GiftReceive getReceiveGiftResult() {
        return receiveGiftResult;
    }

    public void setReceiveGiftResult(GiftReceive receiveGiftResult) {
        this.receiveGiftResult = receiveGiftResult;
    }
}
