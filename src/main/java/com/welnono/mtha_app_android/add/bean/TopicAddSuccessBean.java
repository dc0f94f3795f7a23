/*
 * Plain data holder with two public fields and no behaviour.
 */
package com.welnono.mtha_app_android.add.bean;

/**
 * 发布/修改话题返回：titleId 为话题id，msg 为提示文案
 */
public class TopicAddSuccessBean {
    public int titleId;
    public String msg;
}
