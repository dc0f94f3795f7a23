/*
 * Coupon page data: counts of usable, used and expired coupons, plus the list.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.util.List;

public class MyCouponBean {

	public Integer useNum; // 可使用
	public Integer nuseNum; // 已使用
	public Integer overNum; // 已过期
	public List<CouponMembersBean> couponMembers; // 优惠券列表
}
