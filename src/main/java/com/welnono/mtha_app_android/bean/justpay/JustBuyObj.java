/*
 * Wraps the immediate-purchase reply and exposes only its result, which may be null.
 */
package com.welnono.mtha_app_android.bean.justpay;

/**
 * 立即购买接口的返回
 */
public class JustBuyObj {
    private JustBuyResult result;

    public JustBuyResult getResult() {
        return result;
    }
}
