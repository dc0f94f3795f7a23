/*
 * Shape of the coupon list reply: the coupons plus the usable and unusable counts.
 */
package com.welnono.mtha_app_android.shopcar.bean;

import com.welnono.mtha_app_android.mine.bean.CouponMembersBean;

import java.util.List;

public class SelectCouponBean {
	public List<CouponMembersBean> couponMembers;
	public Integer countUseConNum;
	public Integer ncountUseConNum;
}
