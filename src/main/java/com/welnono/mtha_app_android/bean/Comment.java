/*
 * Holds one product's picture URL and its rating as text, both settable so the review screen can
 * fill them.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 评价订单时一件商品的评价：商品图片和评分
 */
public class Comment {
    private String url;// 商品图片
    private String rating;// 评分，如 "4.0"，未评为 null

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
