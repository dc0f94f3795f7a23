/*
 * Holds comment data as seven separate string lists (order ids, product ids, user ids, user IPs,
 * records, standard codes and comment texts) plus a list of JSON objects. Nothing here checks that
 * the lists have equal length or line up by index. Every list is null until its setter runs.
 */
package com.welnono.mtha_app_android.bean;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentGK {
    private ArrayList<String> orderId;
    private ArrayList<String> commentProductId;
    private ArrayList<String> productUserId;
    private ArrayList<String> productUserIp;
    private ArrayList<String> productCommentRecord;
    private ArrayList<String> productStandardCode;
    private ArrayList<String> productCommentContent;
    private ArrayList<JSONObject> orderComment;

    /**
     * Returns the same list object that setOrderComment stored, not a copy, so adding to it
     * changes this instance.
     */
    public ArrayList<JSONObject> getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(ArrayList<JSONObject> orderComment) {
        this.orderComment = orderComment;
    }

    public ArrayList<String> getOrderId() {
        return orderId;
    }

    /**
     * Stores the caller's list by reference; later changes made by the caller show through
     * getOrderId.
     */
    public void setOrderId(ArrayList<String> orderId) {
        this.orderId = orderId;
    }

    public ArrayList<String> getProductUserId() {
        return productUserId;
    }

    public void setProductUserId(ArrayList<String> productUserId) {
        this.productUserId = productUserId;
    }

    public ArrayList<String> getProductUserIp() {
        return productUserIp;
    }

    public void setProductUserIp(ArrayList<String> productUserIp) {
        this.productUserIp = productUserIp;
    }

    public ArrayList<String> getProductCommentRecord() {
        return productCommentRecord;
    }

    public void setProductCommentRecord(ArrayList<String> productCommentRecord) {
        this.productCommentRecord = productCommentRecord;
    }

    public ArrayList<String> getCommentProductId() {
        return commentProductId;
    }

    public void setCommentProductId(ArrayList<String> commentProductId) {
        this.commentProductId = commentProductId;
    }

    public ArrayList<String> getProductStandardCode() {
        return productStandardCode;
    }

    public void setProductStandardCode(ArrayList<String> productStandardCode) {
        this.productStandardCode = productStandardCode;
    }

    public ArrayList<String> getProductCommentContent() {
        return productCommentContent;
    }

    public void setProductCommentContent(ArrayList<String> productCommentContent) {
        this.productCommentContent = productCommentContent;
    }

}
