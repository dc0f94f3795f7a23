package com.welnono.mtha_app_android.mine.bean;

/**
 * 提交的评论订单的实体类
 */
public class CommentShopSubmitItem {
    // 商品编号
    public String productSku;
    // 是否匿名
    public Integer anonymous;
    // 评论图片
    public String commentImage;
    // 评论内容
    public String commentContent;
    // 评论星级
    public Integer commentRecord;
}
