/*
 * Holds one exchange record of a points order: the product exchanged and the points spent, both as
 * text.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 积分兑换订单的兑换记录
 */
public class IntegralTradeGK {
    private String convertProduct;  // 兑换的商品
    private String consumeIntegral;  // 消耗的积分

    public String getConvertProduct() {
        return convertProduct;
    }

    public String getConsumeIntegral() {
        return consumeIntegral;
    }
}
