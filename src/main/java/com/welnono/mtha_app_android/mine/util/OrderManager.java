/*
 * Broadcasts order changes. One lazily created instance keeps the registered pages and calls each
 * page's orderChange with the flag given to notifyOrderChange. Registration ignores duplicates,
 * and the loop runs over a snapshot, so a page may unregister from inside its own callback.
 */
package com.welnono.mtha_app_android.mine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单变化通知: 订单状态在某个页面改变后(支付、取消、退款、评价等), 通知已打开的订单页面刷新。
 * 监听者需在销毁时自行移除, 单例会一直持有它们。
 */
public class OrderManager {
	private static OrderManager instance;
	private List<IOrderChangeListener> list = new ArrayList<IOrderChangeListener>();

	public static OrderManager getInstance() {
		if (instance == null)
			instance = new OrderManager();
		return instance;
	}

	private OrderManager() {
	}

	public void addOrderChangeListener(IOrderChangeListener listener) {
		if (!list.contains(listener))
			list.add(listener);
	}

	public void removeOrderChangeListener(IOrderChangeListener listener) {
		list.remove(listener);
	}

	/**
	 * 通知所有监听者订单已改变, 在调用者的线程上按添加顺序调用。
	 * @param flag 0 订单详情/评价页的改变, 1 支付或退款的改变
	 */
	public void notifyOrderChange(int flag) {
		for (IOrderChangeListener listener : new ArrayList<IOrderChangeListener>(list)) {
			listener.orderChange(flag);
		}
	}

	public interface IOrderChangeListener {
		public void orderChange(int flag);
	}
}
