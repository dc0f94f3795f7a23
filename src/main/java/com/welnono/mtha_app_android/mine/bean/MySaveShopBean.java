package com.welnono.mtha_app_android.mine.bean;

import java.util.List;

/**
 * Collections page; the counts travel beside the lists and need not equal list size.
 */
public class MySaveShopBean {

    public int productNum;// 收藏商品数
    public int topicNum;// 收藏帖子数
    public int topicQANum;// 收藏问答数

    // 收藏商品列表
    public List<ProductCollectListBean> productCollectList;
    // 收藏帖子列表
    public List<TopicCollectListBean> topicCollectList;

    public static class ProductCollectListBean {
        public String proSku;
        // 商品名称
        public String productName;
        // 商品简介
        public String productRemarks;
        // 商品图片
        public String productPic;
        // 商品原价
        public double productPrice;
        // 商品价格
        public double productPromotionPrice;
        // 商品状态 0:有货 1:缺货
        public String productStatus;
        // 商品缩略图
        public String productThumbnail;
        // 商品规格
        public String spec;
        // 商品数量
        public int productAmount;
        // 当前活动 0:无活动 1:有活动
        public String actStatus;
        // 是否预售 0:非预售 1:预售
        public String isActProduct;
        // 当前商品评论数
        public int commentCount;
        // 评论好评百分比
        public String goodComment;

    }

    /**
     * Collected topic; topicType is a String here but an int elsewhere.
     */
    public static class TopicCollectListBean {
        public int id;
        // 分享Id
        public int topicId;
        // 题目
        public String topicTitle;
        // 简介
        public String abstractContent;
        // 类型
        public String topicType;
        // 类型说明
        public String topicTypeStr;
        // 缩略图
        public String thumbnailUrl;
        // 收藏时间
        public long addTime;
        public String addTimeStr;

    }
}
