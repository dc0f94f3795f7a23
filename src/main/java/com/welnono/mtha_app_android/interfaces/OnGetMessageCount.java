/*
 * Callback through which an unread message count and its type reach the implementer.
 */
package com.welnono.mtha_app_android.interfaces;

/**
 * 消息页的宿主Activity实现，消息Fragment取到未读条数后回调
 */
public interface OnGetMessageCount {
    void getCount(int count, String type);
}
