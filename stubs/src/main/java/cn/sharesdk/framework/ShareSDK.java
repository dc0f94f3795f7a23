// Stand-in for Mob ShareSDK's ShareSDK: initSDK readies the social platforms; there are none here, so it does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
