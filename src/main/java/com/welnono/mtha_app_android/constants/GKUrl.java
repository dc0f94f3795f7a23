/*
 * Gathers endpoint path fragments for the gk service. Each fragment is appended to BASEURL.
 */
package com.welnono.mtha_app_android.constants;

/**
 * 最早版本(品鉴/兑换)接口地址：请求地址为 GKUrl.BASEURL + 接口常量，GET 接口的常量带到查询串开头。
 */
public class GKUrl {
    /**
     * Ends with a slash, so the fragments must not start with one.
     */
    public static final String BASEURL = "https://api.club-app.example/gk/";

    /**
     * Fragments ending in "name=" take one raw value. For example, BASEURL + CANCELORDER + "12"
     * gives .../gk/cancelorder?orderId=12. Fragments ending in "?" take a key=value list, and
     * those without "?" have no query.
     */
    public static final String CANCELORDER = "cancelorder?orderId=";
    public static final String CONFIRMURL = "confirmurl?";
    public static final String CONFRIMRECEIPT = "confrimreceipt?orderId=";
    public static final String DUIHUANATTENTION = "duihuanattention?";
    public static final String DUIHUANCOMMENT = "duihuancomment?";
    public static final String DUIHUANNEW = "duihuannew";
    public static final String JIFENMINGXI = "jifenmingxi?";
    public static final String JUSTBUYURL = "justbuyurl?";
    public static final String MYORDER = "myorder?";
    public static final String OLDWINEURL = "oldwineurl";
    public static final String PINJIANDELETE = "pinjiandelete?";
    public static final String PRODUCTINFOURL = "productinfourl?";
    public static final String SUMJINFEN = "sumjinfen?memberId=";
}
