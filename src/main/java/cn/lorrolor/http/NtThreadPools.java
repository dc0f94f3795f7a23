/*
 * Lazily created singleton that owns one cached thread pool shared by background work.
 */
package cn.lorrolor.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的后台线程池 (网络请求、数据库等耗时操作)
 */
public class NtThreadPools {

    private static NtThreadPools instance;

    /**
     * A cached pool creates threads on demand and reuses idle ones. Daemon threads do not keep the
     * process from exiting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "NtThreadPools");
        t.setDaemon(true);
        return t;
    });

    private NtThreadPools() {
    }

    public static synchronized NtThreadPools getInstance() {
        if (instance == null) {
            instance = new NtThreadPools();
        }
        return instance;
    }

    public ExecutorService getThread() {
        return executor;
    }
}
