/*
 * Holds one lazily created instance with a listener list. addListener skips a listener already
 * present by equals, and notifyCoupon calls each registered listener in the order added, with the
 * same three values.
 */
package com.welnono.mtha_app_android.shopcar.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide relay from the coupon picker to the cart. Each listener stays referenced until it
 * is removed with removeListener.
 */
public class SelectCouponManager {
	private static SelectCouponManager instance;
	private List<SelectCouponListener> list = new ArrayList<SelectCouponListener>();
	
	public static SelectCouponManager getInstance()
	{
		if(instance == null)
			instance = new SelectCouponManager();
		
		return instance;
	}
	
	private SelectCouponManager()
	{
		
	}
	
	public void addListener(SelectCouponListener sl)
	{
		if(!list.contains(sl))
			list.add(sl);
	}
	
	public void removeListener(SelectCouponListener sl)
	{
		list.remove(sl);
	}
	
	public void notifyCoupon(double money, String couponCode, int canUseCount)
	{
		// The loop runs over the live ArrayList, so a listener must not add or remove listeners
		// inside couponUpdate, or the iterator throws ConcurrentModificationException.
		for(SelectCouponListener sl : list)
		{
			sl.couponUpdate(money, couponCode, canUseCount);
		}
	}
	
	public interface SelectCouponListener
	{
		public void couponUpdate(double money, String couponCode, int canUseCount);
	}
}
