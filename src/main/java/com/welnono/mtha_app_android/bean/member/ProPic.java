/*
 * One product picture: a type string and its address, both read through getters only.
 */
package com.welnono.mtha_app_android.bean.member;

/**
 * 商品图片：类型（大图/中图/小图）和地址
 */
public class ProPic {
    private String picType;
    private String picUrl;

    public String getPicType() {
        return picType;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
