/*
 * Installs, once per process, a default uncaught-exception handler. It logs crashes on non-main
 * threads and lets the process continue. Main-thread crashes and QuitCockroachException are passed
 * to the handler that was installed before it.
 */
package cn.lorrolor.cockroach;

import android.os.Looper;
import android.util.Log;

/**
 * SDK 后台线程的未捕获异常只记录日志, 不让应用退出; 主线程的异常仍交给原来的处理器
 */
public class CockroachManger {

    private static CockroachManger instance;
    private boolean installed;

    public static synchronized CockroachManger getInstance() {
        if (instance == null) {
            instance = new CockroachManger();
        }
        return instance;
    }

    public synchronized void initCockroach() {
        if (installed) {
            return;
        }
        installed = true;
        // The earlier handler is captured before being replaced so forwarded cases still reach it.
        // If there was none, those exceptions are neither logged nor passed on.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (t == Looper.getMainLooper().getThread() || e instanceof QuitCockroachException) {
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                } else {
                    Log.e("Cockroach", "thread " + t.getName() + " crashed", e);
                }
            }
        });
    }
}
