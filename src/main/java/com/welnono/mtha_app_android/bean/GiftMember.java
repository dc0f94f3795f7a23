package com.welnono.mtha_app_android.bean;

/**
 * 礼品订单对应的会员
 */
public class GiftMember {

}
