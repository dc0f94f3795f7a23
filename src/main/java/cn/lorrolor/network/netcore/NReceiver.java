package cn.lorrolor.network.netcore;

import cn.lorrolor.network.message.NIMMessage;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 接收线程: 收到的消息进入缓存队列, 按顺序交给 NIMLogicManager 处理 (回执、透传、版本号)
 */
public class NReceiver implements Runnable {

	private final String name;
	private final NIMLogicManager imManager;
	private final LinkedBlockingQueue<NIMMessage> queue = new LinkedBlockingQueue<>();
	private Thread thread;

	public NReceiver(String name, NIMLogicManager imManager) {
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

	public void receiveMessage(NIMMessage message) {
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
				imManager.receive(message);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
