/*
 * Drives the 嗨聊 screens under Robolectric against the shop server's state, then checks what the
 * screens show and what the server recorded. setUp resets that state and logs a fresh account in
 * before any screen is built. Most tests seed posts, build a screen from an intent, and step the
 * main looper with waitFor until the expected rows, texts or notes appear. Multi-screen flows,
 * such as title step, cover, attribute rows and editor, are walked by taking each started intent
 * and building the next activity from it. The helpers space taps past BaseActivity's click
 * throttle, unwrap list adapters, and read popups and dialogs. The listener tests compare the
 * managers' listener snapshots before a screen is opened and after it is closed.
 */
package com.welnono.mtha_app_android.hailiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welnono.mtha_app_android.testing.Screens.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.AddTopicActivity;
import com.welnono.mtha_app_android.add.AddTopicTitleActivity;
import com.welnono.mtha_app_android.add.util.AddTopicManager;
import com.welnono.mtha_app_android.add.view.RichEditor;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.hailiao.bean.CommentBean;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.ChoiceFragment;
import com.welnono.mtha_app_android.hailiao.ui.CommitReportActivity;
import com.welnono.mtha_app_android.hailiao.ui.HeychatCatalogFragment;
import com.welnono.mtha_app_android.hailiao.ui.HeyChatFragment;
import com.welnono.mtha_app_android.hailiao.ui.TextDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.ui.UserReportActivity;
import com.welnono.mtha_app_android.hailiao.ui.WineCentsFragment;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.hailiao.utils.UserAttentionManager;
import com.welnono.mtha_app_android.home.ui.GluttonCoverActivity;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.home.ui.GluttonHomeActivity;
import com.welnono.mtha_app_android.home.ui.GluttonSpecificationActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.FreshApp;
import com.welnono.mtha_app_android.testing.Screens;
import com.welnono.mtha_app_android.testing.Touch;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.clipimage.CutActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.server.Account;
import standin.server.ShopServer;
import standin.server.ShopState;

/** 嗨聊: the tab's lists, topic details with comments, like/collect/follow, publishing, deleting, reports. */
@RunWith(AppTestRunner.class)
public class HailiaoJobsTest {
    @Rule public final FreshApp freshApp = new FreshApp();

    /**
     * Shared server state: tests seed posts into it and assert on the comments, likes, collects,
     * uploads and reports it collects during a test.
     */
    private final ShopState state = ShopServer.state();
    /**
     * Created fresh in setUp for each test. Its id is what likes, collects, authorship, follows
     * and reports are checked against.
     */
    private Account me;

    @Before
    public void setUp() {
        // Order matters. The services start first, the state is reset next, and only then is the
        // account created, so the account exists in the cleaned state. The session token from
        // state.login is stored under "uuid" together with the "isLogin" flag before any screen is
        // built.
        StandIns.startAll();
        state.reset();
        me = state.newTestAccount();
        SharedPrefUtil.put("uuid", state.login(me));
        SharedPrefUtil.put("isLogin", true);
    }

    /**
     * Polls done until it holds or 10 s of wall-clock time pass. Each pass advances the paused
     * main looper by 50 ms, which also runs delayed posts, then sleeps 20 ms of real time so work
     * on other threads can post back. For example, a condition met on the third pass has run 150
     * ms of looper time.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        // The deadline is fixed once, and the condition is checked before the timeout test, so a
        // condition met on the final pass still succeeds.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // This advances the looper clock rather than only draining ready tasks, so handoffs
            // scheduled with a delay also fire while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the callback that satisfied the condition has just posted, so later
        // asserts see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a plain screen of the app's own kind to hold the tab, as MainActivity does. */
    public static class Host extends BaseActivity {
        @Override
        protected void initView() {
            // initData is left empty, so the host fetches nothing itself and only the fragment
            // added to _data_layout loads data.
            hidenTop();
        }

        @Override
        protected void initData() {
        }
    }

    /** BaseActivity drops a tap that comes within 800 ms (wall clock) of the one before. */
    private static void nextTap() {
        try {
            // The throttle reads the wall clock, so advancing the looper would not clear it. With
            // the 800 ms window this sleeps 850 ms, leaving a 50 ms margin.
            Thread.sleep(BaseActivity.MIN_CLICK_DELAY_TIME + 50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** the screen that one started, built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Pops the recorded start, so each started screen can be taken only once. If nothing was
        // started, started is null and the test fails with a NullPointerException before the
        // class-name check.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the exact started intent so its extras (titleId, tType, outputList and so on)
        // reach the new screen. setup runs it through create, start and resume.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** a picture in the app's cache, as the image selector answers it ("outputList"), storage granted. */
    private static ArrayList<String> picture() throws Exception {
        // Grants both storage permissions on the application before any screen reads the picture
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Writes a 64×48 PNG to the same cache path on every call, so a second call in one test
        // overwrites the first picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element list holding the absolute path, the shape the screens expect under the
        // "outputList" extra.
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        return chosen;
    }

    /** the topic editor after its title step, with one picture picked from the gallery and shown in it. */
    private AddTopicActivity topicEditorWithAPicture(String title) throws Exception {
        // No titleId is passed here, unlike editorOfOwnTopic, so the title step starts from an
        // empty title.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddTopicTitleActivity.class);
        start.putExtra("tType", 1);
        AddTopicTitleActivity titleStep = Robolectric.buildActivity(AddTopicTitleActivity.class, start).setup().get();
        ((EditText) titleStep.findViewById(R.id.activity_glutton_title_et)).setText(title);
        titleStep.findViewById(R.id._right).performClick();
        AddTopicActivity editor = next(titleStep, AddTopicActivity.class);
        ArrayList<String> chosen = picture();
        editor.findViewById(R.id.activity_add_topic_ll_select).performClick();
        // The picker's request intent is answered directly with RESULT_OK and the chosen list, so
        // the editor sees the same request it issued.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        RichEditor rich = editor.findViewById(R.id.richEditor);
        // Three blocks means text above, the picture, and a text block under it. Later tests rely
        // on child 2 being that lower EditText and child 1 the picture frame.
        waitFor("picture in the editor", () -> rich.buildEditData().size() == 3);
        return editor;
    }

    /** what the edit button of the author's topic starts, once its text "开头", picture and text "结尾" are shown. */
    private AddTopicActivity editorOfOwnTopic(ShopState.Post mine) {
        // Only write permission is granted here, since no new picture is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddTopicTitleActivity.class)
                .putExtra("titleId", (int) mine.id).putExtra("tType", 1);
        AddTopicTitleActivity titleStep = Robolectric.buildActivity(AddTopicTitleActivity.class, start).setup().get();
        EditText titleField = titleStep.findViewById(R.id.activity_glutton_title_et);
        // Waiting for the loaded title ensures the title step has fetched the existing post before
        // moving on.
        waitFor("title", () -> mine.title.equals(titleField.getText().toString()));
        titleStep.findViewById(R.id._right).performClick();
        // Built straight from the started intent without next(), so the started class is not
        // asserted here.
        AddTopicActivity editor = Robolectric.buildActivity(AddTopicActivity.class,
                shadowOf(titleStep).getNextStartedActivity()).setup().get();
        RichEditor rich = editor.findViewById(R.id.richEditor);
        // For content "开头<moufans>url</moufans>结尾" the editor holds text, picture frame and text.
        // Checking that the third child reads "结尾" proves the text after the closing tag was
        // parsed in.
        waitFor("text and picture", () -> rich.mContainerLayout.getChildCount() == 3
                && "结尾".equals(((EditText) rich.mContainerLayout.getChildAt(2)).getText().toString()));
        return editor;
    }

    private ShopState.Post addPost(long authorId, String type, String title) {
        ShopState.Post p = new ShopState.Post();
        // Ids come from state.nextId so added posts do not clash with the seed posts the tests
        // address directly (201, 202, 207).
        p.id = state.nextId();
        p.authorId = authorId;
        p.type = type;
        p.title = title;
        p.content = title + " 的正文";
        // Putting the post into the map makes it visible to the server immediately, before any
        // screen is built.
        state.posts.put(p.id, p);
        return p;
    }

    private static <T extends Activity> T detail(Class<T> screen, long titleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("flag", 3);
        intent.putExtra("type", "");
        // The screens read titleId as an int, so the long id is cast.
        intent.putExtra("titleId", (int) titleId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void sendInPopup(String text) {
        // Reads the most recent popup on the application. If no popup was ever shown the assertion
        // fails with "comment box".
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("comment box", popup);
        View box = popup.getContentView();
        ((EditText) box.findViewById(R.id.et_pop_user_idea)).setText(text);
        box.findViewById(R.id.tv_pop_idea_send).performClick();
    }

    /** the short success / failure notes (DialogUtil.showSignDiolag / showSignFailDiolag) shown so far. */
    private static boolean signShown(String text) {
        // Scans every dialog shown so far in the test and both message views, so a note shown
        // earlier still counts as shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            for (int id : new int[]{R.id.tv_message_diolag, R.id.tv_message_fail_diolag}) {
                TextView note = d.findViewById(id);
                if (note != null && text.equals(note.getText().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** adds the topic list to the host, as the 嗨聊 tab does, and gives its pull-to-refresh list. */
    private static PullToRefreshListView show(Host host, ChoiceFragment topics) {
        // commitNow attaches the fragment synchronously, so getView is non-null when the next line
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(R.id._data_layout, topics).commitNow();
        return topics.getView().findViewById(R.id.lv_jingxuan);
    }

    private static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist.
        // Unwrapping gives counts of data rows only: a list with one header and 10 topics reports
        // 10 here.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int items(ListView list) {
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the list has
        // been populated at all.
        return list.getAdapter() == null ? -1 : data(list).getCount();
    }

    private static boolean listShows(ListView list, String text) {
        for (int i = 0; i < data(list).getCount(); i++) {
            // Builds each row fresh with a null convertView, so rows that are not laid out on
            // screen are checked too.
            if (contains(data(list).getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View v, String text) {
        // A depth-first substring search. EditText and Button match as well, since both extend
        // TextView.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (contains(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theHailiaoTabListsTopicsAndLoadsTheNextPageAtTheEnd() {
        // Twelve posts by account 1 on top of the seed posts, enough to fill more than one page of
        // 10.
        for (int i = 0; i < 12; i++) {
            addPost(1, "article", "话题" + i);
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HeyChatFragment tab = new HeyChatFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id._data_layout, tab).commitNow();
        // Lets the tab create its child fragments, since the first child is read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        final ChoiceFragment choice = (ChoiceFragment) tab.getChildFragmentManager().getFragments().get(0);
        final PullToRefreshListView list = choice.getView().findViewById(R.id.lv_jingxuan);
        final ListView rows = list.getRefreshableView();
        // 精选 lists the community posts (videos, articles, pictures, audio, questions), 10 a page, newest first
        final long all = state.posts.values().stream()
                .filter(p -> Arrays.asList("video", "article", "picture", "audio", "question").contains(p.type)).count();
        waitFor("first page", () -> items(rows) == 10);
        // Newest first, so "话题11", the last post added, is on page one while the older seed title
        // is pushed to a later page.
        assertTrue(listShows(rows, "话题11"));
        assertFalse(listShows(rows, "酱香酒的品鉴三步"));

        // Reports the last three rows as visible out of all adapter rows, so the last visible item
        // is the last one. The idle scroll state then triggers loading the next page.
        list.onScroll(rows, rows.getAdapter().getCount() - 3, 3, rows.getAdapter().getCount());
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // For example, with at least 20 listable posts the list grows to exactly 20; with fewer,
        // it shows all of them.
        waitFor("second page", () -> items(rows) == Math.min(all, 20));
        assertTrue(listShows(rows, "酱香酒的品鉴三步"));
    }

    @Test
    public void tappingTheFirstChoiceRowOpensItsTopic() {
        ShopState.Post newest = addPost(1, "article", "最新话题");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final ListView rows = show(host, new ChoiceFragment(0)).getRefreshableView();
        // getChildCount counts laid-out views, header included, so this waits for at least one
        // topic row below the headers.
        waitFor("the topics", () -> rows.getChildCount() > rows.getHeaderViewsCount());
        Touch.tap(rows.getChildAt(rows.getHeaderViewsCount()));
        waitFor("the topic", () -> shadowOf(host).peekNextStartedActivity() != null);
        // The first data row is the newest post, the one just added, and its id travels as the int
        // extra titleId.
        assertEquals(newest.id, shadowOf(host).getNextStartedActivity().getIntExtra("titleId", 0));
    }

    @Test
    public void tappingTheFooterUnderTheWineCentsListOpensNothing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WineCentsFragment cents = new WineCentsFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id._data_layout, cents).commitNow();
        final ListView rows = cents.getView().findViewById(R.id.fg_jiuxian_list);
        waitFor("the members", () -> items(rows) > 0);
        // Uses the raw adapter, whose last position is the footer rather than a member row.
        int footer = rows.getAdapter().getCount() - 1;
        rows.performItemClick(rows.getAdapter().getView(footer, null, rows), footer, 0);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aTopicShowsItsCommentsAndANewCommentAndReplyAppear() {
        final TextDetailActivity screen = detail(TextDetailActivity.class, 201);
        final ListView comments = screen.findViewById(R.id.comment_list_normal);
        // Post 201 is seeded with exactly one comment.
        waitFor("detail and comments", () -> items(comments) == 1);
        assertEquals("酱香酒的品鉴三步", ((TextView) screen.findViewById(R.id.activity_text_tv_title)).getText().toString());
        assertTrue(listShows(comments, "学到了！"));

        screen.findViewById(R.id.hailiao_base_buttom_tv_comment).performClick();
        // Without the pause, the send tap would fall inside the throttle window of the
        // comment-button tap and be dropped.
        nextTap();
        sendInPopup("好文章");
        waitFor("new comment", () -> listShows(comments, "好文章"));
        assertTrue(signShown("评论成功"));
        // Two comments on the server: the seed one plus the one just sent.
        assertEquals(2, state.post(201).comments.size());

        // reply to the seed comment by 老饕阿李 through its row's reply button
        nextTap();
        // The reply button's listener is on the view getView builds for row 0, so clicking it
        // opens the reply popup for the seed comment.
        data(comments).getView(0, null, comments).findViewById(R.id.comment_user_img_menu).performClick();
        sendInPopup("同意");
        waitFor("reply", () -> signShown("回复成功"));
        // The adapter's bean gains the reply at the end of replyBoList, without reloading the
        // list.
        CommentBean first = (CommentBean) data(comments).getItem(0);
        assertEquals("同意", first.replyBoList.get(first.replyBoList.size() - 1).content);
        // On the server the reply sits at index 1, after the reply the seed comment already
        // carries, and it is addressed to account 2.
        assertEquals("同意", state.post(201).comments.get(0).replies.get(1).content);
        assertEquals(2L, state.post(201).comments.get(0).replies.get(1).toAuthorId);
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        TextDetailActivity screen = detail(TextDetailActivity.class, 201);
        waitFor("detail", () -> "酱香酒的品鉴三步".equals(((TextView) screen.findViewById(R.id.activity_text_tv_title)).getText().toString()));
        screen.findViewById(R.id.hailiao_base_buttom_tv_comment).performClick();
        nextTap();
        sendInPopup("");
        // Gives an empty send half a second of looper time. The popup stays open and the server
        // still holds only the seed comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(1, state.post(201).comments.size());
    }

    @Test
    public void likeCollectAndFollowChangeOnTheServerAndOnScreen() {
        final TextDetailActivity screen = detail(TextDetailActivity.class, 201);
        final TextView good = screen.findViewById(R.id.hailiao_base_buttom_tv_good);
        // A count of "0" before the title loads would be the layout default, so both are required
        // before liking.
        waitFor("detail", () -> "0".equals(good.getText().toString())
                && "酱香酒的品鉴三步".equals(((TextView) screen.findViewById(R.id.activity_text_tv_title)).getText().toString()));
        good.performClick();
        waitFor("like", () -> "1".equals(good.getText().toString()));
        // The server records the like under the logged-in account as well as the count changing on
        // screen.
        assertTrue(state.post(201).likes.contains(me.id));
        // Spaces the collect tap from the like tap.
        nextTap();
        screen.findViewById(R.id.hailiao_base_buttom_img_save).performClick();
        waitFor("collect", () -> signShown("添加收藏成功"));
        assertTrue(state.post(201).collects.contains(me.id));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInforActivity.class);
        // memberId is passed as a String, unlike titleId.
        intent.putExtra("memberId", "1");
        final UserInforActivity user = Robolectric.buildActivity(UserInforActivity.class, intent).setup().get();
        final TextView fans = user.findViewById(R.id.activity_person_info_tv_fans);
        final View follow = user.findViewById(R.id.activity_person_info_tv_attention);
        // The follow button becomes visible only after the profile has loaded, so clicking before
        // that would be lost.
        waitFor("profile", () -> follow.getVisibility() == View.VISIBLE);
        assertEquals("0", fans.getText().toString());
        follow.performClick();
        waitFor("follow", () -> "1".equals(fans.getText().toString()));
        // Following adds the member to me.follows and raises the fans count from 0 to 1.
        assertTrue(me.follows.contains(1L));
    }

    @Test
    public void publishingATopicWithAPictureCreatesItWithTheUploadedPicture() throws Exception {
        AddTopicActivity editor = topicEditorWithAPicture("我的新话题");
        // The picture is uploaded as soon as it is picked, before publishing.
        waitFor("upload", () -> state.uploads.size() == 1);
        RichEditor rich = editor.findViewById(R.id.richEditor);
        ((EditText) rich.mContainerLayout.getChildAt(2)).setText("配图说明");
        editor.findViewById(R.id._right).performClick();
        waitFor("publish", () -> signShown("发布成功"));
        ShopState.Post made = state.posts.values().stream().filter(p -> "我的新话题".equals(p.title)).findFirst().get();
        assertEquals(me.id, made.authorId);
        // The only upload's key becomes the post's cover.
        assertEquals(state.uploads.keySet().iterator().next(), made.cover);
        // The picture block is written between <moufans> tags, and the text typed under it follows
        // the closing tag.
        assertTrue(made.content.endsWith("</moufans>配图说明"));
    }

    /** text over 10000 characters in all blocks, while the block typed in is shorter, leaves the editor working. */
    @Test
    public void textOverTheLimitInTwoBlocksKeepsTheEditorOpen() throws Exception {
        AddTopicActivity editor = topicEditorWithAPicture("长话题");
        RichEditor rich = editor.findViewById(R.id.richEditor);
        ((EditText) rich.mContainerLayout.getChildAt(0)).setText(new String(new char[6000]).replace('\0', '酒'));
        EditText under = (EditText) rich.mContainerLayout.getChildAt(2);
        under.setText(new String(new char[5000]).replace('\0', '香'));
        // The lower block keeps all 5000 characters and the screen does not finish.
        assertEquals(5000, under.getText().length());
        assertFalse(editor.isFinishing());
    }

    /** the delete key on text selected from the start of the block under a picture deletes the text, not the picture. */
    @Test
    public void deletingSelectedTextUnderAPictureKeepsThePicture() throws Exception {
        AddTopicActivity editor = topicEditorWithAPicture("配图话题");
        RichEditor rich = editor.findViewById(R.id.richEditor);
        EditText under = (EditText) rich.mContainerLayout.getChildAt(2);
        under.setText("配图说明");
        // Selects all four characters of the lower block, so the delete key removes the selection
        // instead of merging into the picture above.
        under.setSelection(0, 4);
        under.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        shadowOf(Looper.getMainLooper()).idle();
        // Still three blocks, the picture frame still at index 1, and only the text is gone.
        assertEquals(3, rich.mContainerLayout.getChildCount());
        assertTrue(rich.mContainerLayout.getChildAt(1) instanceof android.widget.FrameLayout);
        assertEquals("", under.getText().toString());
    }

    /** an audio topic (seed post 207) plays its track: the time shows the position and the track's length. */
    @Test
    public void anAudioTopicPlaysItsTrack() {
        final AudioDetailActivity screen = detail(AudioDetailActivity.class, 207);
        final TextView time = screen.findViewById(R.id.tv_audio_play_time);
        // Before playing, the time shows only the track length.
        waitFor("detail", () -> "03:00".equals(time.getText().toString()));
        screen.findViewById(R.id.iv_jingxuan_audio_start).performClick();
        // 5.5 s of looper time; the position then reads 00:05 next to the length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05/03:00", time.getText().toString());
    }

    @Test
    public void aSeedGluttonSignsInAndRecommendsADishWithItsRows() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_et_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.activity_login_et_pwd)).setText("123456");
        login.findViewById(R.id.activity_login_tv_login).performClick();
        // The login screen finishing is the sign that login succeeded.
        waitFor("login", login::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tapBanner(main, 4);
        GluttonHomeActivity club = next(main, GluttonHomeActivity.class);
        // For this signed-in member the club's add action is clickable.
        assertTrue(club.findViewById(R.id._right).isClickable());
        club.findViewById(R.id._right).performClick();
        AddTopicTitleActivity titleStep = next(club, AddTopicTitleActivity.class);
        ((EditText) titleStep.findViewById(R.id.activity_glutton_title_et)).setText("蒜泥白肉");
        titleStep.findViewById(R.id._right).performClick();

        GluttonCoverActivity cover = next(titleStep, GluttonCoverActivity.class);
        ArrayList<String> chosen = picture();
        cover.findViewById(R.id.activity_glutton_cover_img).performClick();
        // The cover picture opens a chooser popup, and its pick option starts the picker answered
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_select_picture_ll_pick).performClick();
        shadowOf(cover).receiveResult(shadowOf(cover).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("outputList", chosen));
        // the crop screen's 完成
        Intent crop = shadowOf(cover).getNextStartedActivity();
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop screen's done action finishes it with a result, which is then handed back to
        // the cover screen by hand.
        cut.findViewById(R.id._right).performClick();
        assertTrue(cut.isFinishing());
        shadowOf(cover).receiveResult(crop, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        TextView toSpec = cover.findViewById(R.id._baseRight_text);
        // The next-step text turning black_1 is the sign that the cropped cover was accepted.
        waitFor("cover", () -> toSpec.getCurrentTextColor() == cover.getResources().getColor(R.color.black_1));
        cover.findViewById(R.id._right).performClick();

        GluttonSpecificationActivity rows = next(cover, GluttonSpecificationActivity.class);
        String[] values = {"蒜泥白肉", "肥瘦相间", "川菜"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) rows.findViewById(i + 1).findViewById(R.id.view_glutton_specification_item_et_content)).setText(values[i]);
        }
        rows.findViewById(R.id._right).performClick();
        AddTopicActivity editor = next(rows, AddTopicActivity.class);
        ((EditText) ((RichEditor) editor.findViewById(R.id.richEditor)).mContainerLayout.getChildAt(0)).setText("蒜香浓郁，下酒正好");
        editor.findViewById(R.id._right).performClick();
        waitFor("publish", () -> signShown("发布成功"));
        ShopState.Post dish = state.posts.values().stream().filter(p -> "蒜泥白肉".equals(p.title)).findFirst().get();
        assertEquals(2L, dish.authorId);
        assertEquals("glutton", dish.type);
        assertEquals(state.uploads.keySet().iterator().next(), dish.cover);
        // Keys and values are joined with <moufans> in row order, so position k of one matches
        // position k of the other.
        assertEquals("菜品名称<moufans>菜品特色<moufans>所属菜系", dish.extra.get("attributeKey"));
        assertEquals("蒜泥白肉<moufans>肥瘦相间<moufans>川菜", dish.extra.get("attributeValue"));

        // the editor opens the new post's detail a second later, with its rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GluttonDetailActivity detail = next(editor, GluttonDetailActivity.class);
        TextView title = detail.findViewById(R.id.glutton_detail_title);
        waitFor("detail", () -> "蒜泥白肉".equals(title.getText().toString()));
        android.view.ViewGroup shown = detail.findViewById(R.id.glutton_detail_tablayout);
        assertEquals(3, shown.getChildCount());
        // Each attribute row is shown as "key : value".
        assertTrue(contains(shown, "菜品名称 : 蒜泥白肉") && contains(shown, "所属菜系 : 川菜"));
    }

    @Test
    public void theSeedGluttonEditsItsDishWithItsAttributeRows() {
        // Logs in as seed account 2, the dish's author, by replacing the stored session token.
        SharedPrefUtil.put("uuid", state.login(state.account(2)));
        // what the edit button of a dish on the member's own page (UserInforActivity) starts
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddTopicTitleActivity.class)
                .putExtra("titleId", 202).putExtra("tType", 4);
        AddTopicTitleActivity titleStep = Robolectric.buildActivity(AddTopicTitleActivity.class, start).setup().get();
        EditText title = titleStep.findViewById(R.id.activity_glutton_title_et);
        // Waits for the existing dish to load, so the flow continues with its saved title.
        waitFor("the dish", () -> "配酒小菜推荐".equals(title.getText().toString()));
        titleStep.findViewById(R.id._right).performClick();
        GluttonCoverActivity cover = next(titleStep, GluttonCoverActivity.class);
        // The cover step is passed without picking a new picture, keeping the existing one.
        cover.findViewById(R.id._right).performClick();

        GluttonSpecificationActivity rows = next(cover, GluttonSpecificationActivity.class);
        // The third row is prefilled from the saved attributes before it is changed.
        assertEquals("家常菜", ((EditText) rows.findViewById(3).findViewById(R.id.view_glutton_specification_item_et_content)).getText().toString());
        ((EditText) rows.findViewById(3).findViewById(R.id.view_glutton_specification_item_et_content)).setText("鲁菜");
        rows.findViewById(R.id._right).performClick();
        AddTopicActivity editor = next(rows, AddTopicActivity.class);
        RichEditor text = editor.findViewById(R.id.richEditor);
        // Waits for the saved text to load, so saving sends the dish's text rather than an empty
        // editor.
        waitFor("the dish's text", () -> text.buildEditData().stream().anyMatch(d -> "花生米、卤牛肉，永远的经典。".equals(d.inputStr)));
        editor.findViewById(R.id._right).performClick();
        waitFor("save", () -> signShown("修改成功"));
        // Only the changed third value differs; the first two are sent back unchanged.
        assertEquals("卤牛肉配花生米<moufans>咸香下酒<moufans>鲁菜", state.post(202).extra.get("attributeValue"));
    }

    @Test
    public void editingATopicWithAPictureShowsItsTextAndPictureAndSaves() {
        String picture = "https://images.example/topic/7.png";
        ShopState.Post mine = addPost(me.id, "article", "我的老话题");
        mine.content = "开头<moufans>" + picture + "</moufans>结尾";
        AddTopicActivity editor = editorOfOwnTopic(mine);
        RichEditor rich = editor.findViewById(R.id.richEditor);
        assertEquals("开头", ((EditText) rich.mContainerLayout.getChildAt(0)).getText().toString());
        assertTrue(rich.mContainerLayout.getChildAt(1) instanceof android.widget.FrameLayout);
        ((EditText) rich.mContainerLayout.getChildAt(2)).setText("改过的结尾");
        editor.findViewById(R.id._right).performClick();
        waitFor("save", () -> signShown("修改成功"));
        // The picture URL is written back between the tags unchanged, and only the ending text
        // differs.
        assertEquals("开头<moufans>" + picture + "</moufans>改过的结尾", state.post(mine.id).content);
    }

    /** a picture of the topic that can no longer be downloaded keeps its place, and saving keeps it in the topic. */
    @Test
    public void editingATopicWhosePictureIsGoneShowsItsTextAndKeepsThePicture() {
        String picture = "https://files.example/topic/gone";
        ShopState.Post mine = addPost(me.id, "article", "我的旧话题");
        mine.content = "开头<moufans>" + picture + "</moufans>结尾";
        // editorOfOwnTopic still waits for three blocks, so a frame holds the missing picture's
        // place.
        AddTopicActivity editor = editorOfOwnTopic(mine);
        RichEditor rich = editor.findViewById(R.id.richEditor);
        assertEquals("开头", ((EditText) rich.mContainerLayout.getChildAt(0)).getText().toString());
        ((EditText) rich.mContainerLayout.getChildAt(2)).setText("改过的结尾");
        editor.findViewById(R.id._right).performClick();
        waitFor("save", () -> signShown("修改成功"));
        // Saving keeps the unreachable picture's URL in the content as it was.
        assertEquals("开头<moufans>" + picture + "</moufans>改过的结尾", state.post(mine.id).content);
    }

    @Test
    public void theAuthorDeletesTheirTopicButOthersGetNoDeleteButton() {
        ShopState.Post mine = addPost(me.id, "article", "要删的话题");
        final TextDetailActivity screen = detail(TextDetailActivity.class, mine.id);
        final View delete = screen.findViewById(R.id.activity_text_img_delete);
        // The delete button turns visible only once the screen knows the logged-in account is the
        // author.
        waitFor("owner controls", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor("delete", () -> signShown("删除成功"));
        // Confirming the dialog removes the post from the server.
        assertNull(state.post(mine.id));

        final TextDetailActivity other = detail(TextDetailActivity.class, 201);
        waitFor("detail", () -> "酱香酒的品鉴三步".equals(((TextView) other.findViewById(R.id.activity_text_tv_title)).getText().toString()));
        // On a post by another account the delete button stays GONE.
        assertEquals(View.GONE, other.findViewById(R.id.activity_text_img_delete).getVisibility());
    }

    @Test
    public void deletingTheOnlyQuestionEmptiesTheQuestionList() {
        ShopState.Post mine = addPost(me.id, "question", "要删的问题");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final ListView rows = show(host, new ChoiceFragment(6)).getRefreshableView();
        // The list shows exactly one row, the added question.
        waitFor("the question", () -> items(rows) == 1);

        final TextDetailActivity screen = detail(TextDetailActivity.class, mine.id);
        final View delete = screen.findViewById(R.id.activity_text_img_delete);
        waitFor("owner controls", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor("delete", () -> signShown("删除成功"));
        // The list still attached to the host empties without the test refreshing it, and -1 from
        // items would not pass this wait.
        waitFor("the question list emptied", () -> items(rows) == 0);
    }

    @Test
    public void theCommunityPageKeepsItsOwnListWhenTheScreenIsRecreated() {
        addPost(1, "question", "只在问答的问题");
        addPost(1, "article", "社区的话题");
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(R.id._data_layout, new HeyChatFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreate destroys and restores the host, so the tab and its pages come back from saved
        // state.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HeyChatFragment tab = (HeyChatFragment) host.get().getSupportFragmentManager().findFragmentById(R.id._data_layout);
        tab.titleSelect(1);
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form,
        // locating the restored page at position 1.
        Fragment community = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_hailiao + ":1");
        final ListView rows = ((PullToRefreshListView) community.getView().findViewById(R.id.lv_jingxuan)).getRefreshableView();
        waitFor("the community topics", () -> items(rows) > 0 && listShows(rows, "社区的话题"));
        // The restored community page shows the article but not the question, so it did not pick
        // up another page's list.
        assertFalse(listShows(rows, "只在问答的问题"));
    }

    @Test
    public void aClosedTopicListLeavesTheLoginDeleteAddAndStatusManagers() throws Exception {
        List<Object> managers = Arrays.asList(UserManager.getInstance(), DeleteTopicManager.getInstance(),
                AddTopicManager.getInstance(), HailiaoStatusManager.getInstnce());
        // A snapshot of the listeners registered on each manager. Equality afterwards means
        // everything the screen added was removed.
        String before = listeners(managers);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ChoiceFragment topics = new ChoiceFragment(0);
        final ListView rows = show(host, topics).getRefreshableView();
        // Waits for the data so that listeners registered after loading are included before
        // removal.
        waitFor("the topics", () -> items(rows) > 0);
        // Removing without a back stack destroys the fragment, which must unregister from every
        // manager.
        host.getSupportFragmentManager().beginTransaction().remove(topics).commitNow();
        assertEquals(before, listeners(managers));
    }

    @Test
    public void aClosedWineCentsListLeavesTheStatusLoginAndAttentionManagers() throws Exception {
        List<Object> managers = Arrays.asList(HailiaoStatusManager.getInstnce(), UserManager.getInstance(),
                UserAttentionManager.getInstnce());
        String before = listeners(managers);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WineCentsFragment cents = new WineCentsFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id._data_layout, cents).commitNow();
        // Added and removed at once, so only listeners registered at creation are checked.
        host.getSupportFragmentManager().beginTransaction().remove(cents).commitNow();
        assertEquals(before, listeners(managers));
    }

    @Test
    public void aClosedCatalogListLeavesTheStatusManager() throws Exception {
        List<Object> managers = Arrays.<Object>asList(HailiaoStatusManager.getInstnce());
        String before = listeners(managers);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HeychatCatalogFragment catalog = new HeychatCatalogFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id._data_layout, catalog).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(catalog).commitNow();
        assertEquals(before, listeners(managers));
    }

    @Test
    public void aClosedProfileLeavesTheLoginAndDeleteManagers() throws Exception {
        List<Object> managers = Arrays.asList(UserManager.getInstance(), DeleteTopicManager.getInstance());
        String before = listeners(managers);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInforActivity.class);
        intent.putExtra("memberId", "1");
        // The profile is taken through pause, stop and destroy before the snapshot is compared.
        Robolectric.buildActivity(UserInforActivity.class, intent).setup().pause().stop().destroy();
        assertEquals(before, listeners(managers));
    }

    @Test
    public void aLikeFromATopicOfPageTwoAfterLoggingInReloadedTheListChangesNoRow() {
        for (int i = 0; i < 12; i++) {
            addPost(1, "article", "话题" + i);
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PullToRefreshListView list = show(host, new ChoiceFragment(0));
        final ListView rows = list.getRefreshableView();
        waitFor("first page", () -> items(rows) == 10);
        list.onScroll(rows, rows.getAdapter().getCount() - 3, 3, rows.getAdapter().getCount());
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> items(rows) > 11);
        // Position 12 belongs to page two, which exists only until the reload below.
        rows.performItemClick(null, 12, 0);
        UserManager.getInstance().setLogin(true); // logged in from the topic: the list reloads its first page
        waitFor("first page again", () -> items(rows) == 10);
        HailiaoStatusManager.getInstnce().notifyListener(2, 1, 777); // the topic's like, row 12 is gone
        // After the reload the list has 10 rows, so the like for the page-two topic shows 777 in
        // none of them.
        assertFalse(listShows(rows, "777"));
    }

    @Test
    public void aReportIsSubmittedWithItsTypeAndReason() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserReportActivity.class);
        // type 0 and refId "201" travel on into the submitted report.
        open.putExtra("type", 0);
        open.putExtra("refId", "201");
        open.putExtra("refContent", "酱香酒的品鉴三步");
        UserReportActivity report = Robolectric.buildActivity(UserReportActivity.class, open).setup().get();
        GridView reasons = report.findViewById(R.id.activity_user_report_gv);
        reasons.performItemClick(null, 0, 0);
        report.findViewById(R.id._right).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        // The first reason in the grid maps to category "1".
        assertEquals("1", next.getStringExtra("categoryId"));

        CommitReportActivity commit = Robolectric.buildActivity(CommitReportActivity.class, next).setup().get();
        EditText reason = commit.findViewById(R.id.et_commit_report_des);
        reason.setText("这是广告");
        commit.findViewById(R.id._right).performClick();
        waitFor("report", () -> signShown("提交成功"));
        // The report stored on the server carries the ref id, the type, the text typed in and the
        // reporter's id.
        ShopState.Report r = state.reports.get(0);
        assertEquals("201", r.refId);
        assertEquals(0, r.type);
        assertEquals("这是广告", r.text);
        assertEquals(me.id, r.reporterId);
    }

    @Test
    public void aReportWithoutAReasonOrWithTooShortAReasonIsRefusedOnScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommitReportActivity.class);
        open.putExtra("categoryId", "1");
        open.putExtra("refId", "201");
        CommitReportActivity commit = Robolectric.buildActivity(CommitReportActivity.class, open).setup().get();
        // Submitting with no text shows the refusal note.
        commit.findViewById(R.id._right).performClick();
        assertTrue(signShown("请说明举报原因"));
        // A fresh screen starts from the same intent, so nothing from the first attempt carries
        // over.
        commit = Robolectric.buildActivity(CommitReportActivity.class, open).setup().get();
        ((EditText) commit.findViewById(R.id.et_commit_report_des)).setText("广告");
        commit.findViewById(R.id._right).performClick();
        // A two-character reason is below the three-character minimum.
        assertTrue(signShown("举报原因不能少于3个字"));
        // A second of looper time lets any queued request run before checking that the server got
        // no report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(state.reports.isEmpty());
    }
}
