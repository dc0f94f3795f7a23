/*
 * Two-method callback that separates a successful send from a failed one.
 */
package cn.lorrolor.network.connect.mqtt;

public interface NSendMessageCallback {
	void onSuccessed();

	void onFailed();
}
