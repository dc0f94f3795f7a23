/*
 * Polling Runnable that the caller must run on its own thread. start() only sets the flag, and it
 * must be called before run() begins or the loop exits at once. The first reading is always
 * reported because lastStatus starts null; after that only changes are reported. stop() takes
 * effect only after the current 5-second sleep, while an interrupt ends the loop immediately.
 */
package cn.lorrolor.network.netUtils;

import cn.lorrolor.utils.NetworkNotifier;

/**
 * 网络状态监听线程: 每 5 秒检查一次, 状态变化时通知监听者
 */
public class NetworkMonitor implements Runnable {

	public interface OnNetworkListener {
		void netStatus(boolean status);
	}

	private volatile boolean running;
	private OnNetworkListener listener;
	private Boolean lastStatus;

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public void setNetworkListener(OnNetworkListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		while (running) {
			boolean status = NetworkNotifier.hasConnected();
			if (lastStatus == null || lastStatus != status) {
				lastStatus = status;
				if (listener != null) {
					listener.netStatus(status);
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
