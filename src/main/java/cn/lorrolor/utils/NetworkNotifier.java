/*
 * Answers whether the device has a connected network and fans connectivity-change broadcasts out
 * to registered listeners. The first add that finds GlobalUtilFactory.appContext set registers a
 * single CONNECTIVITY_ACTION receiver. On each broadcast, the receiver queries hasConnected once
 * and passes that same value to every listener in the shared set. No method here removes a
 * listener or unregisters the receiver.
 */
package cn.lorrolor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 网络状态: hasConnected 查询当前是否联网; add 的监听者在网络变化时收到通知
 */
public class NetworkNotifier {

    public interface OnNetworkChangeListener {
        void onNetworkChange(boolean connected);
    }

    /**
     * Copy-on-write set: duplicate listeners are ignored, and the receiver can iterate while add
     * runs on another thread.
     */
    private static final Set<OnNetworkChangeListener> listeners = new CopyOnWriteArraySet<>();
    private static BroadcastReceiver receiver;

    public static synchronized void add(OnNetworkChangeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        Context context = GlobalUtilFactory.appContext;
        // If appContext is still null, the listener is stored but no receiver exists until a later
        // add finds a context.
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = hasConnected();
                    for (OnNetworkChangeListener l : listeners) {
                        l.onNetworkChange(connected);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static boolean hasConnected() {
        try {
            // Any failure, including a null appContext or manager, is caught and reported as not
            // connected.
            ConnectivityManager manager = (ConnectivityManager) GlobalUtilFactory.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = manager.getActiveNetworkInfo();
            return net != null && net.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
