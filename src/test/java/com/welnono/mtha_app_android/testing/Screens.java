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

import cn.lorrolor.http.NtThreadPools;

import com.welnono.mtha_app_android.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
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

    /**
     * a condition to wait on: true once the chat SDK's pool has had no task running for half a second (its start, init,
     * login and conversation requests answered). A task handed to a pool thread that hasn't begun it yet (the app's
     * start-up init, a request handed on as another ends) is not counted as running, so one idle look is not enough.
     */
    public static BooleanSupplier chatSdkIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) NtThreadPools.getInstance().getThread();
        long[] idleSince = {Long.MAX_VALUE};
        return () -> {
            long now = System.currentTimeMillis();
            if (pool.getActiveCount() != 0) {
                idleSince[0] = Long.MAX_VALUE;
            } else if (idleSince[0] == Long.MAX_VALUE) {
                idleSince[0] = now;
            }
            return now - idleSince[0] >= 500;
        };
    }

    /** the listeners each manager holds (its field list), as a list of counts. */
    public static String listeners(List<Object> managers) throws ReflectiveOperationException {
        List<Integer> counts = new ArrayList<>();
        for (Object m : managers) {
            Field list = m.getClass().getDeclaredField("list");
            list.setAccessible(true);
            counts.add(((List<?>) list.get(m)).size());
        }
        return counts.toString();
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
