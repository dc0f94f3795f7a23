/*
 * Runs a background watchdog thread that checks whether the main thread keeps processing messages.
 * In each cycle it posts a task that records the time, then sleeps five seconds. If the last
 * record is older than ten seconds, it logs the stall, calls handleANR and resets the record, so a
 * long stall is not reported on every cycle.
 */
package cn.lorrolor.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;

/**
 * 客服端 (init4app) 的主线程卡顿监测: 每 5 秒向主线程投递一次标记, 10 秒内未执行视为 ANR,
 * 交给 SDKCoreManager 的 ANR 处理 (NANRErrorListener)
 */
public class ANRService extends Service {

    private static final long CHECK_INTERVAL = 5000;
    private static final long ANR_TIMEOUT = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These fields are volatile because the main thread writes lastTick and clears running, while
     * the watchdog thread reads both.
     */
    private volatile long lastTick;
    private volatile boolean running;
    private Thread watchdog;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the existing thread, so each service instance has only one
        // watchdog.
        if (watchdog == null) {
            running = true;
            // Starting the record at the current time gives the first posted task time to run
            // before the first check.
            lastTick = System.currentTimeMillis();
            watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lastTick = System.currentTimeMillis();
                            }
                        });
                        try {
                            Thread.sleep(CHECK_INTERVAL);
                        } catch (InterruptedException e) {
                            // The interrupt sent from onDestroy ends the loop at once.
                            return;
                        }
                        // For example, if the tick last ran at t=0 and the main thread stays
                        // blocked, the checks at 5 s and 10 s pass and the one at 15 s fires.
                        if (running && System.currentTimeMillis() - lastTick > ANR_TIMEOUT) {
                            NLogger.t("ANR").e("主线程无响应");
                            try {
                                SDKCoreManager.getInstance().handleANR();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resetting the record means the same stall is not reported again on
                            // the next cycle.
                            lastTick = System.currentTimeMillis();
                        }
                    }
                }
            }, "ANRService");
            // The thread is a daemon, so it does not keep the process alive on its own.
            watchdog.setDaemon(true);
            watchdog.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (watchdog != null) {
            watchdog.interrupt();
            watchdog = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; the service works only through start commands.
        return null;
    }
}
