/*
 * Holds the app id that AppRegister registers with the WeChat API.
 */
package com.welnono.mtha_app_android.simcpux;

public class Constants {
    // APP_ID 替换为你的应用从官方网站申请到的合法appId
    public static final String APP_ID = "YOUR_APP_ID";
}
