package com.welnono.mtha_app_android.bean.wxpay;

import com.welnono.mtha_app_android.shopcar.bean.WXData;

import java.io.Serializable;

/**
 * Serializing this succeeds only if WXData is serializable as well.
 */
public class WXresult implements Serializable{

    private WXData      wxpay;

    public WXData getWxpay() {
        return wxpay;
    }

    public void setWxpay(WXData wxpay) {
        this.wxpay = wxpay;
    }

}
