/*
 * Receiving side of MessageQueueThread. receiveMessage only enqueues, and NIMLogicManager.receive
 * runs later on this thread in arrival order, so a slow receive delays every message after it.
 */
package cn.lorrolor.network.netcore;

import cn.lorrolor.network.message.NIMMessage;

/**
 * 接收线程: 收到的消息进入缓存队列, 按顺序交给 NIMLogicManager 处理 (回执、透传、版本号)
 */
public class NReceiver extends MessageQueueThread {

	private final NIMLogicManager imManager;

	public NReceiver(String name, NIMLogicManager imManager) {
		super(name);
		this.imManager = imManager;
	}

	public void receiveMessage(NIMMessage message) {
		offer(message);
	}

	@Override
	void handle(NIMMessage message) {
		imManager.receive(message);
	}
}
