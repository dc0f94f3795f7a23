/*
 * Holds one product comment as fourteen String fields, each read and written through a plain
 * getter and setter with no checks or conversion. No field is derived from or kept in step with
 * another: setting orderId leaves commentProductId untouched, and any value, null included, is
 * stored as given.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

/**
 * Implements Serializable with no custom hooks and holds only Strings, so default Java
 * serialization writes every field of the instance.
 */
public class ExchangeComment implements Serializable {
    private String commentProductId;     //商品id
    private String commentProductName; //商品名
    private String orderId;     //订单id
    private String productCommentContent;       //评论内容
    private String productCommentId;        //评论id
    private String productCommentRecord;

    /**
     * Stored as text, so ordering comments with String.compareTo goes character by character and
     * matches time order only when every value has the same format and width.
     */
    private String productCommentTimestamp;     //评论时间
    private String productStandardCode;     //商品标准码
    private String productStandardName; //商品标准名
    private String productUserId;        //用户id
    /**
     * Kept exactly as set; no format check or masking happens in this class.
     */
    private String productUserIp;       //用户IP
    private String productUserName;     //用户名
    private String userHeadPhoto;       //用户头像
    /**
     * A String here, as in LoginMember and NewMemberCenter, so levels from these beans can be
     * compared with equals without any conversion.
     */
    private String userLevel;       //用户等级

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public void setUserHeadPhoto(String userHeadPhoto) {
        this.userHeadPhoto = userHeadPhoto;
    }

    public String getCommentProductId() {
        return commentProductId;
    }

    public void setCommentProductId(String commentProductId) {
        this.commentProductId = commentProductId;
    }

    public String getCommentProductName() {
        return commentProductName;
    }

    public void setCommentProductName(String commentProductName) {
        this.commentProductName = commentProductName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductCommentContent() {
        return productCommentContent;
    }

    public void setProductCommentContent(String productCommentContent) {
        this.productCommentContent = productCommentContent;
    }

    public String getProductCommentId() {
        return productCommentId;
    }

    public void setProductCommentId(String productCommentId) {
        this.productCommentId = productCommentId;
    }

    public String getProductCommentRecord() {
        return productCommentRecord;
    }

    public void setProductCommentRecord(String productCommentRecord) {
        this.productCommentRecord = productCommentRecord;
    }

    public String getProductCommentTimestamp() {
        return productCommentTimestamp;
    }

    public void setProductCommentTimestamp(String productCommentTimestamp) {
        this.productCommentTimestamp = productCommentTimestamp;
    }

    public String getProductStandardCode() {
        return productStandardCode;
    }

    public void setProductStandardCode(String productStandardCode) {
        this.productStandardCode = productStandardCode;
    }

    public String getProductStandardName() {
        return productStandardName;
    }

    public void setProductStandardName(String productStandardName) {
        this.productStandardName = productStandardName;
    }

    public String getProductUserId() {
        return productUserId;
    }

    public void setProductUserId(String productUserId) {
        this.productUserId = productUserId;
    }

    public String getProductUserIp() {
        return productUserIp;
    }

    public void setProductUserIp(String productUserIp) {
        this.productUserIp = productUserIp;
    }

    public String getProductUserName() {
        return productUserName;
    }

    public void setProductUserName(String productUserName) {
        this.productUserName = productUserName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }
}
