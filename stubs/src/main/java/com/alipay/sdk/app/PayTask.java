// Stand-in for Alipay's PayTask (the served alipaysdk-android opens the Alipay app or its H5 cashier, talks to
// Alipay's servers and blocks until that screen answers). pay() is the payer's part: no Alipay account pays here, so
// it answers at once that the payment was cancelled (resultStatus 6001); only a test may choose another answer
// with setResultStatusForTest ("9000" paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    /** For tests only: the resultStatus the next payments answer with (9000 paid, 6001 cancelled, 4000 failed). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败";
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
