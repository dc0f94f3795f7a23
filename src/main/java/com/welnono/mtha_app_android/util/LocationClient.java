package com.welnono.mtha_app_android.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that wraps one AMap location client; callers register one-shot listeners
 * (a screen that closes first removes its own), and location runs from a listener's adding to the
 * next result.
 */
public class LocationClient implements AMapLocationListener {

    /**
     * Holds the first caller's Context for the life of the process, since getInstance ignores
     * later contexts.
     */
    private static LocationClient client = null;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Listeners are removed after a fix or a failure, so each one hears at most one result.
     */
    private List<OnLocationListener> locationListeners = new ArrayList<>();

    /**
     * Guards against calling startLocation on the AMap client again while a request is already
     * running.
     */
    private boolean startLocation = false;

    private LocationClient(Context context) {
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 获取实例对象
     */
    public static LocationClient getInstance(Context context) {
        // Not synchronized, so this lazy creation assumes it is only called from one thread.
        if (client == null)
            client = new LocationClient(context);
        return client;
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        if (!startLocation) {
            startLocation = true;
            mLocationClient.startLocation();
        }
    }

    public void addLocationListener(OnLocationListener listener) {
        if (listener == null)
            throw new NullPointerException("OnLocationListener is null");
        locationListeners.add(listener);
        // Adding a listener is what starts positioning; nothing else calls startLocation here.
        startLocation();
    }

    public void removeLocationListener(OnLocationListener listener) {
        locationListeners.remove(listener);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Cleared on every callback, even an error, so a later addLocationListener can restart the
        // client.
        startLocation = false;
        // An error code of 0 reaches the listeners as a location; any other code reaches them as
        // a failure. Either way the listeners are cleared and the client stops.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            for (OnLocationListener listener : locationListeners) {
                listener.onAmapLocationListener(aMapLocation);
            }
        } else {
            for (OnLocationListener listener : locationListeners) {
                listener.onAmapLocationFail();
            }
        }
        locationListeners.clear();
        mLocationClient.stopLocation();
    }

    public interface OnLocationListener {
        void onAmapLocationListener(AMapLocation aMapLocation);
        void onAmapLocationFail();
    }
}
