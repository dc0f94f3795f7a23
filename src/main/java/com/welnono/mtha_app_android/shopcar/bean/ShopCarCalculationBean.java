/*
 * Serializable result of a cart calculation. It holds the cart lines, the coupon list, totals and
 * packing fee, integral figures, and a nested block of delivery, invoice and consignee details.
 * All fields are public and carry no logic.
 */
package com.welnono.mtha_app_android.shopcar.bean;

import com.welnono.mtha_app_android.mine.bean.CouponMembersBean;

import java.io.Serializable;
import java.util.List;

public class ShopCarCalculationBean implements Serializable {
	
	private static final long serialVersionUID = -4542672912998644214L;
	

	/**
	 * ShopCarBean implements Serializable, which serializing this object through this list needs.
	 */
	public List<ShopCarBean> shopCartProductLists;
	public MtclubShopcartInfoDoBean mtclubShopcartInfoDo;
	public List<CouponMembersBean> couponMembers;
	public double countProPrices;
	public int countPros;
	public String keyUuid;
	public double packingFee;
	public int isDistribution;
	public int useIntegral;
	public double integralDeduction;
	public int activityId;
	public double orderMoney;
	public int isHaveDelPro;
	public int isExistDefCsg;
	public int memberIntegral;
	public int obtainIntegral;
	
	/**
	 * Nested Serializable holder of order settings and consignee contact fields. It has its own
	 * serialVersionUID because it is serialized together with the outer object.
	 */
	public static class MtclubShopcartInfoDoBean implements Serializable {
		private static final long serialVersionUID = -8579409002886819928L;
		public String modeId;
		
		public int modeDistribution;
		
		public String invoiceTitle;
		public int invoiceType;
		
		public String MId;
		public String remark;
		public String createTime;
		public int isCommon;
		public int isUserIntegral;
		public String csgAirport;
		public String csgProvince;
		public String csgPhone;
		public String csgRegion;
		public String csgPersonName;
		public String csgIdCard;
		public int SId;
		public String csgAddress;
		
	}
	
	
	

}
