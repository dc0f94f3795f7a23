/*
 * Process-wide repeating scheduler. A lazily created singleton wraps a two-thread daemon executor
 * and a map from each Runnable to its pending ScheduledFuture. Adding cancels any earlier schedule
 * for the same runnable before scheduling it again, and removing cancels and forgets it. A task
 * that throws has its exception printed and swallowed, so its later runs still happen.
 */
package cn.lorrolor.network.imInf.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 全局定时器: addRunable 后每隔 interval 毫秒执行一次, 直到 removeRunable。
 * 同一个 Runnable 再次加入时按新的间隔重新计时。
 */
public class GlobalTimer {

	private static GlobalTimer instance;

	/**
	 * Daemon threads mean pending timers never keep the JVM alive on their own.
	 */
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
		Thread t = new Thread(r, "GlobalTimer");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Keyed by the Runnable's equals and hashCode: a fresh lambda or anonymous instance is a
	 * separate task even if it does the same work, so callers must keep the reference they added
	 * in order to remove it.
	 */
	private final Map<Runnable, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();

	private GlobalTimer() {
	}

	public static synchronized GlobalTimer getInstance() {
		if (instance == null) {
			instance = new GlobalTimer();
		}
		return instance;
	}

	public void addRunable(final Runnable runnable, long interval) {
		// Null runnables and non-positive intervals are ignored without error; for example, an
		// interval of 0 schedules nothing.
		if (runnable == null || interval <= 0) {
			return;
		}
		ScheduledFuture<?> old = tasks.remove(runnable);
		if (old != null) {
			// cancel(false) lets a run already in progress finish instead of interrupting it.
			old.cancel(false);
		}
		// With a fixed delay the next run starts interval ms after the previous one ends, so a
		// task taking 300 ms with interval 1000 repeats about every 1300 ms, the first run coming
		// after one interval.
		tasks.put(runnable, executor.scheduleWithFixedDelay(() -> {
			try {
				runnable.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}, interval, interval, TimeUnit.MILLISECONDS));
	}

	public void removeRunable(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		ScheduledFuture<?> future = tasks.remove(runnable);
		if (future != null) {
			future.cancel(false);
		}
	}
}
