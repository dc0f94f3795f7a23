/*
 * Exercises the app's order, after-sales, login, registration and password screens through
 * Robolectric, with each screen talking over HTTP to ShopServer, whose in-memory ShopState each
 * test seeds and then inspects. A test builds an activity, fills its fields with type(), presses
 * buttons with click(), clickText() or clickDialogSure(), and then uses waitFor() to poll until
 * the UI or the server state changes. Between polls the main looper is drained so that network
 * callbacks can run. next() follows a screen into the activity it started by rebuilding that
 * activity from the captured intent.
 */
package com.welnono.mtha_app_android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.mine.ui.login.ChangePwdActivity;
import com.welnono.mtha_app_android.mine.ui.login.FindPwdActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.ui.login.RegisterActivity;
import com.welnono.mtha_app_android.mine.ui.login.RegisterCodeActivity;
import com.welnono.mtha_app_android.mine.ui.login.SetPwdActivity;
import com.welnono.mtha_app_android.mine.ui.login.ThirdLoginActivity;
import com.welnono.mtha_app_android.mine.ui.order.ApplyRefundActivity;
import com.welnono.mtha_app_android.mine.ui.order.ApplyServiceListActivity;
import com.welnono.mtha_app_android.mine.ui.order.CommentOrderActivity;
import com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity;
import com.welnono.mtha_app_android.mine.ui.order.OrderDetailActivity;
import com.welnono.mtha_app_android.mine.ui.order.OrderFinishActivity;
import com.welnono.mtha_app_android.mine.ui.order.SubmitApplyServiceActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.push.bean.MyPushBean;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.cookie.DbCookieStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** 我的订单、售后、登录/注册/密码, against the stand-in shop server. */
@RunWith(AppTestRunner.class)
public class OrdersLoginJobsTest {
    /**
     * Runs around every test: it resets the app's static managers and the process-wide values, and
     * afterwards it closes every activity the test created.
     */
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * A single server and state exist per JVM, so this field reads the same object that the app's
     * requests change.
     */
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() {
        // Ensures the servers are up before state.reset() puts the shop back to its seed data.
        StandIns.startAll();
        state.reset();
        // sessions of earlier tests' logins stay in the process-wide cookie store
        DbCookieStore.INSTANCE.removeAll();
        // An empty saved phone means LoginActivity opens with no number filled in, and the next
        // line starts each test signed out.
        SharedPrefUtil.put("phone", "");
        UserManager.getInstance().setLogin(false);
    }

    @After
    public void tearDown() {
        // Resets the state again so that orders, accounts and sessions made here are not visible
        // to the next test class.
        state.reset();
    }

    // ---- login / register / password ----

    @Test
    public void loginWithPhoneAndPasswordSignsIn() {
        // A fresh account per test, so server-side changes to one account never meet another
        // test's assertions.
        Account me = state.newTestAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_et_phone, me.phone);
        // The test expects 123456 to be the password of a newTestAccount account, while the
        // wrong-password test types 654321.
        type(login, R.id.activity_login_et_pwd, "123456");
        click(login, R.id.activity_login_tv_login);
        // The login screen finishes itself on success, so its finishing is the signal that the
        // round trip is done.
        waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().getLogin());
        // The session id the app saved under "uuid" must map on the server to this same account.
        assertEquals(me, state.session(SharedPrefUtil.get("uuid", "")));
    }

    @Test
    public void aSavedPhoneShorterThanElevenDigitsIsShownAsItIs() {
        // Five digits, fewer than a phone number's eleven, which the login screen is expected to
        // show unchanged.
        SharedPrefUtil.put("phone", "12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("12345", ((TextView) login.findViewById(R.id.activity_login_et_phone)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() {
        Account me = state.newTestAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_et_phone, me.phone);
        type(login, R.id.activity_login_et_pwd, "654321");
        click(login, R.id.activity_login_tv_login);
        // The dialog text is the server's reply, so this checks that the app displays the server's
        // message rather than one of its own.
        waitFor(() -> dialogTexts().contains("密码有误，请重新输入"));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().getLogin());
    }

    @Test
    public void afterLoginAPendingOrderPushOpensTheOrder() {
        Account me = state.newTestAccount();
        MyPushBean push = new MyPushBean();
        // A push bean with refType 8 and an order number as refId, passed with fromPush=1, should
        // make a successful login open that order.
        push.refType = 8;
        push.refId = "20261212000001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("fromPush", 1).putExtra("notifyString", push)).setup().get();
        type(login, R.id.activity_login_et_phone, me.phone);
        type(login, R.id.activity_login_et_pwd, "123456");
        click(login, R.id.activity_login_tv_login);
        // next() consumes the started intents until one targets OrderDetailActivity, then builds
        // that screen from the intent.
        OrderDetailActivity detail = next(login, OrderDetailActivity.class);
        assertEquals("20261212000001", detail.getIntent().getStringExtra("orderNumber"));
    }

    @Test
    public void weChatAccountIsBoundToThePhoneAccount() {
        Account me = state.newTestAccount();
        // The third-party id and head image travel as extras, just as the screen would receive
        // them from the WeChat sign-in step.
        ThirdLoginActivity bind = Robolectric.buildActivity(ThirdLoginActivity.class,
                new Intent().putExtra("thirdId", "wx-union-1").putExtra("thirdHeadUrl", "https://images.example/wx.png"))
                .setup().get();
        type(bind, R.id.activity_third_login_et_phone, me.phone);
        type(bind, R.id.activity_third_login_et_pwd, "123456");
        click(bind, R.id.activity_third_login_tv_login);
        waitFor(() -> UserManager.getInstance().getLogin());
        // Binding succeeded only if the server now finds the phone account by this third-party id.
        assertEquals(me, state.byThirdId("wx-union-1"));
    }

    @Test
    public void registerInThreeStepsWithTheIssuedCode() {
        String phone = "13712345678";
        RegisterActivity step1 = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(step1, R.id.activity_register_et_phone, phone);
        click(step1, R.id.activity_register_tv_register);
        RegisterCodeActivity step2 = next(step1, RegisterCodeActivity.class);
        // Step 1 made the server issue a code for this phone, and the test reads that code back
        // from the state instead of from an SMS.
        type(step2, R.id.activity_register_code_et_code, state.smsCode(phone));
        click(step2, R.id.activity_register_code_tv_submit);
        SetPwdActivity step3 = next(step2, SetPwdActivity.class);
        type(step3, R.id.activity_set_pwd_et_pwd, "abc12345");
        click(step3, R.id.activity_set_pwd_tv_set_pwd);
        waitFor(() -> UserManager.getInstance().getLogin());
        // The password set in step 3 is stored on the account, and the new session belongs to that
        // account.
        assertEquals("abc12345", state.account(phone).password);
        assertEquals(state.account(phone), state.session(SharedPrefUtil.get("uuid", "")));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        String phone = "13712345679";
        // Issues the code directly, so the test can open step 2 without going through step 1.
        state.issueSmsCode(phone);
        Intent i = new Intent().putExtra("phone", phone);
        RegisterCodeActivity step2 = Robolectric.buildActivity(RegisterCodeActivity.class, i).setup().get();
        // Always types a code different from the issued one: if the issued code is 000000 it types
        // 111111, otherwise 000000.
        type(step2, R.id.activity_register_code_et_code, state.smsCode(phone).equals("000000") ? "111111" : "000000");
        click(step2, R.id.activity_register_code_tv_submit);
        waitFor(() -> dialogTexts().contains("验证码不正确，请重新输入"));
        // A refused code must not move the flow on to SetPwdActivity or to any other screen.
        assertEquals(null, shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void findPasswordSetsANewOneWithTheIssuedCode() {
        Account me = state.newTestAccount();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.activity_find_pwd_et_name, me.phone);
        click(find, R.id.activity_find_pwd_tv_find);
        RegisterCodeActivity code = next(find, RegisterCodeActivity.class);
        type(code, R.id.activity_register_code_et_code, state.smsCode(me.phone));
        click(code, R.id.activity_register_code_tv_submit);
        SetPwdActivity set = next(code, SetPwdActivity.class);
        type(set, R.id.activity_set_pwd_et_pwd, "newpass1");
        click(set, R.id.activity_set_pwd_tv_set_pwd);
        // The Account object is the one held in the server state, so a password change made by the
        // server shows up here directly.
        waitFor(() -> "newpass1".equals(me.password));
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        // logIn() puts a session in place without going through the login screen.
        Account me = logIn();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.activity_change_et_old, "123456");
        type(change, R.id.activity_change_et_new, "7654321");
        click(change, R.id.activity_change_tv_finish);
        waitFor(change::isFinishing);
        assertEquals("7654321", me.password);
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogin() {
        // An order of status 1 gives the detail screen something to request.
        Account me = logIn();
        ShopState.Order o = order(me, 1);
        // Replaces the saved session id with a value that login did not return, so the detail
        // request goes out under it; the test passes only if the screen then starts LoginActivity.
        SharedPrefUtil.put("uuid", "gone");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderNumber", o.orderNo)).setup().get();
        next(detail, LoginActivity.class);
    }

    // ---- orders ----

    @Test
    public void orderListShowsTheServersOrdersByState() {
        Account me = logIn();
        ShopState.Order unpaid = order(me, 1);
        ShopState.Order shipped = order(me, 4);
        MyAllOrderActivity orders = Robolectric.buildActivity(MyAllOrderActivity.class).setup().get();
        // Rows load asynchronously, so this waits until both order numbers are listed before
        // checking the labels.
        waitFor(() -> rows(orders).contains("订单编号: " + unpaid.orderNo) && rows(orders).contains("订单编号: " + shipped.orderNo));
        assertTrue(rows(orders).contains("待付款"));

        ViewGroup tabs = orders.findViewById(R.id.my_order_titleview);
        // Clicking the fourth child of the title bar switches to another fragment, and list() then
        // picks that fragment because it is the one not hidden.
        tabs.getChildAt(3).performClick(); // 待收货
        waitFor(() -> rows(orders).contains("订单编号: " + shipped.orderNo)
                && !rows(orders).contains("订单编号: " + unpaid.orderNo));
        assertTrue(rows(orders).contains("确认收货"));
    }

    @Test
    public void cancelInTheListCancelsTheOrderOnTheServer() {
        Account me = logIn();
        ShopState.Order o = order(me, 1);
        MyAllOrderActivity orders = Robolectric.buildActivity(MyAllOrderActivity.class).setup().get();
        waitFor(() -> rows(orders).contains("取消订单"));
        clickText(list(orders), "取消订单");
        // The cancel first asks for confirmation, and the request is sent only after the dialog's
        // sure button is pressed.
        clickDialogSure();
        // The server's order status changes first, and the list's label is checked once that has
        // happened.
        waitFor(() -> o.status == 9);
        waitFor(() -> rows(orders).contains("已取消"));
    }

    @Test
    public void confirmReceiptInTheDetailCompletesTheOrder() {
        Account me = logIn();
        ShopState.Order o = order(me, 4);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderNumber", o.orderNo)).setup().get();
        // The red button's label depends on the loaded order, so the click waits until that label
        // reads the confirm-receipt text.
        waitFor(() -> "确认收货".equals(text(detail, R.id.activity_order_detail_tv_item_red)));
        click(detail, R.id.activity_order_detail_tv_item_red);
        next(detail, OrderFinishActivity.class);
        // By the time OrderFinishActivity has been started, the server has already moved the order
        // to status 5.
        assertEquals(5, o.status);
    }

    @Test
    public void anOrderShippedMeanwhileCanNoLongerBeCancelled() {
        Account me = logIn();
        ShopState.Order o = order(me, 1);
        MyAllOrderActivity orders = Robolectric.buildActivity(MyAllOrderActivity.class).setup().get();
        waitFor(() -> rows(orders).contains("取消订单"));
        // The list was loaded while the order was at status 1, so the click below sends a cancel
        // for an order that is now at status 4.
        o.status = 4; // the shop ships it while the list still shows it unpaid
        clickText(list(orders), "取消订单");
        clickDialogSure();
        waitFor(() -> dialogTexts().contains("订单状态已更新，无法取消"));
        // A refused cancel leaves the server's status as it was.
        assertEquals(4, o.status);
    }

    @Test
    public void refundOfAPaidOrderGoesToReview() {
        Account me = logIn();
        ShopState.Order o = order(me, 3);
        ApplyRefundActivity refund = Robolectric.buildActivity(ApplyRefundActivity.class,
                new Intent().putExtra("orderNumber", o.orderNo)).setup().get();
        // The typed reason is expected to be stored on the order's extra map under refundMark.
        type(refund, R.id.activity_apply_refund_et, "不想要了");
        click(refund, R.id.activity_apply_refund_tv_submit);
        waitFor(() -> o.status == 6);
        assertEquals("不想要了", o.extra.get("refundMark"));
    }

    @Test
    public void ratingStoresTheOrderAndProductComments() {
        Account me = logIn();
        ShopState.Order o = order(me, 5);
        // The product of the order's only line, whose comment list the rating should add to.
        ShopState.Product p = state.product(o.lines.get(0).productId);
        CommentOrderActivity rate = Robolectric.buildActivity(CommentOrderActivity.class,
                new Intent().putExtra("orderNumber", o.orderNo)).setup().get();
        // The per-product rating bars come from an adapter that fills in after the order loads, so
        // the test waits until at least one exists.
        waitFor(() -> !find(rate.getWindow().getDecorView(), RatingBar.class, R.id.adapter_comment_order_ratingbar).isEmpty());
        ((RatingBar) rate.findViewById(R.id.activity_comment_order_ratingbar)).setRating(5);
        // Each product bar gets 4 while the overall bar above gets 5, so the score check at the
        // end shows that product comments take their score from these bars.
        for (RatingBar bar : find(rate.getWindow().getDecorView(), RatingBar.class, R.id.adapter_comment_order_ratingbar)) {
            bar.setRating(4);
        }
        type(rate, R.id.activity_comment_order_et_content, "送货很快");
        click(rate, R.id.activity_comment_order_tv_submit);
        // Waits for all three effects together: the order status, a stored product comment, and
        // that comment's author being this account.
        waitFor(() -> o.status == 12 && !p.comments.isEmpty() && p.comments.get(0).authorId == me.id);
        assertEquals("送货很快", o.extra.get("evaluateContent"));
        assertEquals(4, p.comments.get(0).score);
    }

    @Test
    public void aNewAfterSalesTicketShowsAsWaitingInTheHistoryAndIsWithdrawn() {
        Account me = logIn();
        ShopState.Order o = order(me, 5);
        // The extras carry everything the earlier after-sales screens would pass on, so the submit
        // screen opens alone for one unit of the order's first SKU.
        Intent apply = new Intent().putExtra("orderNumber", o.orderNo).putExtra("serveType", "2")
                .putExtra("proSku", String.valueOf(o.lines.get(0).skuId)).putExtra("proAmount", "1")
                .putExtra("applyVoucher", "1").putExtra("problemDesc", "瓶盖破损");
        SubmitApplyServiceActivity submit = Robolectric.buildActivity(SubmitApplyServiceActivity.class, apply).setup().get();
        // The contact field fills with the name that order() gave the address, which shows that
        // the screen has loaded the order's address before submitting.
        waitFor(() -> "张三".equals(text(submit, R.id.activity_submit_apply_service_et_name)));
        click(submit, R.id.activity_submit_apply_service_tv_submit);
        waitFor(submit::isFinishing);
        // The screen is expected to finish with result code 0x65.
        assertEquals(0x65, shadowOf(submit).getResultCode());

        ApplyServiceListActivity history = Robolectric.buildActivity(ApplyServiceListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.activity_apply_service_history_listview)).getRefreshableView();
        waitFor(() -> texts(rows).contains(o.lines.get(0).name));
        // Expects the first ticket in the server's map to be the one just submitted by this test.
        ShopState.Serve ticket = state.serves.values().iterator().next();
        assertEquals("瓶盖破损", ticket.problemDesc);
        assertTrue(texts(rows).contains("状态：待受理"));

        // The first withdraw view in the history list belongs to the only row the test created.
        TextView withdraw = find(rows, TextView.class, R.id.adapter_apply_service_tv_cancel).get(0);
        assertTrue(withdraw.isShown());
        withdraw.performClick();
        clickDialogSure();
        waitFor(() -> texts(rows).contains("状态：已取消"));
        // The server records the withdrawn ticket with status 3.
        assertEquals(3, ticket.status);
    }

    // ---- helpers ----

    private Account logIn() {
        // Logs in on the server directly and stores what the login screen would store: the session
        // id, the phone, and the logged-in flag.
        Account me = state.newTestAccount();
        SharedPrefUtil.put("uuid", state.login(me));
        SharedPrefUtil.put("phone", me.phone);
        UserManager.getInstance().setLogin(true);
        return me;
    }

    /** an order of one seed product in the given status, sent to a fresh address. */
    private ShopState.Order order(Account me, int status) {
        // Every test order holds one unit of SKU 1031, so its total equals that SKU's price.
        ShopState.Sku sku = state.sku(1031);
        ShopState.Product p = state.product(sku.productId);
        ShopState.Order o = state.newOrder(me);
        ShopState.OrderLine l = new ShopState.OrderLine();
        l.skuId = sku.id;
        l.productId = p.id;
        l.name = p.name;
        l.spec = sku.spec;
        l.image = p.image;
        l.price = sku.price;
        l.amount = 1;
        o.lines.add(l);
        o.total = sku.price;
        o.status = status;
        // Orders built at status 3 or higher also get a payment time, and lower statuses leave
        // paidAt unset.
        if (status >= 3) {
            o.paidAt = System.currentTimeMillis();
        }
        ShopState.Address a = new ShopState.Address();
        a.id = state.nextId();
        // This name is the text that the after-sales test waits for in the contact field.
        a.name = "张三";
        a.phone = "13900000000";
        a.province = "北京市";
        a.city = "北京市";
        a.area = "朝阳区";
        a.detail = "示例路1号";
        a.isCommon = true;
        // The address is added both to the account and to the order, so screens that read either
        // one find it.
        me.addresses.add(a);
        o.address = a;
        return o;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including callbacks that network threads have
        // posted back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Checks the condition before each pass, so a condition already true returns at once
        // without draining the looper; otherwise it drains the looper and sleeps 20 ms until the
        // condition holds or 10 seconds have passed.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks the condition one last time after the deadline, so a condition that turns true
        // exactly at the timeout still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** waits for the screen to start the given one, then builds it from that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        List<Intent> seen = new ArrayList<>();
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so intents for other screens
            // are consumed and dropped while waiting.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) {
                seen.add(i);
            }
            return !seen.isEmpty();
        });
        // setup() runs create, start and resume, giving a screen that is ready to use just as a
        // user would see it.
        return Robolectric.buildActivity(screen, seen.get(0)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        // Drains the looper so that text watchers and anything they post have run before the next
        // step.
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** clicks as a user would, past BaseActivity's double-click guard. */
    private static void click(Activity a, int id) {
        try {
            Field f = BaseActivity.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // Zeroing the private lastClickTime makes the guard see a long gap since the previous
            // click, so clicks made in quick succession are not dropped; if that field is renamed,
            // the test fails with an AssertionError.
            f.setLong(a, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        idle();
    }

    private static ListView list(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the list of the first fragment that is not hidden and already has a view,
            // which means the tab currently shown.
            if (!f.isHidden() && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.fg_my_order_listview)).getRefreshableView();
            }
        }
        throw new AssertionError("no order list shown");
    }

    private static List<String> rows(FragmentActivity a) {
        return texts(list(a));
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView v : find(root, TextView.class, 0)) {
            // Only TextViews that are shown count, so labels hidden for a row's status are left
            // out; the texts come in depth-first order.
            if (v.isShown()) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    private static void clickText(View root, String label) {
        for (TextView v : find(root, TextView.class, 0)) {
            // Clicks the first shown TextView whose text equals the label exactly, so the first
            // matching row wins.
            if (v.isShown() && label.equals(v.getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static <V extends View> List<V> find(View root, Class<V> type, int id) {
        List<V> out = new ArrayList<>();
        // An id of 0 matches any id, and the root itself is included before its children, in
        // pre-order.
        if (type.isInstance(root) && (id == 0 || root.getId() == id)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type, id));
            }
        }
        return out;
    }

    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Collects every TextView in each dialog that is still showing, without the isShown
            // filter that texts() applies.
            if (d.isShowing()) {
                for (TextView v : find(d.getWindow().getDecorView(), TextView.class, 0)) {
                    out.add(v.getText().toString());
                }
            }
        }
        return out;
    }

    private static void clickDialogSure() {
        // Uses the dialog opened most recently, which is the confirmation the preceding click
        // brought up.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_sure).performClick();
        idle();
    }
}
