/*
 * Holds share parameters: title, content, image URL, link URL and mini-program data.
 */
package com.welnono.mtha_app_android.home.bean;

import com.welnono.mtha_app_android.hailiao.bean.WXSmallBean;

/**
 * 描述：ai识别成功以后的分享参数封装类
 */

public class ShareAiBean {

    public String shareContent;
    public String shareImageUrl;
    public String shareTitle;
    public WXSmallBean wxSmallApp;
    public String shareUrl;
}
