package cn.lorrolor.manager.io;

/**
 * 客服端 (init4app) 的 IM 状态与消息回调
 */
public interface NWaiterListener {
    /**
     * isConnected is the summary flag; status is the numeric code behind it.
     */
    void onIMConnectStatus(boolean isConnected, int status);

    void onReceiveMsg(String jsonStr);
}
