package com.welnono.mtha_app_android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnono.mtha_app_android.testing.AppTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.net.HttpCookie;
import java.time.Duration;

import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** The app's request library (xUtils3, as BaseActivity uses it) reaching the stand-in shop server over TLS. */
@RunWith(AppTestRunner.class)
public class ShopServerTest {
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() {
        StandIns.startAll();
    }

    private BaseBean call(boolean post, RequestParams params) {
        final String[] got = new String[1];
        final Throwable[] failed = new Throwable[1];
        Callback.CommonCallback<String> cb = new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) { got[0] = result; }
            @Override public void onError(Throwable ex, boolean isOnCallback) { failed[0] = ex; }
            @Override public void onCancelled(CancelledException cex) {}
            @Override public void onFinished() {}
        };
        if (post) {
            x.http().post(params, cb);
        } else {
            x.http().get(params, cb);
        }
        for (long end = System.currentTimeMillis() + 10_000; got[0] == null && failed[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        if (failed[0] != null) {
            throw new AssertionError("request failed", failed[0]);
        }
        assertNotNull("no answer", got[0]);
        return BaseParse.parseBaseBean(got[0]);
    }

    @Test
    public void loginSetsTheUuidCookieThatLaterRequestsCarryAsTheSession() throws Exception {
        Account me = state.newTestAccount();
        RequestParams login = new RequestParams("https://api.shop-service.example/v1/v2/index/login?");
        login.setUseCookie(true);
        login.addParameter("account", me.phone);
        login.addParameter("password", "123456");
        BaseBean answer = call(true, login);
        assertTrue(answer.success);
        assertEquals(me.phone, new JSONObject(answer.data).getString("phone"));
        String uuid = null;
        for (HttpCookie c : DbCookieStore.INSTANCE.getCookies()) {
            if ("uuid".equals(c.getName())) {
                uuid = c.getValue();
            }
        }
        assertEquals(me.id, state.session(uuid).id);

        state.sendMessage(me, 1, "发货通知", "您的订单已发货", "1", 1);
        RequestParams check = new RequestParams("https://api.shop.example/v1/memberNews/check");
        check.addHeader("Cookie", "uuid=" + uuid);
        check.addParameter("channelId", "ch-1");
        JSONObject data = new JSONObject(call(false, check).data);
        assertEquals(1, data.getInt("unreadCount"));
        assertEquals("ch-1", me.channelId);
    }

    @Test
    public void aMissingSessionAnswers100110() {
        RequestParams view = new RequestParams("https://api.shop.example/v1/memberNews/viewNews");
        view.addParameter("newsId", "1");
        BaseBean answer = call(false, view);
        assertEquals("100110", answer.errCode);
    }

    @Test
    public void anOlderClientIsOfferedThePublishedBuildAndItsDownload() throws Exception {
        state.publishVersion(5, "已是最新", false);
        RequestParams upd = new RequestParams("https://api.shop.example/v1/app/version/upd");
        upd.addQueryStringParameter("osType", "1");
        upd.addQueryStringParameter("versionCode", "5");
        assertEquals("{}", call(false, upd).data);

        state.publishVersion(6, "修复若干问题", false);
        upd = new RequestParams("https://api.shop.example/v1/app/version/upd");
        upd.addQueryStringParameter("osType", "1");
        upd.addQueryStringParameter("versionCode", "5");
        JSONObject data = new JSONObject(call(false, upd).data);
        assertEquals(0, data.getInt("isCanUpd"));
        assertEquals("修复若干问题", data.getString("versionDesc"));
        java.net.HttpURLConnection apk = (java.net.HttpURLConnection) new java.net.URL(data.getString("downloadUrl")).openConnection();
        assertEquals(200, apk.getResponseCode());
        assertEquals("application/vnd.android.package-archive", apk.getContentType());
    }
}
