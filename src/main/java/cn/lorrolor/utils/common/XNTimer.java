/*
 * Keeps at most one pending callback on the main thread, either a single delayed call or a fixed
 * number of repeats. Each new schedule or cancel drops the previous one. The task field tracks
 * what is pending so cancel can remove it. It is cleared when a one-shot fires or the last repeat
 * runs.
 */
package cn.lorrolor.utils.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的定时器，同一时间只有一个任务，新的任务取消旧的任务
 */
public class XNTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public interface OnTimeEndListener {
        void onTimeEnd();
    }

    public interface OnIntervalTimeEndListener {
        void OnIntervalTimeEnd(int num);
    }

    /**
     * time 毫秒后回调一次
     */
    public void doTimeEnd(long time, final OnTimeEndListener listener) {
        // Cancelling first makes repeated calls debounce: only the most recent call's listener
        // fires.
        cancel();
        task = new Runnable() {
            @Override
            public void run() {
                task = null;
                if (listener != null) {
                    listener.onTimeEnd();
                }
            }
        };
        handler.postDelayed(task, time);
    }

    /**
     * 以最后一次调用为准，time 毫秒后回调
     */
    public void doLastTimeEnd(long time, OnTimeEndListener listener) {
        // Behaves exactly like doTimeEnd, since doTimeEnd already cancels any earlier pending
        // task.
        doTimeEnd(time, listener);
    }

    /**
     * 每隔 interval 毫秒回调一次，共 times 次，num 从 1 开始
     */
    public void intervalTimeEnd(final long interval, final int times, final OnIntervalTimeEndListener listener) {
        cancel();
        task = new Runnable() {
            int num = 0;

            @Override
            public void run() {
                num++;
                // Reschedules before calling the listener; with times 3 and interval 1000, num 1,
                // 2 and 3 fire at about 1 s, 2 s and 3 s, and times ≤ 1 fires once.
                if (num < times) {
                    handler.postDelayed(this, interval);
                } else {
                    // Clearing task after the last run turns a later cancel into a no-op.
                    task = null;
                }
                if (listener != null) {
                    listener.OnIntervalTimeEnd(num);
                }
            }
        };
        handler.postDelayed(task, interval);
    }

    public void cancel() {
        if (task != null) {
            // Removing by the same Runnable reference stops both a pending one-shot and the next
            // repeat of an interval task.
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
