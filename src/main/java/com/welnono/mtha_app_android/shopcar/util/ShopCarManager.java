/*
 * Process-wide relay of cart changes. One lazily created instance keeps a listener list without
 * duplicates, and notifyShopCar passes its int flag to every registered listener in the order
 * added. Each listener stays referenced until removeListener.
 */
package com.welnono.mtha_app_android.shopcar.util;

import java.util.ArrayList;
import java.util.List;

public class ShopCarManager {
	private static ShopCarManager instance ;
	private List<ShopCarChangeListener> list = new ArrayList<ShopCarChangeListener>();
	
	public static ShopCarManager getInstance()
	{
		if(instance == null)
			instance = new ShopCarManager();
		
		return instance;
	}

	private ShopCarManager()
	{
		
	}
	
	public void addListener(ShopCarChangeListener sc)
	{
		if(!list.contains(sc))
			list.add(sc);
	}
	
	public void removeListener(ShopCarChangeListener sc)
	{
		if(list.contains(sc))
			list.remove(sc);
	}
	
	public void notifyShopCar(int flag)
	{
		for(ShopCarChangeListener sc : list)
		{
			sc.shopcarUpdate(flag);
		}
	}
	
	public interface ShopCarChangeListener
	{
		public void shopcarUpdate(int flag);
	}
}
