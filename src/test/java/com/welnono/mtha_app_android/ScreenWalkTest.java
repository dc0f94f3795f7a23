/*
 * Walks the app by touch on a fixed-size phone, with native graphics so views get real sizes.
 * follow builds each next activity from the intent its predecessor started, and settle lets
 * network answers and UI work run for a fixed time. check asserts that Touch.faults finds nothing
 * wrong with an activity's decor view or with a dialog's window. Because every step depends on the
 * state left by the one before, the order of taps in the test matters.
 */
package com.welnono.mtha_app_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.testing.Screens;
import com.welnono.mtha_app_android.testing.Touch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The way in by touch on a 360 by 740 dp phone: splash, guide, the five tabs, sign-in and its dialog, a product from
 * 优品 and its add-to-cart pop-up, the cart, the customer-service chat from the me tab's last row. On each screen every control and text is on it, not 0 px and not covered,
 * and every step is a tap on the middle of the view that a finger can reach.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    @Test
    public void everyControlOnTheWayInIsOnScreenAndTakesATouch() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Moves the main looper's clock 3.1 s ahead, so delayed work posted by the splash screen
        // runs and starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Activity guide = follow(loading);
        check(guide);
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);   // two swipes
        Screens.idle();
        check(guide);
        // Tapped only after moving to page 2, the page where this control is checked.
        Touch.tap(guide.findViewById(R.id.guide_v_bottom));
        Activity main = follow(guide);
        ViewGroup tabs = main.findViewById(android.R.id.tabs);
        // Tabs 0 to 4 in turn, each one checked once its content has settled.
        for (int tab = 0; tab < 5; tab++) {
            Touch.tap(tabs.getChildAt(tab));
            settle();
            check(main);
        }

        Touch.tap(main.findViewById(R.id.fg_mine_tv_login));
        Activity login = follow(main);
        check(login);
        ((TextView) login.findViewById(R.id.activity_login_et_phone)).setText("13912345678");
        ((TextView) login.findViewById(R.id.activity_login_et_pwd)).setText("abc12345");
        // This first phone number is expected to get a dialog instead of a sign-in.
        Touch.tap(login.findViewById(R.id.activity_login_tv_login));
        settle();
        // The last window over the login screen is the dialog that the failed sign-in opened.
        View noAccount = topWindow(login);   // 账户不存在
        check(noAccount);
        // Dismisses the dialog, then signs in again with an account the server accepts.
        Touch.tap(noAccount.findViewById(R.id.dialog_sure));
        ((TextView) login.findViewById(R.id.activity_login_et_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.activity_login_et_pwd)).setText("123456");
        Touch.tap(login.findViewById(R.id.activity_login_tv_login));
        settle();

        Touch.tap(tabs.getChildAt(2));
        settle();
        AbsListView grid = main.findViewById(R.id.youpin_grid_list);
        // getChildAt(0) is the first item the grid has laid out, which opens that product's detail
        // screen.
        Touch.tap(grid.getChildAt(0));
        Activity detail = follow(main);
        settle();
        check(detail);
        Touch.tap(detail.findViewById(R.id.activity_shop_detail_tv_add_car));
        // The add-to-cart pop-up is the window shown last over the detail screen.
        View addToCart = topWindow(detail);
        check(addToCart);
        Touch.tap(addToCart.findViewById(R.id.pop_add_shopcar_tv_sure));
        settle();
        // Back from the detail screen: no new activity starts, so the walk goes on in main without
        // follow.
        detail.onBackPressed();
        Touch.tap(tabs.getChildAt(3));
        settle();
        check(main);

        Touch.tap(tabs.getChildAt(4));
        settle();
        // The row is tapped only if Touch can reach it on screen, not hidden under the tab bar.
        Touch.tap(main.findViewById(R.id.fg_mine_rl_service));   // the last row: scrolled up to, above the tab bar
        Activity chat = follow(main);
        TextView agent = chat.findViewById(R.id.tv_chat_title);
        Screens.waitFor(() -> "客服1".equals(agent.getText().toString()));   // the conversation has started
        check(chat);
    }

    /** lets the stand-in server answer and the screen fill. */
    private static void settle() {
        // A fixed 1.5 s of wall-clock time, spent calling Screens.idle over and over.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Screens.idle();
        }
    }

    private static Activity follow(Activity from) {
        // peek does not consume the intent; get then removes it, so a later follow from the same
        // activity waits for the next one.
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup() takes the activity to resumed, and settle lets its first requests answer
            // before it is checked.
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the dialog or pop-up shown last over the activity. */
    private static View topWindow(Activity activity) {
        // Fails with the activity's name when no dialog or pop-up is open, instead of an index
        // error.
        List<View> open = Screens.windowsOver(activity);
        assertFalse("no dialog or pop-up over " + activity.getClass().getSimpleName(), open.isEmpty());
        return open.get(open.size() - 1);
    }

    private static void check(Activity activity) {
        // Compared with an empty list, so a failure prints every fault found, prefixed with the
        // screen's name.
        assertEquals("on " + activity.getClass().getSimpleName(), new ArrayList<String>(), Touch.faults(activity.getWindow().getDecorView()));
    }

    private static void check(View window) {
        // Same check for a dialog or pop-up's own view tree, which is outside the activity's decor
        // view.
        assertEquals("on a dialog or pop-up", new ArrayList<String>(), Touch.faults(window));
    }
}
