/*
 * Set through Lorrolor.setOnUrlClickListener, which XNSDKUICore passes on to NSDKMsgUtils.
 */
package cn.lorrolor.api.inf.outer;

/**
 * 客服消息中的链接被点击
 */
public interface OnUrlClickListener {
    void onUrlMsgClick(String url);
}
