package com.welnono.mtha_app_android.bean;

/**
 * 提交鉴定后返回的鉴定暂存记录
 */
public class EvaluateTmp {

}
