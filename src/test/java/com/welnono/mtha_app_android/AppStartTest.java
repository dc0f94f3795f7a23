package com.welnono.mtha_app_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppStartTest {
    @Rule public final FreshApp freshApp = new FreshApp();


    @Test
    public void applicationFromManifestSetsUpPreferencesAndClosesOpenScreens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MaoTaiApplication);
        SharedPrefUtil.put("firstInto", false);
        assertEquals(false, SharedPrefUtil.get("firstInto", true));
        assertTrue(MaoTaiApplication.screenWidth > 0);

        Activity open = Robolectric.buildActivity(Activity.class).setup().get();
        MaoTaiApplication.addActivity(open);
        MaoTaiApplication.clearActivity();
        assertTrue(open.isFinishing());
        assertTrue(MaoTaiApplication.mActivitys.isEmpty());
    }
}
