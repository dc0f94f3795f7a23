/*
 * Single-method callback reporting, per message id, whether sending succeeded.
 */
package cn.lorrolor.manager.io;

public interface OnSendMsgStatusCallback {
    void onSendMsgStatus(String msgid, boolean issuccess);
}
