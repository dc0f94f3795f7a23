/*
 * Holds a single UnionTN value behind the getUnionpay and setUnionpay accessor pair.
 */
package com.welnono.mtha_app_android.bean.yinlianpay;

public class UnionPay {

    private UnionTN unionpay;

    public UnionTN getUnionpay() {
        return unionpay;
    }

    public void setUnionpay(UnionTN unionpay) {
        this.unionpay = unionpay;
    }
}
