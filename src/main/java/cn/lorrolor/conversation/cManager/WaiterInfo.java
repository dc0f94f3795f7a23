/*
 * Plain mutable record of an agent in a conversation: id, display name, portrait, chat status and
 * signature, all read and written through unchecked getters and setters.
 */
package cn.lorrolor.conversation.cManager;

/**
 * 会话中的客服信息
 */
public class WaiterInfo {
    private String userId;
    private String showName;
    private String portrait;
    /**
     * The status is an int code that stays 0 until setChatStatus is called; the string fields
     * start as null.
     */
    private int chatStatus;
    private String signature;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
