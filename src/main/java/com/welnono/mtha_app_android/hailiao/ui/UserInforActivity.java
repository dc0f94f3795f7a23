/*
 * Shows a member's profile page: a header with name, signature, counts, avatar, badges and follow
 * or edit controls, above a paged list of that member's topics in one of two sections. fillData
 * shows the loader and calls requestInfor, whose success fills userInfoBean and the header, then
 * resets toPage to 1 and calls getList for the current selectType; getList hands each page to
 * json2beanList, which either appends it through setList or shows an empty state. A scroll
 * listener pins a copy of the tab bar, fades the title background and requests further pages.
 * Pull-to-refresh, a login, a deletion made here and a deletion noticed while stopped all reload
 * the data.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.AddTopicTitleActivity;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.adpter.UserHomeTopicAdapter;
import com.welnono.mtha_app_android.hailiao.bean.UserInfoBean;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.UserAttentionManager;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.mine.bean.MyTopicBean;
import com.welnono.mtha_app_android.mine.ui.MyInformationActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.BoxBlurFilter;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class UserInforActivity extends BaseActivity implements ListViewItemListener, DeleteTopicManager.ITopicDelete {

    /**
     * llType is the tab bar inside the scrolling content and llTypeTop is a pinned copy that the
     * scroll listener shows over it; both copies accept clicks and setTypeSelect styles them
     * together.
     */
    private LinearLayout llEmpty, llList, llType, llTypeTop, llGlutton, llGluttonTop, llHailiao, llHailiaoTop, llMain;
    private RelativeLayout rlTitle;
    private ImageView imgBack, imgHead, imgEdit, imgReport, imgOfficial, imgExpert, imgEat, imgHailiao, imgTopHailiao, imgGlutton, imgTopGlutton, imgEmpty;
    private PullToRefreshScrollView myScrollView;
    private MyFullListView listHailiao, listGlutton;
    private View llTop, titleBg;
    /**
     * titleHeight and typeHeight are re-read from the views on every scroll event, so they always
     * match the current layout.
     */
    private int intoFlag, id, typeHeight, titleHeight;
    private TextView tvName, tvHailiao, tvGlutton, tvTopHailiao, tvTopGlutton, tvEmpty, tvDetail, tvFans, tvDynamic, tvAttention, tvAttentionNum;
    /**
     * topicList is the same instance the adapter was built with; it is only changed in place
     * (clear, addAll), which keeps the adapter and this activity looking at one list.
     */
    private List<MyTopicBean> topicList;
    private UserHomeTopicAdapter topicAdapter;
    /**
     * selectType is 0 for the hailiao tab and 1 for the glutton tab and is also sent as sectionId;
     * toPage is the 1-based page sent as pageStart; selectPosition records the row of the last
     * adapter action.
     */
    private int selectType = 0, toPage = 1, selectPosition;
    /**
     * The most recently parsed page; its size tells the scroll listener whether another page may
     * exist.
     */
    private List<MyTopicBean> listRequest;
    /**
     * Null until the first info request succeeds; getList, json2beanList and the empty-area click
     * all read it.
     */
    private UserInfoBean userInfoBean;
    private String memberId;
    /**
     * Set by the login listener and by topicDelete, and consumed once in onResume to trigger a
     * full reload.
     */
    private boolean loginChange = false;
    private UserManager.LoginListener loginListener;
    /**
     * Footer image for listHailiao, visible only after a page arrives with fewer than 10 items.
     */
    private ImageView imageView;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_user_info);
        hidenTop();
        myScrollView = findViewById(R.id.activity_person_info_scrollview);
        llMain = findViewById(R.id.activity_person_info_ll_main);
        rlTitle = findViewById(R.id.activity_person_info_rl_title);
        llTop = findViewById(R.id.activity_person_info_ll_top);
        llType = findViewById(R.id.activity_person_info_ll_type);
        llTypeTop = findViewById(R.id.activity_person_info_ll_type_top);
        llHailiao = findViewById(R.id.activity_person_info_ll_type_hailiao);
        llHailiaoTop = findViewById(R.id.activity_person_info_ll_type_top_hailiao);
        llGlutton = findViewById(R.id.activity_person_info_ll_type_glutton);
        llGluttonTop = findViewById(R.id.activity_person_info_ll_type_top_glutton);
        llEmpty = findViewById(R.id.activity_person_info_ll_empty);
        llList = findViewById(R.id.activity_person_info_ll_list);
        titleBg = findViewById(R.id.activity_person_info_top_bg);
        imgBack = findViewById(R.id.activity_person_info_img_back);
        imgHead = findViewById(R.id.activity_person_info_img_head);
        imgReport = findViewById(R.id.activity_person_info_img_report);
        imgEdit = findViewById(R.id.activity_person_info_img_edit);
        imgEat = findViewById(R.id.activity_person_info_img_eat);
        imgExpert = findViewById(R.id.activity_person_info_img_expert);
        imgOfficial = findViewById(R.id.activity_person_info_img_official);
        imgHailiao = findViewById(R.id.activity_person_info_img_type_hailiao);
        imgTopHailiao = findViewById(R.id.activity_person_info_img_type_top_hailiao);
        imgGlutton = findViewById(R.id.activity_person_info_img_type_glutton);
        imgTopGlutton = findViewById(R.id.activity_person_info_img_type_top_glutton);
        imgEmpty = findViewById(R.id.activity_person_info_img_empty);
        tvName = findViewById(R.id.activity_person_info_tv_name);
        tvAttention = findViewById(R.id.activity_person_info_tv_attention);
        tvAttentionNum = findViewById(R.id.activity_person_info_tv_anttention_number);
        tvFans = findViewById(R.id.activity_person_info_tv_fans);
        tvDynamic = findViewById(R.id.activity_person_info_tv_dynamic);
        tvDetail = findViewById(R.id.activity_person_info_tv_detail);
        tvHailiao = findViewById(R.id.activity_person_info_tv_type_hailiao);
        tvTopHailiao = findViewById(R.id.activity_person_info_tv_type_top_hailiao);
        tvGlutton = findViewById(R.id.activity_person_info_tv_type_glutton);
        tvTopGlutton = findViewById(R.id.activity_person_info_tv_type_top_glutton);
        tvEmpty = findViewById(R.id.activity_person_info_tv_empty);
        listHailiao = findViewById(R.id.activity_person_info_list_hailiao);
        listGlutton = findViewById(R.id.activity_person_info_list_glutton);
        // Runs after every view is found, so rlTitle is already bound.
        ScrollTop();
    }

    @Override
    protected void initData() {
        // memberId identifies the profile owner and is reused as friendId, userId, the follow
        // target and the report refId.
        intoFlag = getIntent().getIntExtra("flag", 0);
        id = getIntent().getIntExtra("userid", 0);
        memberId = getIntent().getStringExtra("memberId");
        topicList = new ArrayList<>();
        // The footer is only built here; fillData attaches it to the list before the adapter is
        // set.
        imageView = new ImageView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more));
        // The adapter receives the shared topicList, and row actions come back to this activity
        // through doPassActionListener.
        topicAdapter = new UserHomeTopicAdapter(this, topicList);
        topicAdapter.setListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgBack.setOnClickListener(this);
        llHailiao.setOnClickListener(this);
        llHailiaoTop.setOnClickListener(this);
        llGlutton.setOnClickListener(this);
        llGluttonTop.setOnClickListener(this);
        imgReport.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        llEmpty.setOnClickListener(this);
        // t is the current vertical scroll offset, and each check below compares it against view
        // positions measured on this same event.
        myScrollView.setListener(new PullToRefreshScrollView.PullScrollChangeListener() {
            @Override
            public void onPullScrollChanged(int l, int t, int oldl, int oldt) {

                titleHeight = rlTitle.getHeight();
                typeHeight = llType.getHeight();
                // The pinned tab bar appears once the inline one would slide under the title bar.
                // Example: llType top 600 and title height 120 show it from t = 480 on.
                if (llType.getTop() - titleHeight <= t) {
                    llTypeTop.setVisibility(View.VISIBLE);
                } else {
                    llTypeTop.setVisibility(View.GONE);
                }
                // The title background appears once the header block has scrolled up to the bottom
                // of the title bar, that is from t = llTop height minus title height.
                if (!(llTop.getHeight() - titleHeight > t)) {
                    titleBg.setVisibility(View.VISIBLE);
                    if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.memberAutograph)) {
                        // y counts pixels past that point, and alpha climbs from 0 to 1 across one
                        // tab-bar height. Example: llTop 700, title 120, tab bar 100: t = 630
                        // gives y = 50 and alpha 0.5, while t = 720 gives y = 140 and alpha 1.
                        // Without a signature the alpha is not touched here.
                        int y = (t - llTop.getHeight() + titleHeight);
                        if (y >= 0 && y <= typeHeight) {
                            float percent = (float) y / typeHeight;
                            titleBg.setAlpha(percent);
                        } else {
                            titleBg.setAlpha(1.0f);
                        }
                    }
                } else {
                    titleBg.setVisibility(View.GONE);
                }
                // Next page when the content bottom is within one screen of the offset, no load is
                // running and the last page was full. Example: content 3000, screen 1920, t = 1100
                // gives 3020, so it loads. Setting isLoading first stops later scroll events
                // during the request from bumping toPage again.
                if (llMain.getHeight() <= MaoTaiApplication.screenHeight + t && !isLoading && listRequest != null && listRequest.size() >= 10) {
                    isLoading = true;
                    toPage++;
                    getList(selectType);
                }


            }
        });
        myScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh re-requests the profile, which in turn reloads page 1 of the current
                // section.
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                requestInfor();
            }
        });
        listHailiao.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips clicks while the list is empty. The footer image also belongs to
                // this list, and a tap on it, with a position past the topics, is skipped too.
                if (position < topicList.size()) {
                    // selectType picks which detail screen the tapped topic opens.
                    if (selectType == 0) {
                        toHeyChatActivity(position);
                    } else {
                        toGluttonActivity(position);
                    }
                }
            }
        });

        // This activity registers for topic-delete and login notices and unregisters in onDestroy.
        DeleteTopicManager.getInstance().addListener(this);
        // The listener is kept in a field so onDestroy can remove this exact instance; only a
        // login marks the page for reload, a logout does not.
        UserManager.getInstance().addLoginListener(loginListener = new UserManager.LoginListener() {
            @Override
            public void loginChangeListener(boolean isLogin) {
                if (isLogin) {
                    loginChange = true;
                }
            }
        });
    }

    private void toGluttonActivity(int position) {
        // Opens the glutton detail screen for the topic without waiting for a result.
        MyTopicBean topicBean = topicList.get(position);
        Intent intent = new Intent(mContext, GluttonDetailActivity.class);
        intent.putExtra("flag", 7);
        intent.putExtra("type", "1");
        intent.putExtra("titleId", topicBean.id);
        startActivity(intent);
        AnimUtil.pushLeftInAndOut(this);
    }

    private void toHeyChatActivity(int position) {
        MyTopicBean topicBean = topicList.get(position);
        // Dispatch is on tType: 1 and 6 share the text screen, and 0, 1, 2, 3 and 6 start with
        // request code 1. 7 starts without a result, and any other value opens nothing.
        switch (topicBean.tType) {
            case 0: {
                //视频
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                intent.putExtra("titleId", topicBean.id);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            }
            case 1:
            case 6: {
                //文字
                Intent textIntent = new Intent(mContext, TextDetailActivity.class);
                textIntent.putExtra("flag", 3);
                textIntent.putExtra("type", "");
                textIntent.putExtra("titleId", topicBean.id);
                startActivityForResult(textIntent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            }
            case 2: {
                //图片
                Intent photoIntent = new Intent(mContext, PhotoDetailActivity.class);
                photoIntent.putExtra("flag", 2);
                photoIntent.putExtra("type", "0");
                photoIntent.putExtra("titleId", topicBean.id);
                startActivityForResult(photoIntent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            }
            case 3: {
                //音频
                Intent audioIntent = new Intent(mContext, AudioDetailActivity.class);
                audioIntent.putExtra("flag", 1);
                audioIntent.putExtra("type", "");
                audioIntent.putExtra("titleId", topicBean.id);
                startActivityForResult(audioIntent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            }
            case 7: {
                Intent catalogIntent = new Intent(mContext, CatalogDetailActivity.class);
                catalogIntent.putExtra("flag", 7);
                catalogIntent.putExtra("type", "1");
                catalogIntent.putExtra("titleId", topicBean.id);
                startActivity(catalogIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            }
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The header block is forced to the full screen width taken from the application.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llTop.getLayoutParams();
        params.width = MaoTaiApplication.screenWidth;
        llTop.setLayoutParams(params);
        // The footer is added before setAdapter, which ListView needs on older Android versions,
        // and it stays hidden until a short page arrives.
        listHailiao.addFooterView(imageView);
        listHailiao.setAdapter(topicAdapter);
        imageView.setVisibility(View.GONE);
        showLoadDialog();
        // First load: the profile request, which then fetches page 1 of the list.
        requestInfor();
    }

    /**
     * True between onStop and onResume, so topicDelete can tell that a deletion happened while
     * this screen was not in front.
     */
    private boolean isDetilDelete;

    @Override
    public void onResume() {
        super.onResume();
        isDetilDelete = false;
        // A pending reload, from a login or from a deletion seen while stopped, runs once here and
        // the flag is cleared.
        if (loginChange) {
            loginChange = false;
            showLoadDialog();
            requestInfor();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isDetilDelete = true;
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_person_info_tv_attention:
                // Following needs a session; after logging in, the login listener sets loginChange
                // so onResume refetches the follow state.
                if (!UserManager.getInstance().getLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                } else {
                    attentionUser();
                }
                break;
            case R.id.activity_person_info_img_edit: {
                // The editor is started with request code 101, but onActivityResult acts on result
                // code 101 whatever the request code.
                Intent intent = new Intent(mContext, MyInformationActivity.class);
                startActivityForResult(intent, 101);
                AnimUtil.pushLeftInAndOut(this);
                break;
            }
            case R.id.activity_person_info_ll_type_hailiao:
            case R.id.activity_person_info_ll_type_top_hailiao:
                // A tab switch only happens when the other tab is active. Paging is reset and the
                // list cleared, and setTypeSelect updates selectType before getList, because
                // json2beanList reads selectType to pick the empty message.
                if (selectType == 1) {
                    toPage = 1;
                    topicList.clear();
                    setTypeSelect(0);
                    showLoadDialog();
                    getList(0);
                }
                break;
            case R.id.activity_person_info_ll_type_glutton:
            case R.id.activity_person_info_ll_type_top_glutton:
                if (selectType == 0) {
                    toPage = 1;
                    topicList.clear();
                    setTypeSelect(1);
                    showLoadDialog();
                    getList(1);
                }
                break;
            case R.id.activity_person_info_ll_empty:
                // On one's own profile (isMine 0) the empty area opens the composer: tType 1 for
                // the hailiao tab, and tType 4 for the glutton tab only when memberTitle carries
                // the ISFOODIE marker. In every other case the tap does nothing. userInfoBean must
                // already be set.
                if (selectType == 0 && userInfoBean.isMine == 0) {
                    Intent intent = new Intent(this, AddTopicTitleActivity.class);
                    intent.putExtra("tType", 1);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                } else if (selectType == 1 && userInfoBean.isMine == 0 && !TextUtils.isEmpty(userInfoBean.memberTitle)
                        && userInfoBean.memberTitle.contains(StringConstants.ISFOODIE)) {
                    Intent intent = new Intent(this, AddTopicTitleActivity.class);
                    intent.putExtra("tType", 4);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            case R.id.activity_person_info_img_back:
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            case R.id.activity_person_info_img_report:
                // Reporting needs a session; the report carries type 2 and the profile's memberId
                // as refId.
                if (!UserManager.getInstance().getLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                } else {
                    Intent intent = new Intent(mContext, UserReportActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("refId", memberId);
                    intent.putExtra("refContent", "");
                    mContext.startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            default:
                break;
        }
    }


    private void ScrollTop() {
        rlTitle.setFocusable(true);
        rlTitle.setFocusableInTouchMode(true);
        rlTitle.requestFocus();
    }

    private void requestInfor() {

        RequestParams params = new RequestParams("https://api.appserver.example/v1/memberFriend/selectFriend");
        params.addQueryStringParameter("friendId", "" + memberId);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // The finish label is set and the refresh indicator is closed 500 ms later through
                // complateHandler, whether or not the request reported success.
                myScrollView.mHeaderLayout.setFinishText("更新成功");
                complateHandler.sendEmptyMessageDelayed(0, 500);
                if (result.success) {
                    userInfoBean = gson.fromJson(result.data, UserInfoBean.class);
                    // isMine 0 marks the viewer's own profile: edit shows, report and follow hide,
                    // and the adapter is told setIsSelf(1); any other value gives the reverse and
                    // setIsSelf(0).
                    if (userInfoBean.isMine == 0) {
                        topicAdapter.setIsSelf(1);
                        imgEdit.setVisibility(View.VISIBLE);
                        imgReport.setVisibility(View.GONE);
                        tvAttention.setVisibility(View.GONE);
                    } else {
                        topicAdapter.setIsSelf(0);
                        imgEdit.setVisibility(View.GONE);
                        imgReport.setVisibility(View.VISIBLE);
                        tvAttention.setVisibility(View.VISIBLE);
                    }
                    // isFollow 1 shows the followed icon and 2 the follow icon; any other value
                    // leaves the background unchanged.
                    if (userInfoBean.isFollow == 1) {
                        tvAttention.setBackgroundResource(R.mipmap.ic_person_home_have_attention);
                    } else if (userInfoBean.isFollow == 2) {
                        tvAttention.setBackgroundResource(R.mipmap.ic_person_home_attention);
                    }
                    tvName.setText("" + userInfoBean.memberNickname);
                    if (TextUtils.isEmpty(userInfoBean.memberAutograph)) {
                        tvDetail.setVisibility(View.GONE);
                    } else {
                        tvDetail.setVisibility(View.VISIBLE);
                        tvDetail.setText("" + userInfoBean.memberAutograph);
                    }
                    tvAttentionNum.setText("" + userInfoBean.followNumber);
                    tvFans.setText("" + userInfoBean.memberNumber);
                    tvDynamic.setText("" + userInfoBean.dynamics);

                    if (!TextUtils.isEmpty(userInfoBean.memberHeadurl)) {
                        // The loader puts the avatar in imgHead. On completion a box-blurred copy
                        // becomes the header background; a failed load or a null blur leaves the
                        // old background.
                        ImageLoader.getInstance().displayImage(userInfoBean.memberHeadurl, imgHead, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Drawable drawable = BoxBlurFilter.BoxBlurFilter(loadedImage);
                                if (drawable != null) {
                                    llTop.setBackgroundDrawable(drawable);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                    // Each badge is shown when memberTitle contains its marker; this block only
                    // ever switches badges to visible.
                    if (!TextUtils.isEmpty(userInfoBean.memberTitle)) {
                        if (userInfoBean.memberTitle.contains(StringConstants.ISOFFICAL)) {
                            imgOfficial.setVisibility(View.VISIBLE);
                        }
                        if (userInfoBean.memberTitle.contains(StringConstants.ISFOODIE)) {
                            imgEat.setVisibility(View.VISIBLE);
                        }
                        if (userInfoBean.memberTitle.contains(StringConstants.ISEXPERT)) {
                            imgExpert.setVisibility(View.VISIBLE);
                        }
                    }
                    showLoadDialog();
                    // Once the header is filled, page 1 of the current section is fetched again.
                    toPage = 1;
                    getList(selectType);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the pull indicator is closed at once, with no delayed finish label.
                myScrollView.onRefreshComplete();
            }
        });
    }

    private void getList(int type) {
        RequestParams params = new RequestParams("https://api.appserver.example/v1/communityTitle/userIndexTopic");
        // For one's own profile an empty userId is sent, for anyone else memberId; this
        // dereferences userInfoBean, so the profile must have loaded first.
        if (userInfoBean.isMine == 0) {
            params.addParameter("userId", "");
        } else {
            params.addParameter("userId", memberId);
        }
        params.addParameter("sectionId", type);
        params.addParameter("pageStart", toPage);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // Page 1 replaces the shown list, and later pages are appended in
                    // json2beanList through setList.
                    if (toPage == 1) {
                        topicList.clear();
                    }
                    json2beanList(result.data);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void attentionUser() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.appserver.example/v1/community/follow/do");
        params.addParameter("memberId", memberId);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    try {
                        // An id of 0 in the reply means the follow was removed, any other value
                        // that it was made. The fan count is changed by one locally and not
                        // refetched, for example 12 becomes 13 on follow, and the new state (0 or
                        // 1) and count go to UserAttentionManager listeners.
                        int id = new JSONObject(result.data).optInt("id");
                        if (id == 0) {
                            userInfoBean.memberNumber--;
                            tvFans.setText("" + userInfoBean.memberNumber);
                            tvAttention.setBackgroundResource(R.mipmap.ic_person_home_attention);
                            UserAttentionManager.getInstnce().notifyListener(memberId, 0, userInfoBean.memberNumber);
                            DialogUtil.showSignDiolag(mContext, "取消成功");
                        } else {
                            userInfoBean.memberNumber++;
                            tvFans.setText("" + userInfoBean.memberNumber);
                            tvAttention.setBackgroundResource(R.mipmap.ic_person_home_have_attention);
                            UserAttentionManager.getInstnce().notifyListener(memberId, 1, userInfoBean.memberNumber);
                            DialogUtil.showSignDiolag(mContext, "关注成功");
                        }
                    } catch (JSONException e) {
                        // Malformed reply data is only logged; the counts and icon stay as they
                        // were.
                        e.printStackTrace();
                    }
                }

                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    /**
     * A non-empty page is appended and the list shown. An empty page with nothing already listed
     * shows the empty state, chosen by section and ownership; an empty page after earlier pages
     * just keeps the list. listRequest keeps the parsed page for the scroll listener's page check.
     */
    private void json2beanList(String data) {
        Type listType = new TypeToken<List<MyTopicBean>>() {
        }.getType();
        listRequest = gson.fromJson(data, listType);
        if (listRequest != null && listRequest.size() > 0) {
            setList(listRequest);
            llEmpty.setVisibility(View.GONE);
            llList.setVisibility(View.VISIBLE);
        } else {
            if (topicList.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
                llList.setVisibility(View.GONE);
                if (selectType == 0) {
                    if (userInfoBean.isMine == 0) {
                        imgEmpty.setImageResource(R.mipmap.ic_userinfo_ismine);
                        SpannableString msp = new SpannableString("暂无话题内容,说两句吧~~");
                        // The span colours from character 7 to the end in the accent colour,
                        // setting apart the second part of the message in the clickable empty
                        // area.
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#0da3fa")), 7, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvEmpty.setText(msp);
                    } else {
                        imgEmpty.setImageResource(R.mipmap.ic_userinfo_other);
                        tvEmpty.setText("该用户暂无话题内容");
                    }
                } else {
                    if (userInfoBean.isMine == 0) {
                        // On the own glutton tab, memberAuth 0 with the ISFOODIE marker, or any
                        // non-zero memberAuth, gets the prompt image and coloured prompt.
                        // memberAuth 0 without the marker gets plain text and leaves the image as
                        // it was.
                        if (userInfoBean.memberAuth == 0) {
                            if (!TextUtils.isEmpty(userInfoBean.memberTitle)
                                    && userInfoBean.memberTitle.contains(StringConstants.ISFOODIE)) {
                                imgEmpty.setImageResource(R.mipmap.ic_userinfo_ismine);
                                SpannableString msp = new SpannableString("暂无餐厅美食推荐,\n推荐些内容吧~~");
                                // Here the accent colour starts at character 9 and runs to the end
                                // of the two-line message.
                                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#0da3fa")), 9, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvEmpty.setText(msp);
                            } else {
                                SpannableString msp = new SpannableString("暂无餐厅美食推荐");
                                tvEmpty.setText(msp);
                            }
                        } else {
                            imgEmpty.setImageResource(R.mipmap.ic_userinfo_ismine);
                            SpannableString msp = new SpannableString("暂无餐厅美食推荐,\n推荐些内容吧~~");
                            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#0da3fa")), 9, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvEmpty.setText(msp);
                        }
                    } else {
                        imgEmpty.setImageResource(R.mipmap.ic_userinfo_other);
                        tvEmpty.setText("该用户暂无餐厅美食推荐内容");
                    }
                }
            } else {
                llEmpty.setVisibility(View.GONE);
                llList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setList(List<MyTopicBean> resultList) {
        // A page of 10 or more items may have a successor, so the footer stays hidden; a shorter
        // page is treated as the last one. Example: 7 items show the footer, and because
        // listRequest then holds 7 the scroll listener stops asking for more.
        if (resultList == null || resultList.size() == 0) {
            listHailiao.setVisibility(View.GONE);
        } else {
            listHailiao.setVisibility(View.VISIBLE);
            if (resultList.size() >= 10) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            // Page 1 clears again before the append, so a first page never stacks on old rows.
            if (toPage == 1) topicList.clear();
            topicList.addAll(resultList);
            // The adapter holds topicList itself, so this notification is enough to redraw.
            topicAdapter.notifyDataSetChanged();
        }
    }

    private void setTypeSelect(int index) {
        // selectType is updated here, so callers must call this before getList when switching
        // tabs.
        selectType = index;
        // Index 0 highlights the hailiao pair and any other index the glutton pair, and both
        // copies of the tab bar get the same images and colours so the pinned bar matches the
        // inline one.
        if (index == 0) {
            imgHailiao.setImageResource(R.mipmap.ic_person_hailiao_select);
            imgTopHailiao.setImageResource(R.mipmap.ic_person_hailiao_select);
            imgGlutton.setImageResource(R.mipmap.ic_person_glutton_normal);
            imgTopGlutton.setImageResource(R.mipmap.ic_person_glutton_normal);
            tvHailiao.setTextColor(getResources().getColor(R.color.title_red));
            tvTopHailiao.setTextColor(getResources().getColor(R.color.title_red));
            tvGlutton.setTextColor(getResources().getColor(R.color.color_999999));
            tvTopGlutton.setTextColor(getResources().getColor(R.color.color_999999));
            listGlutton.setVisibility(View.GONE);
            listHailiao.setVisibility(View.VISIBLE);
        } else {
            imgHailiao.setImageResource(R.mipmap.ic_person_hailiao_normal);
            imgTopHailiao.setImageResource(R.mipmap.ic_person_hailiao_normal);
            imgGlutton.setImageResource(R.mipmap.ic_person_glutton_select);
            imgTopGlutton.setImageResource(R.mipmap.ic_person_glutton_select);
            tvHailiao.setTextColor(getResources().getColor(R.color.color_999999));
            tvTopHailiao.setTextColor(getResources().getColor(R.color.color_999999));
            tvGlutton.setTextColor(getResources().getColor(R.color.title_red));
            tvTopGlutton.setTextColor(getResources().getColor(R.color.title_red));
            listGlutton.setVisibility(View.VISIBLE);
            listHailiao.setVisibility(View.GONE);
        }
    }

    /**
     * Created as a field, this Handler is bound to the looper of the thread that builds the
     * activity, and its only job is to end the pull-to-refresh.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myScrollView.onRefreshComplete();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname is taken from the result and shown at once, without a new profile
        // request.
        if (resultCode == 101 && data != null) {
            String nickname = data.getStringExtra("nickname");
            tvName.setText(nickname);
        }
    }

    @Override
    public void doPassActionListener(Object obj, int action, final int position, String str) {
        // Action 0 asks before deleting, 1 opens the composer with the topic's id and tType for
        // editing, and 2 shows the topic's auditReason; any other action does nothing. The row is
        // looked up in topicList when the dialog button is pressed, not when the dialog opens.
        selectPosition = position;
        switch (action) {
            case 0:
                DialogUtil.showDialog(mContext, "删除后不可恢复，是否确认删除？", "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                deleteTopic("" + topicList.get(position).id);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 1: {
                Intent intent = new Intent(mContext, AddTopicTitleActivity.class);
                intent.putExtra("titleId", topicList.get(position).id);
                intent.putExtra("tType", topicList.get(position).tType);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            }
            case 2:
                DialogUtil.showDialog(mContext, topicList.get(position).auditReason, "我知道了");
                break;
        }
    }

    private void deleteTopic(String titleId) {
        // On success the manager is told about the deletion and this screen reloads page 1 itself.
        // While this activity is in front isDetilDelete is false, so its own topicDelete callback
        // sets no extra reload.
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.appserver.example/v1/communityTitle/delTopicTitle");
        params.addParameter("titleId", titleId);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "删除成功");
                    DeleteTopicManager.getInstance().notifyDelete();
                    toPage = 1;
                    showLoadDialog();
                    getList(selectType);
                } else {
                    DialogUtil.showSignFailDiolag(mContext, "删除失败");
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void topicDelete() {
        // A deletion noticed while stopped is deferred: loginChange is reused as the reload flag
        // and acted on in the next onResume.
        if (isDetilDelete){
            loginChange = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Both listeners registered in setListener are removed here, so the managers no longer
        // call back into this activity after it is destroyed.
        super.onDestroy();
        DeleteTopicManager.getInstance().removeListener(this);
        UserManager.getInstance().removeLoginListener(loginListener);
    }
}
