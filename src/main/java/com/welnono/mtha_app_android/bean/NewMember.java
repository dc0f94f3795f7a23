package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

/**
 * 礼品订单对应的会员
 */
public class NewMember implements Serializable {

}
