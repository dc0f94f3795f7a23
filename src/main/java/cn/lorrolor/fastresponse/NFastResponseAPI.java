/*
 * Lazily created singleton that holds one fast-response listener. The host registers the listener,
 * and the one passed last is kept in the public field fast.
 */
package cn.lorrolor.fastresponse;

/**
 * 坐席端快捷回复：选中的回复交给接入方发送
 */
public class NFastResponseAPI {

    private static NFastResponseAPI ins;

    /**
     * Null until setFastResponseListener is called.
     */
    public FastResponseListener fast;

    public interface FastResponseListener {
        /**
         * @param name     回复的名称（文字、图片名或文件名）
         * @param response 回复内容
         */
        void sendFastResponse(String name, String response);
    }

    public static synchronized NFastResponseAPI getIns() {
        if (ins == null) {
            ins = new NFastResponseAPI();
        }
        return ins;
    }

    public void setFastResponseListener(FastResponseListener listener) {
        fast = listener;
    }
}
