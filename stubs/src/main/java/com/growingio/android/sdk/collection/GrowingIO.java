// Stand-in for GrowingIO's analytics entry point: custom events are reported to GrowingIO's servers, so track() does nothing here.
package com.growingio.android.sdk.collection;

import org.json.JSONObject;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void track(String eventId, JSONObject variable) {
    }
}
