package cn.lorrolor.push;

/**
 * 推送管理: 本应用没有集成推送 SDK, 所以没有推送通道 (返回 null, 调用处据此跳过推送)
 */
public class PushManagerFactory {

    private static IPushManager pushManager;

    /**
     * Always returns null here, since nothing assigns pushManager; callers must null-check.
     */
    public static IPushManager getInstance() {
        return pushManager;
    }
}
