/*
 * Shows a member's points screen: a header holding a background image scaled to the screen width,
 * a membership-level badge picked from a saved level string and a total-points figure fetched over
 * HTTP GET, above a two-page ViewPager of fragments. As the current page scrolls, the
 * ScrollTabHolder callbacks slide the header up, and the background frame moves a third as far in
 * the other direction for a parallax effect. initValues derives the header sizes from the image
 * view's max height, which must already be set, and stores one in the static myHieght that the
 * adapter hands to each fragment, so it must run before setupAdapter. processData stores the total
 * in memberIntegral and posts a Message that the handler turns into text in tv_myjifen.
 */
package com.welnono.mtha_app_android.parallaxheaderview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.EarnPointActivity;
import com.welnono.mtha_app_android.activity.NewHomeActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的积分列表
 *
 */

public class NewMyIntegrationActivity extends FragmentActivity implements
        ScrollTabHolder {
    public static final String TAG = NewMyIntegrationActivity.class.getSimpleName();
    /**图片*5*/
    private Bitmap bitmap5;
    private TextView tv_newintegration_rule;
    private ImageView iv_searchresultitem_img;
    private RelativeLayout rl_sb;
    /**
     * Latest ViewPager scroll state, written by onPageScrollStateChanged.
     */
    private int mScrollState;
    private int mNumFragments;
    private ViewPagerAdapter mAdapter;
    /**
     * Static so the static ViewPagerAdapter can read it; set by initValues to the full header
     * height and passed to every fragment it creates.
     */
    private static int myHieght;
    /**
     * what codes sent from processData to the handler: SUCCESS shows the total, FAIL shows an
     * error toast.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private ImageView iv_integration_back;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the two newest entries in the application's activity list and opens
        // NewHomeActivity carrying integrationType; the list must hold at least two entries or
        // get(size - 2) throws.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /**关闭列表中最后两个activity*/
            BaseApplication.getInstance();
            BaseApplication.unDestroyActivityList.get(BaseApplication.unDestroyActivityList.size() - 1).finish();
            BaseApplication.unDestroyActivityList.get(BaseApplication.unDestroyActivityList.size() - 2).finish();


            Intent intent = new Intent(NewMyIntegrationActivity.this, NewHomeActivity.class);
            intent.putExtra("integrationType", integrationType);
            startActivity(intent);
        }
        // The event still goes to the superclass, so the default back handling runs after the
        // custom steps.
        return super.onKeyDown(keyCode, event);
    }

    private String integrationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmyintegration);
        // May be null when the caller set no extra; it is only passed on unchanged to
        // NewHomeActivity.
        integrationType = getIntent().getStringExtra("integrationType");
        /**添加Activity*/
        BaseApplication application = BaseApplication.getInstance();
        application.addActivity(this);
        iv_integration_back = (ImageView) findViewById(R.id.iv_integration_back);
        // The on-screen back arrow repeats the back-key steps exactly, with the same two-entry
        // requirement on the activity list.
        iv_integration_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            /**关闭列表中最后两个activity*/
                BaseApplication.getInstance();
                BaseApplication.unDestroyActivityList.get(BaseApplication.unDestroyActivityList.size() - 1).finish();
                BaseApplication.unDestroyActivityList.get(BaseApplication.unDestroyActivityList.size() - 2).finish();

                Intent intent = new Intent(NewMyIntegrationActivity.this, NewHomeActivity.class);
                intent.putExtra("integrationType", integrationType);
                startActivity(intent);
            }
        });
        tv_myjifen = (TextView) findViewById(R.id.tv_myjifen);
        iv_newmyintegration_rating = (ImageView) findViewById(R.id.iv_newmyintegration_rating);
        tv_newintegration_rule = (TextView) findViewById(R.id.tv_newintegration_rule);
        /**积分规则*/
        tv_newintegration_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMyIntegrationActivity.this, EarnPointActivity.class);
                startActivity(intent);
            }
        });
		/*RelativeLayout的父布局是FrameLayout*/
        rl_sb = (RelativeLayout) findViewById(R.id.rl_sb);
		/*第六步：获取手机屏幕的宽度*/
        iv_searchresultitem_img = (ImageView) findViewById(R.id.iv_searchresultitem_img);
        // The image is stretched to this width, and its height follows from the image's aspect
        // ratio below.
        int screenWidth = getScreenWidth(this);
		/*第一步：创建一个BitmapFactory.Options*/
        BitmapFactory.Options opts = new BitmapFactory.Options();
		/*第二步：将inJustDecodeBounds 设置为true*/
        opts.inJustDecodeBounds = true;
		/*第三步：将要显示的图片解析到BitmapFactory.Options中去*/
        BitmapFactory.decodeResource(getResources(), R.mipmap.img_gk_jifen_bg, opts);
		/*第四步：从BitmapFactory.Options取出图片的高度与宽度*/
        final int picHeight = opts.outHeight;
        // Only the bounds were decoded, so these hold the resource's size without any pixels
        // having been loaded.
        final int picWidth = opts.outWidth;
		/*第七步：使用比例将图片进行拉伸*/
        int gaoDu = screenWidth * picHeight / picWidth;
        ViewGroup.LayoutParams lp = iv_searchresultitem_img
                .getLayoutParams();
		/*然后将你获取到的屏幕的宽和高赋给layoutParameter*/
        lp.width = screenWidth;
		/*高度使用这种特殊写法*/
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_searchresultitem_img.setLayoutParams(lp);
        iv_searchresultitem_img.setMaxWidth(screenWidth);
        // initValues reads this max height back to size the header, so it must be set before
        // initValues runs.
        iv_searchresultitem_img.setMaxHeight(gaoDu);
		/*第八步：将拉伸的比例赋给ImageView*/
        bitmap5 = BitmapUtil.readBitMap(this, R.mipmap.img_gk_jifen_bg);
        iv_searchresultitem_img.setImageBitmap(bitmap5);
        initValues();
        fl_sb = (FrameLayout) findViewById(R.id.fl_sb);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mNavigBar = (SlidingTabLayout) findViewById(R.id.navig_tab);
        mHeader = findViewById(R.id.header);
        // Restores the translations saved by onSaveInstanceState so the header and background keep
        // their scrolled position after recreation.
        if (savedInstanceState != null) {
            fl_sb.setTranslationY(savedInstanceState
                    .getFloat(IMAGE_TRANSLATION_Y));
            mHeader.setTranslationY(savedInstanceState
                    .getFloat(HEADER_TRANSLATION_Y));
        }
        setupAdapter();
        // Missing keys come back as empty strings, so the request is still sent, with an empty id
        // and token.
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        String userLevel = sp.getString("userLevel", "");
        // The level must match one of these four strings exactly; any other value leaves the badge
        // the layout put there.
        if ("普通会员".equals(userLevel)) {
            /*三顾客*/
            Bitmap bitmap4 = BitmapUtil.readBitMap(this, R.mipmap.img_gk_rating_three);
            iv_newmyintegration_rating.setImageBitmap(bitmap4);
        } else if ("金卡会员".equals(userLevel)) {
			/*二顾客*/
            Bitmap bitmap4 = BitmapUtil.readBitMap(this, R.mipmap.img_gk_rating_two);
            iv_newmyintegration_rating.setImageBitmap(bitmap4);
        } else if ("白金卡会员".equals(userLevel)) {
			/*一顾客*/
            Bitmap bitmap4 = BitmapUtil.readBitMap(this, R.mipmap.img_gk_rating_one);
            iv_newmyintegration_rating.setImageBitmap(bitmap4);
        } else if ("VIP会员".equals(userLevel)) {
            /*四顾客*/
            Bitmap bitmap4 = BitmapUtil.readBitMap(this, R.mipmap.img_gk_rating_four);
            iv_newmyintegration_rating.setImageBitmap(bitmap4);
        }
        // The id is appended straight after the base URL and endpoint, followed by the token as a
        // separate query parameter.
        String params = userId + "&token=" + token;
        // Request code 1 is the only code whose response onSuccess routes to processData.
        requestDataByGet(Url.BASEURL + Url.SUMJINFEN + params, 1);
    }

    /**
     * 第五步：创建获取屏幕的宽度的方法
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width of the default display in pixels.
        return display.getWidth();
    }

    private static final String HEADER_TRANSLATION_Y = "header_translation_y";

    private static final String IMAGE_TRANSLATION_Y = "image_translation_y";

    private View mHeader;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initValues() {
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        Log.i("ddd", iv_searchresultitem_img.getMaxHeight() + "..." + rl_sb.getLayoutParams().height);
        // Header height is the image's max height plus the height in rl_sb's layout params plus a
        // 15 px margin, e.g. 576 + 120 + 15 = 711.
        mMinHeaderHeight = iv_searchresultitem_img.getMaxHeight() + rl_sb.getLayoutParams().height + 15;
        mHeaderHeight = iv_searchresultitem_img.getMaxHeight() + rl_sb.getLayoutParams().height + 15;
        // With a 48 px tab strip this gives -711 + 48 = -663, so the header can slide up until
        // only the tab strip remains visible.
        mMinHeaderTranslation = -mMinHeaderHeight + tabHeight;
        myHieght = mMinHeaderHeight;
        mNumFragments = 2;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat(IMAGE_TRANSLATION_Y, fl_sb.getTranslationY());
        outState.putFloat(HEADER_TRANSLATION_Y, mHeader.getTranslationY());
        super.onSaveInstanceState(outState);
    }

    private void setupAdapter() {
        // The adapter is created once and reused if setupAdapter is called again.
        if (mAdapter == null) {
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                    mNumFragments);
        }
        mViewPager.setAdapter(mAdapter);
        // Keeping every page alive keeps each fragment registered in the adapter's holder array,
        // which the page-change listener indexes by position.
        mViewPager.setOffscreenPageLimit(mNumFragments);
        mNavigBar.setOnPageChangeListener(getViewPagerPageChangeListener());
        mNavigBar.setViewPager(mViewPager);

    }

    /**
     * Static nested class, so it reaches the activity only through the static myHieght.
     */
    static private class ViewPagerAdapter extends FragmentPagerAdapter {

        private int mNumFragments;
        /**
         * Fragments keyed by page position, filled as instantiateItem creates or restores them.
         */
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public ViewPagerAdapter(FragmentManager fm, int numFragments) {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            mNumFragments = numFragments;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Page 0 is ListViewFragmentZhuan, titled 花积分, and page 1 is ListViewFragment, titled
            // 赚积分; any other position throws.
            switch (position) {
                case 0:
                    fragment = ListViewFragmentZhuan.newInstance(position, myHieght);
                    break;
                case 1:
                    fragment = ListViewFragment.newInstance(position, myHieght);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong page given "
                            + position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumFragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = "花积分";
                    break;
                case 1:
                    title = "赚积分";
                    break;
                default:
                    throw new IllegalArgumentException(
                            "wrong position for the fragment in vehicle page");
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            // The cast requires every page fragment to implement ScrollTabHolder, otherwise a
            // ClassCastException is thrown here.
            mScrollTabHolders.put(position, (ScrollTabHolder) obj);
            return obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed whenever the
            // adapter reports a data change, so pages are rebuilt.
            return POSITION_NONE;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }

    private int mHeaderHeight;
    private int mMinHeaderHeight;
    private int mMinHeaderTranslation;
    private FrameLayout fl_sb;
    private SlidingTabLayout mNavigBar;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener getViewPagerPageChangeListener() {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                int current = mViewPager.getCurrentItem();
                // Only runs mid-swipe, when the neighbouring page is partly on screen.
                if (positionOffsetPixels > 0) {
                    SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter
                            .getScrollTabHolders();
                    ScrollTabHolder currentHolder;
                    // Picks the page being revealed: dragging back from current 1 gives position
                    // 0, which is the neighbour; dragging forward from current 0 gives position 0,
                    // so the neighbour is 1. valueAt takes an array index, which equals the
                    // position only while keys 0 and 1 are both present.
                    if (position < current) {
                        currentHolder = scrollTabHolders.valueAt(position);
                    } else {
                        currentHolder = scrollTabHolders.valueAt(position + 1);
                    }

                    // Visible header height is its height plus its (zero or negative) translation,
                    // e.g. 711 + (-300) = 411, so the incoming page can scroll to line up with
                    // where the header sits now.
                    currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
                }
            }

            @Override
            public void onPageSelected(int position) {
                SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter
                        .getScrollTabHolders();

                // Waits until both pages are registered, because valueAt(position) matches page
                // position only when every key is present.
                if (scrollTabHolders == null
                        || scrollTabHolders.size() != mNumFragments) {
                    return;
                }

                ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
                currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        };

        return listener;
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {

    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount, int pagePosition) {
        // Only the visible page may move the header, so scroll events from the offscreen page are
        // ignored.
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            scrollHeader(scrollY);
        }

    }

    @Override
    public void onScrollViewScroll(ScrollView view, int left, int top, int oldLeft, int oldTop, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = view.getScrollY();
            scrollHeader(scrollY);
        }
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView view, int scrollY, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            scrollHeader(scrollY);
        }
    }

    private void scrollHeader(int scrollY) {
        // Clamped so the header never rises past mMinHeaderTranslation: scrollY 200 gives -200,
        // while scrollY 1000 gives -663 with the numbers above.
        float ty = Math.max(-scrollY, mMinHeaderTranslation);
        mHeader.setTranslationY(ty);
        // The background moves a third as far as the header in the opposite direction, e.g. a
        // header at -300 puts it at +100.
        fl_sb.setTranslationY(-ty / 3);
    }

    private int getScrollY(AbsListView view) {
        // An empty list has no child and counts as unscrolled.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        // Estimates the offset by assuming every row is as tall as the first visible one, and adds
        // the header height once row 0 is scrolled away; e.g. first position 3, top -20, row
        // height 100 gives 20 + 300 + 711 = 1031.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /*总积分*/
    private String memberIntegral;
    /*作用于，请求后台数据成功或失败*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                // An empty value or the literal string "null" from the server is shown as 0.
                if (TextUtils.isEmpty(memberIntegral) || "null".equals(memberIntegral)) {
                    memberIntegral = "0";
                }
                tv_myjifen.setText(memberIntegral);
            } else if (msg.what == FAIL) {
                // The server's resultMessage carried in msg.obj is not shown; the toast text is
                // fixed.
                T.showLong(NewMyIntegrationActivity.this, "数据解析失败!");
            }
        }
    };
    /**
     * 我的积分
     */
    private TextView tv_myjifen;
    /*会员等级*/
    private ImageView iv_newmyintegration_rating;

    /**
     * 用户信息请求Get请求
     *
     * @param requestUrl 请求的接口地址
     */
    public void requestDataByGet(String requestUrl, final int requestCode) {
        HttpUtils http = new HttpUtils();
        /**如果在指定时间没有运行过网络，就再次请求网络*/
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                T.showLong(NewMyIntegrationActivity.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Responses for any other request code are logged and dropped.
                switch (requestCode) {
                    case 1:
                        NewMyIntegrationActivity.this.processData(responseInfo.result);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * @param result 解析json数据
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing success, resultCode or resultMessage key throws JSONException, which skips
            // the message entirely, so the points text is left unchanged.
            boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS;
                // On success the total must sit in result.memberIntegral; if it is absent the same
                // exception path applies.
                JSONObject result2 = jsonObject.getJSONObject("result");
                memberIntegral = result2.getString("memberIntegral");
            } else {
                msg.what = FAIL;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
