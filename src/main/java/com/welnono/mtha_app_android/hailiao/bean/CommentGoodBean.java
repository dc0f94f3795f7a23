/*
 * Pairs an id with its likeNum count; unlike most beans here, not Serializable.
 */
package com.welnono.mtha_app_android.hailiao.bean;

public class CommentGoodBean {
    public int id;
    public int likeNum;
}
