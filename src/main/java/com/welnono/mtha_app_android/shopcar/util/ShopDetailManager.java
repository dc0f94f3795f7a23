/*
 * Process-wide relay of ShopDetailBean updates. getInstance lazily makes one instance, and
 * addListener ignores a listener already present. notifyListener hands the same bean to every
 * registered listener in the order added. Listeners stay referenced until removeListener.
 */
package com.welnono.mtha_app_android.shopcar.util;

import com.welnono.mtha_app_android.youpin.bean.ShopDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailManager {

    private static ShopDetailManager instance;

    private List<IShopDetailListener> list = new ArrayList<IShopDetailListener>();

    public static ShopDetailManager getInstance()
    {
        if (instance == null)
        {
            instance = new ShopDetailManager();
        }
        return instance;
    }

    private ShopDetailManager()
    {

    }

    public void addListener(IShopDetailListener listener)
    {
        if (!list.contains(listener))
            list.add(listener);
    }

    public void removeListener(IShopDetailListener listener)
    {
        if (list.contains(listener))
            list.remove(listener);
    }

    public void notifyListener(ShopDetailBean bean)
    {
        // Callbacks must not add or remove listeners, because that changes the list during this
        // loop and the ArrayList iterator then throws.
        for (IShopDetailListener il : list)
        {
            il.shopDetailChange(bean);
        }
    }

    public interface IShopDetailListener
    {
        public void shopDetailChange(ShopDetailBean bean);
    }
}
