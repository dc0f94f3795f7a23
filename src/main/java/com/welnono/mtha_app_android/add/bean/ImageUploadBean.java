/*
 * Plain data holder with a single public field and no behaviour.
 */
package com.welnono.mtha_app_android.add.bean;

/**
 * 图片上传返回：picurl 为服务器上的图片地址
 */
public class ImageUploadBean {
    public String picurl;
}
