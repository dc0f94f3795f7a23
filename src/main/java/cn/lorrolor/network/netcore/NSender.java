/*
 * Sending side of MessageQueueThread. sendMessage only enqueues, and NIMLogicManager.sendMsg runs
 * on this thread one message at a time, in enqueue order.
 */
package cn.lorrolor.network.netcore;

import cn.lorrolor.network.message.NIMMessage;

/**
 * 发送线程: 消息先进入缓存队列, 连接可用 (start) 后逐条交给 NIMLogicManager 写入连接
 */
public class NSender extends MessageQueueThread {

	private final NIMLogicManager imManager;

	public NSender(String name, NIMLogicManager imManager) {
		super(name);
		this.imManager = imManager;
	}

	public void sendMessage(NIMMessage message) {
		offer(message);
	}

	@Override
	void handle(NIMMessage message) {
		imManager.sendMsg(message);
	}
}
