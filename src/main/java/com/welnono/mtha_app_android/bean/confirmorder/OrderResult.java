/*
 * Read-only reply to an order submission: isSuccess gives the outcome and getResult gives the
 * nested Order, which may be null if absent.
 */
package com.welnono.mtha_app_android.bean.confirmorder;

/**
 * 提交订单的返回：success 和订单（订单号、应付金额）
 */
public class OrderResult {
    private boolean success;
    private Order result;

    public static class Order {
        private String orderId;
        /**
         * Boxed, so getPaySum can return null, and unboxing it to double would throw.
         */
        private Double paySum;

        public String getOrderId() {
            return orderId;
        }

        public Double getPaySum() {
            return paySum;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public Order getResult() {
        return result;
    }
}
