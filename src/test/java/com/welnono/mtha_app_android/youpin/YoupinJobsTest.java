/*
 * Drives the app's 优品 screens under Robolectric against the shop server, whose ShopState object
 * the tests both seed and inspect directly (products, comments, accounts, carts, collections).
 * Each test opens screens through start(), which records every controller in OPEN with the newest
 * first, then polls with Screens.waitFor while the main looper is idled, so server answers reach
 * the screens. tearDown destroys every screen opened this way and resets the state, so nothing
 * carries into the next test. Helpers use reflection to reach private fields: the quantity popup,
 * BaseActivity's click clock and the list's scroll listener. texts() collects the visible strings
 * under a view, drawing adapter rows when a list has laid out none.
 */
package com.welnono.mtha_app_android.youpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welnono.mtha_app_android.testing.Screens.idle;
import static com.welnono.mtha_app_android.testing.Screens.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarCalculationBean;
import com.welnono.mtha_app_android.shopcar.ui.SubmitOrderActivity;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.youpin.adapter.FlashSaleAdapter;
import com.welnono.mtha_app_android.youpin.bean.FlashSaleBean;
import com.welnono.mtha_app_android.youpin.ui.FlashSaleActivity;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.welnono.mtha_app_android.youpin.ui.ShowComDetailActivity;
import com.welnono.mtha_app_android.youpin.ui.ShowPicActivity;
import com.welnono.mtha_app_android.youpin.ui.YouPinActivity;
import com.welnono.mtha_app_android.youpin.ui.YouPinItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/** 优品: the tab's channels, the product list pages, product detail, cart, buy now and collect. */
@RunWith(AppTestRunner.class)
public class YoupinJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * Tests add products and read carts through this object; both setUp and tearDown reset it.
     */
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() {
        StandIns.startAll();
        state.reset();
        // Tests wait for SHOPCAR to read "1" or "2", so a count left by an earlier test could end
        // such a wait before the add has been answered.
        MaoTaiApplication.SHOPCAR = "";
    }

    @After
    public void tearDown() {
        // a screen left open keeps listening to the app's shared managers (login, cart, search)
        for (ActivityController<?> c : OPEN) {
            // The lifecycle calls are made in pause, stop, destroy order, and OPEN lists the
            // newest screen first, so the last screen opened is the first one torn down.
            c.pause().stop().destroy();
        }
        OPEN.clear();
        state.reset();
    }

    /**
     * Static and shared by all tests, so tearDown must clear it or old controllers would be
     * destroyed a second time.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent... intent) {
        // With no intent argument, null is passed and Robolectric builds its default intent. The
        // controller is returned unstarted, so callers still run setup().
        ActivityController<T> c = Robolectric.buildActivity(type, intent.length == 0 ? null : intent[0]);
        // Inserting at index 0 keeps OPEN.get(0) the most recent screen; the comments test relies
        // on this to pause and resume the detail screen it opened last.
        OPEN.add(0, c);
        return c;
    }

    @Test
    public void youpinTabListsEachChannelsProductsAndAddsToTheCart() {
        // Logging in first means the add button below puts the item in this account's server cart.
        Account me = logIn();
        MainActivity main = start(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.vp_hailiao);
        // Channel products arrive in answers after setup, so the test polls instead of asserting
        // at once.
        waitFor(() -> texts(pager).contains("酱香53度 500ml"));
        assertTrue(texts(pager).containsAll(Arrays.asList("白酒", "陈酿15年 500ml", "小瓶装 100ml")));

        // list mode of the 老酒 channel: its add button puts one unit in the server cart and on the tab badge
        View channel = pageShowing(pager, "酱香53度 500ml");
        // Switches the channel to list mode; the add-to-cart button used next is taken from the
        // page in that mode.
        channel.findViewById(R.id.youpin_channel_iv_change).performClick();
        idle();
        channel.findViewById(R.id.adapter_youpin_img_addcar).performClick();
        // SHOPCAR becomes "1" once the app has the server's answer, and only then is the cart
        // entry checked.
        waitFor(() -> "1".equals(MaoTaiApplication.SHOPCAR));
        assertEquals(1, me.cart.get(0).amount);
        assertEquals(1011, me.cart.get(0).skuId);
        TextView badge = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3)
                .findViewById(R.id.main_tab_num_text);
        assertEquals("1", badge.getText().toString());

        // Page 2 is a different channel, whose products load only when it is selected, hence the
        // second wait.
        pager.setCurrentItem(2);
        waitFor(() -> texts(pager).contains("水晶酒杯套装"));
    }

    @Test
    public void channelProductListPagesTenAtATime() {
        for (int i = 0; i < 9; i++) {
            // Nine copies of product 103 go into its category. The list then ends with 12
            // products: 10 on the first page and 2 on the next.
            ShopState.Product p = copyOf(state.product(103), 900 + i, "小瓶装 第" + i + "批");
            state.products.put(p.id, p);
        }
        YouPinActivity activity = start(YouPinActivity.class).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.fg_youpin_listview)).getRefreshableView();
        waitFor(() -> texts(list).contains("酱香53度 500ml"));
        // productRows leaves out the PullToRefreshListView header, so 10 counts only product rows.
        assertEquals(10, productRows(list));

        scrollToEnd(list);
        waitFor(() -> productRows(list) == 12);
        // The index is the header count plus 11, the twelfth data row. It is drawn through the
        // adapter because the row may not be laid out.
        int last = list.getHeaderViewsCount() + 11;
        assertTrue(texts(list.getAdapter().getView(last, null, list)).contains("小瓶装 第8批"));
    }

    @Test
    public void pullingTheFlashSaleListDownClosesItsHeaderOnTheAnswer() {
        FlashSaleActivity sale = start(FlashSaleActivity.class).setup().get();
        idle();
        com.handmark.pulltorefresh.library.PullToRefreshListView list = sale.findViewById(R.id.fg_flash_sale_listview);
        long t = SystemClock.uptimeMillis();
        for (int y : new int[] {50, 150, 500}) {
            // Sends a down at y 50 and moves to 150 and 500, all with one timestamp: a 450-pixel
            // pull on the list.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 50 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        // Checked straight after the release and before any idle, so the header is still open
        // while the refresh request is pending.
        assertTrue(list.mHeaderLayout.getLayoutParams().height > 0);
        // a guest's answer is a failure (login needed): the header closes all the same
        waitFor(() -> list.mHeaderLayout.getLayoutParams().height == 0);
    }

    @Test
    public void theNextSaleTabStaysTheNextSaleWhenTheScreenIsRecreated() {
        ActivityController<FlashSaleActivity> sale = start(FlashSaleActivity.class).setup();
        idle();
        // Rebuilds the activity and its fragments, as on a configuration change.
        sale.recreate();
        idle();
        // The tag is FragmentPagerAdapter's name for the fragment at pager position 1, here the
        // next-sale page.
        ListView rows = sale.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.activity_flash_sale_viewpager + ":1")
                .getView().findViewById(R.id.fg_flash_sale_fulllistview);
        FlashSaleBean next = new FlashSaleBean();
        // With isAlert "0" the row's button should offer a reminder; the expected text keeps its
        // surrounding spaces.
        next.isAlert = "0";
        ((FlashSaleAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).setList(Arrays.asList(next));
        assertEquals(" 提醒我 ", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.adapter_flash_sale_tv_btn)).getText().toString());
    }

    @Test
    public void productDetailShowsInfoSpecsPicturesAndComments() {
        ShopDetailActivity detail = openDetail("1011");

        assertEquals("酱香53度 500ml", text(detail, R.id.fg_shop_tv_name));
        assertEquals("￥1499.00", text(detail, R.id.fg_shop_tv_price));
        assertEquals("￥1899.00", text(detail, R.id.fg_shop_tv_price_old));
        assertEquals(Arrays.asList("500ml", "500ml×2"), texts(detail.findViewById(R.id.fg_shop_pack)));
        // Comments come in an answer separate from the product's, so their count is polled.
        waitFor(() -> "商品评价(2)".equals(text(detail, R.id.fg_shop_tv_number)));
        assertTrue(texts(detail.findViewById(R.id.fg_shop_comment_list)).containsAll(Arrays.asList("口感很好，包装完好", "物流很快")));

        // Opens the detail tab; its list should hold two rows.
        detail.findViewById(R.id.activity_shop_detail_rl_detail).performClick();
        idle();
        assertEquals(2, ((ListView) detail.findViewById(R.id.fg_detail_listview)).getAdapter().getCount());
    }

    @Test
    public void commentPictureOpensTheViewerWithTheComment() {
        ShopDetailActivity detail = openDetail("1011");
        waitFor(() -> texts(detail.findViewById(R.id.fg_shop_comment_list)).contains("口感很好，包装完好"));
        ViewGroup comments = detail.findViewById(R.id.fg_shop_comment_list);
        // Every comment row whose first picture is shown gets tapped. The viewer's "1/1" below
        // shows the result comes from one picture.
        for (int i = 0; i < comments.getChildCount(); i++) {
            View picture = comments.getChildAt(i).findViewById(R.id.adapter_youpin_comment_img_shop1);
            if (picture.isShown()) {
                picture.performClick();
            }
        }
        // getNextStartedActivity removes the intent from the queue; Robolectric does not launch
        // it, so it is passed to a new controller.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowComDetailActivity.class.getName(), next.getComponent().getClassName());

        ShowComDetailActivity viewer = start(ShowComDetailActivity.class, next).setup().get();
        assertEquals("1/1", text(viewer, R.id.show_com_detail_tv_index));
        assertEquals("老饕阿李", text(viewer, R.id.show_com_detail_tv_title));
        assertEquals("口感很好，包装完好", text(viewer, R.id.show_com_detail_tv_content));
    }

    @Test
    public void pictureViewerStartsAtTheGivenPictureAndClosesOnATap() {
        Intent intent = new Intent().putExtra("picUrls", new ArrayList<>(Arrays.asList(
                "https://images.example/a.png", "https://images.example/b.png", "https://images.example/c.png")))
                .putExtra("position", 1);
        ShowPicActivity viewer = start(ShowPicActivity.class, intent).setup().get();
        // The position extra is 0-based and the index label is 1-based: position 1 of 3 reads
        // "2/3".
        assertEquals("2/3", text(viewer, R.id.show_pic_tv_index));
        ViewPager pager = viewer.findViewById(R.id.show_pic_viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.show_pic_tv_index));
        // Tapping the shown page's view should finish the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void couponProductListShowsTheProductsOfTheCouponsCategories() {
        Intent intent = new Intent().putExtra("couponParms", "12");
        YouPinItemActivity activity = start(YouPinItemActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.youpin_channel_list);
        waitFor(() -> texts(list).contains("水晶酒杯套装"));
        assertTrue(texts(list).contains("陶瓷分酒器"));
        // The coupon's list should show two accessories and leave out a liquor.
        assertFalse(texts(list).contains("酱香53度 500ml"));
    }

    @Test
    public void addingFromTheCouponsProductListTakesTheLoadingDialogDown() {
        Account me = logIn();
        Intent intent = new Intent().putExtra("couponParms", "12");
        YouPinItemActivity activity = start(YouPinItemActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.youpin_channel_list);
        waitFor(() -> texts(list).contains("水晶酒杯套装"));
        activity.findViewById(R.id.youpin_channel_iv_change).performClick();
        idle();
        list.getChildAt(0).findViewById(R.id.adapter_youpin_img_addcar).performClick();
        waitFor(() -> "1".equals(MaoTaiApplication.SHOPCAR));
        idle();
        assertEquals(1, me.cart.size());
        // Fails if a dialog reading 加载中... is still showing once the add has been answered and the
        // looper idled.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && texts(d.getWindow().getDecorView()).contains("加载中..."));
        }
    }

    @Test
    public void specChipSwitchesTheDetailToThatSku() {
        ShopDetailActivity detail = openDetail("1011");

        ((ViewGroup) detail.findViewById(R.id.fg_shop_pack)).getChildAt(1).performClick();
        waitFor(() -> "￥2899.00".equals(text(detail, R.id.fg_shop_tv_price)));
        assertEquals("1012", detail.productSku);
    }

    @Test
    public void addToCartRaisesTheCartCountOnTheServerAndTheBadge() {
        Account me = logIn();
        ShopDetailActivity detail = openDetail("1011");

        // Opens the quantity popup; tv_add raises the quantity to 2 before confirming, which is
        // why the cart and badge expect 2.
        click(detail, R.id.activity_shop_detail_tv_add_car);
        click(detail, R.id.pop_add_shopcar_tv_add);
        click(detail, R.id.pop_add_shopcar_tv_sure);
        waitFor(() -> !me.cart.isEmpty());
        assertEquals(2, me.cart.get(0).amount);
        waitFor(() -> "2".equals(text(detail, R.id.activity_shop_detail_tv_number)));
    }

    @Test
    public void addingMoreThanTheStockIsRefusedAndTheCartStaysEmpty() {
        Account me = logIn();
        ShopDetailActivity detail = openDetail("1062");

        click(detail, R.id.activity_shop_detail_tv_add_car);
        ((TextView) popupView(detail).findViewById(R.id.pop_add_shopcar_et_number)).setText("9");
        click(detail, R.id.pop_add_shopcar_tv_sure);
        // The refusal is shown in a failure dialog after the server answers, so the test waits for
        // failMessage to be non-null.
        waitFor(() -> failMessage() != null);
        assertEquals("库存不足，最多还可加入8件", failMessage());
        assertTrue(me.cart.isEmpty());
    }

    @Test
    public void confirmingAClearedQuantityShowsAHintAndAddsNothing() {
        Account me = logIn();
        ShopDetailActivity detail = openDetail("1011");

        click(detail, R.id.activity_shop_detail_tv_add_car);
        ((TextView) popupView(detail).findViewById(R.id.pop_add_shopcar_et_number)).setText("");
        click(detail, R.id.pop_add_shopcar_tv_sure);
        // No wait here: the hint is a toast raised on the tap itself, and the cart stays empty
        // because nothing was sent.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("数量不能为空"));
        assertTrue(me.cart.isEmpty());
    }

    @Test
    public void manyDigitsPastedAfterTwoInTheQuantityBecomeItsMost() {
        ShopDetailActivity detail = openDetail("1011");

        click(detail, R.id.activity_shop_detail_tv_add_car);
        EditText number = popupView(detail).findViewById(R.id.pop_add_shopcar_et_number);
        number.setText("12");
        // Appending twelve digits after "12" tries to make "12345678901234"; the field should hold
        // the cap 9999 instead.
        number.getText().append("345678901234");
        assertEquals("9999", number.getText().toString());
    }

    @Test
    public void commentsTabShowsTheFirstPageAgainWhenTheScreenComesBack() {
        ShopState.Product product = state.product(101);
        for (int i = 0; i < 10; i++) {
            ShopState.Comment c = new ShopState.Comment();
            c.id = 900 + i;
            c.authorId = 1;
            c.content = "第" + i + "条评价";
            c.score = 5;
            // Ten new comments go to the front of product 101's list; with the 2 it has, that
            // makes 12: a first page of 10 and a second page of 2.
            product.comments.add(0, c);
        }
        ShopDetailActivity detail = openDetail("1011");
        click(detail, R.id.activity_shop_detail_rl_comment);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                detail.findViewById(R.id.fg_comment_listview)).getRefreshableView();
        waitFor(() -> productRows(list) == 10);
        scrollToEnd(list);
        waitFor(() -> productRows(list) == 12);

        // Pausing and resuming the detail screen should reload the comments from page one,
        // bringing the list back to 10 rows.
        OPEN.get(0).pause().resume();
        waitFor(() -> productRows(list) == 10);
        // A last idle before asserting, so a late answer that adds a page again would make the
        // check fail.
        idle();
        assertEquals(10, productRows(list));
    }

    @Test
    public void buyNowOpensOrderSubmitWithTheSettlement() {
        logIn();
        ShopDetailActivity detail = openDetail("1021");

        click(detail, R.id.activity_shop_detail_tv_buy);
        click(detail, R.id.pop_add_shopcar_tv_sure);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        // intoSubmit 1 and the settlement bean are what the order screen receives from buy now.
        assertEquals(1, next.getIntExtra("intoSubmit", 0));
        ShopCarCalculationBean bean = (ShopCarCalculationBean) next.getSerializableExtra("carCalculationBean");
        assertEquals(3999.0, bean.orderMoney, 0.001);
        assertEquals("1021", bean.shopCartProductLists.get(0).productSku);
    }

    @Test
    public void buyNowAsAGuestOpensLogin() {
        ShopDetailActivity detail = openDetail("1021");

        click(detail, R.id.activity_shop_detail_tv_buy);
        // A guest is sent to login from the tap itself, with no request to wait for.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void collectTogglesTheProductInTheMembersCollection() {
        Account me = logIn();
        ShopDetailActivity detail = openDetail("1041");

        click(detail, R.id.activity_shop_detail_ll_save);
        // 104 is the product id behind SKU 1041; the second tap should remove it again.
        waitFor(() -> me.collectedProducts.contains(104L));
        click(detail, R.id.activity_shop_detail_ll_save);
        waitFor(() -> me.collectedProducts.isEmpty());
    }

    // ---- helpers ----

    private Account logIn() {
        // Logs in through the server state instead of the login screen: the returned session goes
        // to the uuid pref, the phone is saved too, and UserManager is marked logged in.
        Account me = state.newTestAccount();
        SharedPrefUtil.put("uuid", state.login(me));
        SharedPrefUtil.put("phone", me.phone);
        UserManager.getInstance().setLogin(true);
        return me;
    }

    private static View pageShowing(ViewGroup pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(text)) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test when no child page shows the text.
        throw new AssertionError("no page shows " + text);
    }

    /** the text of the failure hint (DialogUtil.showSignFailDiolag) last shown, or null. */
    private static String failMessage() {
        String text = null;
        // Checks every dialog shown so far and keeps the last one that has the failure text view,
        // so the newest hint wins; null if none has appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tv_message_fail_diolag);
            if (t != null) {
                text = t.getText().toString();
            }
        }
        return text;
    }

    /**
     * Makes a new product in the same category with one 100ml SKU, 5 in stock. Its SKU id is id ×
     * 10 + 1, e.g. 900 gives 9001; comments and other lists stay empty.
     */
    private static ShopState.Product copyOf(ShopState.Product from, long id, String name) {
        ShopState.Product p = new ShopState.Product();
        p.id = id;
        p.categoryId = from.categoryId;
        p.name = name;
        p.price = from.price;
        p.marketPrice = from.marketPrice;
        p.image = from.image;
        ShopState.Sku sku = new ShopState.Sku();
        sku.id = id * 10 + 1;
        sku.productId = id;
        sku.spec = "100ml";
        sku.price = from.price;
        sku.stock = 5;
        p.skus.add(sku);
        return p;
    }

    private static ShopDetailActivity openDetail(String sku) {
        Intent intent = new Intent().putExtra("productSku", sku);
        ShopDetailActivity detail = start(ShopDetailActivity.class, intent).setup().get();
        // The detail is filled in from an answer; text() gives "" until the name is set.
        waitFor(() -> text(detail, R.id.fg_shop_tv_name).length() > 0);
        return detail;
    }

    /** the quantity popup's content (shown in its own window). */
    private static View popupView(ShopDetailActivity detail) {
        try {
            // popView is private in ShopDetailActivity, so it is read by reflection.
            Field f = ShopDetailActivity.class.getDeclaredField("popView");
            f.setAccessible(true);
            return (View) f.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** a tap as the user makes it, a moment after the previous one (the screens drop taps within 800 ms). */
    private static void click(ShopDetailActivity detail, int id) {
        try {
            Field f = BaseActivity.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // Sets the shared last-tap time to 0 so this tap is not dropped as coming within 800
            // ms of the previous one.
            f.setLong(detail, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        View v = detail.findViewById(id);
        if (v == null) {
            // Popup buttons live in the popup's own window and are not found through the activity,
            // so the popup view is searched second.
            v = popupView(detail).findViewById(id);
        }
        v.performClick();
        // Idles so work the tap posted runs before the caller checks anything.
        idle();
    }

    /** flings the list to its end: the list reports its last rows visible and scrolling stopped. */
    private static void scrollToEnd(ListView list) {
        // Selects the last row so the list's position reaches its end.
        list.setSelection(list.getCount() - 1);
        idle();
        try {
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
            // Calls the list's own private scroll listener by hand: the last row first-visible,
            // one row visible, the full count as total, and then a stop. Together these should
            // make the screen ask for the next page.
            l.onScroll(list, list.getCount() - 1, 1, list.getCount());
            l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** product rows of a pull-to-refresh list: its adapter without the header and footer. */
    private static int productRows(ListView list) {
        // E.g. 12 product rows, plus a header and no footer, make getCount 13; the result is 12.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Returns "" for a missing view or one that is not a TextView, so callers can compare or
        // measure without a null check.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is GONE or INVISIBLE ends the walk for its whole subtree.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // A list with an adapter but no children laid out has its rows drawn one by one from the
        // adapter, header and footer rows included, and its children are not walked.
        if (v instanceof ListView && ((ListView) v).getChildCount() == 0 && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
            return;
        }
        // Otherwise children are walked in order, so strings come out in layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

}
