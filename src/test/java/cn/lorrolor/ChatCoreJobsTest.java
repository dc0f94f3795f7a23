package cn.lorrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.network.imInf.utils.GlobalTimer;
import cn.lorrolor.network.netcore.NIMLogicManager;
import cn.lorrolor.trailcollector.TrailCollector;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.testing.Screens;
import com.welnono.mtha_app_android.util.Urls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.chat.AgentMessage;
import standin.chat.ChatServer;

/** The chat SDK core (cn.lorrolor) against the chat stand-in: init, trails, messages, history, errors. */
@RunWith(AppTestRunner.class)
public class ChatCoreJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    private final Application app = RuntimeEnvironment.getApplication();
    private ChatServer chat;

    @Before
    public void setUp() throws InterruptedException {
        StandIns.startAll();
        chat = ChatServer.get();
        waitUntil(Screens.chatSdkIdle());   // the app's start logs the visitor in on the SDK's pool: the test begins when that is done
        while (chat.agentReceive(0) != null) {
            // what earlier tests left for the agent side
        }
    }

    @After
    public void tearDown() {
        restartSdk();   // the SDK keeps its state in singletons: each test starts as a new process would
    }

    @Test
    public void appStartInitialisesTheSdkAgainstTheStandIn() throws Exception {
        // MaoTaiApplication initialised the SDK with the app's site id and server header
        assertEquals(Urls.COMPANY_ID, GlobalUtilFactory.siteId);
        Result login = new Result();
        NSDKMsgUtils.getInstance().login("", "", login);
        assertEquals("successed", login.take());
        assertTrue(SDKCoreManager.getInstance().getNtid().startsWith("guest"));
        assertTrue(SDKCoreManager.getInstance().getServer("test").get("im_server").startsWith("tcp://127.0.0.1:"));
    }

    @Test
    public void theHttpFallbackKeepsTheLinkAlive() throws Exception {
        NSDKMsgUtils.getInstance().loginIM(new Result());   // as the chat window connects
        NIMLogicManager im = NIMLogicManager.getInstance();
        waitUntil(() -> im.mqttConnectionSuccess);
        im.longConnectionException();   // the MQTT link drops: the HTTP one takes over
        assertTrue(im.httpConnectSuccess);
        Field tasks = GlobalTimer.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        assertTrue(((Map<?, ?>) tasks.get(GlobalTimer.getInstance())).keySet().stream()
                .anyMatch(r -> r.getClass().getSimpleName().equals("ConnectKaliveRun")));
    }

    @Test
    public void homePageTrailReachesTheServer() {
        TrailCollector page = new TrailCollector();   // as HomeFragment.fillData sends it
        page.title = "首页";
        page.pagelevel = "1";
        page.pageid = "HomeFragment";
        Lorrolor.getInstance().startTrail(page);
        waitUntil(() -> chat.trailTitles(Urls.COMPANY_ID).contains("首页"));
    }

    @Test
    public void historySurvivesARestart() throws Exception {
        chat("几点发货", "下午五点前的订单当天发货");
        waitUntil(() -> String.valueOf(localHistory()).contains("当天发货"));
        restartSdk();

        // as MaoTaiApplication starts it: initSDK alone, which logs the saved visitor in again
        Result init = new Result();
        Lorrolor.getInstance().initSDK(app, Urls.COMPANY_ID, Urls.COMPANY_ADDRESS, init);
        init.awaitSuccess();
        waitUntil(() -> GlobalUtilFactory.getGlobalUtil().initSuccess);   // logged in: its store is open
        waitUntil(() -> {
            String history = String.valueOf(localHistory());
            return history.contains("几点发货") && history.contains("当天发货");
        });
    }

    @Test
    public void unreachableServerIsReportedThroughTheLoginCallback() throws Exception {
        chat.takeDown("downsite");   // its gate answers, its account and IM servers don't
        Result init = new Result();
        Lorrolor.getInstance().initSDK(app, "downsite", Urls.COMPANY_ADDRESS, init);
        init.awaitSuccess();
        waitUntil(Screens.chatSdkIdle());   // the site's servers fetched: the login below goes to them
        Result login = new Result();
        NSDKMsgUtils.getInstance().login("user1", "用户1", login);
        assertEquals("failed 12002", login.take());   // no token from the account centre
    }

    /** The conversation's messages in the SDK's own store (what the chat window shows as history). */
    private static List<JSONObject> localHistory() {
        return NDbManger.getInstance().getNDBHelper().selectMsg(Urls.COMPANY_CUSTOM, 10, 0);
    }

    /** What an app restart does to the SDK: its state is dropped, and the UI core registers with the new core as in a new process. */
    private static void restartSdk() {
        NSDKMsgUtils.getInstance().destroyNSDK();
        SDKCoreManager.getInstance().setNSDKCoreListener(NSDKMsgUtils.getInstance());
    }

    /** The visitor opens the chat and sends a text, the agent side answers it: returns the reply as the SDK hands it on. */
    private String chat(String visitorText, String agentReply) throws Exception {
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        NSDKMsgUtils.getInstance().setOnReceiveNMsgListener(received::add);
        Lorrolor.getInstance().startChat(app, Urls.COMPANY_CUSTOM, null, null);
        NSDKMsgUtils.getInstance().sendTextMsg(visitorText);
        AgentMessage text;
        do {
            text = chat.agentReceive(30_000);
            assertNotNull("the agent side got no message", text);
        } while (text.text == null);   // the chat request comes first
        assertEquals(visitorText, text.text);
        chat.agentSend(text.converId, agentReply);
        for (String m; (m = received.poll(30, TimeUnit.SECONDS)) != null; ) {
            if (m.contains(agentReply)) {
                return m;
            }
        }
        throw new AssertionError("the reply did not arrive");
    }

    private static final class Result implements LorrolorCoreCallback {
        private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

        @Override
        public void successed() {
            results.add("successed");
        }

        @Override
        public void failed(int errorCode) {
            results.add("failed " + errorCode);
        }

        /** initSDK reports success without waiting for its automatic login, whose result comes through the same callback. */
        void awaitSuccess() throws InterruptedException {
            for (String r = take(); !"successed".equals(r); r = take()) {
                // the automatic login's answer (11004 when the app's own start already logged the visitor in)
            }
        }

        String take() throws InterruptedException {
            String r = results.poll(60, TimeUnit.SECONDS);
            assertNotNull("no callback", r);
            return r;
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
