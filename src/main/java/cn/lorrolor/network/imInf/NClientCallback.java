/*
 * Single-method callback receiving the IM client's login result as a boolean.
 */
package cn.lorrolor.network.imInf;

public interface NClientCallback {
	void onLoginStatus(boolean status);
}
