/*
 * Holds one points record: direction, points type, produced and consumed amounts, and two times.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 一条积分明细
 */
public class IntegralTrade {
    /**
     * Boxed Integers, so type and accType may be null; unboxing a null in a check such as type ==
     * 1 throws NullPointerException.
     */
    private Integer type;  // 1 获得 其它 消费
    private Integer accType;  // 积分类型，对应数据字典
    private String produceIntegral;
    private String consumeIntegral;
    private String consumeTime;
    private String convertTime;

    public Integer getType() {
        return type;
    }

    public Integer getAccType() {
        return accType;
    }

    public String getProduceIntegral() {
        return produceIntegral;
    }

    public String getConsumeIntegral() {
        return consumeIntegral;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public String getConvertTime() {
        return convertTime;
    }
}
