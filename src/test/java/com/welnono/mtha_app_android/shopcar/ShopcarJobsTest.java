/*
 * Robolectric tests drive the cart tab, order submission, coupon picker, invoice and cashier
 * screens against the shop state from ShopServer, which each test seeds (account, cart lines,
 * address, coupons) and then reads back (orders, cart, points). A test logs a fresh account in,
 * builds the first screen, and, because a started activity is only recorded and not launched,
 * builds each next screen from the intent that waitForStarted captures, passing results back by
 * hand where needed. The helpers at the end walk view trees for text, clear the tap throttle, and
 * poll until asynchronous loads show. The shop state and app singletons outlive a test, so setUp
 * and tearDown reset them.
 */
package com.welnono.mtha_app_android.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welnono.mtha_app_android.testing.Screens.idle;
import static com.welnono.mtha_app_android.testing.Screens.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.shopcar.bean.SubmitSuccessBean;
import com.welnono.mtha_app_android.shopcar.ui.InvoiceActivity;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.shopcar.ui.PaymentActivity;
import com.welnono.mtha_app_android.shopcar.ui.SelectCouponActivity;
import com.welnono.mtha_app_android.shopcar.ui.SelectCouponFragment;
import com.welnono.mtha_app_android.shopcar.ui.ShopcarFragment;
import com.welnono.mtha_app_android.shopcar.ui.SubmitOrderActivity;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.wxapi.WXPayEntryActivity;
import com.welnono.mtha_app_android.youpin.ui.ShopCarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** 购物车: the cart tab, settle and submit, the cashier with the Alipay stand-in, the guest cart. */
@RunWith(AppTestRunner.class)
public class ShopcarJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * One shop state is shared by every test in the process, so it is reset both before and after
     * each test; otherwise accounts, carts and orders would carry over from one test to the next.
     */
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() throws ReflectiveOperationException {
        StandIns.startAll();
        state.reset();
        // Starting with an empty uuid and logged out means a test sees a user only after it calls
        // logIn, which writes both values again.
        SharedPrefUtil.put("uuid", "");
        UserManager.getInstance().setLogin(false);
        // the relay is process-wide: drop the carts of earlier tests' screens
        Field f = ShopCarManager.class.getDeclaredField("list");
        f.setAccessible(true);
        ((List<?>) f.get(ShopCarManager.getInstance())).clear();
    }

    @After
    public void tearDown() {
        // The Alipay cancel test sets no result status, so it depends on the value left here by
        // the previous test's tearDown.
        PayTask.setResultStatusForTest("6001");
        state.reset();
    }

    @Test
    public void cartTabListsTheServerCartWithTheCheckedTotal() {
        Account me = logIn();
        // Sku 1031 costs 199 and 1041 costs 299, as the totals below show.
        put(me.cart, 1031, 2);
        put(me.cart, 1041, 1);
        ListView list = cartList(openCart());
        waitFor(() -> texts(list).contains("水晶酒杯套装"));
        assertTrue(texts(list).contains("小瓶装 100ml"));
        // 2 × 199 + 299
        assertEquals("￥697.00", price(list));
    }

    @Test
    public void uncheckingAndChangingTheAmountChangeTheTotal() {
        Account me = logIn();
        put(me.cart, 1031, 2);
        put(me.cart, 1041, 1);
        ListView list = cartList(openCart());
        // The total on screen is the signal that the cart has loaded, so the test waits for it
        // before tapping rows.
        waitFor(() -> "￥697.00".equals(price(list)));

        // Unchecking the second row drops its 299: 697 - 299 = 398, and the server line's checked
        // flag must turn false as well.
        row(list, 1).findViewById(R.id.adapter_shopcar_cb).performClick();
        waitFor(() -> !me.cart.get(1).checked);
        assertEquals("￥398.00", price(list));

        // Adding one to the first row makes it 3 × 199 = 597, with the second row still unchecked,
        // and the server amount goes from 2 to 3.
        row(list, 0).findViewById(R.id.adapter_shopcar_tv_add).performClick();
        waitFor(() -> "￥597.00".equals(price(list)));
        assertEquals(3, me.cart.get(0).amount);
    }

    @Test
    public void aRowUncheckedAfterSelectAllStaysUncheckedWhenTheListRedraws() {
        Account me = logIn();
        put(me.cart, 1031, 2);
        put(me.cart, 1041, 1);
        // The second line starts unchecked, so the first total is 2 × 199 = 398 before select-all
        // brings it to 697.
        me.cart.get(1).checked = false;
        ShopCarActivity cart = openCart();
        ListView list = cartList(cart);
        waitFor(() -> "￥398.00".equals(price(list)));

        click(fragment(cart), cart.findViewById(R.id.fg_shopcar_cb_selectall));
        waitFor(() -> "￥697.00".equals(price(list)) && me.cart.get(1).checked);
        // After row 0 is unchecked the total is 299, only the glasses row; the wait below runs
        // until that value changes.
        row(list, 0).findViewById(R.id.adapter_shopcar_cb).performClick();
        waitFor(() -> !me.cart.get(0).checked);
        // the amount change redraws the rows
        row(list, 1).findViewById(R.id.adapter_shopcar_tv_add).performClick();
        waitFor(() -> !"￥299.00".equals(price(list)));
        idle();
        // 2 × 299 = 598 proves row 0 stayed unchecked after the redraw; the server flag is checked
        // too so that a stale view alone cannot pass.
        assertEquals("￥598.00", price(list));
        assertTrue(!me.cart.get(0).checked);
    }

    @Test
    public void amountAboveTheStockIsRefusedWithTheStockLeft() {
        Account me = logIn();
        // Three of sku 1022 are put in the cart; one more tap must be refused with a dialog naming
        // the 3 left in stock, and the server amount must stay 3.
        put(me.cart, 1022, 3);
        ListView list = cartList(openCart());
        waitFor(() -> texts(list).contains("陈酿15年 500ml"));

        row(list, 0).findViewById(R.id.adapter_shopcar_tv_add).performClick();
        waitFor(() -> dialogTexts().contains("当前商品库存仅剩3件，请重新编辑"));
        assertEquals(3, me.cart.get(0).amount);
    }

    @Test
    public void deleteFromTheRowMenuRemovesTheLine() {
        Account me = logIn();
        ListView list = pickInTheGlassesRowMenu(me, "删除");
        // Only the 1031 line is left, so the total is 2 × 199 = 398.
        assertEquals(1, me.cart.size());
        assertEquals("￥398.00", price(list));
    }

    @Test
    public void collectFromTheRowMenuLeavesTheCartOutOfEditMode() {
        ListView list = pickInTheGlassesRowMenu(logIn(), "收藏");
        // The remaining row shows its normal checkbox and hides the edit-mode one.
        assertTrue(row(list, 0).findViewById(R.id.adapter_shopcar_cb).isShown());
        assertTrue(!row(list, 0).findViewById(R.id.adapter_shopcar_cb_edit).isShown());
    }

    @Test
    public void settleOpensTheOrderAndSubmitCreatesItOnTheServer() {
        Account me = logIn();
        address(me);
        put(me.cart, 1031, 2);
        put(me.cart, 1041, 1);
        ShopCarActivity cart = openCart();
        ListView list = cartList(cart);
        waitFor(() -> "￥697.00".equals(price(list)));

        click(fragment(cart), cart.findViewById(R.id.fg_shopcar_tv_calculate));
        // The settle tap only records an intent, so the order screen is built from that intent
        // here.
        Intent settle = waitForStarted(cart, SubmitOrderActivity.class);
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, settle).setup().get();
        assertEquals("张三", text(submit, R.id.submit_order_adress_user));
        assertEquals("￥697.00", text(submit, R.id.activity_submit_tv_price_pay));

        submit.findViewById(R.id.submit_order_submit).performClick();
        Intent pay = waitForStarted(submit, PaymentActivity.class);
        // The cashier receives the new order as a serializable extra, whose order number finds the
        // order in the shop state: status 1, total 697, two lines, and the server cart emptied.
        SubmitSuccessBean bean = (SubmitSuccessBean) pay.getSerializableExtra("submit_success");
        ShopState.Order order = state.order(bean.orderNumber);
        assertEquals(me.id, order.accountId);
        assertEquals(1, order.status);
        assertEquals(697.0, order.total, 0.001);
        assertEquals(2, order.lines.size());
        assertTrue(me.cart.isEmpty());
    }

    @Test
    public void aSeedMemberPicksAnotherCouponOrNoneAndUsesPointsAndTheTotalFollows() {
        // Account 1 is a seed member with 2000 points, which the order screen counts as 20.00.
        Account me = logIn(state.account(1));
        address(me);
        state.giveCoupon(me, "满300减50", 50, 300, 30);
        ShopState.Coupon picked = state.giveCoupon(me, "满100减20", 20, 100, 30);
        // With a 398 cart, only the 300 and 100 minimum coupons qualify; the 500 one is left out
        // of the usable list below.
        state.giveCoupon(me, "满500减100", 100, 500, 30);
        put(me.cart, 1031, 2);
        SubmitOrderActivity submit = settle("￥398.00");
        // The screen starts with the 50-off coupon chosen, the largest usable one.
        assertEquals("已选一张 -50.00元", text(submit, R.id.submit_order_tv_coupon));
        // 398 - 50 - the seed's 2000 points (20.00)
        assertEquals("当前积分2000", text(submit, R.id.activity_submit_tv_integral_all));
        assertEquals("￥328.00", text(submit, R.id.activity_submit_tv_price_pay));

        SelectCouponFragment usable = usableCoupons(submit);
        assertEquals(Arrays.asList("满300减50", "满100减20"), couponNames(usable));
        // Choosing no coupon leaves 398 - 20 = 378, and the coupon row then shows the count of
        // usable coupons.
        click(usable, usable.getView().findViewById(R.id.fg_coupon_tv_nouse));
        waitFor(() -> "￥378.00".equals(text(submit, R.id.activity_submit_tv_price_pay)));
        assertEquals("未选择  2张可用", text(submit, R.id.submit_order_tv_coupon));

        pickCoupon(usableCoupons(submit), "满100减20");
        // The 20-off coupon gives 398 - 20 - 20 = 358; unticking points then gives 378 again.
        waitFor(() -> "￥358.00".equals(text(submit, R.id.activity_submit_tv_price_pay)));
        submit.findViewById(R.id.activity_submit_cb_integral).performClick();
        waitFor(() -> "￥378.00".equals(text(submit, R.id.activity_submit_tv_price_pay)));
        click(submit, submit.findViewById(R.id.submit_order_submit));
        SubmitSuccessBean bean = (SubmitSuccessBean) waitForStarted(submit, PaymentActivity.class)
                .getSerializableExtra("submit_success");
        assertEquals(378.0, bean.orderMoney, 0.001);
        // The chosen coupon is tied to the new order, and the points stay at 2000 because they
        // were not used.
        assertEquals(state.order(bean.orderNumber).id, picked.orderId);
        assertEquals(2000, me.integral);
    }

    @Test
    public void theCouponPickerKeepsItsUsableListWhenTheScreenIsRecreated() {
        Account me = logIn();
        address(me);
        state.giveCoupon(me, "满300减50", 50, 300, 30);
        state.giveCoupon(me, "满500减100", 100, 500, 30);
        put(me.cart, 1031, 2);
        SubmitOrderActivity submit = settle("￥398.00");
        click(submit, submit.findViewById(R.id.submit_order_tv_coupon));
        ActivityController<SelectCouponActivity> picker = Robolectric.buildActivity(SelectCouponActivity.class,
                waitForStarted(submit, SelectCouponActivity.class)).setup();
        // After recreate the fragment is found by the standard FragmentPagerAdapter tag for page 0
        // of the view pager, since the rebuilt activity creates new fragment instances.
        picker.recreate();
        SelectCouponFragment usable = (SelectCouponFragment) picker.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":0");
        waitFor(() -> usable.getView().findViewById(R.id.activity_my_coupon_ll_nouse).isShown());
        // The usable list must still leave out the 500 minimum coupon after recreation.
        assertEquals(Arrays.asList("满300减50"), couponNames(usable));
    }

    @Test
    public void invoiceChosenOnItsScreenGoesWithTheOrder() {
        Account me = logIn();
        address(me);
        put(me.cart, 1031, 1);
        SubmitOrderActivity submit = settle("￥199.00");
        submit.findViewById(R.id.submit_order_invoice_select).performClick();
        Intent ask = waitForStarted(submit, InvoiceActivity.class);
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, ask).setup().get();
        // Choosing the personal row and typing a title, then OK, finishes the invoice screen with
        // a result.
        click(invoice, invoice.findViewById(R.id.activity_invoice_rl_person));
        ((TextView) invoice.findViewById(R.id.activity_invoice_et_person)).setText("张三");
        click(invoice, invoice.findViewById(R.id.tv_invoice_ok));
        assertTrue(invoice.isFinishing());
        // Robolectric does not deliver the result between separately built activities, so the
        // finished screen's result code and intent are passed to the order screen here.
        shadowOf(submit).receiveResult(ask, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("个人", text(submit, R.id.submit_order_invoice_select));

        click(submit, submit.findViewById(R.id.submit_order_submit));
        SubmitSuccessBean bean = (SubmitSuccessBean) waitForStarted(submit, PaymentActivity.class)
                .getSerializableExtra("submit_success");
        ShopState.Order order = state.order(bean.orderNumber);
        // The choice is stored with the order, with type "1" and the typed title.
        assertEquals("1", order.extra.get("invoiceType"));
        assertEquals("张三", order.extra.get("invoiceTitle"));
    }

    @Test
    public void submitWithoutAnAddressAsksForOne() {
        Account me = logIn();
        put(me.cart, 1031, 1);
        SubmitOrderActivity submit = settle("￥199.00");

        submit.findViewById(R.id.submit_order_submit).performClick();
        // Submitting without an address must show the prompt and create no order for this account.
        idle();
        assertTrue(dialogTexts().contains("请添加收货地址"));
        assertTrue(state.orders.values().stream().noneMatch(o -> o.accountId == me.id));
    }

    @Test
    public void alipayAnsweringCancelledLeavesTheOrderUnpaidAndOpensTheOrderList() {
        Account me = logIn();
        PaymentActivity payment = cashier(order(me));
        payment.findViewById(R.id.activity_payment_tv_config).performClick();

        // A null screen accepts whichever activity starts next; the class is then checked by name
        // as a string.
        Intent next = waitForStarted(payment, null);
        assertEquals("com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity", next.getComponent().getClassName());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // Status stays 1, the unpaid value set by the order helper, while the pay channel is still
        // recorded as "3".
        assertEquals(1, orderOf(me).status);
        assertEquals("3", orderOf(me).extra.get("payChannel"));
    }

    @Test
    public void alipayAnsweringPaidShowsTheOrderResult() {
        Account me = logIn();
        PaymentActivity payment = cashier(order(me));
        // Setting this status before the tap makes the payment answer with success, which leads to
        // the result screen.
        PayTask.setResultStatusForTest("9000");
        payment.findViewById(R.id.activity_payment_tv_config).performClick();

        Intent next = waitForStarted(payment, OrderSuccessActivity.class);
        OrderSuccessActivity result = Robolectric.buildActivity(OrderSuccessActivity.class, next).setup().get();
        assertEquals("订单已付款", text(result, R.id.activity_order_success_tv_paytype));
        // The shown price is the 398 total written by the order helper.
        assertEquals("¥ 398.00", text(result, R.id.activity_order_success_tv_price));
    }

    @Test
    public void aFlashSaleOrderAfterAnOfflinePaymentPaysOnline() {
        Account me = logIn();
        // A stored payment choice of 4 together with a flash-sale order must still lead to the
        // online path, recording the same channel "3" as the Alipay test.
        SharedPrefUtil.put("paySelect", 4);
        SubmitSuccessBean bean = order(me);
        bean.isFlash = 1;
        PaymentActivity payment = cashier(bean);
        payment.findViewById(R.id.activity_payment_tv_config).performClick();

        Intent next = waitForStarted(payment, null);
        assertEquals("com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity", next.getComponent().getClassName());
        assertEquals("3", orderOf(me).extra.get("payChannel"));
    }

    @Test
    public void wechatPayAnsweringCancelledLeavesTheOrderUnpaid() {
        Account me = logIn();
        // Adding a package named com.tencent.mm to the shadow package manager makes the device
        // report it as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        PaymentActivity payment = cashier(order(me));
        payment.findViewById(R.id.activity_payment_rl_wx).performClick();
        payment.findViewById(R.id.activity_payment_tv_config).performClick();

        Intent answer = waitForStarted(payment, WXPayEntryActivity.class);
        // The entry screen is built from the captured intent; it shows the cancel toast, opens the
        // order list, and leaves the cashier finishing.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity",
                waitForStarted(entry, null).getComponent().getClassName());
        idle();
        assertTrue(payment.isFinishing());
        ShopState.Order order = orderOf(me);
        assertEquals(1, order.status);
        // The order stays unpaid with channel "2", set by the WeChat row chosen above.
        assertEquals("2", order.extra.get("payChannel"));
    }

    // ---- helpers ----

    /** the member's one order on the server (the seed members have orders of their own). */
    private ShopState.Order orderOf(Account me) {
        // findFirst().get() throws NoSuchElementException when the account has no order, so it
        // fails a test that expected one.
        return state.orders.values().stream().filter(o -> o.accountId == me.id).findFirst().get();
    }

    private Account logIn() {
        return logIn(state.newTestAccount());
    }

    private Account logIn(Account me) {
        // state.login returns the token the app reads back from the uuid preference; the phone and
        // login flag complete the logged-in state.
        SharedPrefUtil.put("uuid", state.login(me));
        SharedPrefUtil.put("phone", me.phone);
        UserManager.getInstance().setLogin(true);
        return me;
    }

    private static void put(List<ShopState.CartLine> cart, long sku, int amount) {
        // Only sku and amount are set; the checked flag keeps its default value, which the tests
        // above read as checked.
        ShopState.CartLine l = new ShopState.CartLine();
        l.skuId = sku;
        l.amount = amount;
        cart.add(l);
    }

    private void address(Account me) {
        ShopState.Address a = new ShopState.Address();
        a.id = state.nextId();
        a.name = "张三";
        a.phone = "13900000000";
        a.province = "北京市";
        a.city = "北京市";
        a.area = "朝阳区";
        a.detail = "示例路1号";
        // The address is marked common so the order screen picks it up, as the settle test shows
        // by finding 张三.
        a.isCommon = true;
        me.addresses.add(a);
    }

    /** an unpaid order of two 小瓶装 as submit makes it. */
    private SubmitSuccessBean order(Account me) {
        address(me);
        // The order is written straight into the shop state with status 1 and a total of 2 × 199 =
        // 398, skipping the cart and submit screens.
        ShopState.Order o = state.newOrder(me);
        ShopState.OrderLine l = new ShopState.OrderLine();
        l.skuId = 1031;
        l.productId = 103;
        l.name = "小瓶装 100ml";
        l.price = 199;
        l.amount = 2;
        o.lines.add(l);
        o.total = 398;
        o.status = 1;
        SubmitSuccessBean b = new SubmitSuccessBean();
        b.orderNumber = o.orderNo;
        b.orderMoney = o.total;
        return b;
    }

    private static PaymentActivity cashier(SubmitSuccessBean bean) {
        // The cashier reads the order from the same submit_success extra that the submit screen
        // puts in.
        Intent intent = new Intent().putExtra("submit_success", bean);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static ShopCarActivity openCart() {
        return Robolectric.buildActivity(ShopCarActivity.class).setup().get();
    }

    /** the cart's settle button, once the checked total shows: the order screen it opens. */
    private static SubmitOrderActivity settle(String total) {
        ShopCarActivity cart = openCart();
        // Settling before the total shows could act on a cart that has not loaded, so the expected
        // total is awaited first.
        waitFor(() -> total.equals(price(cartList(cart))));
        click(fragment(cart), cart.findViewById(R.id.fg_shopcar_tv_calculate));
        return Robolectric.buildActivity(SubmitOrderActivity.class, waitForStarted(cart, SubmitOrderActivity.class)).setup().get();
    }

    /** the coupon picker that the order's coupon row opens: its 可使用 tab, once listed. */
    private static SelectCouponFragment usableCoupons(SubmitOrderActivity submit) {
        click(submit, submit.findViewById(R.id.submit_order_tv_coupon));
        SelectCouponActivity picker = Robolectric.buildActivity(SelectCouponActivity.class,
                waitForStarted(submit, SelectCouponActivity.class)).setup().get();
        // The first fragment in the manager is taken to be the usable tab; the no-coupon layout
        // being shown is the sign that the list has loaded.
        SelectCouponFragment usable = (SelectCouponFragment) picker.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> usable.getView().findViewById(R.id.activity_my_coupon_ll_nouse).isShown());
        return usable;
    }

    private static ListView couponList(SelectCouponFragment tab) {
        // Idling first lets pending list updates lay out their rows before they are read.
        idle();
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.fg_my_coupon_listview)).getRefreshableView();
    }

    private static List<String> couponNames(SelectCouponFragment tab) {
        List<String> out = new ArrayList<>();
        // Names are collected from every laid-out row by view id, in on-screen order.
        for (View v : views(couponList(tab))) {
            if (v.getId() == R.id.adapter_coupon_name) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static void pickCoupon(SelectCouponFragment tab, String name) {
        ListView rows = couponList(tab);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.adapter_coupon_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                // The row's outer layout takes the tap, not the name text; a missing name fails
                // with an AssertionError.
                rows.getChildAt(i).findViewById(R.id.adapter_coupon_linear).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no coupon " + name);
    }

    private static ShopcarFragment fragment(ShopCarActivity cart) {
        // The cart fragment sits in the activity's container, found by that container's id.
        return (ShopcarFragment) cart.getSupportFragmentManager().findFragmentById(R.id.activity_shop_car_fragment);
    }

    private static ListView cartList(ShopCarActivity cart) {
        // The pull-to-refresh widget wraps the real ListView, which holds the rows.
        return ((PullToRefreshListView) cart.findViewById(R.id.fg_shopcar_listview)).getRefreshableView();
    }

    /** a cart of 2 x 1031 and 1 x 1041 (水晶酒杯套装), the choice picked in the second row's long-press menu. */
    private static ListView pickInTheGlassesRowMenu(Account me, String choice) {
        put(me.cart, 1031, 2);
        put(me.cart, 1041, 1);
        ListView list = cartList(openCart());
        waitFor(() -> texts(list).contains("水晶酒杯套装"));

        row(list, 1).findViewById(R.id.adapter_shopcar_ll_edit_main).performLongClick();
        idle();
        clickInDialog(choice);
        waitFor(() -> !texts(list).contains("水晶酒杯套装"));
        return list;
    }

    private static String price(ListView list) {
        // The total lives outside the list, so it is looked up from the list's root view.
        return ((TextView) list.getRootView().findViewById(R.id.fg_shopcar_tv_price)).getText().toString();
    }

    /** the laid-out row of a cart line. */
    private static View row(ListView list, int position) {
        idle();
        // ListView children are only the laid-out rows, so the adapter position is shifted by the
        // header count and the first visible position; for example, with no headers and nothing
        // scrolled, position 1 is child 1.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** a tap as the user makes it, a moment after the previous one (the screens drop taps within 800 ms). */
    private static void click(Object screen, View v) {
        try {
            // The throttle field is declared on BaseFragment or BaseActivity, so getDeclaredField
            // must use that class rather than the screen's own; setting it to 0 makes the next tap
            // look far from the last one.
            Field f = (screen instanceof BaseFragment ? BaseFragment.class : BaseActivity.class).getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(screen, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        idle();
    }

    private static Intent waitForStarted(Activity from, Class<?> screen) {
        List<Intent> seen = new ArrayList<>();
        waitFor(() -> {
            // Each poll takes the next recorded intent and keeps it only when it matches, so
            // non-matching intents started earlier are consumed and lost.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && (screen == null || screen.getName().equals(i.getComponent().getClassName()))) {
                seen.add(i);
            }
            return !seen.isEmpty();
        });
        // The list lets the lambda hand out the match, since a captured local must be effectively
        // final.
        return seen.get(0);
    }

    private static void clickInDialog(String label) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are searched, so a button in a dismissed dialog is not
            // clicked; the first TextView whose text equals the label gets the tap.
            if (d.isShowing()) {
                for (View v : views(d.getWindow().getDecorView())) {
                    if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                        v.performClick();
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no dialog button " + label);
    }

    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        // Unlike clickInDialog, this collects text from every dialog the shadow reports, whether
        // it is still showing or not.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            for (View v : views(d.getWindow().getDecorView())) {
                if (v instanceof TextView) {
                    out.add(((TextView) v).getText().toString());
                }
            }
        }
        return out;
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view or one that is not a TextView yields an empty string, so a comparison
        // fails instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            // Hidden views are skipped, which is how the row-menu helper sees a removed row
            // disappear.
            if (v instanceof TextView && v.isShown()) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // The list grows while it is scanned, so it serves as a queue for a breadth-first walk
        // that includes the root and every descendant.
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    out.add(g.getChildAt(c));
                }
            }
        }
        return out;
    }

}
