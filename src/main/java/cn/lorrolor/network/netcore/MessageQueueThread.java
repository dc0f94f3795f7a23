/*
 * Base for single-consumer queues. offer adds non-null messages to an unbounded queue, and run
 * takes them one at a time, calls handle, and prints and skips any exception, so one bad message
 * does not stop the loop. The thread field doubles as a stop token: stop clears it and interrupts,
 * and run exits once the field no longer refers to its own thread. Messages offered before start,
 * or left after stop, stay queued for the next start.
 */
package cn.lorrolor.network.netcore;

import cn.lorrolor.network.message.NIMMessage;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息队列线程: 消息先进入缓存队列, start 后在自己的线程里按顺序逐条交给 handle 处理 (NSender, NReceiver)
 */
abstract class MessageQueueThread implements Runnable {

	private final String name;
	private final LinkedBlockingQueue<NIMMessage> queue = new LinkedBlockingQueue<>();
	private Thread thread;

	MessageQueueThread(String name) {
		this.name = name;
	}

	/**
	 * Synchronized with stop so a single consumer thread exists at a time; a repeated start is a
	 * no-op.
	 */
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

	void offer(NIMMessage message) {
		if (message != null) {
			queue.offer(message);
		}
	}

	abstract void handle(NIMMessage message);

	@Override
	public void run() {
		Thread self = Thread.currentThread();
		// Reading the field each loop lets a thread replaced by stop-then-start exit even if its
		// interrupt is lost.
		while (thread == self) {
			try {
				handle(queue.take());
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
