/*
 * Drives the app's start-up paths under Robolectric against the shop server's shared state, which
 * is reset before and after each test. Every activity is built through start(), which records its
 * controller so tearDown can pause, stop and destroy them newest first. Results that depend on
 * server answers are awaited with nextStarted and waitFor. Both alternate advancing the main
 * looper by 20 ms with a 20 ms wall-clock sleep for up to ten seconds, because those answers
 * arrive on other threads while the main looper's clock only moves when told to.
 */
package com.welnono.mtha_app_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.ui.HeyChatFragment;
import com.welnono.mtha_app_android.hailiao.ui.TextDetailActivity;
import com.welnono.mtha_app_android.home.ui.HomeFragment;
import com.welnono.mtha_app_android.mine.ui.MeFragment;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.push.bean.MyPushBean;
import com.welnono.mtha_app_android.shopcar.ui.ShopcarFragment;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.view.BadgeView;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.welnono.mtha_app_android.youpin.ui.YouPinHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** The start: splash, first-run guide, the main screen's tabs and badge, deep link, push routing, update, web page. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * One server state object per test instance; tests seed it (accounts, messages, versions,
     * pop-ups) and read it back, as with news.read.
     */
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() {
        StandIns.startAll();
        // Reset after startAll so each test begins from the reset state, whatever the previous
        // test left there.
        state.reset();
    }

    @After
    public void tearDown() {
        // destroyed screens take their listeners off the app's singletons (UserManager, ShopCarManager)
        for (int i = started.size() - 1; i >= 0; i--) {
            // Walks backwards so the last screen started is destroyed first, as a back stack would
            // unwind.
            started.get(i).pause().stop().destroy();
        }
        // Reset again once the screens are gone, so nothing they wrote before being destroyed
        // carries over into the next test.
        state.reset();
    }

    /**
     * Controllers of every activity built by start(), in start order; tearDown reads it from the
     * end.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed and on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @Test
    public void firstStartGoesFromSplashThroughGuideToMainWithItsFiveTabs() {
        LoadingActivity loading = start(LoadingActivity.class, null);
        // The splash waits about three seconds: at 2900 ms nothing has been started, and after
        // another 200 ms (3100 in all) the guide has been started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent toGuide = shadowOf(loading).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        GuideActivity guide = start(GuideActivity.class, toGuide);
        View enter = guide.findViewById(R.id.guide_v_bottom);
        // The enter button stays GONE until the pager reaches its third page (index 2).
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // The guide has also stored the screen size as "width*height" under the key d_size.
        assertEquals(MaoTaiApplication.screenWidth + "*" + MaoTaiApplication.screenHeight, SharedPrefUtil.get("d_size", ""));
        enter.performClick();
        // Tapping enter clears the firstInto flag, which is what sends later starts straight to
        // MainActivity.
        assertFalse(SharedPrefUtil.get("firstInto", true));
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, toMain);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Fragment classes and tab labels in tab order; each label also serves as the fragment's
        // tag in the FragmentTabHost.
        Class<?>[] expected = {HomeFragment.class, HeyChatFragment.class, YouPinHomeFragment.class,
                ShopcarFragment.class, MeFragment.class};
        String[] labels = {"首页", "嗨聊", "优品", "购物车", "我的"};
        assertEquals(5, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < 5; i++) {
            View tab = tabs.getTabWidget().getChildTabViewAt(i);
            assertEquals(labels[i], ((TextView) tab.findViewById(R.id.textview)).getText().toString());
            tab.performClick();
            // idle() lets the fragment transaction commit before the tab's selection and the
            // fragment's visibility are checked.
            idle();
            assertTrue(tab.isSelected());
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(labels[i]);
            assertTrue(expected[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void theOldGuidesLastPageLeavesOnceForALeftDragOfManyMoves() {
        // The older guide in the activity package, a different class from the GuideActivity above,
        // with its pager under view_pager.
        Activity guide = start(com.welnono.mtha_app_android.activity.GuideActivity.class, null);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false);
        idle();
        // Seven touch events 16 ms apart: DOWN at x=200, then MOVEs to 195, 190, 185, 180, 175 and
        // 170, a 30 px drag to the left on the last page.
        for (int x = 200, t = 0; x >= 170; x -= 5, t += 16) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, t, x == 200 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        assertNotNull(shadowOf(guide).getNextStartedActivity());
        // Exactly one start is expected: the second read returns null, so the repeated moves must
        // not launch the next screen more than once.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void laterStartGoesStraightToMainAndForwardsThePushBundle() {
        SharedPrefUtil.put("firstInto", false);
        Bundle launch = new Bundle();
        // refType 10 with a news URL; the bean travels under notifyString inside launchBundle, and
        // the splash must forward it so MainActivity opens the URL in WebViewActivity.
        launch.putSerializable("notifyString", push(10, "https://s.shopapp.example/news/1.html", null));
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("launchBundle", launch);
        LoadingActivity loading = start(LoadingActivity.class, launcher);
        // 3000 ms is past the splash timer, which the first test shows firing after 2900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        Intent toMain = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, toMain);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://s.shopapp.example/news/1.html", web.getStringExtra("url"));
    }

    @Test
    public void productDeepLinkOpensThatProduct() {
        // A VIEW link whose path is productDetail; its productSku query value must arrive
        // unchanged as the productSku extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("moutai://app.example/productDetail?productSku=1021"));
        MainActivity main = start(MainActivity.class, link);

        Intent detail = nextStarted(main, ShopDetailActivity.class);
        assertEquals("1021", detail.getStringExtra("productSku"));
    }

    @Test
    public void pushOpensItsDetailAndMarksTheMessageRead() {
        // A logged-in session needs both the server's login token stored as uuid and UserManager
        // flagged logged in; without them the push goes to login instead, as the next test shows.
        Account me = state.newTestAccount();
        SharedPrefUtil.put("uuid", state.login(me));
        UserManager.getInstance().setLogin(true);
        ShopState.Message news = state.sendMessage(me, 1, "新文章", "酱香酒的品鉴", "7", 1);
        MyPushBean bean = push(1, null, "7");
        // The message's numeric id is copied into newsId so marking it read reaches this message;
        // refId "7" arrives as the int extra titleId.
        bean.newsId = String.valueOf(news.id);

        MainActivity main = start(MainActivity.class, new Intent().putExtra("push_flag", 12).putExtra("notifyString", bean));

        Intent detail = nextStarted(main, TextDetailActivity.class);
        assertEquals(7, detail.getIntExtra("titleId", 0));
        // Marking read happens asynchronously, so the test polls the message's read flag for up to
        // ten seconds.
        waitFor(() -> news.read);
    }

    @Test
    public void pushWhileLoggedOutAsksForLoginFirstAndHandsThePushOn() {
        MainActivity main = start(MainActivity.class, null);
        // No login is set up, and the push reaches an already running main screen through
        // onNewIntent rather than its launch intent.
        main.onNewIntent(new Intent().putExtra("push_flag", 12).putExtra("notifyString", push(3, null, "9")));

        Intent login = nextStarted(main, LoginActivity.class);
        // LoginActivity gets fromPush=1 and the same push bean, so the push can be handed on once
        // login is done.
        assertEquals(1, login.getIntExtra("fromPush", 0));
        assertEquals("9", ((MyPushBean) login.getSerializableExtra("notifyString")).refId);
    }

    @Test
    public void theMainScreenTakesOnlyTheAppsOwnBroadcasts() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // A main_tab_change broadcast sent from the app itself switches the tab host to index 2.
        main.sendBroadcast(new Intent("main_tab_change").putExtra("tab_index", 2));
        idle();
        assertEquals(2, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(main.getPackageManager()).installPackage(other);
        // A second package is installed and main_close is broadcast from its context; the main
        // screen must ignore it and keep running.
        main.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("main_close"));
        idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void cartBadgeFollowsTheCartCount() {
        MainActivity main = start(MainActivity.class, null);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // The badge sits in the fourth tab (index 3), the cart tab in the order checked by the
        // first test.
        BadgeView badge = tabs.getTabWidget().getChildAt(3).findViewById(R.id.main_tab_num_text);

        MaoTaiApplication.SHOPCAR = "3";
        // The argument stays 3 on every call while SHOPCAR changes, so the badge text follows
        // SHOPCAR: 3 shows "3", 120 is capped to "99+", and 0 hides the badge.
        ShopCarManager.getInstance().notifyShopCar(3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        MaoTaiApplication.SHOPCAR = "120";
        ShopCarManager.getInstance().notifyShopCar(3);
        assertEquals("99+", badge.getText().toString());
        MaoTaiApplication.SHOPCAR = "0";
        ShopCarManager.getInstance().notifyShopCar(3);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void newerVersionPromptsAndItsApkIsDownloadedAndInstalled() {
        // The server publishes a version code one above the installed one, so the main screen's
        // version check finds it newer.
        state.publishVersion(ActivityUtil.getVersionCode(RuntimeEnvironment.getApplication()) + 1, "修复了一些问题", false);
        MainActivity main = start(MainActivity.class, null);

        Intent prompt = nextStarted(main, UploadActivity.class);
        UploadActivity upload = start(UploadActivity.class, prompt);
        assertEquals("修复了一些问题",
                ((TextView) upload.findViewById(R.id.activity_upload_tv_content)).getText().toString());
        upload.findViewById(R.id.activity_upload_tv_update).performClick();
        // Tapping update finishes the prompt and starts the download.
        assertTrue(upload.isFinishing());

        // A null target waits for a start with no component: the install intent carries only the
        // VIEW action, the APK's file URI and its MIME type.
        Intent install = nextStarted(upload, null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // A non-empty file shows the download had finished when the install was requested.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void webPageSetsTheTitleThroughTheBridge() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL, "https://s.shopapp.example/topic/special/201.html");
        WebViewActivity web = start(WebViewActivity.class, open);

        Object bridge = shadowOf((android.webkit.WebView) web.findViewById(R.id.activity_webView))
                .getJavascriptInterface("mBridge");
        // The page's JavaScript interface is registered as mBridge; its invoke is called by
        // reflection with setTitle, a JSON title and an empty third argument, as page script would
        // call it.
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "setTitle", "{\"title\":\"品鉴会报名\"}", "");
        // idle() runs anything queued on the main looper before the title is read.
        idle();
        assertEquals("品鉴会报名", ((TextView) web.findViewById(R.id.wv_title)).getText().toString());
    }

    @Test
    public void aRedirectRightAfterATappedLinkStillLoads() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL, "https://s.shopapp.example/topic/special/201.html");
        WebViewActivity web = start(WebViewActivity.class, open);
        android.webkit.WebView view = web.findViewById(R.id.activity_webView);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

        // A link tapped on the page is taken over: the client returns true and loads the URL
        // itself, so it becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://s.shopapp.example/topic/special/202.html"));
        assertEquals("https://s.shopapp.example/topic/special/202.html", shadowOf(view).getLastLoadedUrl());
        // the server answers the tap with a redirect at once: the web view loads its target itself
        assertFalse(client.shouldOverrideUrlLoading(view, "https://s.shopapp.example/topic/special/202/index.html"));
    }

    @Test
    public void aPopUpPageSetOnTheServerOpensOnTheNextAnswer() {
        // The pop-up is set before MainActivity starts, so the first server answer the main screen
        // gets carries it.
        state.popup = new ShopState.Popup("https://s.shopapp.example/ad/member-day.html", 1, 0);
        MainActivity main = start(MainActivity.class, null);

        Intent page = nextStarted(main, WebViewActivity.class);
        assertEquals("https://s.shopapp.example/ad/member-day.html", page.getStringExtra(WebViewActivity.URL));
        // Cleared right away so later answers no longer carry the pop-up.
        state.popup = null;
        WebViewActivity ad = start(WebViewActivity.class, page);
        // The pop-up page opens without a back button.
        assertEquals(View.GONE, ad.findViewById(R.id.wv_back).getVisibility());
    }

    /**
     * Builds a push bean from its three routing fields; other fields keep their defaults.
     */
    private static MyPushBean push(int refType, String url, String refId) {
        MyPushBean bean = new MyPushBean();
        bean.refType = refType;
        bean.newsUrl = url;
        bean.refId = refId;
        return bean;
    }

    /** the next started activity of the given class (others, like pages opened by the tabs, are skipped). */
    private static Intent nextStarted(Activity activity, Class<?> target) {
        // Polls for up to ten seconds of wall time; each empty read advances the main looper by 20
        // ms and sleeps 20 ms so work on other threads can finish.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                idle();
                sleep();
            } else if (target == null ? next.getComponent() == null
                    : next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + target);
    }

    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each wait, so one already true returns at once; the
        // final assert fails with "timed out".
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            sleep();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Advances the paused main looper's clock by 20 ms, running whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
