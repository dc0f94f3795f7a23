/*
 * Shows the account page: a pull-to-refresh scroll view with the member's avatar, name, badges,
 * follow and fan counts, and rows that open other screens. While logged in, each resume or unhide
 * of the fragment, each pull and each login event calls requestInfo, whose response Gson parses
 * into homeBean for setData to paint; a logout event resets the views instead. On each tap,
 * UserManager's login state decides whether a row opens its own screen or the login screen. The
 * support row takes its mode from shared preferences read in initData, then dials a phone after a
 * permission check, opens a web page, or starts a chat. A title bar fades in as the page scrolls
 * toward the top block, and links tapped in chat messages open in the in-app web view when they
 * look like http or https addresses.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.api.inf.outer.OnUrlClickListener;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.mine.bean.MineHomeBean;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.ui.order.CustomerServiceActivity;
import com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Implements the permission result callback so that the CALL_PHONE result reaches PermissionUtil
 * through onRequestPermissionsResult below.
 */
public class MeFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * 标题栏
     */
    private LinearLayout llTitle;
    private TextView tvTitle;
    /**
     * Pull-to-refresh container. setListener sets both its refresh listener and its scroll
     * listener, and every request path ends by calling onRefreshComplete on it.
     */
    private PullToRefreshScrollView mScrollView;
    /**
     * 第一次进来加载
     */
    private boolean isFirst = true;
    private boolean fwsyFlag = true;
    /**
     * 头像
     */
    private ImageView imgHead;
    /**
     * 用户ID
     */
    private String memberId;
    /**
     * Only one of llLogin and llNoLogin is visible at a time; fillData and loginListener switch
     * them by login state.
     */
    private LinearLayout llLogin, llNoLogin, llTop;
    private TextView tvName, tvRegister, tvLogin, tvAttention, tvFans;
    /**
     * Menu rows; doClick branches on their ids.
     */
    private RelativeLayout rlInfos, rlCoupons, rlScan, rlTopic, rlQA, rlOrder,
            rlSave, rlExchange, rlAddress, rlFriends, rlIdea, rlSetting, rlService;
    private TextView tvHint, tvHintFriend;
    /**
     * dot
     */
    private ImageView imgDotFriend;
    /**
     * 认证
     */
    private ImageView imgOfficial, imgFoodie, imgExpert;
    /**
     * 跳转
     */
    private Intent intent;
    /**
     * Starts as an empty bean in initData and is replaced by each successful response; setData
     * reads only this field.
     */
    private MineHomeBean homeBean;
    /**
     * Message-row icon. setData swaps its image by homeBean.haveNoReadeNews, and logout restores
     * the default image.
     */
    private ImageView imgInfos;
    /**
     * 客服
     */
    private int kefuType;
    /**
     * 客服电话
     */
    private String kefuPhone;
    /**
     * 客服链接
     */
    private String kefuUrl;
    /**
     * Inflates without a parent, so this call does not apply the layout root's own layout params.
     * hidenTop runs before the view is returned.
     */
    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_me, null);
        hidenTop();
        return view;
    }
    /**
     * Looks up every view from _rootView, so it must run after setView has produced that root.
     */
    @Override
    protected void initView() {
        mScrollView = _rootView.findViewById(R.id.fg_mine_scrollview);
        imgHead = _rootView.findViewById(R.id.fg_mine_img_head);
        llLogin = _rootView.findViewById(R.id.fg_mine_ll_login);
        llNoLogin = _rootView.findViewById(R.id.fg_mine_ll_no_login);
        tvName = _rootView.findViewById(R.id.fg_mine_tv_name);
        imgOfficial = _rootView.findViewById(R.id.fg_mine_img_official);
        imgExpert = _rootView.findViewById(R.id.fg_mine_img_expert);
        imgFoodie = _rootView.findViewById(R.id.fg_mine_img_foodie);
        tvRegister = _rootView.findViewById(R.id.fg_mine_tv_register);
        tvLogin = _rootView.findViewById(R.id.fg_mine_tv_login);
        tvHint = _rootView.findViewById(R.id.fg_mine_tv_hint);
        tvAttention = _rootView.findViewById(R.id.fg_mine_tv_attention);
        tvFans = _rootView.findViewById(R.id.fg_mine_tv_fans);
        llTop = _rootView.findViewById(R.id.fg_mine_ll_top);
        rlInfos = _rootView.findViewById(R.id.fg_mine_rl_infos);
        imgInfos = _rootView.findViewById(R.id.fg_mine_img_infos);
        rlCoupons = _rootView.findViewById(R.id.fg_mine_rl_coupons);
        rlScan = _rootView.findViewById(R.id.fg_mine_rl_scan);
        rlSave = _rootView.findViewById(R.id.fg_mine_rl_save);
        rlTopic = _rootView.findViewById(R.id.fg_mine_rl_topic);
        rlQA = _rootView.findViewById(R.id.fg_mine_rl_qa);
        rlOrder = _rootView.findViewById(R.id.fg_mine_rl_order);
        rlExchange = _rootView.findViewById(R.id.fg_mine_rl_exchange);
        rlAddress = _rootView.findViewById(R.id.fg_mine_rl_address);
        rlFriends = _rootView.findViewById(R.id.fg_mine_rl_friends);
        imgDotFriend = _rootView.findViewById(R.id.my_friend_img_dot);
        tvHintFriend = _rootView.findViewById(R.id.my_friend_tv_hint);
        rlIdea = _rootView.findViewById(R.id.fg_mine_rl_idea);
        rlSetting = _rootView.findViewById(R.id.fg_mine_rl_setting);
        rlService = _rootView.findViewById(R.id.fg_mine_rl_service);
        llTitle = _rootView.findViewById(R.id.fg_mine_ll_title);
        tvTitle = _rootView.findViewById(R.id.fg_mine_tv_title);
        // Fully transparent until the scroll listener raises its alpha, so the title shows only
        // once the page has been scrolled.
        llTitle.setAlpha(0);
    }
    /**
     * Registers the login listener, which onDestroy removes, and reads the support setting, a JSON
     * object with type, phone and url, that doClick uses later.
     */
    @Override
    protected void initData() {
        UserManager.getInstance().addLoginListener(loginListener);
        // An empty bean keeps homeBean non-null before the first response arrives.
        homeBean = new MineHomeBean();
        // 客服
        String kefu = SharedPrefUtil.get("all_user_service", "");
        // With no stored value or unparsable JSON, kefuType stays 0, rlService keeps its layout
        // visibility, and a click on it opens the chat window.
        if (!TextUtils.isEmpty(kefu)) {
            try {
                JSONObject object = new JSONObject(kefu);
                kefuType = object.optInt("type");
                kefuPhone = object.optString("phone");
                kefuUrl = object.optString("url");
                // Type 0 hides the entry. Any other value shows it: 1 dials the phone, 2 opens the
                // link, and the rest open the chat window.
                if (kefuType == 0) {
                    rlService.setVisibility(View.GONE);
                } else {
                    rlService.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Every row click goes to doClick; the pull, scroll and chat-link listeners are also set up
     * here.
     */
    @Override
    protected void setListener() {
        super.setListener();
        imgHead.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvFans.setOnClickListener(this);
        rlInfos.setOnClickListener(this);
        rlCoupons.setOnClickListener(this);
        rlScan.setOnClickListener(this);
        rlSave.setOnClickListener(this);
        rlTopic.setOnClickListener(this);
        rlQA.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        rlExchange.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        rlFriends.setOnClickListener(this);
        rlIdea.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlService.setOnClickListener(this);
        // A pull sets the loading labels and fires the same request used on resume; requestInfo's
        // callbacks close the refresh spinner.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                requestInfo();
            }
        });
        // Fades the title bar over the last 50 dp before llTop's top edge. Example: if 50 dp is
        // 150 px and llTop starts at 600 px, top is 450; at y 525 alpha is (525 - 450) * 0.9 / 150
        // = 0.45, reaching 0.9 at y 600 and held at 0.9 beyond it.
        mScrollView.setListener(new PullToRefreshScrollView.PullScrollChangeListener() {
            @Override
            public void onPullScrollChanged(int left, int y, int oldX, int oldY) {
                int titleHeight = ActivityUtil.dip2px(mContext, 50);
                int bottom = llTop.getTop();
                int top = bottom - titleHeight;
                float alpha;
                if (y > 0 && y <= top) {
                    // Above the fade band the bar is made invisible as well as transparent, so it
                    // takes no touches there.
                    llTitle.setVisibility(View.INVISIBLE);
                    alpha = 0;
                } else if (y > top && y <= bottom) {
                    llTitle.setVisibility(View.VISIBLE);
                    alpha = (y - top) * 0.9f / titleHeight;
                } else {
                    // This branch keeps whatever visibility the earlier branches last set.
                    alpha = 0.9f;
                }
                llTitle.setAlpha(alpha);
            }
        });
        // Compiled once and captured by the listener below. It needs an http or https scheme, then
        // word characters or dots with an optional slash, then any run of non-space characters.
        // matches() must cover the whole string, so a URL with a trailing space is rejected.
        Pattern pattern = Pattern.compile("(http|https):\\/\\/([\\w.]+\\/?)\\S*");
        // 客服消息中的链接用内置浏览器打开
        Lorrolor.getInstance().setOnUrlClickListener(new OnUrlClickListener() {
            @Override
            public void onUrlMsgClick(String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("www.")) {
                        url = "http://" + url;
                    }
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.matches()) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                }
            }
        });
    }
    /**
     * Shows the logged-in or logged-out header block for the current login state; loginListener
     * repeats the same switch when the state changes later.
     */
    @Override
    protected void fillData() {
        super.fillData();
        if (UserManager.getInstance().getLogin()) {
            llLogin.setVisibility(View.VISIBLE);
            llNoLogin.setVisibility(View.GONE);
        } else {
            llLogin.setVisibility(View.GONE);
            llNoLogin.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Refreshes only when logged in. The first refresh in the fragment's life calls showLoadDialog
     * with argument 1 and later ones use the no-argument form; isFirst is shared with
     * onHiddenChanged, so whichever runs first takes the argument-1 form.
     */
    @Override
    public void onResume() {
        super.onResume();
        fwsyFlag = true;
        if (UserManager.getInstance().getLogin()) {
            if (isFirst) {
                isFirst = false;
                showLoadDialog(1);
            } else {
                showLoadDialog();
            }
            requestInfo();
        }
    }
    /**
     * Unregisters the listener added in initData so UserManager stops calling into this fragment's
     * views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeLoginListener(loginListener);
    }
    /**
     * Covers the fragment being shown again through hide and show switching, where onResume does
     * not run; it repeats onResume's logged-in check, dialog choice and request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.i("MeFragment:" + hidden);
        if (!hidden) {
            if (UserManager.getInstance().getLogin()) {
                if (isFirst) {
                    isFirst = false;
                    showLoadDialog(1);
                } else {
                    showLoadDialog();
                }
                requestInfo();
            }
        }
    }
    /**
     * Most rows need login: when UserManager reports no login they open LoginActivity instead of
     * their own screen. The register and login texts and the scan, feedback, settings and support
     * rows skip that check. Each branch stores its Intent in the shared intent field before
     * starting it.
     */
    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            // 个人信息
            case R.id.fg_mine_img_head:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyInformationActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_tv_register:
            case R.id.fg_mine_tv_login:
                intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case R.id.fg_mine_tv_attention:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyFansActivity.class);
                    // Both counts open MyFansActivity and differ only in the fansType extra: 0
                    // here and 1 for the fan count.
                    intent.putExtra("fansType", 0);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_tv_fans:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyFansActivity.class);
                    intent.putExtra("fansType", 1);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_infos:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyMessageActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_coupons:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyCouponActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_scan:
                intent = new Intent(mContext, WebViewActivity.class);
                // Opens a fixed page in the in-app web view, with no login check.
                intent.putExtra("url", "https://docs.example/doc/serviceNote/20180625/#/");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case R.id.fg_mine_rl_save:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MySaveActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_topic:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyTopicActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_qa:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyCommentActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_order:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyAllOrderActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_exchange:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, CustomerServiceActivity.class);
                    // Opens CustomerServiceActivity with the flag extra set to 6; nothing else in
                    // this class reads or sets that value.
                    intent.putExtra("flag", 6);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_address:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, NewAddressManagerActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id.fg_mine_rl_friends:
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(mContext, MyFriendActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                // Hidden on every tap, logged in or not; setData shows the dot again when a later
                // response has inivteSize above 0.
                imgDotFriend.setVisibility(View.GONE);
                break;
            case R.id.fg_mine_rl_idea:
                intent = new Intent(mContext, FeedbackActivity.class);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case R.id.fg_mine_rl_service:
                // Branches on the kefuType read in initData. Type 1 first asks for confirmation
                // showing the phone number, then requests CALL_PHONE under request code 3, and
                // mPermission.onGranted handles the grant.
                if (kefuType == 1) {
                    DialogUtil.showConfirmDiolag(getActivity(), kefuPhone, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 请求打电话权限
                            PermissionUtil.checkPermissions(getActivity(), 3,
                                    mPermission, Manifest.permission.CALL_PHONE);
                        }
                    });
                } else if (kefuType == 2) {
                    // An empty link makes the tap do nothing.
                    if (!TextUtils.isEmpty(kefuUrl)) {
                        Intent companyIntent = new Intent(getActivity(), WebViewActivity.class);
                        companyIntent.putExtra("url", kefuUrl);
                        startActivity(companyIntent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                } else {
                    // 在线客服
                    Lorrolor.getInstance().startChat(getActivity(), Urls.COMPANY_CUSTOM, null, null);
                }
                break;
            case R.id.fg_mine_rl_setting:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            default:
                break;
        }
    }
    /**
     * 权限
     */
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public boolean showRational(int requestCode) {
            boolean isShow = false;
            switch (requestCode) {
                case 9:
                    isShow = true;
                    break;
            }
            return isShow;
        }
        @Override
        public void onGranted(int requestCode) {
            switch (requestCode) {
                case 3:
                    // 打电话授权成功
                    DialogUtil.toPhone(mContext, kefuPhone);
                    break;
            }
        }
    };
    /**
     * Forwards the system result to PermissionUtil with the same mPermission, which sends a grant
     * for code 3 to onGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults, mPermission);
    }
    /**
     * 登录监听
     */
    private UserManager.LoginListener loginListener = new UserManager.LoginListener() {
        @Override
        public void loginChangeListener(boolean isLogin) {
            if (isLogin) {
                requestInfo();
                llLogin.setVisibility(View.VISIBLE);
                llNoLogin.setVisibility(View.GONE);
            } else {
                imgHead.setImageResource(R.mipmap.ic_login_head);
                llLogin.setVisibility(View.GONE);
                llNoLogin.setVisibility(View.VISIBLE);
                // Counts reset to a bare 0, while setData writes them with unit text appended.
                tvAttention.setText("0");
                tvFans.setText("0");
                imgInfos.setImageResource(R.mipmap.img_mine_infos);
                imgDotFriend.setVisibility(View.GONE);
                tvTitle.setText("个人中心");
            }
        }
    };
    /**
     * Passes every activity result on to the share API, which needs it to complete flows it
     * started from this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 请求网路
     */
    private void requestInfo() {
        RequestParams params = new RequestParams("mineChannel/getData?");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                mScrollView.mHeaderLayout.setFinishText("更新成功");
                complateHandler.sendEmptyMessageDelayed(0, 500);
                // A failed result still closes the refresh but leaves homeBean and the views
                // unchanged.
                if (result.success) {
                    Gson gson = new Gson();
                    // Gson returns null for null data, hence the null check before setData.
                    homeBean = gson.fromJson(result.data, MineHomeBean.class);
                    if (homeBean != null) {
                        setData();
                    }
                }
                return true;
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mScrollView.onRefreshComplete();
            }
        });
    }
    /**
     * Closes the pull-to-refresh when requestInfo's delayed message arrives, so the finish text
     * stays on screen for about half a second; the message content is ignored.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mScrollView.onRefreshComplete();
        }
    };
    /**
     * Paints the header and row indicators from homeBean. Badges, message icon, friend dot and
     * invite hint are each set both ways, so a later response can switch them off again; the
     * avatar changes only when a URL is present.
     */
    private void setData() {
        String memberName = StringUtil.getSubString(homeBean.memberNickname);
        tvName.setText("" + memberName);
        tvTitle.setText("" + memberName);
        memberId = homeBean.memberId;

        // An empty avatar URL leaves the previous image in place.
        if (!TextUtils.isEmpty(homeBean.memberHeadurl)) {
            ImageLoader.getInstance().displayImage(homeBean.memberHeadurl, imgHead);
        }
        // Badges are cleared first so that a title dropped since the last response hides its
        // badge. The three contains checks are independent, so more than one badge can show.
        imgOfficial.setVisibility(View.GONE);
        imgFoodie.setVisibility(View.GONE);
        imgExpert.setVisibility(View.GONE);
        // The raw title is stored in shared preferences under memberTitle before the checks,
        // whether or not it is empty.
        SharedPrefUtil.put("memberTitle",homeBean.memberTitle);
        if (!TextUtils.isEmpty(homeBean.memberTitle)) {
            // 官方
            if (homeBean.memberTitle.contains(StringConstants.ISOFFICAL)) {
                imgOfficial.setVisibility(View.VISIBLE);
            }
            // 达人
            if (homeBean.memberTitle.contains(StringConstants.ISFOODIE)) {
                imgFoodie.setVisibility(View.VISIBLE);
            }
            // 专家
            if (homeBean.memberTitle.contains(StringConstants.ISEXPERT)) {
                imgExpert.setVisibility(View.VISIBLE);
            }
        }
        // Counts get their unit text appended; for example, 12 follows show as 12关注.
        tvAttention.setText(homeBean.myFollowNum + "关注");
        tvFans.setText(homeBean.followMeNum + "粉丝");
        // Only the value 1 selects the alternate message icon; any other value gets the default.
        if (homeBean.haveNoReadeNews == 1) {
            imgInfos.setImageResource(R.mipmap.img_mine_infos_read);
        } else {
            imgInfos.setImageResource(R.mipmap.img_mine_infos);
        }
        //好友
        if (homeBean.inivteSize > 0) {
            imgDotFriend.setVisibility(View.VISIBLE);
        } else {
            imgDotFriend.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(homeBean.inivteDesc)) {
            tvHintFriend.setVisibility(View.VISIBLE);
            tvHintFriend.setText("" + homeBean.inivteDesc);
        }else {
            tvHintFriend.setVisibility(View.GONE);
        }
    }
}
