/*
 * Drives the chat SDK's screens under Robolectric against a local ChatServer that plays the agent
 * side. setUp starts the servers and waits for initSDK to report success. Each test opens a window
 * through openChat, acts on its views, and then checks both what the agent side receives
 * (conversation, nextMessage, watchVisitorDocuments) and what rows the window shows (rowTexts,
 * rowImage). The polling helpers idle the main looper on every round, so SDK callbacks posted to
 * the main thread run while the test waits. converId is static and shared by every test in the
 * JVM, and the SDK's own singletons carry state from one test to the next.
 */
package cn.lorrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.text.style.ImageSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.msgutil.LeaveMsgSettingBody;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.leavemsg.LeaveMsgActivity;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.uiview.recyclerview.XNPullRecyclerView;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.video.RecordVideoActivity;

import com.lorrolor.xnchatui.R;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.testing.Screens;
import com.welnono.mtha_app_android.util.Urls;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIns;
import standin.chat.AgentMessage;
import standin.chat.ChatServer;

/** The chat SDK's screens: the chat window and its input panel, leave message, evaluation. */
@RunWith(AppTestRunner.class)
public class ChatScreensJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * Static, so it survives across tests: the first conversation() call that sees the chat
     * request stores the id, and later calls return it at once.
     */
    private static String converId;
    private ChatServer server;
    /**
     * Controller of the last window opened by openChat; reopenedWindowShowsTheEarlierMessages uses
     * it to take the first window through pause, stop and destroy.
     */
    private ActivityController<ChatActivity> window;

    @Before
    public void setUp() {
        StandIns.startAll();
        server = ChatServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, so the anonymous callback can set the flag that waitFor reads.
        // failed() leaves it false, so waitFor gives up after 10 s and the test goes on.
        final boolean[] ready = new boolean[1];
        Lorrolor.getInstance().initSDK(app, Urls.COMPANY_ID, Urls.COMPANY_ADDRESS, new LorrolorCoreCallback() {
            @Override
            public void successed() {
                ready[0] = true;
            }

            @Override
            public void failed(int errorcode) {
            }
        });
        waitFor(() -> ready[0]);
    }

    @After
    public void tearDown() {
        // the SDK's requests of this test (the conversation it asked for) end and hand on their answers while its window
        // is open, not in the next test
        waitFor(Screens.chatSdkIdle());
    }

    @Test
    public void meTabCustomerServiceOpensChatWindowWithItsConversation() throws Exception {
        // setup() runs create, start and resume. Index 4 selects the tab holding
        // fg_mine_rl_service, and idling lets its fragment attach before the view is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.welnono.mtha_app_android.R.id.fg_mine_rl_service).performClick();
        // In Robolectric the click only records the intent, so the next line builds the window
        // from it explicitly.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // conversation() drains agent messages until the chat request, a message with no text,
        // arrives.
        assertNotNull("the agent side has the conversation", conversation());
        // the agent's name, online (no status after it), once the conversation starts in this window
        TextView title = chat.findViewById(R.id.tv_chat_title);
        // The title is set asynchronously once conversation info arrives. waitFor does not fail on
        // a timeout, so the assert that follows carries the check.
        waitFor(() -> "客服1".equals(title.getText().toString()));
        assertEquals("客服1", title.getText().toString());
        assertTrue(chat.findViewById(R.id.et_sendmessage).isShown());
    }

    @Test
    public void conversationInfoWithoutAnEvaluationMethodStillNamesTheAgent() throws Exception {
        ChatActivity chat = openChat();
        String conver = conversation();
        TextView title = chat.findViewById(R.id.tv_chat_title);
        waitFor(() -> "客服1".equals(title.getText().toString()));
        // the conversation handed to another agent, the server's info sent without "evaluatemethod"
        JSONObject agent = new JSONObject().put("userid", Urls.COMPANY_ID + "_kf_2").put("type", 1)
                .put("showname", "客服2").put("chatstatus", 1);
        // One member, with type 1 and chatstatus 1, and no evaluatemethod key; it is wrapped in
        // body next to the converid, the shape onConversationInformation parses.
        JSONObject info = new JSONObject().put("templateid", Urls.COMPANY_CUSTOM).put("members", new JSONArray().put(agent));
        NSDKMsgUtils.getInstance().onConversationInformation(new JSONObject()
                .put("body", new JSONObject().put("converid", conver).put("conversationInfo", info)).toString());
        waitFor(() -> "客服2".equals(title.getText().toString()));
        assertEquals("客服2", title.getText().toString());
    }

    @Test
    public void typedTextIsASentRowAndReachesTheAgent() throws Exception {
        ChatActivity chat = openChat();
        conversation();
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("你好，想问一下发货时间");
        chat.findViewById(R.id.btn_send).performClick();

        // nextMessage skips the chat request and any other type, and returns the first agent
        // message of this msgType that has text.
        AgentMessage message = nextMessage(11);
        // textOf unwraps the rich-text array the SDK sends, so the comparison is against the plain
        // text.
        assertEquals("你好，想问一下发货时间", textOf(message.text));
        waitFor(() -> contains(rowTexts(chat), "你好，想问一下发货时间"));
        assertTrue(contains(rowTexts(chat), "你好，想问一下发货时间"));
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void typedTextWithTheWordTextIsShownInItsRow() throws Exception {
        ChatActivity chat = openChat();
        conversation();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请把text版的说明书发给我");
        chat.findViewById(R.id.btn_send).performClick();

        waitFor(() -> contains(rowTexts(chat), "请把text版的说明书发给我"));
        assertTrue(rowTexts(chat).toString(), contains(rowTexts(chat), "请把text版的说明书发给我"));
    }

    @Test
    public void reopenedWindowShowsTheEarlierMessages() throws Exception {
        ChatActivity chat = openChat();
        // agentSend pushes the reply into the conversation the SDK opened for this visitor.
        server.agentSend(conversation(), "您的订单已发出");
        waitFor(() -> contains(rowTexts(chat), "您的订单已发出"));
        chat.findViewById(R.id.iv_chat_back).performClick();
        // Idling lets the back click's finish() run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
        // The first window is fully destroyed, so the reopened window's rows can only come from
        // the SDK's stored history.
        window.pause().stop().destroy();

        // openChat replaces window with the new controller.
        ChatActivity reopened = openChat();
        waitFor(() -> contains(rowTexts(reopened), "您的订单已发出"));
        assertTrue(rowTexts(reopened).toString(), contains(rowTexts(reopened), "您的订单已发出"));
    }

    @Test
    public void agentReplyIsAReceivedRow() throws Exception {
        ChatActivity chat = openChat();
        server.agentSend(conversation(), "您好，今天下单明天发货");

        waitFor(() -> contains(rowTexts(chat), "您好，今天下单明天发货"));
        assertTrue(rowTexts(chat).toString(), contains(rowTexts(chat), "您好，今天下单明天发货"));
    }

    @Test
    public void agentReplyWithTheWordsMessageAndBlocksIsAReceivedRow() throws Exception {
        ChatActivity chat = openChat();
        // plain text, not JSON, that merely holds the words the rich text parser looks for
        server.agentSend(conversation(), "Your message: the blocks ship today");

        waitFor(() -> contains(rowTexts(chat), "Your message: the blocks ship today"));
        assertTrue(rowTexts(chat).toString(), contains(rowTexts(chat), "Your message: the blocks ship today"));
    }

    @Test
    public void albumPictureIsASentRowAndReachesTheAgent() throws Exception {
        ChatActivity chat = openChat();
        conversation();
        // The shortcut opens the picture panel; xn_tv_album is a view inside that panel.
        clickShortcut(chat, "相册");
        chat.findViewById(R.id.xn_tv_album).performClick();
        // The pick request is only recorded; receiveResult below answers it as a gallery would,
        // with a file URI.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 40 x 30 red PNG in the cache directory stands as the album photo.
        File picture = new File(chat.getCacheDir(), "album-photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        AgentMessage message = nextMessage(12);
        assertNotNull("the agent side gets the picture", message);
        // rowImage returns non-null only once the row's image view is shown and holds a
        // BitmapDrawable, that is, after the picture has loaded.
        waitFor(() -> rowImage(chat) != null);
        assertNotNull(rowImage(chat));
    }

    @Test
    public void photoTakenWhileTheCameraScreenIsRecreatedIsSent() throws Exception {
        ChatActivity chat = openChat();
        conversation();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = "com.example.camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the package manager finds a camera to
        // handle the intent.
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        clickShortcut(chat, "拍照");
        // The shortcut starts RecordVideoActivity, which in turn asks for a capture; the file it
        // expects is named by the EXTRA_OUTPUT URI.
        ActivityController<RecordVideoActivity> record = Robolectric.buildActivity(RecordVideoActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult capture = shadowOf(record.get()).getNextStartedActivityForResult();
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        record.recreate();   // e.g. the screen turns while the camera is open
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The photo is written into the SDK's picdir under the URI's last path segment, where the
        // capture request said it would be.
        try (FileOutputStream out = new FileOutputStream(new File(GlobalUtilFactory.getGlobalUtil().picdir, target.getLastPathSegment()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes to the recreated instance, with null data because the photo sits at the
        // EXTRA_OUTPUT path.
        shadowOf(record.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);

        assertNotNull("the agent side gets the photo", nextMessage(12));
        waitFor(() -> rowImage(chat) != null);
        assertNotNull(rowImage(chat));
    }

    @Test
    public void emojiIsInsertedIntoTheInput() {
        ChatActivity chat = openChat();
        clickShortcut(chat, "表情");
        // findFirst returns the first shown GridView inside the extension container, which here is
        // the emoji page.
        GridView page = findFirst(chat.findViewById(R.id.fl_extension_container), GridView.class);
        // Item 0 inserts "[微笑] ", text that carries a single ImageSpan.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);

        EditText input = chat.findViewById(R.id.et_sendmessage);
        assertEquals("[微笑] ", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
    }

    @Test
    public void emojiDeleteKeyRemovesTheWholeEmoji() {
        ChatActivity chat = openChat();
        clickShortcut(chat, "表情");
        GridView page = findFirst(chat.findViewById(R.id.fl_extension_container), GridView.class);
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.append("好");
        input.setSelection(4);   // right after "[微笑]", in mid text
        // The last cell of the page is the delete key.
        int delete = page.getAdapter().getCount() - 1;
        page.performItemClick(page.getAdapter().getView(delete, null, page), delete, 0);
        // The text is "[微笑] 好" with the cursor at 4; delete removes all four characters of "[微笑]"
        // at once, leaving " 好".
        assertEquals(" 好", input.getText().toString());
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        input.setSelection(input.length());   // at the end, after the emoji's space
        page.performItemClick(page.getAdapter().getView(delete, null, page), delete, 0);
        // With the cursor after the emoji's trailing space, delete removes the emoji and that
        // space together, so " 好" remains again.
        assertEquals(" 好", input.getText().toString());
    }

    @Test
    public void withNoAgentOnlineTheWindowLeadsToTheLeaveMessageForm() {
        // No agent online; the finally block restores the server and the SDK for the tests that
        // follow.
        server.setAgentOnline(false);
        try {
            ChatActivity chat = openChat();
            Intent[] form = new Intent[1];
            // The window starts the form on its own. The lambda keeps polling for a started intent
            // until one appears or 10 s pass.
            waitFor(() -> (form[0] = shadowOf(chat).getNextStartedActivity()) != null);
            assertEquals(LeaveMsgActivity.class.getName(), form[0].getComponent().getClassName());
            LeaveMsgActivity leave = Robolectric.buildActivity(LeaveMsgActivity.class, form[0]).setup().get();
            ((EditText) leave.findViewById(R.id.et_leavemsg1)).setText("王先生");
            ((EditText) leave.findViewById(R.id.et_leavemsg2)).setText("13800000009");
            ((EditText) leave.findViewById(R.id.et_leavemsg3)).setText("wang@example.com");
            ((EditText) leave.findViewById(R.id.et_leavemsg4)).setText("请尽快联系我，谢谢");
            leave.findViewById(R.id.btn_leavemsg_submit).performClick();

            // leaveMessages holds what the server received, and contains matches by substring.
            waitFor(() -> contains(server.leaveMessages(), "请尽快联系我，谢谢"));
            assertTrue(contains(server.leaveMessages(), "13800000009"));
            assertEquals("留言已提交", ShadowToast.getTextOfLatestToast());
            assertTrue(leave.isFinishing());
        } finally {
            server.setAgentOnline(true);
            // the SDK holds its unanswered chat request for 5 s: the next test starts as a new process would
            NSDKMsgUtils.getInstance().destroyNSDK();
            SDKCoreManager.getInstance().setNSDKCoreListener(NSDKMsgUtils.getInstance());
        }
    }

    @Test
    public void leaveMessageWithARequiredFieldEmptyShowsTheFormsMessage() {
        LeaveMsgActivity leave = Robolectric.buildActivity(LeaveMsgActivity.class).setup().get();
        // The form rules loaded by setUp's init; entries 0 to 3 are taken to match et_leavemsg1 to
        // et_leavemsg4 in order.
        List<LeaveMsgSettingBody> form = NSDKMsgUtils.getInstance().getConversationManager().leaveMsgSettingList;
        int[] fields = {R.id.et_leavemsg1, R.id.et_leavemsg2, R.id.et_leavemsg3, R.id.et_leavemsg4};
        String[] values = {"李女士", "13800000008", "li@example.com", "留言测试"};
        int empty = -1;
        for (int i = 0; i < fields.length; i++) {
            // Only the first required field stays empty. For example, if entry 1 is the first with
            // required 1, fields 0, 2 and 3 are filled and field 1 is left blank.
            if (empty < 0 && form.get(i).required == 1) {
                empty = i;
            } else {
                ((EditText) leave.findViewById(fields[i])).setText(values[i]);
            }
        }
        leave.findViewById(R.id.btn_leavemsg_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One tip per field; the phone and mail fields share the same tip.
        int[] tips = {R.string.xn_tt_leavemsgtip_name, R.string.xn_tt_leavemsgtip_phoneormail, R.string.xn_tt_leavemsgtip_phoneormail, R.string.xn_tt_leavemsgtip_content};
        // The form's own message wins when it is not empty; otherwise the built-in tip for that
        // field is expected.
        String message = form.get(empty).message.isEmpty() ? leave.getString(tips[empty]) : form.get(empty).message;
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(!leave.isFinishing());
        assertTrue(!contains(server.leaveMessages(), "13800000008"));
    }

    @Test
    public void leaveMessageWithoutAFormAndNoContentStaysOpen() {
        List<LeaveMsgSettingBody> form = NSDKMsgUtils.getInstance().getConversationManager().leaveMsgSettingList;
        // The conversation manager is shared, so the list is put back in the finally block
        // whatever happens.
        NSDKMsgUtils.getInstance().getConversationManager().leaveMsgSettingList = null;   // the fixed rules
        try {
            LeaveMsgActivity leave = Robolectric.buildActivity(LeaveMsgActivity.class).setup().get();
            ((EditText) leave.findViewById(R.id.et_leavemsg1)).setText("赵先生");
            ((EditText) leave.findViewById(R.id.et_leavemsg2)).setText("13800000007");
            leave.findViewById(R.id.btn_leavemsg_submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With the name and phone filled but no content, the content tip is shown and the form
            // stays open.
            assertEquals(leave.getString(R.string.xn_tt_leavemsgtip_content), ShadowToast.getTextOfLatestToast());
            assertTrue(!leave.isFinishing());
        } finally {
            NSDKMsgUtils.getInstance().getConversationManager().leaveMsgSettingList = form;
        }
    }

    @Test
    public void evaluationSendsTheChosenLevel() throws Exception {
        ChatActivity chat = openChat();
        String conver = conversation();
        // Subscribes before submitting, so the evaluation document is already being watched for
        // when it is published.
        LinkedBlockingQueue<JSONObject> sent = watchVisitorDocuments();
        clickShortcut(chat, "评价");
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), intent.getComponent().getClassName());
        EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
        ((RadioButton) evaluation.findViewById(R.id.rb_evaluate_4)).setChecked(true);
        ((EditText) evaluation.findViewById(R.id.et_evaluate_suggest)).setText("回复很快");
        evaluation.findViewById(R.id.btn_evaluate_submit).performClick();

        JSONObject body = null;
        // Waits up to 10 s for each published document and keeps the body of the first one whose
        // head m is 3014; none within 10 s leaves body null.
        for (JSONObject doc; body == null && (doc = sent.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (doc.getJSONObject("head").optInt("m") == 3014) {
                body = doc.getJSONObject("body");
            }
        }
        assertNotNull("the evaluation reaches the server", body);
        assertEquals(conver, body.getString("converid"));
        // Checking rb_evaluate_4 is expected to send type 4.
        assertEquals(4, body.getInt("type"));
        assertEquals("回复很快", body.getString("remark"));
        assertTrue(evaluation.isFinishing());
    }

    private ChatActivity openChat() {
        Application app = RuntimeEnvironment.getApplication();
        Lorrolor.getInstance().startChat(app, Urls.COMPANY_CUSTOM, null, null);
        // startChat only starts an activity, so its intent is read from the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        window = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return window.get();
    }

    /** What the visitor's SDK publishes over the IM (its JSON documents), seen on the stand-in's broker. */
    private LinkedBlockingQueue<JSONObject> watchVisitorDocuments() throws Exception {
        String broker = server.gate("visitant", Urls.COMPANY_ID);
        Matcher m = Pattern.compile("tcp://127\\.0\\.0\\.1:\\d+").matcher(broker);
        assertTrue(m.find());
        LinkedBlockingQueue<JSONObject> docs = new LinkedBlockingQueue<>();
        // A unique client id from nanoTime keeps this watcher from clashing with the SDK's own
        // MQTT client.
        MqttAsyncClient client = new MqttAsyncClient(m.group(), "test-" + System.nanoTime(), new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                NetWorkMessageProbuf.NetworkMessage msg = NetWorkMessageProbuf.NetworkMessage.parseFrom(message.getPayload());
                // Only messages of type 6 are turned into JSON from their document content; all
                // others are ignored.
                if (msg.getType() == 6) {
                    docs.offer(new JSONObject(msg.getDocumentMessage().getContentString()));
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect().waitForCompletion(5000);
        // The wildcards match the message topics of every sender and receiver, at QoS 1.
        client.subscribe("s/im/+/message/+/+", 1).waitForCompletion(5000);
        return docs;
    }

    /** The conversation the agent side got for this visitor (the SDK keeps it across the tests of this JVM). */
    private String conversation() throws InterruptedException {
        // A 10 s budget. Each round idles the main looper 50 ms and polls the agent side 50 ms; if
        // the request never comes, the result is null.
        long end = System.currentTimeMillis() + 10000;
        while (converId == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AgentMessage m = server.agentReceive(50);
            if (m != null && m.text == null) {
                converId = m.converId;
            }
        }
        return converId;
    }

    /**
     * Messages that do not match are consumed and lost; null after 10 s.
     */
    private AgentMessage nextMessage(int msgType) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AgentMessage m = server.agentReceive(50);
            if (m != null && m.text != null && m.msgType == msgType) {
                return m;
            }
        }
        return null;
    }

    /** The SDK sends a text message as a JSON array of rich-text parts. */
    private static String textOf(String message) throws Exception {
        // For example, [{"text":"你好"}] gives "你好"; text that does not start with "[" is returned
        // unchanged.
        return message.startsWith("[") ? new JSONArray(message).getJSONObject(0).optString("text") : message;
    }

    private static void clickShortcut(Activity chat, String name) {
        GridView grid = chat.findViewById(R.id.nt_chat_grid_bottom_navigation);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh cell for each index. The icon's tag
            // carries the FunctionSettingsBody whose functionName is matched.
            View cell = grid.getAdapter().getView(i, null, grid);
            View icon = cell.findViewById(R.id.iv_item_shortcut);
            if (name.equals(((FunctionSettingsBody) icon.getTag()).functionName)) {
                icon.performClick();
                // Idling lets the click's panel or activity start before the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no shortcut " + name);
    }

    private static ImageView rowImage(Activity chat) {
        // findViewById returns only the first image row the recycler holds.
        View image = ((XNPullRecyclerView) chat.findViewById(R.id.lv_chat_msg)).getRecyclerView().findViewById(R.id.i_tv_chatimage);
        return image != null && image.isShown() && ((ImageView) image).getDrawable() instanceof BitmapDrawable ? (ImageView) image : null;
    }

    private static <T extends View> T findFirst(View v, Class<T> type) {
        // Searches depth first and accepts only views that are shown, so hidden pages are skipped.
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(List<String> list, String part) {
        for (String s : list) {
            if (s.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> rowTexts(Activity chat) {
        RecyclerView list = ((XNPullRecyclerView) chat.findViewById(R.id.lv_chat_msg)).getRecyclerView();
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        // A shown TextView with text is collected and its children are not searched; any other
        // ViewGroup is walked recursively.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Does not fail on a timeout: after 10 s, or on an interrupt, it just returns, and the
     * caller's own assert decides. The last idle runs work posted in the meantime.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
