/*
 * Shows a paged list of integral trade records fetched over HTTP GET, ten rows at a time, below an
 * empty placeholder header whose height comes from newInstance. onCreateView builds the list and
 * calls setAdapter, which asks for the first page; the reply is parsed by one of the process
 * methods into the lists and dictionaries fields, and a Message is posted to handler.
 * handleMessage builds the adapter and, after the first page, installs the pull listener that asks
 * for later pages and appends them to listsAll and dictionariesAll. Scroll events go to
 * mScrollTabHolder, and adjustScroll lets the holder move this list.
 */
package com.welnono.mtha_app_android.parallaxheaderview;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.IntegralDetailAdapter;
import com.welnono.mtha_app_android.bean.Dictionary;
import com.welnono.mtha_app_android.bean.IntegralTrade;
import com.welnono.mtha_app_android.constants.Url;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewFragment extends ScrollTabHolderFragment {

    public static final String TAG = ListViewFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";

    private int mPosition;
    private ListView actualListView;
    /**
     * Static, so every instance shares it: each newInstance call overwrites it, and any fragment's
     * onCreateView uses the value from the latest call as the placeholder height.
     */
    private static int myHeight;
    private static int myPosition;
    private IntegralDetailAdapter integralDetailAdapter;

    /**
     * Hold only the page parsed most recently; each process method replaces both lists before
     * filling them, and the handler reads them after the posted message arrives.
     */
    private ArrayList<IntegralTrade> lists;
    private ArrayList<Dictionary> dictionaries;
    /**
     * Running totals of every page shown so far; rebuilt from the first page and extended by each
     * non-empty later page.
     */
    private ArrayList<IntegralTrade> listsAll;
    private ArrayList<Dictionary> dictionariesAll;

    /**
     * Each code serves twice: as the request code given to requestDataByGet to pick a parser, and
     * as the Message what value that parser posts to the handler.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_REFRESH = 3;
    private static final int FAIL_REFRESH = 4;
    private static final int SUCCESS_NEW = 5;
    private static final int FAIL_NEW = 6;

    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout ll_integration1;
    private String userId;
    private String token;
    /**
     * Offset for the next page. It starts at 10 because the first request fetches rows 0 to 9 with
     * pageSize 10; each footer pull sends the current value and then adds 10, so pulls ask for 10,
     * 20, 30 and so on. It advances when the request is sent, not when the reply arrives.
     */
    private int startIndex = 10;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment; the parse methods post here so every adapter change happens in this
     * one place.
     */
    private Handler handler = new Handler() {//处理结果刷新UI
        @Override
        public void handleMessage(final Message msg) { //以此Handler发送消息到UI线程中，该方法在UI线程中执行
            if (msg.what == SUCCESS) {
                // First page: the running totals are started afresh from the parsed page, while
                // the adapter itself is built on the page lists.
                listsAll = new ArrayList<IntegralTrade>();
                dictionariesAll = new ArrayList<Dictionary>();

                listsAll.addAll(lists);
                dictionariesAll.addAll(dictionaries);
                integralDetailAdapter = new IntegralDetailAdapter(getActivity(), lists, dictionaries);
                // 更新显示的信息
                actualListView.setAdapter(integralDetailAdapter);
                integralDetailAdapter.notifyDataSetChanged();
                // 下拉完成
                mPullToRefreshListView.onRefreshComplete();

                /**
                 * 刷新监听
                 */
                mPullToRefreshListView
                        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                            // Installed only once the first page has arrived, so a later page is
                            // never requested before it, and each SUCCESS message replaces it. A
                            // header pull only resets the offset to 10 and sends nothing; a footer
                            // pull stamps the time label and requests the page at startIndex.
                            @Override
                            public void onRefresh(
                                    PullToRefreshBase<ListView> refreshView) {
                                // 判断下拉上拉的状态
                                if (refreshView.isHeaderShown()) {
                                    // 刷新
                                    startIndex = 10;
                                } else if (refreshView.isFooterShown()) {
                                    // 更新标签
                                    String label = DateUtils.formatDateTime(
                                            getActivity().getApplicationContext(),
                                            System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                                    refreshView.getLoadingLayoutProxy()
                                            .setLastUpdatedLabel(label);
                                    // 加载更多
                                    String requestJifenMingxi = "memberId=" + userId + "&token=" + token + "&type=1&limitStart=" + startIndex + "&pageSize=10&orderBy=consume_time";
                                    // Tagged SUCCESS_REFRESH so the reply goes through
                                    // processMingXiDataRefresh and is appended rather than shown
                                    // as a new first page.
                                    requestDataByGet(Url.BASEURL + Url.JIFENMINGXI + requestJifenMingxi, SUCCESS_REFRESH);
                                    LogUtil.i("22:" + Url.BASEURL + Url.JIFENMINGXI);
                                    startIndex += 10;
                                }
                            }
                        });

            } else if (msg.what == FAIL) {
                T.showLong(getActivity(), "数据解析失败!");
            } else if (msg.what == SUCCESS_REFRESH) {

                // An empty page is taken as the end of the data; the totals and the adapter stay
                // as they were.
                if (lists.size() == 0) {
                    T.showLong(getActivity(), "已经没有更多内容了!");

                } else {
                    listsAll.addAll(lists);
                    dictionariesAll.addAll(dictionaries);
                    // With transcript mode off, the list does not jump to its bottom when rows are
                    // added.
                    actualListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    actualListView.getLastVisiblePosition();

                    // 记录当前的位置
                    int index = actualListView.getFirstVisiblePosition();
                    // A new adapter over the accumulated lists resets the scroll position, so the
                    // first visible position recorded just before is restored afterwards; if
                    // position 7 was at the top, setSelection(7) puts it back there with the new
                    // rows below.
                    integralDetailAdapter = new IntegralDetailAdapter(getActivity(), listsAll, dictionariesAll);
                    actualListView.setAdapter(integralDetailAdapter);
                    integralDetailAdapter.notifyDataSetChanged();
                    // 恢复上次读取的位置
                    actualListView.setSelection(index);
                }

                // 下拉完成
                mPullToRefreshListView.onRefreshComplete();
            } else if (msg.what == FAIL_REFRESH) {
                T.showLong(getActivity(), "刷新数据解析失败!");
                mPullToRefreshListView.onRefreshComplete();
            } else if (msg.what == SUCCESS_NEW) {
            } else if (msg.what == FAIL_NEW) {
                T.showLong(getActivity(), "刷新数据解析失败!");
            }
        }
    };

    public ListViewFragment() {
    }

    /**
     * The tab position goes into the arguments bundle, which the framework keeps when it recreates
     * the fragment; the header height is kept only in the static field.
     */
    public static Fragment newInstance(int position, int mMinHeaderHeight) {
        ListViewFragment f = new ListViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        myHeight = mMinHeaderHeight;
        myPosition = position;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_integral_detail_new, container, false);

        //pull to refresh
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listview);
        // Only pulls from the end of the list are enabled, and these are what load the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        actualListView = mPullToRefreshListView.getRefreshableView();

        actualListView.setDividerHeight(0);

        // Inflating with the list as parent but not attached gives the view list layout params,
        // which is why the cast below works; added at position 0, it pushes the first data row
        // myHeight pixels down.
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, actualListView, false);
        AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) placeHolderView.getLayoutParams();
        linearParams.height = myHeight;
        placeHolderView.setLayoutParams(linearParams);

        actualListView.addHeaderView(placeHolderView);

        // Read before the scroll listener is set, so the tab index it reports is already known.
        mPosition = getArguments().getInt(ARG_POSITION);
        setAdapter();
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll is passed on with this fragment's tab index, when a holder is set,
                // so the holder can tell which tab's list moved.
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
            }
        });

        return v;
    }

    private void setAdapter() {
        // Without an attached activity there are no preferences to read, so nothing is requested
        // and the footer labels stay unset.
        if (null == getActivity()) return;
        SharedPreferences prefs = getActivity().getSharedPreferences("identity.xml", 0);
        // Missing values default to empty strings, which still go into the query as they are.
        userId = prefs.getString("userId", "");
        token = prefs.getString("token", "");
        // First page: offset 0, 10 rows, ordered by consume_time; the reply is handled as SUCCESS.
        String requestJifenMingxi = "memberId=" + userId + "&token=" + token + "&type=1&limitStart=0&pageSize=10&orderBy=consume_time";
        requestDataByGet(Url.BASEURL + Url.JIFENMINGXI + requestJifenMingxi, SUCCESS);
        LogUtil.i("1:" + Url.BASEURL + Url.JIFENMINGXI);
        // 设置上拉刷新的文字
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉刷新...");
        // The arguments (false, true) pick only the footer loading layout, the one a pull from the
        // end shows.
        mPullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开刷新...");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");

    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // Called before the view is built, there is no list to move yet.
        if (actualListView == null)
            return;

        // With no offset asked for and the list already past its placeholder, the position is left
        // as it is rather than pulled back.
        if (scrollHeight == 0 && actualListView.getFirstVisiblePosition() >= 1)
            return;

        // Puts list position 1, the row after the placeholder, scrollHeight pixels from the top,
        // so this list lines up with the offset the caller passes.
        actualListView.setSelectionFromTop(1, scrollHeight);
    }

    public void requestDataByGet(String url, final int requestCode) {

        // A new HttpUtils per request, so the one-second cache expiry set next applies to this
        // instance only.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1); //设置1秒的缓存过期时间

        httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        T.showLong(getActivity(), "后台数据解析失败！");
                        // Only a footer load needs its spinner stopped here; a failed first load
                        // shows just the toast.
                        if (requestCode == SUCCESS_REFRESH) {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        LogUtil.i(arg0.result);
                        // The request code picks the parser; any other code drops the reply.
                        switch (requestCode) {
                            case SUCCESS:
                                processMingXiData(arg0.result);
                                break;
                            case SUCCESS_REFRESH:
                                processMingXiDataRefresh(arg0.result);
                                break;
                            case SUCCESS_NEW:
                                processMingXiDataNew(arg0.result);
                                break;
                            default:
                                break;
                        }

                    }
                });

    }

    /**
     * Parses a later page into the lists and dictionaries fields and posts SUCCESS_REFRESH, or
     * FAIL_REFRESH with the server message when success is false. success, resultCode,
     * resultMessage and, on success, result with both integralTrades and dictionarys must all be
     * present; otherwise the JSONException is printed and no message is posted.
     */
    private void processMingXiDataRefresh(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);
            lists = new ArrayList<IntegralTrade>();
            dictionaries = new ArrayList<Dictionary>();
            boolean getSuccess = jsonObject.getBoolean("success");
            // Read only so that a reply without resultCode fails parsing.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");

            // Taken from the shared message pool instead of allocating a new Message.
            Message message = Message.obtain();
            if (getSuccess) {

                JSONObject jobject = jsonObject.getJSONObject("result");
                JSONArray jsonArray = jobject.getJSONArray("integralTrades");
                for (int i = 0; i < jsonArray.length(); i++) {
                    IntegralTrade mo = GsonUtil.json2Bean(jsonArray.getJSONObject(i)
                            .toString(), IntegralTrade.class);
                    lists.add(mo);
                }

                JSONArray jsonArray1 = jobject.getJSONArray("dictionarys");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    Dictionary mo = GsonUtil.json2Bean(jsonArray1.getJSONObject(i)
                            .toString(), Dictionary.class);
                    dictionaries.add(mo);
                }

                message.what = SUCCESS_REFRESH;
            } else {
                message.what = FAIL_REFRESH;
                message.obj = resultMessage;
            }
            // Posting here instead of touching views keeps every list and adapter change inside
            // handleMessage.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as processMingXiDataRefresh, but posting SUCCESS or FAIL so the handler treats
     * the page as the first one and resets the totals.
     */
    private void processMingXiData(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);
            lists = new ArrayList<IntegralTrade>();
            dictionaries = new ArrayList<Dictionary>();
            boolean getSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");

            Message message = Message.obtain();
            if (getSuccess) {
                JSONObject jobject = jsonObject.getJSONObject("result");
                JSONArray jsonArray = jobject.getJSONArray("integralTrades");
                for (int i = 0; i < jsonArray.length(); i++) {
                    IntegralTrade mo = GsonUtil.json2Bean(jsonArray.getJSONObject(i)
                            .toString(), IntegralTrade.class);
                    lists.add(mo);
                }

                JSONArray jsonArray1 = jobject.getJSONArray("dictionarys");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    Dictionary mo = GsonUtil.json2Bean(jsonArray1.getJSONObject(i)
                            .toString(), Dictionary.class);
                    dictionaries.add(mo);
                }

                message.what = SUCCESS;
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parsing again, posting SUCCESS_NEW on success or FAIL_NEW with the server message
     * otherwise.
     */
    private void processMingXiDataNew(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);
            lists = new ArrayList<IntegralTrade>();
            dictionaries = new ArrayList<Dictionary>();
            boolean getSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");

            Message message = Message.obtain();
            if (getSuccess) {
                JSONObject jobject = jsonObject.getJSONObject("result");
                JSONArray jsonArray = jobject.getJSONArray("integralTrades");
                for (int i = 0; i < jsonArray.length(); i++) {
                    IntegralTrade mo = GsonUtil.json2Bean(jsonArray.getJSONObject(i)
                            .toString(), IntegralTrade.class);
                    lists.add(mo);
                }

                JSONArray jsonArray1 = jobject.getJSONArray("dictionarys");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    Dictionary mo = GsonUtil.json2Bean(jsonArray1.getJSONObject(i)
                            .toString(), Dictionary.class);
                    dictionaries.add(mo);
                }

                message.what = SUCCESS_NEW;
            } else {
                message.what = FAIL_NEW;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
