/*
 * Callback that receives a change as three integers: flag, status and num.
 */
package com.welnono.mtha_app_android.hailiao.utils;

/**
 * 话聊点赞评论状态监听
 */
public interface HailiaoStatusLisntener {
    public void statusChangeListener(int flag,int status,int num);
}
