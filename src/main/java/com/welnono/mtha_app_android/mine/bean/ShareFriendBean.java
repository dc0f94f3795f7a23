/*
 * Invitation-sharing data: the inviter's avatar and nickname, the share card's title, text, image
 * and link, a QR code URL, and a WXSmallBean.
 */
package com.welnono.mtha_app_android.mine.bean;

import com.welnono.mtha_app_android.hailiao.bean.WXSmallBean;

public class ShareFriendBean {
    public String headimgurl;      //推荐者的头像
    public String invitedShareDesc;    //被邀请者获得的积分的提示信息
    public String invitedShareImg;     //被邀请者获得的积分的图片
    public String invitedShareTitle;   //被邀请者获得的积分的标题
    public String invitedShareUrl;     //邀请注册的链接
    public String invitedQrUrl;        //二维码链接
    public String invitedTitle;        //该推荐者被邀请后的提示信息
    public String nickname;        //被推荐者的昵称
    public WXSmallBean wxSmallApp;
}
