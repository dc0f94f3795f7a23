package com.welnono.mtha_app_android.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ShadowTabHost keeps the tabs in a list and adds each indicator to the TabHost instead of its
 * TabWidget, so MainActivity's getTabWidget().getChildAt(i) finds nothing. These shadows implement nothing: the
 * framework's TabHost and TabSpec run as on a device (registered in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * The nested TabSpec is shadowed separately, so it needs its own empty shadow.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
