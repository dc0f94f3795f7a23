package com.welnono.mtha_app_android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

import java.net.HttpCookie;

import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** The app's own request code (BaseActivity.getRequest/postRequest) reaching the stand-in shop server over TLS. */
@RunWith(AppTestRunner.class)
public class ShopServerTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /** a plain screen on the app's base class, to make requests from */
    public static class Screen extends BaseActivity {
        @Override protected void initView() {}
        @Override protected void initData() {}
    }

    private Screen screen;
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() {
        StandIns.startAll();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    private BaseBean call(boolean post, RequestParams params, boolean handled) {
        final BaseBean[] got = new BaseBean[1];
        final Throwable[] failed = new Throwable[1];
        RequestResultListener listener = new RequestResultListener() {
            @Override public boolean onSuccess(BaseBean bean) { got[0] = bean; return handled; }
            @Override public void onError(Throwable ex, boolean hasShow) { failed[0] = ex == null ? new Exception("unparseable") : ex; }
        };
        if (post) {
            screen.postRequest(params, listener);
        } else {
            screen.getRequest(params, listener);
        }
        for (long end = System.nanoTime() + 10_000_000_000L; got[0] == null && failed[0] == null && System.nanoTime() - end < 0; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        if (failed[0] != null) {
            throw new AssertionError("request failed", failed[0]);
        }
        assertNotNull("no answer", got[0]);
        return got[0];
    }

    @Test
    public void loginSetsTheUuidCookieThatLaterRequestsCarryAsTheSession() throws Exception {
        Account me = state.newTestAccount();
        // relative: BaseActivity puts Urls.common_ (https://api.shopapp.example/v1/) before it and keeps the cookie
        RequestParams login = new RequestParams("v2/index/login?");
        login.addParameter("account", me.phone);
        login.addParameter("password", "123456");
        BaseBean answer = call(true, login, true);
        assertTrue(answer.success);
        assertEquals(me.phone, new JSONObject(answer.data).getString("phone"));
        String uuid = null;
        for (HttpCookie c : DbCookieStore.INSTANCE.getCookies()) {
            if ("uuid".equals(c.getName())) {
                uuid = c.getValue();
            }
        }
        assertEquals(me.id, state.session(uuid).id);

        SharedPrefUtil.put("uuid", uuid);
        state.sendMessage(me, 1, "发货通知", "您的订单已发货", "1", 1);
        RequestParams check = new RequestParams("https://api.shop.example/v1/memberNews/check");
        check.addParameter("channelId", "ch-1");
        JSONObject data = new JSONObject(call(false, check, true).data);
        assertEquals(1, data.getInt("unreadCount"));
        assertEquals("ch-1", me.channelId);
    }

    @Test
    public void aMissingSessionAnswers100110AndTheAppOpensLogin() {
        SharedPrefUtil.put("uuid", "");
        RequestParams view = new RequestParams("https://api.shop.example/v1/memberNews/viewNews");
        view.addParameter("newsId", "1");
        BaseBean answer = call(false, view, false);
        assertEquals("100110", answer.errCode);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOlderClientIsOfferedThePublishedBuildAndItsDownload() throws Exception {
        RequestParams upd = new RequestParams("https://api.shop.example/v1/app/version/upd");
        upd.addQueryStringParameter("osType", "1");
        upd.addQueryStringParameter("versionCode", "5");
        state.publishVersion(5, "已是最新", false);
        assertEquals("{}", call(false, upd, true).data);

        state.publishVersion(6, "修复若干问题", false);
        upd = new RequestParams("https://api.shop.example/v1/app/version/upd");
        upd.addQueryStringParameter("osType", "1");
        upd.addQueryStringParameter("versionCode", "5");
        JSONObject data = new JSONObject(call(false, upd, true).data);
        assertEquals(0, data.getInt("isCanUpd"));
        assertEquals("修复若干问题", data.getString("versionDesc"));
        java.net.HttpURLConnection apk = (java.net.HttpURLConnection) new java.net.URL(data.getString("downloadUrl")).openConnection();
        assertEquals(200, apk.getResponseCode());
        assertEquals("application/vnd.android.package-archive", apk.getContentType());
    }
}
