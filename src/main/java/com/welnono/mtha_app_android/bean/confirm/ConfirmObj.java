/*
 * Wraps the confirm-order response and exposes only its ConfirmResult.
 */
package com.welnono.mtha_app_android.bean.confirm;

/**
 * 确认订单接口的返回
 */
public class ConfirmObj {
    private ConfirmResult result;

    public ConfirmResult getResult() {
        return result;
    }
}
