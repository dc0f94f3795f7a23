/*
 * Reports whether the active network is a connected mobile (cellular) connection.
 */
package cn.lorrolor.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.lorrolor.utils.base.GlobalUtilFactory;

public class NetUtil {

    /**
     * 当前是否使用移动网络
     */
    public static boolean isMobileNet() {
        Context context = GlobalUtilFactory.appContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Wi-Fi or any other connected type gives false, as does a missing context, manager or
        // active network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
