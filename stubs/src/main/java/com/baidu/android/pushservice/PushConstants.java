// Stand-in for Baidu push's PushConstants: how PushManager.startWork signs in (with the app's API key).
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
