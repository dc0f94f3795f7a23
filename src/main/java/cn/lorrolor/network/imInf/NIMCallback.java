/*
 * IM-layer callback for login status codes, arriving NIMMessage objects and per-message send
 * results.
 */
package cn.lorrolor.network.imInf;

import cn.lorrolor.network.message.NIMMessage;

public interface NIMCallback {
	void onLoginStatus(int loginStatus);

	void onMessageArrived(NIMMessage message);

	void onMessageSendStatus(String messageId, boolean isSuccess);
}
