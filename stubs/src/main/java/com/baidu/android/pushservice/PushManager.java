// Stand-in for Baidu push's PushManager: startWork binds the device to Baidu's push service, which does not exist
// here, so it does nothing and no pushes arrive.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
