/*
 * Callback for an unread message: setting id, sender name, text, time and unread count.
 */
package cn.lorrolor.api.inf.outer;

public interface OnUnreadMsgListener {
    void onUnReadMsg(String settingId, String username, String msgContent, long msgTime, int unreadCount);
}
