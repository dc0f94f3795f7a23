package com.welnono.mtha_app_android.testing;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device that the tests and the launcher give the app (AppTestRunner's test lifecycle): what a phone has and
 * Robolectric's device lacks, set up before each test, after the Application is made.
 */
public class Device extends DefaultTestLifecycle {
    @Override
    public void beforeTest(Method method) {
        // The default lifecycle's setup runs before the device's own.
        super.beforeTest(method);
        // the media player plays any source as a track of 3 minutes (Robolectric's refuses a source it isn't told of)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // one external storage whose public folders (DCIM, Pictures) are its own, as on a phone (Robolectric keeps two roots)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // the phone's camera folder on its external storage
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
    }
}
