/*
 * Drives the app's home tab and the glutton club screen against a shared ShopState, checking what
 * the user sees and which screen each tap opens. Each test edits the state first, then builds
 * MainActivity or GluttonHomeActivity, so the data the screen loads already carries those edits.
 * startHome builds the screen and waits for its feed. texts then reads the visible strings off a
 * view tree, so assertions compare lists of text. The listener tests read the status manager's
 * private list through reflection and count the entries each screen's inner classes leave
 * registered.
 */
package com.welnono.mtha_app_android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welnono.mtha_app_android.testing.Screens.idle;
import static com.welnono.mtha_app_android.testing.Screens.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.home.ui.GluttonFragment;
import com.welnono.mtha_app_android.home.ui.GluttonHomeActivity;
import com.welnono.mtha_app_android.home.ui.HomeFragment;
import com.welnono.mtha_app_android.reactnative.MyReactModule;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandIns;
import standin.server.ShopServer;
import standin.server.ShopState;

/** The home tab (HomeFragment, first tab of MainActivity): the feed from mtclubIndex/appIndex and its jumps. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * One ShopState shared by all tests; it is reset before and after each test so edits made by
     * one test do not leak into the next.
     */
    private final ShopState state = ShopServer.state();
    /**
     * Set by startHome; the tests read the intents it starts through shadowOf(activity).
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Started before the reset so the screens' requests get answers from the current state.
        StandIns.startAll();
        state.reset();
    }

    @After
    public void tearDown() {
        state.reset();
    }

    @Test
    public void homeTabShowsTheModulesOfTheServersHomePage() {
        state.product(102).name = "陈酿15年 礼藏版";
        LinearLayout home = startHome();

        // Five children expected in the index container, one per module the feed returns.
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.ll_index_container)).getChildCount());
        assertEquals(Arrays.asList("老酒", "会员专享", "酒仙", "嗨聊"), texts(home.findViewById(R.id.gv_channel)));
        assertEquals(Arrays.asList("酱香酒的品鉴三步", "一看二闻三品"), texts(home.findViewById(R.id.ll_home_topic)));
        assertTrue(texts(home.findViewById(R.id.recycler_view)).containsAll(Arrays.asList(
                "酱香53度 500ml", "￥1499", "￥1899", "陈酿15年 礼藏版", "水晶酒杯套装")));
        assertTrue(texts(home.findViewById(R.id.vp_item_picture)).containsAll(Arrays.asList("1/2", "2/2", "酒友小王", "老饕阿李")));
        assertTrue(texts(home.findViewById(R.id.lv_item)).containsAll(Arrays.asList("酱香酒的品鉴三步", "配酒小菜推荐")));
        assertEquals(Arrays.asList("酒友小王", "老饕阿李"), texts(home.findViewById(R.id.gv_item)));
    }

    @Test
    public void goodsItemOpensItsProductDetailAndTopicOpensItsPage() {
        LinearLayout home = startHome();

        ((ViewGroup) home.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // getNextStartedActivity pops the oldest unread started intent, so each click is checked
        // against exactly the intent it started.
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1021", goods.getStringExtra("productSku"));

        home.findViewById(R.id.ll_home_topic).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("https://s.shopapp.example/topic/special/201.html", topic.getStringExtra("url"));
    }

    @Test
    public void eachChannelOpensItsOwnScreen() {
        GridView channels = startHome().findViewById(R.id.gv_channel);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < channels.getChildCount(); i++) {
            // Cleared before every click because the loop clicks faster than the app's
            // click-interval check in StringUtil, which reads this field, would otherwise allow.
            StringUtil.lastClickTime = 0;
            channels.performItemClick(channels.getChildAt(i), i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Extras the screen did not set read as their defaults (serId 0, name null, type -1),
            // which is why most expected entries end in "0 null -1" or "null -1".
            opened.add(next.getComponent().getShortClassName() + " " + next.getIntExtra("serId", 0)
                    + " " + next.getStringExtra("public_rn_name") + " " + next.getIntExtra("public_rn_p_type", -1));
        }
        assertEquals(Arrays.asList(".youpin.ui.YouPinActivity 89 null -1", ".youpin.ui.YouPinActivity 88 null -1",
                ".hailiao.ui.WineCentsActivity 0 null -1", ".reactnative.PublicReactActivity 0 Community 0"), opened);
    }

    @Test
    public void pullingTheFeedDownReloadsItFromTheServer() {
        LinearLayout home = startHome();
        state.product(101).name = "酱香53度 珍藏版";
        // Dropping the second guest means a reload must shrink gv_item to one name, which proves
        // the list was replaced rather than appended to.
        state.home.get("guests").remove(1);

        View pull = activity.findViewById(R.id.pull_refresh_scrollview);
        // All events share the down time t; the finger lands at y=50 and moves to 150 and then
        // 500, a 450-pixel downward drag, before lifting.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));

        // Waits on the renamed product, because that shows the refreshed feed has been laid out
        // before the guest list is checked.
        waitFor(() -> texts(home.findViewById(R.id.recycler_view)).contains("酱香53度 珍藏版"));
        assertEquals(Collections.singletonList("酒友小王"), texts(home.findViewById(R.id.gv_item)));
    }

    @Test
    public void emptyModuleShowsNoView() {
        state.home.put("pictures", new ArrayList<>());
        LinearLayout home = startHome();

        // With an empty pictures list no gallery view is created at all; the goods list is still
        // there, so only that module is left out.
        assertNull(home.findViewById(R.id.vp_item_picture));
        assertNotNull(home.findViewById(R.id.recycler_view));
    }

    /** with one picture the gallery's shown page is that picture, not a blank between copies of it. */
    @Test
    public void aGalleryOfOnePictureShowsItOnTheCurrentPage() {
        state.home.get("pictures").remove(1);
        ViewPager gallery = startHome().findViewById(R.id.vp_item_picture);

        View shown = null;
        // Finds the child whose left edge equals the pager's scroll offset, which is the page
        // currently on screen; if none matches, shown stays null and texts returns an empty list.
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
                shown = gallery.getChildAt(i);
            }
        }
        assertEquals(Arrays.asList("1/1", "酒友小王", "0"), texts(shown));
    }

    @Test
    public void reactNativeChannelsTakeTheFirstChannelSlots() {
        ShopState.Entry rn = new ShopState.Entry();
        rn.id = 481;
        rn.type = "page";
        rn.title = "品鉴会";
        rn.target = "Tasting";
        // The rn entry is added under its own key, so the server's regular channels stay
        // unchanged.
        state.home.put("rn", new ArrayList<>(Collections.singletonList(rn)));
        LinearLayout home = startHome();

        waitFor(() -> texts(home.findViewById(R.id.gv_channel)).contains("品鉴会"));
        // The page entry replaces only the first of the four slots: "老酒" drops out and the other
        // three keep their places.
        assertEquals(Arrays.asList("品鉴会", "会员专享", "酒仙", "嗨聊"), texts(home.findViewById(R.id.gv_channel)));
    }

    /** a topic page opened from 我的评论 or 我的收藏 refreshes its comment count while no home item was tapped. */
    @Test
    public void aCommentCountFromATopicOpenedElsewhereLeavesTheHomeFeedAsItIs() {
        LinearLayout home = startHome();
        // Calls the React module's refresh hook directly with a count of "3" while no home item
        // has been tapped; idle then runs whatever the hook queued.
        new MyReactModule(new ReactApplicationContext(RuntimeEnvironment.getApplication())).detailRefreshCommentNum("3");
        idle();
        assertTrue(texts(home.findViewById(R.id.lv_item)).containsAll(Arrays.asList("酱香酒的品鉴三步", "配酒小菜推荐")));
    }

    @Test
    public void aClosedMainScreenLeavesNoHomeListenerWithTheStatusManager() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> main.get().findViewById(R.id.gv_channel) != null);
        // One listener from HomeFragment's inner classes is expected while the screen is alive,
        // and none once it is destroyed.
        assertEquals(1, statusListenersOf(HomeFragment.class));
        main.pause().stop().destroy();
        assertEquals(0, statusListenersOf(HomeFragment.class));
    }

    @Test
    public void aClosedGluttonClubLeavesNoListListenerWithTheStatusManager() throws Exception {
        ActivityController<GluttonHomeActivity> club = Robolectric.buildActivity(GluttonHomeActivity.class).setup();
        idle();
        // The club registers two listeners from GluttonFragment's inner classes, presumably one
        // per page; both must be gone after destroy.
        assertEquals(2, statusListenersOf(GluttonFragment.class));
        club.pause().stop().destroy();
        assertEquals(0, statusListenersOf(GluttonFragment.class));
    }

    @Test
    public void theShopsPageOfTheGluttonClubKeepsItsListWhenTheScreenIsRecreated() {
        ShopState.Post shop = new ShopState.Post();
        // nextId gives the post an id the state has not yet used, so it cannot overwrite a seeded
        // post.
        shop.id = state.nextId();
        shop.authorId = 2;
        shop.type = "glutton-shop";
        shop.title = "江边的老店";
        shop.content = "老店的招牌菜";
        state.posts.put(shop.id, shop);
        ActivityController<GluttonHomeActivity> club = Robolectric.buildActivity(GluttonHomeActivity.class).setup();
        idle();
        // recreate runs a full teardown and rebuild; the page is chosen only after that, so the
        // fragment checked is the one restored by the new activity.
        club.recreate();
        ((ViewPager) club.get().findViewById(R.id.vp_glutton)).setCurrentItem(1);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so this finds page 1 of vp_glutton.
        Fragment shops = club.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_glutton + ":1");
        waitFor(() -> texts(shops.getView()).contains("江边的老店"));
    }

    /** how many of the 嗨聊 status manager's listeners are the given screen's own (its inner classes). */
    private static long statusListenersOf(Class<?> screen) throws Exception {
        // Reads the private "list" field because the manager offers no public count of its
        // listeners.
        Field list = HailiaoStatusManager.class.getDeclaredField("list");
        list.setAccessible(true);
        return ((List<?>) list.get(HailiaoStatusManager.getInstnce())).stream()
                .filter(l -> l.getClass().getEnclosingClass() == screen).count();
    }

    /** MainActivity opens on its home tab; waits for the feed of the stand-in server. */
    private LinearLayout startHome() {
        // Stored in the field so the tests can read the intents this activity starts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout home = activity.findViewById(R.id.linear_home);
        // gv_channel exists only once the feed has been bound; idle then runs the remaining
        // main-looper tasks so the other modules are laid out too.
        waitFor(() -> home.findViewById(R.id.gv_channel) != null);
        idle();
        return home;
    }



    /** the texts a user sees in a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Null and non-VISIBLE views are skipped together with all their children, so a hidden
        // module adds no text and a null view gives an empty list.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so placeholders do not shift the positions of the texts
        // being compared.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
