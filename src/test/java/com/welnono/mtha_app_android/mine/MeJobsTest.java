/*
 * Runs the 我的 tab and the screens reached from it against a shared ShopState, as a logged-in
 * account made fresh for each test. setUp creates the account, logs it in and stores its token and
 * login flag in shared prefs, so each screen's requests act as that account; tests then check the
 * account's data in the state after UI actions. The tests drive screens through Robolectric
 * activity controllers: click resets the screen's private click timer before clicking, and waitFor
 * alternates main-looper time with short real sleeps until a condition holds. Several tests
 * recreate a screen and check that page 1 of its pager still loads its own list. Others destroy a
 * screen and compare manager listener snapshots taken before and after.
 */
package com.welnono.mtha_app_android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welnono.mtha_app_android.testing.Screens.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kankan.wheel.widget.WheelView;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.hailiao.utils.UserAttentionManager;
import com.welnono.mtha_app_android.live.ui.LivePlayerActivity;
import com.welnono.mtha_app_android.mine.ui.AboutActivity;
import com.welnono.mtha_app_android.mine.ui.MyAttentionActivity;
import com.welnono.mtha_app_android.mine.ui.MyCommentActivity;
import com.welnono.mtha_app_android.mine.ui.MyCouponActivity;
import com.welnono.mtha_app_android.mine.ui.MyInformationActivity;
import com.welnono.mtha_app_android.mine.ui.MyMessageActivity;
import com.welnono.mtha_app_android.mine.ui.MySaveActivity;
import com.welnono.mtha_app_android.mine.ui.MyTopicActivity;
import com.welnono.mtha_app_android.mine.ui.NewAddAdressActivity;
import com.welnono.mtha_app_android.mine.ui.NewAddressManagerActivity;
import com.welnono.mtha_app_android.mine.ui.NickNameActivity;
import com.welnono.mtha_app_android.mine.ui.PostPicActivity;
import com.welnono.mtha_app_android.mine.ui.SettingActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** The me tab: profile, addresses, messages, favourites, coupons, settings, customer service. */
@RunWith(AppTestRunner.class)
public class MeJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    private final ShopState state = ShopServer.state();
    /**
     * The account created in setUp; tests edit it directly and read it back to see what the
     * screens saved.
     */
    private Account me;

    @Before
    public void setUp() {
        StandIns.startAll();
        state.reset();
        me = state.newTestAccount();
        me.nickName = "老饕";
        // The token returned by login is stored as "uuid", which the app's requests send as the
        // current user.
        SharedPrefUtil.put("uuid", state.login(me));
        SharedPrefUtil.put("phone", me.phone);
        // the flag LoginActivity sets through UserManager.setLogin (set directly: screens of earlier tests still listen)
        SharedPrefUtil.put("isLogin", true);
    }

    @After
    public void tearDown() {
        // Clears the login flag and token so a later test does not start out logged in.
        SharedPrefUtil.put("isLogin", false);
        SharedPrefUtil.remove("uuid");
        state.reset();
    }

    @Test
    public void meTabShowsNameAndCounts() {
        // The account follows one account and is followed by accounts 2 and 3, which gives the
        // expected "1关注" and "2粉丝".
        me.follows.add(1L);
        state.account(2).follows.add(me.id);
        state.account(3).follows.add(me.id);
        state.sendMessage(me, 1, "欢迎", "hello", "", 0);
        MainActivity host = openMeTab();
        TextView name = host.findViewById(R.id.fg_mine_tv_name);
        waitFor(() -> "老饕".equals(name.getText().toString()));
        assertEquals("1关注", ((TextView) host.findViewById(R.id.fg_mine_tv_attention)).getText().toString());
        assertEquals("2粉丝", ((TextView) host.findViewById(R.id.fg_mine_tv_fans)).getText().toString());
    }

    @Test
    public void aNewMemberRenamesItselfOnTheProfileScreen() {
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        TextView shown = profile.findViewById(R.id.activity_my_info_tv_nickname);
        waitFor(() -> "老饕".equals(shown.getText().toString()));
        click(profile, profile.findViewById(R.id.activity_my_info_ll_nickname));
        // The intent started for a result is kept: NickNameActivity is built from it, and it is
        // handed back to receiveResult later.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, edit).setup().get();
        ((EditText) nick.findViewById(R.id.activity_nickname_et)).setText("品酒师");
        click(nick, nick.findViewById(R.id._right));
        waitFor(nick::isFinishing);
        // The new name is already stored on the account before any result reaches the profile
        // screen.
        assertEquals("品酒师", me.nickName);
        // Passes on the editor's result code and intent so the profile screen updates its text
        // from the result rather than from a reload.
        shadowOf(profile).receiveResult(edit, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("品酒师", shown.getText().toString());
    }

    @Test
    public void aSeedMembersProfileShowsItsSex() {
        // Replaces the token from setUp so the profile loads seeded account 2 instead of the new
        // account.
        SharedPrefUtil.put("uuid", state.login(state.account(2)));
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        TextView sex = profile.findViewById(R.id.activity_my_info_tv_sex);
        waitFor(() -> "老饕阿李".equals(((TextView) profile.findViewById(R.id.activity_my_info_tv_nickname)).getText().toString()));
        assertEquals("女", sex.getText().toString());
    }

    @Test
    public void aBirthdayOnTheThirtiethOfFebruaryIsSavedAsTheMonthsLastDay() {
        me.birthday = "2001-02-15";
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        waitFor(() -> "2001-02-15".equals(((TextView) profile.findViewById(R.id.activity_my_info_tv_birthday)).getText().toString()));
        click(profile, profile.findViewById(R.id.activity_my_info_tv_birthday));
        // The picker is the latest popup window: child 0 is the confirm button, and child 1 holds
        // the wheels, with the day wheel at index 2.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) ((ViewGroup) picker.getChildAt(1)).getChildAt(2)).setCurrentItem(29); // 30日
        picker.getChildAt(0).performClick(); // 确定
        // That February has 28 days, so the chosen day 30 must be stored as day 28.
        waitFor(() -> "2001-02-28".equals(me.birthday));
    }

    @Test
    public void theIdentifyUploadKeepsTheGivenPictureWhenARetakeIsCancelled() throws Exception {
        // The picture is written to a pic folder under the cache dir; the upload's shrunk copy is
        // expected in that same folder.
        File given = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic/given.png");
        given.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(given)) {
            // Saves a 40×40 ARGB bitmap as a PNG so the screen has a real image file to decode.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostPicActivity.class).putExtra("path", given.getPath());
        PostPicActivity pic = Robolectric.buildActivity(PostPicActivity.class, open).setup().get();
        click(pic, pic.findViewById(R.id.tv_chongpai));
        // Answers the retake request with RESULT_CANCELED and no data, so the screen must fall
        // back to the picture from its "path" extra.
        shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(pic, pic.findViewById(R.id.tv_queding));
        // the shrunk copy that the upload sends is made next to the picture it was made from
        assertTrue(new File(given.getParent(), "image.png").exists());
    }

    @Test
    public void addTwoAddressesMakeOneDefaultDeleteTheOther() {
        addAddress("张三", "北京市北京市东城区", "一号");
        addAddress("李四", "上海市上海市黄浦区", "二号");
        assertEquals(2, me.addresses.size());
        // The first address saved becomes the default without the box being ticked.
        assertTrue(me.addresses.get(0).isCommon);

        NewAddressManagerActivity manager = Robolectric.buildActivity(NewAddressManagerActivity.class).setup().get();
        waitFor(() -> texts(manager.getWindow().getDecorView()).contains("李四"));

        // edit the second one: tick default
        Intent edit = editIntent(manager, 1);
        // The manager's row handler fills in the edit intent, so the form opens holding the second
        // address's data.
        NewAddAdressActivity form = Robolectric.buildActivity(NewAddAdressActivity.class, edit).setup().get();
        click(form, form.findViewById(R.id.activity_new_add_adress_ll_default));
        click(form, form.findViewById(R.id.activity_new_add_adress_tv_save));
        waitFor(form::isFinishing);
        assertTrue(me.addresses.get(1).isCommon);
        // Making the second address the default clears the flag on the first, so only one address
        // is default at a time.
        assertFalse(me.addresses.get(0).isCommon);

        // delete the first one from its edit screen
        NewAddAdressActivity del = Robolectric.buildActivity(NewAddAdressActivity.class, editIntent(manager, 0)).setup().get();
        click(del, del.findViewById(R.id.activity_new_add_adress_tv_delete));
        // Delete only takes effect after its confirmation dialog is accepted.
        clickInDialog(R.id.dialog_sure);
        waitFor(del::isFinishing);
        assertEquals(1, me.addresses.size());
        // After the first address is deleted, the remaining one moves to index 0.
        assertEquals("李四", me.addresses.get(0).name);
    }

    @Test
    public void addressFormRefusesMissingRegionWithoutRequest() {
        // No region is set: name, phone and detail are filled, but tv_region is left empty.
        NewAddAdressActivity form = Robolectric.buildActivity(NewAddAdressActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.activity_new_add_adress_et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.activity_new_add_adress_et_phone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.activity_new_add_adress_et_address)).setText("三号");
        click(form, form.findViewById(R.id.activity_new_add_adress_tv_save));
        // The form stays open and the account gains no address, so the save stops before anything
        // is stored.
        assertFalse(form.isFinishing());
        assertTrue(me.addresses.isEmpty());
    }

    @Test
    public void messagesListMarkedReadAndDeleted() {
        state.sendMessage(me, 2, "订单已发货", "您的订单已发货", "", 0);
        state.sendMessage(me, 1, "有人评论了你", "好文", "", 0);
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        waitFor(() -> texts(messages.getWindow().getDecorView()).contains("订单已发货"));
        assertTrue(texts(messages.getWindow().getDecorView()).contains("有人评论了你"));
        // Opening the list marks every message of this account as read; the check skips messages
        // of other accounts.
        for (ShopState.Message m : state.messages.values()) {
            assertTrue(m.accountId != me.id || m.read);
        }

        // 编辑 -> 全选 -> 删除 on the 全部 tab
        click(messages, messages.findViewById(R.id._right));
        // Picks the first fragment whose view shows the comment message, which is the 全部 page; a
        // later match does not replace it.
        BaseFragment all = null;
        for (android.support.v4.app.Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (all == null && f.getView() != null && texts(f.getView()).contains("有人评论了你")) {
                all = (BaseFragment) f;
            }
        }
        ((CheckBox) all.getView().findViewById(R.id.fg_message_checkbox)).setChecked(true);
        click(all, all.getView().findViewById(R.id.fg_message_tv_delete));
        waitFor(() -> {
            // Reads the message map while holding the state's lock, the same monitor that is
            // synchronized on here.
            synchronized (state) {
                return state.messages.values().stream().noneMatch(m -> m.accountId == me.id);
            }
        });
        View page = all.getView();
        // rl_fragment_message is expected to become visible once the delete has emptied the list.
        waitFor(() -> page.findViewById(R.id.rl_fragment_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouritesListTopicsWithCounts() {
        // Uses the first post and the first product in iteration order; any one will do, since
        // each count should be 1.
        ShopState.Post post = state.posts.values().iterator().next();
        post.collects.add(me.id);
        me.collectedProducts.add(state.products.keySet().iterator().next());
        MySaveActivity save = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        waitFor(() -> texts(save.getWindow().getDecorView()).contains(post.title));
        String all = texts(save.getWindow().getDecorView());
        // The collected texts are passed as the failure message so a failing run shows what was on
        // screen.
        assertTrue(all, all.contains("话题(1)") && all.contains("商品(1)"));
    }

    @Test
    public void aTopicCollectedAfterAnEmptyListShowsInTheList() {
        MySaveActivity save = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        View page = null;
        for (android.support.v4.app.Fragment f : save.getSupportFragmentManager().getFragments()) {
            // Only the topics page is wanted; the loop keeps the last fragment of that type it
            // finds.
            if (f instanceof com.welnono.mtha_app_android.mine.ui.MySaveTopicFragment) {
                page = f.getView();
            }
        }
        View list = page.findViewById(R.id.activity_my_topic_listview);
        // An empty favourites list is hidden; waiting for GONE shows the first load has finished
        // before a topic is collected.
        waitFor(() -> list.getVisibility() == View.GONE);
        ShopState.Post post = state.posts.values().iterator().next();
        post.collects.add(me.id);
        // Posts the "mainId" event under the "collection" tag, which should make the already-open
        // page reload and show the list again.
        org.simple.eventbus.EventBus.getDefault().post("mainId", "collection");
        waitFor(() -> texts(list).contains(post.title));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void redeemKnownCodeAndRefuseUnknown() {
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        View root = coupons.getWindow().getDecorView();
        // Starts with no unused coupons, so a successful redemption has to raise the count to 1.
        waitFor(() -> texts(root).contains("未使用(0)"));
        EditText input = root.findViewById(R.id.fg_my_coupon_et_input);
        // The fragment in the frame layout is passed to click, so it is the screen whose click
        // timer gets reset.
        Object unused = coupons.getSupportFragmentManager().findFragmentById(R.id.activity_all_order_framelayout);
        input.setText("NOSUCH");
        click(unused, root.findViewById(R.id.fg_my_coupon_tv_exchange));
        // An unknown code gets an error dialog and the count is not checked again, so only the
        // known code adds a coupon.
        waitFor(() -> dialogTexts().contains("兑换码不存在"));
        input.setText("MT2018");
        click(unused, root.findViewById(R.id.fg_my_coupon_tv_exchange));
        waitFor(() -> texts(root).contains("未使用(1)"));
        assertTrue(texts(root).contains("兑换券10元"));
    }

    @Test
    public void settingsClearCacheAndLogout() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, setting.findViewById(R.id.activity_setting_ll_clear));
        // The size label reads "0K" right after the clear, with no wait.
        assertEquals("0K", ((TextView) setting.findViewById(R.id.tv_file_size)).getText().toString());
        click(setting, setting.findViewById(R.id.activity_setting_ll_login_out));
        clickInDialog(R.id.dialog_sure);
        assertFalse(UserManager.getInstance().getLogin());
        assertEquals("", SharedPrefUtil.get("uuid", ""));
        // Logging out clears the login flag and the token and closes the settings screen.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aboutOpensFromSettingsAndItsRowsOpenTheirPages() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, setting.findViewById(R.id.activity_setting_ll_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        assertTrue(texts(about.getWindow().getDecorView()).contains("版本号："));
        // These three arrays run in parallel: index i ties a row id to its label and to the page
        // name in the URL it must open.
        int[] rows = {R.id.activity_about_ll_sqgf, R.id.activity_about_ll_fwtk, R.id.activity_about_ll_yszc, R.id.activity_about_ll_mzsm};
        String[] names = {"社区规范", "服务条款", "隐私政策", "免责声明"};
        String[] pages = {"gongyue", "xieyi", "Personal-aboutPrivacy", "Personal-aboutDisclaimer"};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(texts(about.findViewById(rows[i])).contains(names[i]));
            click(about, about.findViewById(rows[i]));
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://portal.example/app/" + pages[i] + ".html", page.getStringExtra("url"));
        }
    }

    @Test
    public void myCommentsListTheCommentWithoutTheEmptyHint() {
        ShopState.Comment mine = new ShopState.Comment();
        mine.id = state.nextId();
        mine.authorId = me.id;
        mine.content = "这酒入口绵柔";
        state.posts.values().iterator().next().comments.add(mine);
        MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        waitFor(() -> texts(comments.getWindow().getDecorView()).contains("这酒入口绵柔"));
        for (android.support.v4.app.Fragment f : comments.getSupportFragmentManager().getFragments()) {
            if (texts(f.getView()).contains("这酒入口绵柔")) {
                // isShown is false when the hint or any parent is not visible, so the empty hint
                // must be hidden on every page that lists the comment.
                assertFalse(f.getView().findViewById(R.id.tv_my_comment_hint).isShown());
            }
        }
    }

    @Test
    public void scrollingMyCommentsWhileAPullWaitsForItsAnswerShowsNoRowThatIsGone() {
        // Ten comments fill exactly one first page, as the rows(list) == 10 wait shows.
        addMyComments(10);
        MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        PullToRefreshListView list = comments.findViewById(R.id.fg_my_comment_listview);
        waitFor(() -> rows(list) == 10);
        pull(list);
        // The list scrolls 800 pixels while the refresh is still pending, so the answer arrives
        // for a list that has moved.
        list.getRefreshableView().scrollListBy(800); // the finger moves on down the list before the answer
        // A header height of 0 means the refresh has finished and its header has collapsed; the
        // list must still hold the same 10 rows.
        waitFor(() -> list.mHeaderLayout.getLayoutParams().height == 0);
        assertEquals(10, rows(list));
    }

    @Test
    public void theSecondTabOfCommentsAndFollowsKeepsItsListWhenTheScreenIsRecreated() {
        // Each screen's second tab, after recreation, must still show its own empty hint text
        // rather than a blank page.
        assertEquals("暂无相关评论", secondTabHintAfterRecreating(MyCommentActivity.class, R.id.tv_my_comment_hint));
        assertEquals("还没有用户关注您", secondTabHintAfterRecreating(MyAttentionActivity.class, R.id.fg_my_attention_tv_hint));
    }

    @Test
    public void aCommentCountFromATopicAfterPageTwoOfMyCommentsListsEachCommentOnce() {
        // Twelve comments fill one page of 10 and a second page of 2.
        addMyComments(12);
        MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        PullToRefreshListView list = comments.findViewById(R.id.fg_my_comment_listview);
        waitFor(() -> rows(list) == 10);
        ListView shown = list.getRefreshableView();
        // Reports the last three rows as visible and then an idle scroll state; this is the pair
        // of calls the list acts on to load the next page.
        list.onScroll(shown, shown.getAdapter().getCount() - 3, 3, shown.getAdapter().getCount());
        list.onScrollStateChanged(shown, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 12);
        EventBus.getDefault().post("3", "comment"); // what a topic's page sends when its comment count changes
        // Waits for any change and then checks for 10 rows: the count event reloads the first page
        // and replaces the list, so none of the 12 rows appears twice.
        waitFor(() -> rows(list) != 12);
        assertEquals(10, rows(list));
    }

    @Test
    public void aClosedCommentsScreenLeavesTheStatusAndDeleteManagers() throws Exception {
        List<Object> managers = Arrays.asList(HailiaoStatusManager.getInstnce(), DeleteTopicManager.getInstance());
        // Snapshot of the managers' listeners before the screen exists; an equal snapshot after
        // destroy means the screen removed everything it added.
        String before = listeners(managers);
        ActivityController<MyCommentActivity> comments = Robolectric.buildActivity(MyCommentActivity.class).setup();
        comments.pause().stop().destroy();
        assertEquals(before, listeners(managers));
    }

    @Test
    public void aClosedFollowsScreenLeavesTheStatusAndFollowManagers() throws Exception {
        List<Object> managers = Arrays.asList(HailiaoStatusManager.getInstnce(), UserAttentionManager.getInstnce());
        String before = listeners(managers);
        ActivityController<MyAttentionActivity> follows = Robolectric.buildActivity(MyAttentionActivity.class).setup();
        follows.pause().stop().destroy();
        assertEquals(before, listeners(managers));
    }

    @Test
    public void theSecondTabOfTopicsAndMessagesKeepsItsListWhenTheScreenIsRecreated() {
        // One post of each type is added, titled "我的article" and "我的glutton", so the glutton page
        // can be checked to leave the article out.
        for (String type : new String[]{"article", "glutton"}) {
            ShopState.Post p = new ShopState.Post();
            p.id = state.nextId();
            p.authorId = me.id;
            p.type = type;
            p.title = "我的" + type;
            state.posts.put(p.id, p);
        }
        // Both messages are sent with different values in the second argument; after recreation,
        // the system tab must list only the one sent with 3.
        state.sendMessage(me, 3, "系统消息", "系统", "", 0);
        state.sendMessage(me, 1, "通知消息", "通知", "", 0);
        View glutton = pageAfterRecreating(MyTopicActivity.class, R.id.vp_viewpager, 1);
        waitFor(() -> texts(glutton).contains("我的glutton"));
        assertFalse(texts(glutton).contains("我的article"));
        View system = pageAfterRecreating(MyMessageActivity.class, R.id.activity_my_message_viewpager, 1);
        waitFor(() -> texts(system).contains("系统消息"));
        assertFalse(texts(system).contains("通知消息"));
    }

    @Test
    public void aLiveMessageOpensTheBroadcastAsLive() {
        // With liveOn set, the message sent with 11 as its last argument should open a broadcast
        // that is live now.
        state.liveOn = true;
        state.sendMessage(me, 3, "直播开始了", "今晚品鉴会", "", 11);
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        waitFor(() -> texts(messages.getWindow().getDecorView()).contains("直播开始了"));
        messages.findViewById(R.id.adapter_message_ll_main).performClick();
        Intent started = shadowOf(messages).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), started.getComponent().getClassName());
        LivePlayerActivity live = Robolectric.buildActivity(LivePlayerActivity.class, started).setup().get();
        // Playback starts and relative_live_show is GONE, so the screen treats the broadcast as
        // live.
        waitFor(() -> live.mVideoView.isPlaying());
        assertEquals(View.GONE, live.findViewById(R.id.relative_live_show).getVisibility());
    }

    @Test
    public void customerServiceLinkFromChatOpensWebPage() {
        MainActivity host = openMeTab();
        // what the chat window does when a link in a message is tapped (MsgTools)
        NSDKMsgUtils.getInstance().onUrlMsgClickListener.onUrlMsgClick("www.shop.example/help");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://www.shop.example/help", started.getStringExtra("url"));
    }

    @Test
    public void customerServiceRowFollowsTheServersSetting() {
        // Three settings in turn: type 1 shows the phone number in a dialog, type 2 opens the
        // service URL, type 0 hides the row.
        state.serviceType = 1;
        state.servicePhone = "010-55556666";
        MainActivity host = openMeTabWithServiceSetting();
        // The 我的 tab fragment is found by its tab tag, so click resets the fragment's own click
        // timer.
        click(host.getSupportFragmentManager().findFragmentByTag("我的"), host.findViewById(R.id.fg_mine_rl_service));
        assertTrue(dialogTexts(), dialogTexts().contains("010-55556666"));

        state.serviceType = 2;
        state.serviceUrl = "https://www.service.example/kefu";
        host = openMeTabWithServiceSetting();
        click(host.getSupportFragmentManager().findFragmentByTag("我的"), host.findViewById(R.id.fg_mine_rl_service));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.service.example/kefu", started.getStringExtra("url"));

        state.serviceType = 0;
        host = openMeTabWithServiceSetting();
        assertEquals(View.GONE, host.findViewById(R.id.fg_mine_rl_service).getVisibility());
    }

    @Test
    public void aClosedMainScreenLeavesTheLoginManager() throws Exception {
        // Wrapped in a list because listeners takes a list of managers.
        List<Object> managers = Arrays.asList(UserManager.getInstance());
        String before = listeners(managers);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        showMeTab(main.get());
        // close runs the rest of the activity lifecycle through destroy.
        main.close();
        assertEquals(before, listeners(managers));
    }

    // ---- helpers ----

    /** the main screen once its start requests have stored the server's customer-service setting, then the 我的 tab. */
    private MainActivity openMeTabWithServiceSetting() {
        // The old setting is removed first so the wait below sees only the value stored by this
        // start.
        SharedPrefUtil.remove("all_user_service");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the stored JSON holds "type":<the current serviceType>, which shows the
        // start requests have saved this run's setting.
        waitFor(() -> SharedPrefUtil.get("all_user_service", "").contains("\"type\":" + state.serviceType));
        return showMeTab(main);
    }

    /** the app's main screen with the 我的 tab chosen. */
    private static MainActivity openMeTab() {
        return showMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static MainActivity showMeTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        idle();
        return main;
    }

    /** n comments of mine under the first topic. */
    private void addMyComments(int n) {
        // Each comment gets a fresh id, and all of them go under the first post in iteration
        // order.
        for (int i = 0; i < n; i++) {
            ShopState.Comment c = new ShopState.Comment();
            c.id = state.nextId();
            c.authorId = me.id;
            c.content = "评论" + i;
            state.posts.values().iterator().next().comments.add(c);
        }
    }

    /** the rows of a pull-to-refresh list's adapter, its header and footer left out. */
    private static int rows(PullToRefreshListView list) {
        ListView shown = list.getRefreshableView();
        // Returns -1 before an adapter is set; otherwise it reads the adapter that the
        // header/footer wrapper holds, so the header and footer rows are not counted.
        return shown.getAdapter() == null ? -1 : ((HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter().getCount();
    }

    /** a finger dragging the list down from its top and letting go. */
    private static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        // All events use the same down and event time t; the finger lands at y=50 and moves to 150
        // and then 500, a 450-pixel drag.
        for (int y : new int[] {50, 150, 500}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 50 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** the empty-list hint of a two-tab screen's second tab once the system has recreated the screen. */
    private static String secondTabHintAfterRecreating(Class<? extends FragmentActivity> screen, int hint) {
        // Always reads page 1 of the vp_viewpager pager, so it works only for screens whose pager
        // has that id.
        return ((TextView) pageAfterRecreating(screen, R.id.vp_viewpager, 1).findViewById(hint)).getText().toString();
    }

    /** a tab screen's page, shown once the system has recreated the screen. */
    private static View pageAfterRecreating(Class<? extends FragmentActivity> screen, int pager, int page) {
        // setup and idle let the first instance load before the rebuild, so recreate works on a
        // screen in its loaded state.
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup();
        idle();
        controller.recreate();
        ((ViewPager) controller.get().findViewById(pager)).setCurrentItem(page);
        idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; the fragment is read from the recreated activity.
        return controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page).getView();
    }

    private void addAddress(String name, String region, String detail) {
        NewAddAdressActivity form = Robolectric.buildActivity(NewAddAdressActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.activity_new_add_adress_et_name)).setText(name);
        ((EditText) form.findViewById(R.id.activity_new_add_adress_et_phone)).setText("13900000000");
        ((TextView) form.findViewById(R.id.activity_new_add_adress_tv_region)).setText(region);
        ((EditText) form.findViewById(R.id.activity_new_add_adress_et_address)).setText(detail);
        click(form, form.findViewById(R.id.activity_new_add_adress_tv_save));
        waitFor(form::isFinishing);
        // The form must finish with NewAddressManagerActivity.ADD_RESULT; any other result code
        // fails the address setup.
        assertEquals(NewAddressManagerActivity.ADD_RESULT, shadowOf(form).getResultCode());
    }

    /** the edit pencil of a row: the intent it starts. */
    private static Intent editIntent(NewAddressManagerActivity manager, int position) {
        // Resets StringUtil's click time so successive calls for different rows are not dropped by
        // the click-interval check.
        com.welnono.mtha_app_android.util.StringUtil.lastClickTime = 0;
        ((com.welnono.mtha_app_android.util.ListViewItemListener) manager).doPassActionListener(null, 0, position, "");
        return shadowOf(manager).getNextStartedActivity();
    }

    private static void click(Object screen, View v) {
        try {
            // Picks BaseFragment's or BaseActivity's private lastClickTime field and sets it to 0,
            // so every click here passes the screen's click-interval check.
            Field f = (screen instanceof BaseFragment ? BaseFragment.class : BaseActivity.class).getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(screen, 0);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors so the test fails right here.
            throw new AssertionError(e);
        }
        // idle after the click runs what the click posted to the main looper before the caller
        // checks the result.
        v.performClick();
        idle();
    }

    private static void clickInDialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are searched; the first with the id is clicked, and if
            // none has it the call fails.
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog with that button");
    }

    private static String dialogTexts() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Joins the texts of every dialog shown so far, including dialogs that have since been
            // dismissed.
            sb.append(texts(d.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    /**
     * Unlike a filter on visible, non-empty views, this collects every TextView, hidden or empty,
     * each followed by a newline, as one string for contains checks.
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

    private static void waitFor(BooleanSupplier done) {
        // Gives up after 10 real seconds; each round moves the main looper 100 ms of virtual time
        // forward and then sleeps 20 ms of real time so work on other threads can finish.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
