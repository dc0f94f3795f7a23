/*
 * Exercises the search screens under Robolectric: a word typed into SearchHistoryActivity or
 * SearchActivity fills topic, product and user result fragments from the server's ShopState, and
 * past words are kept as history. Every activity is built through start, which records its
 * controller at the front of OPEN, so tearDown pauses, stops and destroys the newest first before
 * clearing the list and resetting state. Tests type a word, tap the search button, then use idle
 * and waitFor from Screens until the fragment views show the answers. texts and items read back
 * the visible text and the adapter rows. The tests pair searchFlag 0 with the topic page, 1 with
 * products and 2 with users.
 */
package com.welnono.mtha_app_android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welnono.mtha_app_android.testing.Screens.idle;
import static com.welnono.mtha_app_android.testing.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.search.ui.SearchActivity;
import com.welnono.mtha_app_android.search.ui.SearchHistoryActivity;
import com.welnono.mtha_app_android.search.ui.SearchResultActivity;
import com.welnono.mtha_app_android.search.ui.ShangPinFragment;
import com.welnono.mtha_app_android.search.ui.TopicFragment;
import com.welnono.mtha_app_android.search.ui.YongHuFragment;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** Search: the entry with hot words and history, and its topic / product / user result pages. */
@RunWith(AppTestRunner.class)
public class SearchJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * Tests add posts, accounts and logins here, so it is reset before and after each test.
     */
    private final ShopState state = ShopServer.state();

    @Before
    public void setUp() {
        StandIns.startAll();
        state.reset();
            }

    @After
    public void tearDown() {
        // a screen left open keeps listening to the app's shared managers (login, cart, search)
        for (ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
        state.reset();
    }

    /**
     * Static, so it outlives each test instance; tearDown empties it after destroying every
     * controller in it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent... intent) {
        // Only the first intent is used; with none given, buildActivity receives null.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.length == 0 ? null : intent[0]);
        // Adding at index 0 keeps the newest controller first, so tearDown destroys screens in
        // reverse order of opening.
        OPEN.add(0, c);
        return c;
    }

    @Test
    public void searchListsEveryProductNamedByTheWordAndHistoryKeepsIt() {
        SearchHistoryActivity search = open(1);
        search(search, "500ml");
        View products = page(search, ShangPinFragment.class);
        waitFor(() -> texts(products).contains("酱香53度 500ml"));
        assertTrue(texts(products).contains("陈酿15年 500ml"));
        // The adapter holds one row more than the matching products, so a count of 3 means exactly
        // two products match 500ml.
        assertEquals(2, ((ListView) products.findViewById(R.id.lv_fragment_search)).getAdapter().getCount() - 1);

        // A second page opened afterwards reads the saved history, which must hold the word
        // exactly once.
        SearchHistoryActivity again = open(1);
        ListAdapter history = ((ListView) again.findViewById(R.id.search_history_lv_history)).getAdapter();
        assertEquals(Collections.singletonList("500ml"), items(history));
        ListAdapter hot = ((GridView) again.findViewById(R.id.search_history_gv_hot)).getAdapter();
        // Hot words come from the server, so the test waits until a product name shows up among
        // them.
        waitFor(() -> items(hot).contains("酱香53度 500ml"));
    }

    @Test
    public void theCommunitySearchsProductTabListsTheProductsOfTheWord() {
        // SearchActivity with searchFlag 0 also hosts a product fragment, which must fill for the
        // same word.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("searchFlag", 0)).setup().get();
        idle();
        search(search, "500ml");
        View products = page(search, ShangPinFragment.class);
        waitFor(() -> texts(products).contains("酱香53度 500ml"));
    }

    @Test
    public void aNewWordOnTheProductPageAfterATopicSearchListsItsProducts() {
        SearchHistoryActivity search = open(0);
        search(search, "酒");
        View products = page(search, ShangPinFragment.class);
        ViewGroup tabs = search.findViewById(R.id.search_history_titleview);
        // The title view's second child is the product tab; switching to it after a topic search
        // loads the products for the same word.
        tabs.getChildAt(1).performClick();
        waitFor(() -> texts(products).contains("陶瓷分酒器"));
        ((TextView) search.findViewById(R.id.search_view_et_input)).setText("500ml");
        search.findViewById(R.id.search_view_tv_search).performClick();
        // frame draws the page once before the new answer arrives, so the list has been drawn with
        // the old rows and must still replace them.
        frame(search.getWindow().getDecorView());
        waitFor(() -> texts(products).contains("陈酿15年 500ml"));
        assertTrue(texts(products).contains("酱香53度 500ml"));
        // None of the first word's products may remain once the second word's results show.
        assertFalse(texts(products).contains("陶瓷分酒器"));
    }

    @Test
    public void aNewWordAfterClearingTheProductResultsListsItsProducts() {
        SearchHistoryActivity search = open(1);
        search(search, "酒");
        View products = page(search, ShangPinFragment.class);
        waitFor(() -> texts(products).contains("陶瓷分酒器"));
        // Clearing the input hides the results and brings back the history section, from which a
        // new word must still refill the product list.
        search.findViewById(R.id.search_view_img_clear).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_ll_history).getVisibility());
        ((TextView) search.findViewById(R.id.search_view_et_input)).setText("500ml");
        search.findViewById(R.id.search_view_tv_search).performClick();
        frame(search.getWindow().getDecorView());
        waitFor(() -> texts(products).contains("陈酿15年 500ml"));
        assertFalse(texts(products).contains("陶瓷分酒器"));
    }

    @Test
    public void aProductResultGoesIntoTheCart() {
        Account me = state.newTestAccount();
        // The account's session is saved under uuid and UserManager is marked logged in, so the
        // cart tap is sent for that account.
        SharedPrefUtil.put("uuid", state.login(me));
        UserManager.getInstance().setLogin(true);
        SearchHistoryActivity search = open(1);
        search(search, "礼盒");
        View products = page(search, ShangPinFragment.class);
        waitFor(() -> texts(products).contains("新春礼盒"));

        ListView list = products.findViewById(R.id.lv_fragment_search);
        // The cart button of the first visible row; the product then has to arrive in the
        // account's cart on the server.
        list.getChildAt(0).findViewById(R.id.adapter_youpin_img_addcar).performClick();
        waitFor(() -> !me.cart.isEmpty());
        assertEquals(1061, me.cart.get(0).skuId);
    }

    @Test
    public void aWordInNoProductNameShowsTheEmptyState() {
        SearchHistoryActivity search = open(1);
        search(search, "香槟");
        View products = page(search, ShangPinFragment.class);
        // The empty state shows once the server's answer has arrived, so the test waits for it;
        // the list is then GONE and only the message remains.
        waitFor(() -> products.findViewById(R.id.relative_fragment_search).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，没有找到您想要的商品额~", ((TextView) products.findViewById(R.id.search_hint_message)).getText().toString());
        assertEquals(View.GONE, products.findViewById(R.id.lv_fragment_search).getVisibility());
    }

    @Test
    public void topicPageGroupsTheTopicsByType() {
        SearchHistoryActivity search = open(0);
        search(search, "酒");
        View topics = page(search, TopicFragment.class);
        waitFor(() -> texts(topics).contains("酱香酒的品鉴三步"));
        // Besides the titles, the type labels must appear as group headers.
        assertTrue(texts(topics).containsAll(Arrays.asList("视频", "文章", "酿造工艺探访")));
    }

    @Test
    public void moreOfATopicTypeListsEveryTopicOfThatType() {
        // Three picture posts whose titles hold the search word, under ids 900 to 902; with them,
        // the picture group has enough entries to offer its more link.
        for (int i = 0; i < 3; i++) {
            ShopState.Post p = new ShopState.Post();
            p.id = 900 + i;
            p.authorId = 1;
            p.type = "picture";
            p.title = "收藏柜第" + i + "层";
            p.content = "";
            state.posts.put(p.id, p);
        }
        SearchHistoryActivity search = open(0);
        search(search, "收藏");
        View topics = page(search, TopicFragment.class);
        waitFor(() -> texts(topics).contains("查看更多图集"));
        topics.findViewById(R.id.topic_item_tv_more).performClick();
        // The more link starts SearchResultActivity, which is then built from that intent.
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), more.getComponent().getClassName());

        SearchResultActivity result = start(SearchResultActivity.class, more).setup().get();
        ListView list = result.findViewById(R.id.search_result_listview);
        // Four rows: the three added posts and one more matching post, which the check below
        // expects at index 3.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(texts(list.getAdapter().getView(3, null, list)).contains("我的收藏柜"));
    }

    @Test
    public void userPageFindsAMemberByNicknameAndFollowsThem() {
        Account me = state.newTestAccount();
        SharedPrefUtil.put("uuid", state.login(me));
        UserManager.getInstance().setLogin(true);
        SearchHistoryActivity search = open(2);
        search(search, "小王");
        View users = page(search, YongHuFragment.class);
        waitFor(() -> texts(users).contains("酒友小王"));

        ListView list = users.findViewById(R.id.lv_fragment_search);
        // The attention button of the first row; the follow is sent with the session set up above.
        list.getChildAt(0).findViewById(R.id.item_fans_img_attention).performClick();
        waitFor(() -> me.follows.contains(1L));
    }

    @Test
    public void anEmptySearchAsksForAWordAndKeepsNoHistory() {
        SearchHistoryActivity search = open(1);
        // A single space counts as empty: a dialog asks for a word, the history section stays, and
        // no history row is added.
        search(search, " ");
        assertEquals("搜索不能为空", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_ll_history).getVisibility());
        assertEquals(0, ((ListView) search.findViewById(R.id.search_history_lv_history)).getAdapter().getCount());
    }

    @Test
    public void historyPutsTheLatestWordFirstOnceAndBelongsToTheAccount() {
        SearchHistoryActivity search = open(1);
        search(search, "杯");
        search(search, "礼盒");
        ListView history = search.findViewById(R.id.search_history_lv_history);
        // a history row searches its word again, which moves it to the top
        history.getAdapter().getView(1, null, history).findViewById(R.id.adapter_history_ll_main).performClick();
        idle();
        assertEquals(Arrays.asList("杯", "礼盒"), items(history.getAdapter()));

        // Changing the saved phone switches the account the history belongs to, so a new page must
        // show none of the earlier words.
        SharedPrefUtil.put("phone", "13900000009");
        assertEquals(Collections.emptyList(), items(((ListView) open(1).findViewById(R.id.search_history_lv_history)).getAdapter()));
    }

    // ---- helpers ----

    private static SearchHistoryActivity open(int searchFlag) {
        Intent intent = new Intent().putExtra("searchFlag", searchFlag);
        SearchHistoryActivity a = start(SearchHistoryActivity.class, intent).setup().get();
        // idle runs the work the page posts during setup, so its views are filled before the test
        // reads them.
        idle();
        return a;
    }

    /** types the word and taps 搜索. */
    private static void search(Activity a, String word) {
        ((TextView) a.findViewById(R.id.search_view_et_input)).setText(word);
        a.findViewById(R.id.search_view_tv_search).performClick();
        // idle runs the work queued by the tap; server answers that come later still need waitFor.
        idle();
    }

    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that class in the support fragment manager,
        // and fails rather than return null when none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** a frame as the device draws one, before the answer comes: measure, layout, draw. */
    private static void frame(View root) {
        // The root is measured at exactly its current size and laid out at its current bounds, so
        // drawing it into a bitmap of that size renders what is on screen now.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns each adapter item into its text; a null item gives "null".
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view is skipped along with all its children, so rows of a GONE list do not
        // count as shown.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text add nothing, so the list holds only real words.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

}
