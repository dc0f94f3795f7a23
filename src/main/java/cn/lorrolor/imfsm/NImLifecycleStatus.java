/*
 * Login status codes passed to onLoginStatus, with a helper that gives readable names for logging.
 */
package cn.lorrolor.imfsm;

/**
 * IM 连接状态 (NIMManager 回调 OnIMCallback.onLoginStatus 的取值)
 */
public interface NImLifecycleStatus {
    int LOGIN_SUCCESS = 10;
    int LOGIN_FAILED = 11;
    int DISCONNECTED = 20;

    class Helper {
        public static String name(int status) {
            // Unknown codes fall back to a label that includes the number.
            return status == LOGIN_SUCCESS ? "连接成功" :
                    status == LOGIN_FAILED ? "连接失败" :
                            status == DISCONNECTED ? "连接断开" : "未知状态(" + status + ")";
        }
    }
}
