// Stand-in for U-Share's SHARE_MEDIA: the social platforms (only WeChat is used).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
