/*
 * Reads the device's Wi-Fi MAC address and phone IMEI and keeps each one in a static cache shared
 * by all callers.
 */
package com.welnono.mtha_app_android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息
 *
 */

public class DeviceInfo {

    private static String MAC = null;
    private static String IMEI = null;

    /**
     * 获取MAC地址
     *
     * @param context
     * @return
     */
    public static String getMac(Context context) {
        // The cache counts only a non-empty value, so a null or empty result from the system is
        // fetched again on the next call.
        if (TextUtils.isEmpty(MAC)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            MAC = info.getMacAddress();
        }
        return MAC;
    }


    /**
     * 获取IMEI序列号
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        if (TextUtils.isEmpty(IMEI)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE granted, nothing is read and the cached value is returned,
            // which is null until a read succeeds. No permission request is made here.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                IMEI = tm.getDeviceId();
            }
        }
        return IMEI;
    }


}
