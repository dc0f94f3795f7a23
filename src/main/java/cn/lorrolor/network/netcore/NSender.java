package cn.lorrolor.network.netcore;

import cn.lorrolor.network.message.NIMMessage;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发送线程: 消息先进入缓存队列, 连接可用 (start) 后逐条交给 NIMLogicManager 写入连接
 */
public class NSender implements Runnable {

	private final String name;
	private final NIMLogicManager imManager;
	private final LinkedBlockingQueue<NIMMessage> queue = new LinkedBlockingQueue<>();
	private Thread thread;

	public NSender(String name, NIMLogicManager imManager) {
		this.name = name;
		this.imManager = imManager;
	}

	public synchronized void start() {
		if (thread == null) {
			thread = new Thread(this, name);
			thread.setDaemon(true);
			thread.start();
		}
	}

	public synchronized void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	public void sendMessage(NIMMessage message) {
		if (message != null) {
			queue.offer(message);
		}
	}

	@Override
	public void run() {
		Thread self = Thread.currentThread();
		while (thread == self) {
			try {
				NIMMessage message = queue.take();
				imManager.sendMsg(message);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
