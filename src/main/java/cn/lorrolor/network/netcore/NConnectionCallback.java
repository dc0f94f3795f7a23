/*
 * Two-method callback reporting whether a connection attempt succeeded or failed.
 */
package cn.lorrolor.network.netcore;

public interface NConnectionCallback {
	void onSuccessed();

	void onFailed();
}
