package com.welnono.mtha_app_android.bean.wxpay;

import java.io.Serializable;

/**
 * Serializing this succeeds only if WxpayData is serializable as well.
 */
public class WXresult implements Serializable{

    private WxpayData      wxpay;

    public WxpayData getWxpay() {
        return wxpay;
    }

    public void setWxpay(WxpayData wxpay) {
        this.wxpay = wxpay;
    }

}
