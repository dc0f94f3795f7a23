/*
 * Single-method callback that receives an IM login status as an int code.
 */
package cn.lorrolor.manager.io;

public interface OnIMCallback {
    void onLoginStatus(int loginStatus);
}
