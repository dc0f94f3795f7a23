/*
 * Shows the gift friends of one order as a list that loads over HTTP GET in pages of 10 and
 * supports pull-down reload and pull-up append. setupView reads orderId from the intent and userId
 * and token from the "identity.xml" preferences, then sends the first request with request code 1.
 * The response callback routes code 1 to processFriendListData and code 2 to
 * processFriendListDataRefresh. Each parses the JSON into giftFriends and posts a Message to
 * handler, which updates the views. The shared state is giftFriends (the latest page), listsAll
 * (all displayed rows) and startIndex (the offset of the next page).
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.GetGiftFriendListAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.GiftFriend;
import com.welnono.mtha_app_android.constants.Url;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftFriendListActivity extends BaseActivity implements View.OnClickListener {

    //activity固定控件
    private ImageView iv_selectgiftfriend_back;
    private TextView tv_selectgiftfriend_finish;
    private PullToRefreshListView ptrlv_selectgiftfriend;
    private TextView tv_selectgiftfriend_empty;

    //刷新使用的变量
    private String userId;
    private String token;
    private String orderId;
    private ListView refreshableView;
    /**
     * Offset used by the next pull-up request. It starts at 10 because the first request covers
     * offsets 0 to 9, a pull-down resets it to 10, and each non-empty appended page adds 10, so
     * after one successful pull-up it is 20.
     */
    private int startIndex = 10;

    private GetGiftFriendListAdapter giftFriendAdapter;

    private LinearLayout ll_select_gift_friend;

    //接口返回数据集合
    private ArrayList<GiftFriend> giftFriends;
    /**
     * Rows the adapter displays and the list the isShow toggle indexes into. It is replaced on
     * SUCCESS and appended to on SUCCESS_REFRESH, so the adapter and the toggle listener must both
     * refer to this same list.
     */
    private ArrayList<GiftFriend> listsAll;

    //常量
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    /**
     * The *_REFRESH codes come only from processFriendListDataRefresh, that is from requests sent
     * with code 2 (pull-up). SUCCESS and FAIL come from code 1 requests (first load and
     * pull-down).
     */
    private static final int SUCCESS_REFRESH = 3;
    private static final int FAIL_REFRESH = 4;


    /**
     * Built with the no-argument constructor during activity construction, so it runs on that
     * thread's looper and may touch views. It dismisses the loading dialog before handling any
     * message code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                tv_selectgiftfriend_empty.setVisibility(View.GONE);
                ptrlv_selectgiftfriend.setVisibility(View.VISIBLE);
                // A fresh copy of only the latest page, so a pull-down reload drops every
                // previously appended page.
                listsAll = new ArrayList<>();
                listsAll.addAll(giftFriends);
                // An empty first page shows the empty-state text instead of the list.
                if(listsAll.size() == 0){
                    tv_selectgiftfriend_empty.setVisibility(View.VISIBLE);
                    ptrlv_selectgiftfriend.setVisibility(View.GONE);
                }else{
                    tv_selectgiftfriend_empty.setVisibility(View.GONE);
                    ptrlv_selectgiftfriend.setVisibility(View.VISIBLE);

                    giftFriendAdapter = new GetGiftFriendListAdapter(context, listsAll);

                    refreshableView.setAdapter(giftFriendAdapter);

                    // Ends the header spinner when this load was triggered by a pull-down; on the
                    // first load there is no spinner to end.
                    ptrlv_selectgiftfriend.onRefreshComplete();

                    // The refresh listener is installed here, in the non-empty SUCCESS branch
                    // only, and is replaced on every such load.
                    ptrlv_selectgiftfriend
                            .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                                @Override
                                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                    if (refreshView.isHeaderShown()) {

                                        // Pull-down: reset the offset, then reload from offset 0
                                        // with code 1, so the result goes through the SUCCESS path
                                        // and replaces the list.
                                        startIndex = 10;
                                        // Update the LastUpdatedLabel
                                        String label = DateUtils
                                                .formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
                                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                        // Do work to refresh the list here.
                                        String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=" + 10 + "&orderId=" + orderId + "&giftFlag=1";
                                        requestDataByGet(Url.BASEURL + Url.SELECTGIFTFRIEND + params, 1);


                                    } else if (refreshView.isFooterShown()) {
                                        String label = DateUtils
                                                .formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
                                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                        // Pull-up: request the page at startIndex with code 2.
                                        // startIndex advances only in the handler after a
                                        // non-empty page, so an empty or failed load asks for the
                                        // same offset next time.
                                        String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex + "&pageSize=" + 10 + "&orderId=" + orderId + "&giftFlag=1";
                                        requestDataByGet(Url.BASEURL + Url.SELECTGIFTFRIEND + params, 2);
                                        LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST);
                                    }

                                }
                            });

                    // Flips the item's isShow flag and redraws. The position comes from the
                    // adapter and is used as an index into listsAll.
                    giftFriendAdapter.setIsShowListener(new GetGiftFriendListAdapter.IsShowListener() {
                        @Override
                        public void isShow(int position) {
                            boolean isShow = listsAll.get(position).isShow();
                            if (isShow) isShow = false;
                            else isShow = true;
                            listsAll.get(position).setIsShow(isShow);
                            giftFriendAdapter.notifyDataSetChanged();
                        }
                    });


                }

            } else if (msg.what == SUCCESS_REFRESH) {
                // An empty page means the end of the data: a toast is shown, and neither the list
                // nor startIndex changes.
                if (giftFriends.size() == 0) {
                    T.showLong(context, "已经没有更多内容了!");
                } else {
                    listsAll.addAll(giftFriends);
                    // Moves to the next page, for example from 20 to 30, after these 10 or fewer
                    // rows are appended.
                    startIndex += 10;
                    refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    refreshableView.getLastVisiblePosition();
                    // Setting a new adapter resets the scroll position, so the first visible row
                    // is saved here and restored with setSelection afterwards. The user stays in
                    // place with the new rows below.
                    int index = refreshableView.getFirstVisiblePosition();
                    giftFriendAdapter = new GetGiftFriendListAdapter(context, listsAll);
                    refreshableView.setAdapter(giftFriendAdapter);
                    giftFriendAdapter.notifyDataSetChanged();
                    refreshableView.setSelection(index);
                    // The listener belongs to the adapter instance, so the new adapter needs it
                    // attached again.
                    giftFriendAdapter.setIsShowListener(new GetGiftFriendListAdapter.IsShowListener() {
                        @Override
                        public void isShow(int position) {
                            boolean isShow = listsAll.get(position).isShow();
                            if (isShow) isShow = false;
                            else isShow = true;
                            listsAll.get(position).setIsShow(isShow);
                            giftFriendAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // Ends the footer spinner in both the empty and non-empty cases.
                ptrlv_selectgiftfriend.onRefreshComplete();

            } else if (msg.what == FAIL_REFRESH) {
                // The server's resultMessage, put into obj by processFriendListDataRefresh.
                String message = (String) msg.obj;
                T.showLong(context, message);
                ptrlv_selectgiftfriend.onRefreshComplete();
            } else if (msg.what == FAIL){
                tv_selectgiftfriend_empty.setVisibility(View.VISIBLE);
                ptrlv_selectgiftfriend.setVisibility(View.GONE);
            }
        }

        ;
    };

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_select_gift_friend);
    }

    @Override
    public void setModel() {

    }

    /**
     * initViews must run before initListener and before the views are configured, because both use
     * the fields it assigns. refreshableView is fetched before the first request because the
     * handler sets its adapter.
     */
    @Override
    public void setupView() {
        initViews();
        initListener();
        tv_selectgiftfriend_finish.setVisibility(View.GONE);
        ll_select_gift_friend.setVisibility(View.GONE);
        orderId = getIntent().getStringExtra("orderId");

        // BOTH enables the header (pull-down) and footer (pull-up) gestures that onRefresh
        // distinguishes.
        ptrlv_selectgiftfriend.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_selectgiftfriend.getRefreshableView();

        // getLoadingLayoutProxy(false, true) targets the footer labels only, and (true, false)
        // below targets the header labels only.
        ptrlv_selectgiftfriend.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉刷新...");
        ptrlv_selectgiftfriend.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "放开刷新...");
        ptrlv_selectgiftfriend.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");

        // ///////////////////////下拉///////////////////////////////
        ptrlv_selectgiftfriend.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新...");
        ptrlv_selectgiftfriend.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "放开刷新...");
        ptrlv_selectgiftfriend.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在加载...");
        //发起请求
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // First page: offset 0, size 10, code 1, so the result takes the SUCCESS path.
        String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=" + 10 + "&orderId=" + orderId + "&giftFlag=1";
        requestDataByGet(Url.BASEURL + Url.SELECTGIFTFRIEND + params, 1);
        LogUtil.i("1:" + Url.BASEURL + Url.SELECTGIFTFRIEND);
    }



    private void initListener() {
        iv_selectgiftfriend_back.setOnClickListener(this);
        tv_selectgiftfriend_finish.setOnClickListener(this);
    }

    private void initViews() {
        iv_selectgiftfriend_back = getImageView(R.id.iv_selectgiftfriend_back);
        tv_selectgiftfriend_finish = getTextView(R.id.tv_selectgiftfriend_finish);
        ptrlv_selectgiftfriend = (PullToRefreshListView) findViewById(R.id.ptrlv_selectgiftfriend);
        ll_select_gift_friend = (LinearLayout) findViewById(R.id.ll_select_gift_friend);
        tv_selectgiftfriend_empty = getTextView(R.id.tv_selectgiftfriend_empty);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; the finish button's clicks fall through the switch.
        switch (v.getId()) {
            case R.id.iv_selectgiftfriend_back:
                finish();
                break;
        }
    }


    //网络请求
    public void requestDataByGet(String url, final int requestCode) {
        // Dismissing before showing leaves at most one loading dialog. The handler or onFailure
        // dismisses it.
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // xUtils caches GET responses for this many milliseconds, so the same URL requested again
        // within one second may be answered from the cache.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String s) {
                // On a network failure, the dialog and any header or footer spinner are ended and
                // a toast is shown.
                DiolagUtil.diolagDismiss();
                ptrlv_selectgiftfriend.onRefreshComplete();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result + ".............");
                // Code 1 goes to the replace-list parser and code 2 to the append parser; any
                // other code is ignored.
                switch (requestCode) {
                    case 1:
                        processFriendListData(responseInfo.result);
                        break;
                    case 2:
                        processFriendListDataRefresh(responseInfo.result);
                        break;
                }
            }
        });
    }

    /**
     * getBoolean, getString and getJSONArray throw JSONException on missing keys or bad JSON. The
     * catch then sends no message, so the handler does not run for that response.
     */
    private void processFriendListData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // giftFriends is reassigned before the message is sent because the handler reads the
            // field, not the message. On failure it stays an empty list.
            giftFriends = new ArrayList<GiftFriend>();
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS;
                JSONArray result = jsonObject.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    // Each array element is re-serialised and mapped to a GiftFriend by Gson.
                    GiftFriend giftFriend = GsonUtil.json2Bean(result.getJSONObject(i).toString(), GiftFriend.class);
                    giftFriends.add(giftFriend);
                }
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            //发送消息到主线程
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as processFriendListData, but it posts SUCCESS_REFRESH or FAIL_REFRESH so the
     * handler appends instead of replacing.
     */
    private void processFriendListDataRefresh(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            giftFriends = new ArrayList<GiftFriend>();
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS_REFRESH;
                JSONArray result = jsonObject.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    GiftFriend giftFriend = GsonUtil.json2Bean(result.getJSONObject(i).toString(), GiftFriend.class);
                    giftFriends.add(giftFriend);
                }
            } else {
                message.what = FAIL_REFRESH;
                message.obj = resultMessage;
            }
            //发送消息到主线程
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
