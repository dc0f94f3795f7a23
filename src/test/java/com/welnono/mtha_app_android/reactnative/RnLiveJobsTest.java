/*
 * Drives the live player, the React Native pages and the native bridge module under Robolectric,
 * against the ShopState that ShopServer.state() returns, which is reset before and after each
 * test. Most tests open a page by a banner tap or a bridge call, read the intent that call started
 * from the shadow of the starting activity or application, and build the next activity from that
 * intent. So the order is always call, read the next started intent, then build. Work that
 * finishes later on the main looper or on other threads is reached with idle or waitFor before
 * anything is checked. MaoTaiApplication.SHOPCAR is a static cart count, so setUp clears it before
 * each test.
 */
package com.welnono.mtha_app_android.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.netease.neliveplayer.NEDownTactics;
import com.netease.neliveplayer.NELogUtils;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.live.ui.LivePlayerActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.reactnative.map.ReactMapActivity;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.testing.Screens;
import com.welnono.mtha_app_android.util.LocationClient;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandIns;
import standin.server.ShopServer;
import standin.server.ShopState;

/** Live player, the React Native pages and the native bridge MTHOpenNativeBridge. */
@RunWith(AppTestRunner.class)
public class RnLiveJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * The URL the live banner must carry in its live_path extra; openLive fails the test early if
     * the banner carries anything else.
     */
    private static final String STREAM = "rtmp://live.example/live/stream";
    /**
     * Tests write liveOn here and read products from it, so it is reset in both setUp and tearDown
     * to keep each test's changes from reaching the next.
     */
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() {
        StandIns.startAll();
        state.reset();
        // SHOPCAR is static, so a count left by the cart badge test would otherwise carry into
        // later tests.
        MaoTaiApplication.SHOPCAR = "";
    }

    @After
    public void tearDown() {
        state.reset();
    }

    /** the live player as the home feed's live banner (the seed's first banner) opens it. */
    private LivePlayerActivity openLive() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tapBanner(main, 0);
        // getNextStartedActivity takes the intent the banner tap started, which is the only way
        // the player page is reached here.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(STREAM, started.getStringExtra("live_path"));
        // The player is built from that same intent, so it receives the extras the banner set.
        return Robolectric.buildActivity(LivePlayerActivity.class, started).setup().get();
    }

    @Test
    public void liveOnTheAirPlaysTheStream() {
        // liveOn is set before openLive builds the page, because the player decides between
        // playing and the finished panel only after it is set up.
        state.liveOn = true;
        LivePlayerActivity live = openLive();
        // Playback starts asynchronously, so waitFor pumps the looper until the video view reports
        // playing; only then are the finished panel and the buffering prompt checked as hidden.
        waitFor(() -> live.mVideoView.isPlaying());
        assertEquals(View.GONE, live.findViewById(R.id.relative_live_show).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.buffering_prompt).getVisibility());
    }

    @Test
    public void endedLiveShowsFinished() {
        state.liveOn = false;
        LivePlayerActivity live = openLive();
        View finished = live.findViewById(R.id.relative_live_show);
        // The finished panel is shown after the player's status check, which can run on a delayed
        // post, so the test waits for VISIBLE rather than reading it at once.
        waitFor(() -> finished.getVisibility() == View.VISIBLE);
        assertTrue(texts(finished).contains("直播已结束"));
        assertTrue(!live.mVideoView.isPlaying());
    }

    @Test
    public void playerLogKeepsWhatIsAtItsLevelOrAbove() {
        // The level is set to debug; an error message ranks above it and must be logged, while a
        // verbose one ranks below it and must be dropped.
        NELogUtils log = new NELogUtils();
        log.setLogUtilPara(NEDownTactics.NELP_LOG_DEBUG, null, null);
        log.logUtil(NEDownTactics.NELP_LOG_ERROR, "拉流失败", "E");
        log.logUtil(NEDownTactics.NELP_LOG_VERBOSE, "缓冲详情", "V");
        // Every message Robolectric's ShadowLog captured under the NELogUtils tag is joined into
        // one string, so a single contains check covers all of them.
        String logged = ShadowLog.getLogsForTag("NELogUtils").stream().map(l -> l.msg).collect(Collectors.joining());
        assertTrue(logged.contains("拉流失败"));
        assertTrue(!logged.contains("缓冲详情"));
    }

    @Test
    public void publicReactActivityHostsTheRootViewOfItsPage() throws Exception {
        // a device gives every app its native library dir (React Native's SoLoader reads it); Robolectric leaves it null
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                java.nio.file.Files.createTempDirectory("lib").toString();
        // The name extra selects which root view the page shows, and detailId must reach that root
        // view's app properties as the string "205".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PublicReactActivity.class);
        i.putExtra("public_rn_name", "CommunityDetail");
        i.putExtra("public_rn_detailId", "205");
        PublicReactActivity page = Robolectric.buildActivity(PublicReactActivity.class, i).setup().get();
        // The first child of the content frame is the view the activity set as its content.
        View root = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof ReactRootView);
        // The page must show the very root view PreLoader keeps for CommunityDetail, not a second
        // one built for it.
        assertEquals(root, PreLoader.getRootView("CommunityDetail"));
        assertEquals("205", ((ReactRootView) root).getAppProperties().getString("detailId"));
    }

    @Test
    public void bridgeOpensProductDetailAndSetsTheCartBadge() {
        Application app = RuntimeEnvironment.getApplication();
        // Any product works; the bridge takes the id of its first SKU as a string.
        ShopState.Product product = state.products.values().iterator().next();
        String sku = String.valueOf(product.skus.get(0).id);
        ReactApplicationContext rn = new ReactApplicationContext(app);
        MyReactPackage pkg = new MyReactPackage();
        // createNativeModules fills pkg.myNativeModule, so it has to run before any bridge method
        // is called.
        pkg.createNativeModules(rn);

        pkg.myNativeModule.goGoodDetailVC(sku);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(sku, started.getStringExtra("productSku"));
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, started).setup().get();
        // The detail page loads its product from the server, so waitFor pumps until the product's
        // name appears somewhere in the window.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(product.name));

        // onHostResume makes detail the React context's current activity; the badge checked after
        // addCart belongs to that page.
        rn.onHostResume(detail);
        pkg.myNativeModule.addCart(3);
        // idle runs whatever addCart queued on the main looper, so both the static count and the
        // badge show 3 when they are checked.
        idle();
        assertEquals("3", MaoTaiApplication.SHOPCAR);
        TextView badge = detail.findViewById(R.id.activity_shop_detail_tv_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void bridgeOpensANativePageGivenNoParams() {
        Application app = RuntimeEnvironment.getApplication();
        MyReactPackage pkg = new MyReactPackage();
        pkg.createNativeModules(new ReactApplicationContext(app));

        // JavaOnlyMap builds the ReadableMap a script call would pass, holding only pageName as a
        // fully qualified class name.
        pkg.myNativeModule.rnGoNativePage(JavaOnlyMap.of("pageName", LoginActivity.class.getName()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** the share's pictures come after the popup has opened (a fixed second): the open popup gets them. */
    @Test
    public void sharePicturesThatComeLateReachTheOpenPopup() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext rn = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        rn.onHostResume(page);
        MyReactPackage pkg = new MyReactPackage();
        pkg.createNativeModules(rn);
        // The JSON carries the title, the picture URL and the QR code URL that the share popup
        // shows.
        pkg.myNativeModule.goNativeShare("{\"title\":\"酒窖\",\"viewPicUrl\":\"https://images.example/share/1.png\","
                + "\"qrcodeUrl\":\"https://images.example/share/qr.png\"}");
        // Advancing the clock by one second runs the popup's delayed opening, so the popup is
        // already showing when the pictures arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The two bitmaps are private fields of the popup, so they are read by reflection until
        // both are set.
        waitFor(() -> ReflectionHelpers.getField(popup, "shareBitmap") != null
                && ReflectionHelpers.getField(popup, "momentBitmap") != null);
    }

    /** the script shows the loading overlay and hides it at once, from the bridge's thread. */
    @Test
    public void loadingShownAndHiddenAtOnceLeavesNoOverlay() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext rn = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        rn.onHostResume(page);
        AnimateImageModule loading = new AnimateImageModule(rn);
        // show and hide run back to back on a separate thread, as calls from the bridge's thread
        // would.
        Thread bridge = new Thread(() -> {
            loading.show();
            loading.hide();
        });
        bridge.start();
        // join makes sure both calls have returned before idle runs what they posted to the main
        // looper; after that, no loading message view may remain on the page.
        bridge.join();
        idle();
        assertNull(page.findViewById(R.id.view_loading_tv_msg));
    }

    @Test
    public void mapPageSaysSoWhenLocatingFails() {
        // the device (Robolectric) gives no location fix, so locating fails
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext rn = new ReactApplicationContext(app);
        MyReactPackage pkg = new MyReactPackage();
        pkg.createNativeModules(rn);

        // goMapVC starts ReactMapActivity from the application, so the intent is read from the
        // application's shadow.
        pkg.myNativeModule.goMapVC();
        ReactMapActivity map = Robolectric.buildActivity(ReactMapActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView hint = map.findViewById(R.id.react_map_hint);
        // The failure text arrives only after locating gives up, so the test waits for it instead
        // of reading it at once.
        waitFor(() -> "定位失败".equals(hint.getText().toString()));
    }

    /** back from the picker before a fix: the fix that comes for the picker opened again reaches only that one. */
    @Test
    public void aPickerClosedBeforeTheFixHearsNothingOfIt() {
        Application app = RuntimeEnvironment.getApplication();
        MyReactPackage pkg = new MyReactPackage();
        pkg.createNativeModules(new ReactApplicationContext(app));
        pkg.myNativeModule.goMapVC();
        ActivityController<ReactMapActivity> closed = Robolectric.buildActivity(ReactMapActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Back closes the first picker and its controller is destroyed, all before any fix exists.
        closed.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        closed.pause().stop().destroy();

        pkg.myNativeModule.goMapVC();
        ReactMapActivity open = Robolectric.buildActivity(ReactMapActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // A fix at latitude 26, longitude 106 is pushed straight into the LocationClient
        // singleton, as the location library would deliver it.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(26.0);
        fix.setLongitude(106.0);
        LocationClient.getInstance(app).onLocationChanged(fix);
        TextView openHint = open.findViewById(R.id.react_map_hint);
        // Once the open picker's hint has left the locating text, idle drains the rest of the
        // queue, so a delivery to the closed picker would already have happened.
        waitFor(() -> !"正在定位...".equals(openHint.getText().toString()));
        idle();
        // The closed picker must still show the locating text it started with.
        assertEquals("正在定位...", ((TextView) closed.get().findViewById(R.id.react_map_hint)).getText().toString());
    }

    /**
     * Walks the view tree depth first and joins every TextView's text with a newline, hidden views
     * included; callers run contains on the result.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** drives the main looper (1 s steps for the player's delayed status check) until the condition holds. */
    private static void waitFor(BooleanSupplier done) {
        // Wall-clock limit of 10 s; each round moves the looper clock 200 ms, which runs delayed
        // posts due by then, and sleeps 20 ms so work on other threads can post its results.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
