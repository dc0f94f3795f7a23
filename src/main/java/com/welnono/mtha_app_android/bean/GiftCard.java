/*
 * Holds one gift card in a selection list, with face value, dates, status, order and member IDs,
 * and a selection flag. Only the selection flag can change after construction, through
 * setIsSelect, so a list can toggle cards in place.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 选择礼品卡列表中的一张卡，带是否选中
 */
public class GiftCard {
    private int id;
    /**
     * An int, so adding the values of selected cards stays exact, e.g. 50 + 100 = 150.
     */
    private int cardValue;// 面值
    private String endTime;
    private int cardStatus;
    private String userTime;
    private String orderId;
    private String memberId;
    private String createTime;
    private boolean isSelect;

    public GiftCard(int id, int cardValue, String endTime, int cardStatus, String userTime, String orderId,
                    String memberId, String createTime, boolean isSelect) {
        this.id = id;
        this.cardValue = cardValue;
        this.endTime = endTime;
        this.cardStatus = cardStatus;
        this.userTime = userTime;
        this.orderId = orderId;
        this.memberId = memberId;
        this.createTime = createTime;
        this.isSelect = isSelect;
    }

    public int getCardValue() {
        return cardValue;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Changes only this object; the list showing it must be refreshed to redraw the check state.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
