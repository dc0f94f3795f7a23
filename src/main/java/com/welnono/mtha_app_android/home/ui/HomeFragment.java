/*
 * Builds the home screen: one request fetches a JSON object, which is split into seven lists, and
 * each non-empty list gets a section view appended to a vertical container. A follow-up request
 * then replaces up to four channel entries in place. Item taps come back through
 * doPassActionListener with a type code. That method records the tapped section and index, then
 * opens the matching screen or sends a like or collect request. Like and comment status callbacks
 * and the "comment" EventBus tag use the recorded index to update one row. The records are cleared
 * on every onResume, and setListener's registrations are undone in onDestroy.
 */
package com.welnono.mtha_app_android.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.trailcollector.TrailCollector;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoCommentActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.WineCentsActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusLisntener;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.home.bean.HomeBannerBean;
import com.welnono.mtha_app_android.home.bean.HomeChannelBean;
import com.welnono.mtha_app_android.home.bean.HomeCommentBean;
import com.welnono.mtha_app_android.home.bean.HomeGuestBean;
import com.welnono.mtha_app_android.home.bean.HomePictureBean;
import com.welnono.mtha_app_android.home.bean.HomeProductBean;
import com.welnono.mtha_app_android.home.bean.HomeTopicBean;
import com.welnono.mtha_app_android.home.view.HomeAdView;
import com.welnono.mtha_app_android.home.view.HomeChannelView;
import com.welnono.mtha_app_android.home.view.HomeCommentView;
import com.welnono.mtha_app_android.home.view.HomeGoodsView;
import com.welnono.mtha_app_android.home.view.HomeGuestView;
import com.welnono.mtha_app_android.home.view.HomePictureView;
import com.welnono.mtha_app_android.home.view.HomeTopicView;
import com.welnono.mtha_app_android.live.ui.LivePlayerActivity;
import com.welnono.mtha_app_android.mine.ui.MyMessageActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.search.ui.SearchHistoryActivity;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.ui.FlashSaleActivity;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.welnono.mtha_app_android.youpin.ui.YouPinActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements ListViewItemListener, DeleteTopicManager.ITopicDelete, UserManager.LoginListener {
    /**
     * Header widgets; the scroll listener in setListener restyles and shows or hides them as the
     * page moves.
     */
    private ImageView img_home_top, img_home_msg;
    private TextView home_search_hint;
    private View line_home_search;
    private LinearLayout linear_home_add, linear_home_search, ll_home_search_bg;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * These lists are replaced whole on every successful load, and are set to null if a key is
     * missing. Positions from the section views index straight into them, so each list must stay
     * in the order its view was built from.
     */
    private List<HomeBannerBean> bannerList = new ArrayList<>();
    private List<HomeChannelBean> channelList = new ArrayList<>();
    private List<HomeTopicBean> topicList = new ArrayList<>();
    private List<HomeProductBean> productList = new ArrayList<>();
    private List<HomePictureBean> photoList = new ArrayList<>();
    private List<HomeCommentBean> commentList = new ArrayList<>();
    private List<HomeGuestBean> guestList = new ArrayList<>();
    private HomeAdView homeAdView;
    private HomeChannelView homeChannelView;
    private HomeTopicView homeTopicView;
    private HomeGoodsView homeGoodsView;
    private HomePictureView homePictureView;
    private HomeCommentView homeCommentView;
    private HomeGuestView homeGuestView;
    private int toPage = 1;
    /**
     * Index inside the section last tapped, or -1 when nothing has been tapped since the last
     * onResume. The status listener and the EventBus subscriber update the row at this index.
     */
    private int clickPosition = -1;//点击的图片index
    /**
     * Holds the doPassActionListener type code of the last tapped item, not a channel index; for
     * example 8 after a photo comment tap. Type 3 never lands here, so channel taps leave an
     * earlier photo or comment target in place.
     */
    private int channelPosition = -1;//栏目详情
    private View noMoreView;
    /**
     * A message ends the pull-to-refresh spinner and shows the search bar again, which onRefresh
     * hid. The sender picks the delay: 1500 ms after success so the finish text stays readable,
     * 500 ms after an error.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Restores the bar hidden at the start of a pull; this runs even when the refresh came
            // from refresh() or fillData and the bar was never hidden.
            linear_home_search.setVisibility(View.VISIBLE);
            mPullRefreshScrollView.onRefreshComplete();
        }
    };
    /**
     * True from onResume until onStop; topicDelete reads it to decide whether a loading dialog is
     * worth showing.
     */
    private boolean isShow;//fragment是否显示
    /**
     * Kept in a field because the listener is an anonymous instance, and onDestroy needs the same
     * reference to remove it from HailiaoStatusManager.
     */
    private HailiaoStatusLisntener statusListener;

    @Override
    protected View setView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_new, null);
    }

    @Override
    protected void initView() {
        // Called before any lookups, so the remaining views come from _rootView, the layout
        // inflated in setView.
        hidenTop();
        linear_home_add = _rootView.findViewById(R.id.linear_home);
        img_home_top = _rootView.findViewById(R.id.img_toTop);
        img_home_msg = _rootView.findViewById(R.id.img_home_message);
        home_search_hint = _rootView.findViewById(R.id.tv_home_search_hint);
        line_home_search = _rootView.findViewById(R.id.home_search_line);
        linear_home_search = _rootView.findViewById(R.id.linear_search);
        ll_home_search_bg = _rootView.findViewById(R.id.ll_home_search);

        // The refresh view wraps the ScrollView that holds linear_home_add; getRefreshableView in
        // doClick reaches that inner ScrollView.
        mPullRefreshScrollView = _rootView.findViewById(R.id.pull_refresh_scrollview);
        // The back-to-top button starts hidden; the scroll listener shows it only after the page
        // moves more than one screen height.
        img_home_top.setVisibility(View.GONE);
    }

    /**
     * Inflates the "no more" footer once and keeps it; setGuestList moves this one instance to the
     * bottom of every rebuilt page.
     */
    @Override
    protected void initData() {
        //没有更多视图
        noMoreView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_no_more, null);
        // Only pulling from the top is enabled, so the list has no bottom load-more gesture and
        // every refresh reloads the whole page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void setListener() {
        // All three clicks go to this fragment and are told apart by view id in doClick.
        ll_home_search_bg.setOnClickListener(this);
        img_home_msg.setOnClickListener(this);
        img_home_top.setOnClickListener(this);
        //监听登录
        UserManager.getInstance().addLoginListener(this);
        //监听 删除话题
        DeleteTopicManager.getInstance().addListener(this);

        // Each pull refreshes the header labels first, so the last-updated text shows the time of
        // this pull and not the previous one.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // The floating search bar would cover the pulled header, so it is hidden until
                // complateHandler fires after the request ends.
                linear_home_search.setVisibility(View.GONE);
                requestDetail();
                toPage = 1;
            }
        });

        mPullRefreshScrollView.setListener(new PullToRefreshScrollView.PullScrollChangeListener() {
            @Override
            public void onPullScrollChanged(int l, int t, int oldl, int oldt) {
                // Thresholds are given in dp and turned into pixels for the current screen. The
                // 150 dp ad height caps the fade; the 35 dp title height switches the search box
                // style.
                int adHeight = ActivityUtil.dip2px(mContext, 150.0F);
                int titleHeight = ActivityUtil.dip2px(mContext, 35.0F);
                int screenHeight = ActivityUtil.getScreenHeight(mContext);
                // A negative offset means the header is being pulled down past the top, so the bar
                // is hidden while the page is overscrolled.
                if (t < 0) {
                    linear_home_search.setVisibility(View.GONE);
                } else {
                    linear_home_search.setVisibility(View.VISIBLE);
                }
                if (t > screenHeight) {
                    img_home_top.setVisibility(View.VISIBLE);
                } else {
                    img_home_top.setVisibility(View.GONE);
                }

                // Past the title height the search box, message icon and hint text switch to their
                // scrolled style; at or above it they switch back.
                if (t > titleHeight) {
                    ll_home_search_bg.setBackgroundResource(R.drawable.home_search_shape);
                    img_home_msg.setImageResource(R.mipmap.home_msg_scr);
                    home_search_hint.setTextColor(Color.parseColor("#b7b7b7"));
                } else {
                    ll_home_search_bg.setBackgroundResource(R.drawable.home_search_shape_scr);
                    img_home_msg.setImageResource(R.mipmap.home_msg_nor);
                    home_search_hint.setTextColor(Color.parseColor("#666666"));
                }
                // value is t capped at adHeight, so the alpha below never goes above 230 however
                // far the page scrolls.
                int value = 0;
                if (t > adHeight) {
                    value = adHeight;
                } else {
                    value = t;
                }
                if (value <= 0) {
                    linear_home_search.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    line_home_search.setBackgroundColor(Color.argb(0, 230, 230, 230));
                } else if ((value > 0) && (value <= adHeight)) {
                    // The alpha rises linearly with the offset. For example, at 3.0 density
                    // adHeight is 450 px; t = 225 gives ang = 0.5 and a = 115, and t ≥ 450 gives a
                    // = 230.
                    float ang = value / (float) adHeight;
                    int a = (int) (230 * ang);
                    linear_home_search.setBackgroundColor(Color.argb(a, 255, 255, 255));
                    line_home_search.setBackgroundColor(Color.argb(a, 230, 230, 230));
                } else {
                    linear_home_search.setBackgroundColor(Color.argb(230, 255, 255, 255));
                    line_home_search.setBackgroundColor(Color.argb(230, 230, 230, 230));
                }

            }
        });
        //点赞回调
        HailiaoStatusManager.getInstnce().addListener(statusListener = new HailiaoStatusLisntener() {
            @Override
            public void statusChangeListener(int type, int status, int num) {
                // Acts only after a tap since the last onResume. Status types 3 and 4 take the
                // same path: channelPosition picks the photo (8) or comment (9) section, and
                // clickPosition picks the row that gets num. Other types and section codes change
                // nothing.
                if (clickPosition != -1 || channelPosition != -1) {
                    switch (type) {
                        case 3:
                            if (channelPosition == 5 || channelPosition == 6) {
                                //栏目5、6不处理
                            } else if (channelPosition == 8) {
                                homePictureView.setCommentState(clickPosition, num);
                            } else if (channelPosition == 9) {
                                homeCommentView.setCommentState(clickPosition, num);
                            }
                            break;
                        case 4:
                            if (channelPosition == 5 || channelPosition == 6) {
                                //栏目5、6不处理
                            } else if (channelPosition == 8) {
                                homePictureView.setCommentState(clickPosition, num);
                            } else if (channelPosition == 9) {
                                homeCommentView.setCommentState(clickPosition, num);
                            }
                            break;
                    }
                }
            }
        });
        // Needed for getEventBus to receive "comment" posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * The MAIN mode delivers on the UI thread, so the comment view can be changed directly inside
     * the handler.
     */
    @Subscriber(tag = "comment", mode = ThreadMode.MAIN)
    public void getEventBus(String str) {
        if (!TextUtils.isEmpty(str) && homeCommentView != null && channelPosition == 9) {
            // str must be numeric. Integer.parseInt throws NumberFormatException on anything else.
            // Only a comment item (section 9) tapped since the last resume takes the count.
            homeCommentView.setCommentState(clickPosition, Integer.parseInt(str));
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        // These ids are the three views given this fragment as click listener in setListener; any
        // other id falls through to default.
        switch (v.getId()) {
            case R.id.img_toTop://top
                // Posting defers the scroll until pending layout has run; fullScroll(FOCUS_UP)
                // then jumps the inner ScrollView to its top.
                mPullRefreshScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshScrollView.getRefreshableView().fullScroll(View.FOCUS_UP);
                    }
                });
                break;
            case R.id.ll_home_search://search
                Intent i = new Intent(mContext, SearchHistoryActivity.class);
                // Opens search with flag 0; the cast on the line after next needs mContext to be
                // an Activity.
                i.putExtra("searchFlag", 0);
                mContext.startActivity(i);
                AnimUtil.pushLeftInAndOut((Activity) mContext);
                //统计搜索
                DataCollection.onEvent(mContext, "home_search");
                break;
            case R.id.img_home_message://消息
                // Messages need a signed-in user. A guest is sent to the login screen instead, and
                // no "home_message" event is recorded for that tap.
                if (UserManager.getInstance().getLogin()) {
                    Intent i_msg = new Intent(mContext, MyMessageActivity.class);
                    startActivity(i_msg);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    //统计消息
                    DataCollection.onEvent(mContext, "home_message");
                } else {
                    Intent i_msg = new Intent(mContext, LoginActivity.class);
                    startActivity(i_msg);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing both markers on every return means a status update that arrives after the
        // fragment resumes no longer changes any row. Updates made while a detail screen was open
        // have already been applied.
        isShow = true;
        clickPosition = -1;
        channelPosition = -1;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShow = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause also clears the image loader's memory and disk caches, so the images on this
        // page are fetched again when they next appear.
        System.gc();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    protected void fillData() {
        super.fillData();
        // First load shows a dialog. Later loads come from pull, refresh(), login changes and
        // topic deletion, all through requestDetail.
        showLoadDialog();
        requestDetail();

        // Starts a page trail with title, level 1 and the class's simple name as page id.
        TrailCollector page = new TrailCollector();
        page.title = "首页";
        page.pagelevel = "1";
        page.pageid = this.getClass().getSimpleName();
        Lorrolor.getInstance().startTrail(page);
    }

    //接口
    //json[{banners},{mains},{special},{products},{pictures},{huati},{taoke}]
    private void requestDetail() {
        // The response data is one JSON object whose keys are listed in the comment above:
        // banners, mains, special, products, pictures, huati and taoke.
        RequestParams params = new RequestParams("mtclubIndex/appIndex?");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                // Sets the header's finish text before the delayed message closes the refresh, so
                // the text stays visible for 1.5 s.
                mPullRefreshScrollView.mHeaderLayout.setFinishText("更新成功");
                complateHandler.sendEmptyMessageDelayed(0, 1500);
                // Only a successful response rebuilds the page; on error the sections already on
                // screen stay as they were.
                json2beanList(baseBean.data);
                return false;
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                // The shorter delay closes the spinner quickly, because no finish text is set on
                // failure.
                complateHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    //接口
    private void requestRnData() {
        // Sends the stored key and a label to the rn/index endpoint; the label falls back to the
        // value under "app_v" when no version is stored.
        RequestParams params = new RequestParams("rn/index");
        String key = SharedPrefUtil.get("rn_use_key", "");
        String label = SharedPrefUtil.get("rn_use_version", "");
        if (TextUtils.isEmpty(label)) {
            label = SharedPrefUtil.get("app_v", "");
        }
        params.addParameter("key", key);
        params.addParameter("label", label);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (!TextUtils.isEmpty(baseBean.data)) {
                    // Empty data skips the channel patch, so the channels from the main response
                    // stay as they are.
                    json2beanChannel(baseBean.data);
                }
                return false;
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {

            }
        });
    }

    //返回List<HomeChannelBean>处理ChannelData
    private void json2beanChannel(String str) {
        // Patches the channel grid after the main load. Each entry whose indexDetailNumber is "16"
        // to "19" replaces the channel at index 0 to 3, and other numbers are ignored. Any
        // exception ends the loop and is discarded, and replacements made before it stay. Examples
        // are channelList shorter than the slot, a null list after a missing "mains" key, or no
        // channel view.
        List<HomeChannelBean> channelList_Paging = null;
        try {
            Type channelListType = new TypeToken<List<HomeChannelBean>>() {
            }.getType();
            channelList_Paging = gson.fromJson(str, channelListType);
            if (channelList_Paging != null && channelList_Paging.size() > 0) {
                for (int i = 0; i < channelList_Paging.size(); i++) {
                    // Example: an entry with indexDetailNumber "18" replaces channelList[2] and
                    // redraws cell 2. A later tap on cell 2 then reads this new bean in
                    // toChannelDetail.
                    if ("16".equals(channelList_Paging.get(i).indexDetailNumber)) {
                        // Removing and then inserting at the same index keeps every other channel
                        // in place, so the positions reported by homeChannelView still match
                        // channelList.
                        channelList.remove(0);
                        channelList.add(0, channelList_Paging.get(i));
                        homeChannelView.refreshData(0, channelList_Paging.get(i));
                    } else if ("17".equals(channelList_Paging.get(i).indexDetailNumber)) {
                        channelList.remove(1);
                        channelList.add(1, channelList_Paging.get(i));
                        homeChannelView.refreshData(1, channelList_Paging.get(i));
                    } else if ("18".equals(channelList_Paging.get(i).indexDetailNumber)) {
                        channelList.remove(2);
                        channelList.add(2, channelList_Paging.get(i));
                        homeChannelView.refreshData(2, channelList_Paging.get(i));
                    } else if ("19".equals(channelList_Paging.get(i).indexDetailNumber)) {
                        channelList.remove(3);
                        channelList.add(3, channelList_Paging.get(i));
                        homeChannelView.refreshData(3, channelList_Paging.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the page from the main response, one section per key, in a fixed order: banner,
     * channel, topic, product, photo, comment and guest. Each section view gets linear_home_add as
     * its container. After parsing, or after a JSONException, requestRnData runs so the channel
     * patch is applied to the newly built channels.
     */
    private void json2beanList(String str) {
        try {
            // The container is cleared only for non-empty data; otherwise new sections would be
            // stacked under the old ones.
            if (!TextUtils.isEmpty(str) && linear_home_add != null) {
                linear_home_add.removeAllViews();
            }
            // Text that is not a JSON object throws JSONException here, before any section is
            // built; the page is then left empty because of the clear above.
            JSONObject object = new JSONObject(str);
            //Banner
            Type bannerListType = new TypeToken<List<HomeBannerBean>>() {
            }.getType();
            // optString gives "" for a missing key, and Gson returns null for empty input. The
            // null check then skips the section, and the field stays null until the next load.
            bannerList = gson.fromJson(object.optString("banners"), bannerListType);
            if (bannerList != null) {
                setBannerList(bannerList);
            }
            //Channel
            Type channelListType = new TypeToken<List<HomeChannelBean>>() {
            }.getType();
            channelList = gson.fromJson(object.optString("mains"), channelListType);
            if (channelList != null) {
                setChannelList(channelList);
            }
            //Topic
            Type topicListType = new TypeToken<List<HomeTopicBean>>() {
            }.getType();
            topicList = gson.fromJson(object.optString("special"), topicListType);
            if (topicList != null) {
                setTopicList(topicList);
            }
            //Product
            Type productListType = new TypeToken<List<HomeProductBean>>() {
            }.getType();
            productList = gson.fromJson(object.optString("products"), productListType);
            if (productList != null) {
                setProductList(productList);
            }
            //Photo
            Type photoListType = new TypeToken<List<HomePictureBean>>() {
            }.getType();
            photoList = gson.fromJson(object.optString("pictures"), photoListType);
            if (photoList != null) {
                setPhotoList(photoList);
            }
            //Comment
            Type commentListType = new TypeToken<List<HomeCommentBean>>() {
            }.getType();
            commentList = gson.fromJson(object.optString("huati"), commentListType);
            if (commentList != null) {
                setCommentList(commentList);
            }
            //Guest
            Type guestListType = new TypeToken<List<HomeGuestBean>>() {
            }.getType();
            guestList = gson.fromJson(object.optString("taoke"), guestListType);
            if (guestList != null) {
                setGuestList(guestList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //rn模块数据
        requestRnData();
    }

    /**
     * The guest section is last. The shared footer is placed after it only when guests exist, so a
     * page without guests has no "no more" footer.
     */
    private void setGuestList(List<HomeGuestBean> list) {
        if (list == null || list.size() == 0)
            return;
        homeGuestView = new HomeGuestView(mContext);
        homeGuestView.fillView(list, linear_home_add);
        homeGuestView.setListener(this);
        if (noMoreView != null) {
            // The same footer instance is added on every rebuild; removing it first avoids adding
            // a view that still has a parent, which addView rejects.
            linear_home_add.removeView(noMoreView);
            linear_home_add.addView(noMoreView);
        }
    }

    private void setCommentList(List<HomeCommentBean> list) {
        if (list == null || list.size() == 0)
            return;
        // Every rebuild makes a new view object, and the field then points to the newest one. The
        // status listener and getEventBus update that view.
        homeCommentView = new HomeCommentView(mContext);
        homeCommentView.fillView(list, linear_home_add);
        homeCommentView.setListener(this);

    }

    private void setPhotoList(List<HomePictureBean> list) {
        if (list == null || list.size() == 0)
            return;
        homePictureView = new HomePictureView(mContext);
        homePictureView.fillView(list, linear_home_add);
        homePictureView.setListener(this);
    }

    private void setProductList(List<HomeProductBean> list) {
        if (list == null || list.size() == 0)
            return;
        homeGoodsView = new HomeGoodsView(mContext);
        homeGoodsView.fillView(list, linear_home_add);
        homeGoodsView.setListener(this);
    }

    private void setTopicList(List<HomeTopicBean> list) {
        if (list == null || list.size() == 0)
            return;
        // No item listener is set on the topic view here, unlike the other sections.
        homeTopicView = new HomeTopicView(mContext);
        homeTopicView.fillView(list, linear_home_add);
    }

    private void setChannelList(List<HomeChannelBean> list) {
        if (list == null || list.size() == 0)
            return;
        homeChannelView = new HomeChannelView(mContext);
        homeChannelView.fillView(list, linear_home_add);
        homeChannelView.setListener(this);
    }

    private void setBannerList(List<HomeBannerBean> list) {
        if (list == null || list.size() == 0)
            return;
        homeAdView = new HomeAdView(mContext);
        homeAdView.fillView(list, linear_home_add);
        homeAdView.setListener(this);
    }

    /**
     * Routes section taps by type: 0 product like, 1 product collect (login required), 2 banner, 3
     * channel, 4 product, 7 photo, 8 photo comment, 9 comment, 10 guest, 11 flash sale. Other
     * codes do nothing after the position is recorded.
     */
    @Override
    public void doPassActionListener(Object object, int type, int position, String id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The time of the last accepted tap is a static field on StringUtil, so taps within 800 ms
        // of it are dropped. Example: a tap at 1000 ms is accepted, one at 1500 ms is dropped (500
        // ≤ 800), and one at 1900 ms is accepted.
        if (currentTime - StringUtil.lastClickTime > 800) {
            StringUtil.lastClickTime = currentTime;
            // Channel taps (type 3) skip the recording, so the row marked by an earlier photo or
            // comment tap keeps receiving status updates.
            if (type != 3) {//栏目信息流设置点赞或则评论时不需要根据栏目类型设置点赞
                //记录状态 专为点赞 与评论哦
                channelPosition = type;
                clickPosition = position;
            }
            switch (type) {
                case 0://商品赞
                    // id must be numeric: Integer.valueOf throws NumberFormatException before any
                    // request is sent.
                    requestGood(0, Integer.valueOf(id), position);
                    break;
                case 1://商品收藏
                    if (UserManager.getInstance().getLogin()) {
                        requestSave(Integer.valueOf(id), position);
                    } else {
                        Intent i = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(i);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                    break;

                case 2://跳转Banner
                    toBannerDetail(position);
                    break;
                case 3://跳转Channel || 栏目详情
                    toChannelDetail(position);
                    break;
                case 4://跳转Product
                    // position indexes productList directly, so it must come from the view built
                    // from this same list.
                    HomeProductBean productBean = productList.get(position);
                    toProductDetail(productBean.indexDetailId);
                    break;
                case 7://跳转Photo
                    HomePictureBean pictureBean = photoList.get(position);
                    toPhotoDetail(pictureBean.indexDetailId);
                    break;
                case 8://跳转PhotoComment
                    HomePictureBean pictureBean2 = photoList.get(position);
                    toPhotoComment(pictureBean2.indexDetailId);
                    break;
                case 9://跳转Comment
                    HomeCommentBean commentBean = commentList.get(position);
                    toCommentDetail(commentBean.indexDetailId);
                    break;
                case 10://跳转Guest || mtcenterId
                    // Guest taps use the id argument, not a list position; an empty id opens
                    // nothing.
                    if (!TextUtils.isEmpty(id))
                        toGuestDetail(id);
                    break;
                case 11://限时购首页跳转
                    Intent intent = new Intent(mContext, FlashSaleActivity.class);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The product screen receives the value as a String extra named productSku.
     */
    private void toProductDetail(String sku) {
        Intent i_shop = new Intent(mContext, ShopDetailActivity.class);
        i_shop.putExtra("productSku", "" + sku);
        mContext.startActivity(i_shop);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    /**
     * The video, audio, photo and photo-comment screens share one extra layout: flag 0, 1, 2 or 8,
     * a type string, and a titleId parsed to int. A non-numeric id throws before the screen
     * starts.
     */
    private void toVideoDetail(String titleid) {
        Intent i_video = new Intent(mContext, VideoDetailActivity.class);
        i_video.putExtra("flag", 0);
        i_video.putExtra("type", "");
        i_video.putExtra("titleId", Integer.valueOf(titleid));
        mContext.startActivity(i_video);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    private void toAudioDetail(String titleid) {
        Intent i_audio = new Intent(mContext, AudioDetailActivity.class);
        i_audio.putExtra("flag", 1);
        i_audio.putExtra("type", "");
        i_audio.putExtra("titleId", Integer.valueOf(titleid));
        mContext.startActivity(i_audio);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    /**
     * Photo detail passes type "0", while video and audio pass an empty type string.
     */
    private void toPhotoDetail(String titleid) {
        Intent i_photo = new Intent(mContext, PhotoDetailActivity.class);
        i_photo.putExtra("flag", 2);
        i_photo.putExtra("type", "0");
        i_photo.putExtra("titleId", Integer.valueOf(titleid));
        mContext.startActivity(i_photo);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    private void toPhotoComment(String titleid) {
        Intent i_photo = new Intent(mContext, PhotoCommentActivity.class);
        i_photo.putExtra("flag", 8);
        i_photo.putExtra("type", "0");
        i_photo.putExtra("titleId", Integer.valueOf(titleid));
        mContext.startActivity(i_photo);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    private void toCommentDetail(String id) {
        // An empty id opens nothing. Otherwise the React Native screen "CommunityDetail" opens
        // with the id as a String extra.
        if (!TextUtils.isEmpty(id)) {
            Intent i_text = new Intent(mContext, PublicReactActivity.class);
            i_text.putExtra("public_rn_name", "CommunityDetail");
            i_text.putExtra("public_rn_detailId", id);
            startActivity(i_text);
            AnimUtil.pushLeftInAndOut(getActivity());
        }
    }

    private void toGuestDetail(String id) {
        Intent i_guest = new Intent(mContext, UserInforActivity.class);
        i_guest.putExtra("memberId", id);
        mContext.startActivity(i_guest);
        AnimUtil.pushLeftInAndOut(getActivity());
    }


    //按栏目编号跳转
    private void toChannelDetail(int position) {
        // indexDetailNumber must parse as an integer, or this line throws. Numbers 1 to 7 open
        // fixed screens; any other number, including 16 to 19 from the channel patch, goes to
        // default.
        int channelNumber = Integer.valueOf(channelList.get(position).indexDetailNumber);
        switch (channelNumber) {
            case 1:
                Intent i_jc = new Intent(mContext, YouPinActivity.class);
                i_jc.putExtra("serId", StringConstants.OLDSPIRIT);
                mContext.startActivity(i_jc);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 2:
                Intent i_save = new Intent(mContext, YouPinActivity.class);
                i_save.putExtra("serId", StringConstants.VIPSPIRIT);
                mContext.startActivity(i_save);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 3:
                WineCentsActivity.open(getActivity());
                break;
            case 4:
                Intent i_target = new Intent(mContext, PublicReactActivity.class);
                i_target.putExtra("public_rn_name", "Catalog");
                mContext.startActivity(i_target);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            // For number 5, indexDetailId holds the web address that is passed to the WebView
            // screen.
            case 5:
                //网页
                Intent h5_intent = new Intent(getActivity(), WebViewActivity.class);
                h5_intent.putExtra("url", channelList.get(position).indexDetailId );
                startActivity(h5_intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            // Numbers 6 and 7 open the same React Native screen with p_type 1 and 0 respectively.
            case 6:
                Intent i_rn = new Intent(mContext, PublicReactActivity.class);
                i_rn.putExtra("public_rn_name","Community");
                i_rn.putExtra("public_rn_p_type",1);
                mContext.startActivity(i_rn);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 7:
                Intent i_micro_talk = new Intent(mContext, PublicReactActivity.class);
                i_micro_talk.putExtra("public_rn_name","Community");
                i_micro_talk.putExtra("public_rn_p_type",0);
                mContext.startActivity(i_micro_talk);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            // Any other number opens the React Native page named by pageName. With no pageName the
            // tap does nothing. Example: a patched "17" entry at index 1 opens its own pageName.
            default:
                //RN页面
                if (!TextUtils.isEmpty(channelList.get(position).pageName)) {
                    Intent i_page = new Intent(mContext, PublicReactActivity.class);
                    i_page.putExtra("public_rn_name", channelList.get(position).pageName);
                    mContext.startActivity(i_page);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
        }

    }

    //按Banner类型跳转
    private void toBannerDetail(int position) {
        // Banner type strings choose the target, and an unknown type does nothing. Several types
        // share a target: "hljxList", "hljxmfsqList" and "hljxwdList" all open Community with
        // p_type 0. The "ltc" and "ltd" pairs also open the same screens.
        HomeBannerBean bannerBean = bannerList.get(position);
        // A live banner opens the player only when indexDetailId, used here as the live stream
        // path, is non-empty.
        if ("radio".equals(bannerBean.indexDetailBannerType)) {
            if (!TextUtils.isEmpty(bannerBean.indexDetailId)) {
                Intent i = new Intent(mContext, LivePlayerActivity.class);
                i.putExtra("live_path", bannerBean.indexDetailId);
                i.putExtra("live_title", bannerBean.indexDetailTitle);
                mContext.startActivity(i);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
        } else if ("hljxList".equals(bannerBean.indexDetailBannerType)) {
            Intent i_rn = new Intent(mContext, PublicReactActivity.class);
            i_rn.putExtra("public_rn_name","Community");
            i_rn.putExtra("public_rn_p_type",0);
            mContext.startActivity(i_rn);
            AnimUtil.pushLeftInAndOut(getActivity());
        } else if ("jxspxq".equals(bannerBean.indexDetailBannerType)) {
            //进入视频详情
            toVideoDetail(bannerBean.indexDetailId);
        } else if ("jxypxq".equals(bannerBean.indexDetailBannerType)) {
            //进入音频详情
            toAudioDetail(bannerBean.indexDetailId);
        } else if ("jxtjxq".equals(bannerBean.indexDetailBannerType)) {
            //进入图片详情
            toPhotoDetail(bannerBean.indexDetailId);
        } else if ("jxwbxq".equals(bannerBean.indexDetailBannerType)) {
            //进入话题详情
            toCommentDetail(bannerBean.indexDetailId);
        } else if ("hljxmfsqList".equals(bannerBean.indexDetailBannerType)) {
            Intent i_rn = new Intent(mContext, PublicReactActivity.class);
            i_rn.putExtra("public_rn_name","Community");
            i_rn.putExtra("public_rn_p_type",0);
            mContext.startActivity(i_rn);
            AnimUtil.pushLeftInAndOut(getActivity());
        } else if ("hljxtlList".equals(bannerBean.indexDetailBannerType)) {
            Intent i_target = new Intent(mContext, PublicReactActivity.class);
            i_target.putExtra("public_rn_name", "Catalog");
            mContext.startActivity(i_target);
            AnimUtil.pushLeftInAndOut(getActivity());

        } else if ("hljxtlId".equals(bannerBean.indexDetailBannerType)) {
            Intent i = new Intent(mContext, PublicReactActivity.class);
            i.putExtra("public_rn_name", "CatalogDetail");
            i.putExtra("public_rn_detailId", ""+bannerBean.indexDetailId);
            // Unlike the other banner targets, this one is opened for a result, with request code
            // 1.
            startActivityForResult(i, 1);
            AnimUtil.pushLeftInAndOut(getActivity());
        } else if ("hljxwdList".equals(bannerBean.indexDetailBannerType)) {
            Intent i_rn = new Intent(mContext, PublicReactActivity.class);
            i_rn.putExtra("public_rn_name","Community");
            i_rn.putExtra("public_rn_p_type",0);
            mContext.startActivity(i_rn);
            AnimUtil.pushLeftInAndOut(getActivity());
        } else if ("hljxwdId".equals(bannerBean.indexDetailBannerType)) {
            toCommentDetail(bannerBean.indexDetailId);
        } else if ("hljxjxbList".equals(bannerBean.indexDetailBannerType)) {
            //切换tab并打开WineCents页面
            MaoTaiApplication.wineCentSelect = 3;
            // The static wineCentSelect is set to 3 before anything else. The broadcast then asks
            // a receiver of "main_tab_change" to switch to tab 1, and the WineCents screen opens
            // on top.
            Intent mIntent = new Intent("main_tab_change");
            mIntent.putExtra("tab_index", 1);
            mContext.sendBroadcast(mIntent);
            WineCentsActivity.open(getActivity());
        } else if ("hljxjxbId".equals(bannerBean.indexDetailBannerType)) {
            toGuestDetail(bannerBean.indexDetailId);
        } else if ("hljxltcList".equals(bannerBean.indexDetailBannerType)) {
            Intent i = new Intent(mContext, GluttonHomeActivity.class);
            mContext.startActivity(i);
            AnimUtil.pushLeftInAndOut((Activity) mContext);
        } else if ("hljxltcId".equals(bannerBean.indexDetailBannerType)) {
            // The list and detail variants pass flag 7, type "1" and an integer titleId; a
            // non-numeric id throws NumberFormatException.
            Intent i_up = new Intent(mContext, GluttonDetailActivity.class);
            i_up.putExtra("flag", 7);
            i_up.putExtra("type", "1");
            i_up.putExtra("titleId", Integer.valueOf(bannerBean.indexDetailId));
            startActivity(i_up);
            AnimUtil.pushLeftInAndOut(getActivity());
        } else if ("hljxltdList".equals(bannerBean.indexDetailBannerType)) {
            Intent i = new Intent(mContext, GluttonHomeActivity.class);
            mContext.startActivity(i);
            AnimUtil.pushLeftInAndOut((Activity) mContext);
        } else if ("hljxltdId".equals(bannerBean.indexDetailBannerType)) {
            Intent i_up = new Intent(mContext, GluttonDetailActivity.class);
            i_up.putExtra("flag", 7);
            i_up.putExtra("type", "1");
            i_up.putExtra("titleId", Integer.valueOf(bannerBean.indexDetailId));
            startActivity(i_up);
            AnimUtil.pushLeftInAndOut(getActivity());
        } else if ("ypspList".equals(bannerBean.indexDetailBannerType)) {
            //进入优品
            Intent mIntent = new Intent("main_tab_change");
            // This banner only switches the main tab through a broadcast; no new screen is started
            // here.
            mIntent.putExtra("tab_index", 1);
            mContext.sendBroadcast(mIntent);
        } else if ("ypspId".equals(bannerBean.indexDetailBannerType)) {
            //优品商品详情，只传sku
            toProductDetail(bannerBean.indexDetailId);
        } else if ("wap".equals(bannerBean.indexDetailBannerType)) {
            //进入网页H5
            Intent i = new Intent(mContext, WebViewActivity.class);
            // Prefixing "" turns the id into a String extra for the WebView screen.
            i.putExtra("url", "" + bannerBean.indexDetailId);
            mContext.startActivity(i);
            AnimUtil.pushLeftInAndOut((Activity) mContext);

        }
    }

    //点赞，type类型，id主题id
    public void requestGood(int type, int id, int position) {
        // Posts a like with the type, the target id as refId, and the stored "phoneImei" value;
        // doPassActionListener calls it with type 0.
        showLoadDialog();
        final String IMEI = SharedPrefUtil.get("phoneImei", "");
        RequestParams params = new RequestParams("community/like/do");
        params.addParameter("type", "" + type);
        params.addParameter("refId", "" + id);
        params.addParameter("imei", IMEI);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    try {
                        JSONObject obj = new JSONObject(baseBean.data);
                        obj.optInt("id");
                        obj.optInt("likeNum");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;

            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {

            }
        });
    }


    /**
     * Posts a collect for the given topic id with an empty fromTopicLabel; doPassActionListener
     * calls it only for a signed-in user.
     */
    public void requestSave(int id, int gridPosition) {
        showLoadDialog();
        RequestParams params = new RequestParams("community/collect/do");
        params.addParameter("topicId", "" + id);
        params.addParameter("fromTopicLabel", "");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    try {
                        JSONObject obj = new JSONObject(baseBean.data);
                        obj.optInt("id");
                        obj.optInt("collectNum");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void topicDelete() {
        // The dialog appears only while the fragment is visible, but the page reloads either way
        // so it is current when the user comes back.
        if (isShow) {
            showLoadDialog();
        }
        requestDetail();
    }

    @Override
    public void onDestroy() {
        // Only the most recent banner view is stopped, because each rebuild replaces homeAdView.
        super.onDestroy();
        // These unregister calls match the registrations in setListener.
        UserManager.getInstance().removeLoginListener(this);
        // The status listener is removed through the reference saved in setListener.
        DeleteTopicManager.getInstance().removeListener(this);
        HailiaoStatusManager.getInstnce().removeListener(statusListener);
        EventBus.getDefault().unregister(this);
        if (homeAdView != null) {
            homeAdView.stopADRotate();
        }

    }

    /**
     * Public reload: shows the loading dialog and runs the same request as a pull, without the
     * pull header.
     */
    public void refresh() {
        showLoadDialog();
        requestDetail();
    }

    @Override
    public void loginChangeListener(boolean isLogin) {
        // Signing in or out reloads the whole page with a loading dialog.
        showLoadDialog();
        requestDetail();
    }
}
