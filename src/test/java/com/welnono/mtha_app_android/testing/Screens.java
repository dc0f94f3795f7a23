package com.welnono.mtha_app_android.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.welnono.mtha_app_android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waiting on the main looper while the stand-in servers answer on their own threads. */
public final class Screens {
    private Screens() {
    }

    /** runs the main looper until condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** the dialogs and pop-up windows shown over the activity, the top one last. */
    public static List<View> windowsOver(Activity a) {
        View decor = a.getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Object token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (root != decor && root.getVisibility() == View.VISIBLE && (token == a.getActivityToken() || token == decor.getWindowToken())) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** on the main screen's home feed: swipes its banner (a looping pager, one dot a banner) to that one and taps it. */
    public static void tapBanner(Activity main, int index) {
        waitFor(() -> main.findViewById(R.id.b_banner) != null);
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.b_banner)).getChildAt(0);
        int banners = ((ViewGroup) main.findViewById(R.id.ll_index_container)).getChildCount();
        tapPage(pages, pages.getCurrentItem() / banners * banners + index);
    }

    /** swipes a pager to that page and taps the page it shows. */
    public static void tapPage(ViewPager pages, int item) {
        pages.setCurrentItem(item, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
    }
}
