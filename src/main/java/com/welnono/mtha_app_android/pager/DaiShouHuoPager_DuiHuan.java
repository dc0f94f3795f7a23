/*
 * Shows a pull-to-refresh list of the member's orders, fetched with payFlag=2 and orderStatus=3,
 * and lets the user cancel an order, confirm receipt, comment on it or open its details. Every
 * network call goes through requestDataByGet, whose request code picks one of four JSON parsers.
 * Each parser fills the shared myOrderGks field and posts a code to the handler, which updates the
 * views. initView must run before startRequest, because it reads userId and token from preferences
 * and builds the first-page params. startIndex and listsAll carry paging state from the first load
 * to later footer pulls.
 */
package com.welnono.mtha_app_android.pager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.CommentActivity;
import com.welnono.mtha_app_android.activity.MyOrderDetailActivity;
import com.welnono.mtha_app_android.activity.NewHomeActivity;
import com.welnono.mtha_app_android.adpter.MyOrderListAdapter;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.base.BasePager;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.welnono.mtha_app_android.bean.myorder.OrderInfoGK;
import com.welnono.mtha_app_android.bean.myorder.ProductGK;
import com.welnono.mtha_app_android.constants.Url;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pager holding one order list; its view comes from initView and its data from startRequest.
 */
public class DaiShouHuoPager_DuiHuan extends BasePager {
    /**
     * Scratch product list for the order being parsed; each order gets a new list, so each
     * MyOrderGk keeps its own.
     */
    private ArrayList<ProductGK> lists;
    /**
     * Orders from the latest list reply only; a parser replaces it before posting, and the handler
     * either copies it into listsAll on a first page or appends it on a later page.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    /**
     * Scratch holder for the order info being parsed; each parsed order overwrites it.
     */
    private OrderInfoGK orderInfoGK;
    private PullToRefreshListView ptrlv_myorder;
    /**
     * Every order currently shown, in adapter order; click, cancel, confirm and comment positions
     * all index into it.
     */
    private ArrayList<MyOrderGk> listsAll;
    /**
     * This is the limitStart for the next load-more page. The first page always uses limitStart=0
     * with pageSize=10, so the next page starts at 10. Each footer pull sends the current value
     * and a successful reply adds 10, giving 10, 20, 30 and so on. A header pull resets it to 10.
     */
    private int startIndex = 10;
    /**
     * First-page query, built once in initView with limitStart=0 and used only by startRequest.
     */
    private String params; //10个订单参数

    private String token;
    private String userId;
    /**
     * Message codes for the handler. Four of them also serve as request codes for
     * requestDataByGet: SUCCESS selects the first-page parser, FAIL the cancel parser,
     * SUCCESS_CONFIRMORDER the confirm parser and FAIL_CONFIRMORDER the load-more parser.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_CONFIRMORDER = 3;
    private static final int FAIL_CONFIRMORDER = 4;
    private static final int SUCCESS_CANCLEORDER = 5;
    private static final int FAIL_CANCLEORDER = 6;
    private static final int SUCCESS_REFRESH = 7;
    private static final int FAIL_REFRESH = 8;
    /**
     * Replaced on every load, so the order callbacks must be set again on each new instance.
     */
    private MyOrderListAdapter myOrderListAdapter;
    /**
     * Empty-state layout, shown in place of the list when a first page has no orders or the server
     * reports failure.
     */
    private RelativeLayout order_relative;
    private TextView order_togo;
    private TextView tv_newMyOrder_empty;
    private ListView refreshableView;

    /**
     * Receives each parser result and updates the views; every message first closes the progress
     * dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                // An empty first page shows the empty layout instead of the list.
                if (myOrderGks.size()==0) {
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);
                }else {
                    // listsAll restarts from this page alone, dropping any pages appended earlier.
                    listsAll = new ArrayList<>();
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    // New adapter over listsAll; the callbacks below are set on this instance
                    // because SUCCESS_REFRESH also replaces it.
                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    myOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setAdapter(myOrderListAdapter);
                    ptrlv_myorder.onRefreshComplete();

                    // The refresh listener is installed here, after a non-empty first page has
                    // arrived, and is installed again on each such page.
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // A header pull reloads page one through the first-page parser, which
                            // rebuilds listsAll; a footer pull fetches the next page through the
                            // load-more parser.
                            if (refreshView.isHeaderShown()) {
                                startIndex = 10;
                                //最后一次更新标签
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                // 设置最后一次刷新时间
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                //下拉刷新，limitStart=0
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0"+"&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=3";
                                // Reuses SUCCESS, so a header pull replaces listsAll and
                                // reinstalls this listener and the adapter callbacks.
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
                            } else if (refreshView.isFooterShown()) {
                                //加载更多，limitStart=startIndex，之后startIndex加10
                                String label = DateUtils.formatDateTime(context.getApplicationContext(),
                                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                // This sends the current value. With startIndex at 20, this
                                // request asks for rows 20 to 29; an appended page leaves
                                // startIndex at 30.
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex+"&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=3";
                                // FAIL_CONFIRMORDER is a request code here, so the reply goes to
                                // processOrderDataRefresh and comes back as SUCCESS_REFRESH or
                                // FAIL_REFRESH.
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, FAIL_CONFIRMORDER);
                                LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST + "limitStart=" + startIndex);
                            }
                        }
                    });

                    //取消订单
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        // The cancel URL ends with the order id followed by memberId and token;
                        // request code FAIL routes the reply to processCancleOrderata. Adapter
                        // positions index listsAll directly, with no offset.
                        @Override
                        public void cancleOrder(final int position) {
                            //获取orderId，发送请求
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, FAIL);
                        }
                    });
                    //确认收货
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        // Request code SUCCESS_CONFIRMORDER routes the reply to
                        // processConfrimOrderata.
                        @Override
                        public void confirmOrder(final int position) {
                            //获取orderId，发送请求
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, SUCCESS_CONFIRMORDER);
                            //请求成功，停留在当前页面，刷新界面

                        }
                    });

                    //评论订单
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            // Passes the whole order; the cast throws ClassCastException at
                            // runtime unless MyOrderGk implements Serializable.
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                            intent.putExtra("orderType", 3 + "");     //1表示是自取订单，2表示配送单，3表示兑换单
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (msg.what == FAIL) {
                // The server answered a first-page request with success false, so the empty layout
                // replaces the list and the server's message is shown.
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                ptrlv_myorder.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_CANCLEORDER) {

                DiolagUtil.diolagDismiss();
                T.showLong(context, "\u8ba2\u5355\u53d6\u6d88\u6210\u529f!");
                // Paging restarts, then page one reloads through SUCCESS, so listsAll is rebuilt
                // with the cancelled order's new state.
                startIndex = 10;
                //取消成功，重新加载数据
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" +0+"&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=3";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
            } else if (msg.what == FAIL_CANCLEORDER) {
                // This toast text is fixed; the server message in msg.obj is not shown.
                T.showLong(context, "\u8ba2\u5355\u53d6\u6d88\u5f02\u5e38!");
            } else if (msg.what == SUCCESS_CONFIRMORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "\u786e\u8ba4\u6536\u8d27\u6210\u529f!");
                // Same restart as after a cancel: startIndex returns to 10 and page one is
                // reloaded through SUCCESS.
                startIndex = 10;
                //确认收获成功，重新加载数据
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" +0+"&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=3";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
            } else if (msg.what == FAIL_CONFIRMORDER) {
                T.showLong(context, "\u786e\u8ba4\u6536\u8d27\u5f02\u5e38!");
            } else if (msg.what == SUCCESS_REFRESH) {
                // An empty later page only shows a toast and leaves startIndex as it was, so the
                // next footer pull asks for the same offset again.
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u5185\u5bb9\u4e86!");
                } else {
                    listsAll.addAll(myOrderGks);
                    // Advances by a full 10 whenever any rows arrived, even if the page held fewer
                    // than 10.
                    startIndex += 10;
                    // Disabled so the list does not jump to its end when the data changes.
                    refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    refreshableView.getLastVisiblePosition();
                    // Saved before the adapter is swapped, because setAdapter returns the list to
                    // the top; setSelection below restores it so the user stays at the same place.
                    int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    refreshableView.setAdapter(myOrderListAdapter);
                    myOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setSelection(firstVisiblePosition);
                }
                // Set on whichever adapter is current, including when no rows arrived and the
                // adapter was not replaced.
                myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                    @Override
                    public void cancleOrder(final int position) {
                        //获取orderId，发送请求
                        requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, FAIL);

                    }
                });
                //确认收货
                myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                    @Override
                    public void confirmOrder(final int position) {
                        //获取orderId，发送请求
                        requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, SUCCESS_CONFIRMORDER);
                        //请求成功，停留在当前页面，刷新界面

                    }
                });

                //评论订单
                myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                    @Override
                    public void commentOrder(int position) {
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                        intent.putExtra("orderType", 3 + "");
                        context.startActivity(intent);
                    }
                });
                // Call onRefreshComplete when the list has been refreshed. 完成刷新
                ptrlv_myorder.onRefreshComplete();
            }else if (msg.what == FAIL_REFRESH){
                // Also receives JSON parse errors from every parser, so it shows the text it was
                // given and stops the refresh animation.
                String message = (String) msg.obj;
                T.showLong(context, message);
                ptrlv_myorder.onRefreshComplete();
            }
        }

        ;
    };

    /**
     * Does nothing; loading starts only through startRequest.
     */
    @Override
    public void initData() {

    }

    public DaiShouHuoPager_DuiHuan(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.item_vp_gift, null);
        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo = (TextView) view.findViewById(R.id.order_togo);

        // The empty-state button calls the application's delete and then opens the home screen.
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到首页 并且删除之前保存的卡片数据
                BaseApplication instance = BaseApplication.getInstance();
                instance.delete();
                Intent intent = new Intent(context, NewHomeActivity.class);
                context.startActivity(intent);
            }
        });
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);
        // BOTH enables pulls from the header (reload) and from the footer (load more).
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        //设置下拉上拉刷新的文字
        refreshableView = ptrlv_myorder.getRefreshableView();
        // getLoadingLayoutProxy(false, true) targets the footer labels, and (true, false) targets
        // the header labels.
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u5237\u65b0...");// 刚上拉时，显示的提示
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 上拉到一定距离时，显示的提示
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");// 刷新时显示的提示
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("\u4e0b\u62c9\u5237\u65b0...");// 刚下拉时，显示的提示
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 下拉到一定距离时，显示的提示
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");// 刷新时显示的提示

        //获取本地保存的用户信息
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        // Missing values become empty strings, which then go unchanged into every query.
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // Fixed at limitStart=0 and pageSize=10; payFlag=2, orderBy=order_time and orderStatus=3
        // are sent on every list request in this class.
        params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0+"&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=3";

        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the listsAll index: position 1 opens
                // listsAll index 0.
                String orderId = listsAll.get(position - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String payFlag = listsAll.get(position - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId);

                String modeDistribution = listsAll.get(position - 1).getOrderInfoGk().getModeDistribution();
                // Both an empty value and the literal text "null" fall back to "1".
                if(TextUtils.isEmpty(modeDistribution)||modeDistribution.equals("null")){
                    modeDistribution="1";
                }
                //如果modeDistribution是null赋值默认自取
                intent.putExtra("modeDistribution",modeDistribution);

                // payFlag is passed exactly as parsed, null included.
                intent.putExtra("payFlag", payFlag);
                context.startActivity(intent);

            }
        });


        return view;
    }


    /**
     * Loads page one with the params built in initView. If initView has not run, params is null
     * and the URL contains the text "null".
     */
    public void startRequest() {
        //请求数据 : 我的订单数据
        requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
        LogUtil.i("1:" + Url.BASEURL + Url.NEWMYORDERLIST);
    }

    public void requestDataByGet(String url, final int requestCode) {
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // The xUtils cache may answer for up to 1000 ms, so an identical URL repeated within a
        // second may not reach the server.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                // Stops the pull animation whether the request came from a pull or not.
                ptrlv_myorder.onRefreshComplete();
                // A network failure closes the dialog and shows a toast. No handler message is
                // posted for it.
                T.showLong(context, "\u540e\u53f0\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Only these four codes are parsed; any other request code leaves the reply
                // unused.
                switch (requestCode) {
                    case SUCCESS:
                        processOrderData(responseInfo.result);
                        break;
                    case FAIL:
                        //取消订单解析
                        processCancleOrderata(responseInfo.result);
                        break;
                    case SUCCESS_CONFIRMORDER:
                        //确认订单解析
                        processConfrimOrderata(responseInfo.result);
                        break;
                    case FAIL_CONFIRMORDER:
                        //刷新添加解析
                        processOrderDataRefresh(responseInfo.result);
                        break;
                }
            }
        });
    }

    /**
     * 刷新添加处理数据
     *
     * @param result
     */
    private void processOrderDataRefresh(String result) {
        // Parses a load-more reply into myOrderGks, then posts SUCCESS_REFRESH, or FAIL_REFRESH
        // with the server message.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            // The value is discarded, but getString throws JSONException when the key is absent,
            // so a reply without resultCode ends in the catch.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");

            // Reset before parsing, so the handler reads only this reply's orders.
            myOrderGks = new ArrayList<>();

            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // Orders sit under numbered keys rather than in one array: with size 2, the keys
                // read are "0orderInfo" and "1orderInfo".
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    //为每个订子详情新建集合
                    lists = new ArrayList<>();
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    // Only the first element of each numbered array is read; it holds orderInfo,
                    // productSize and the products.
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    // With productSize 3, it reads "0product", "1product" and "2product" from that
                    // same first element.
                    for (int j = 0; j < productSize; j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
                        lists.add(productGK);
                    }

                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    myOrderGks.add(myOrderGk);

                }

            } else {
                message.what = FAIL_REFRESH;
                message.obj = resultMessage;

            }
            // On a JSONException in any parser, FAIL_REFRESH is posted instead.
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }

    }

    /**
     * 处理数据
     *
     * @param result
     */
    private void processOrderData(String result) {
        // Same parsing as processOrderDataRefresh but for a first-page reply; it posts SUCCESS or
        // FAIL, so the handler replaces listsAll instead of appending to it.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");

            myOrderGks = new ArrayList<>();

            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");

                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    //为每个订子详情新建集合
                    lists = new ArrayList<>();
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0; j < productSize; j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
                        lists.add(productGK);
                    }

                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    myOrderGks.add(myOrderGk);
                }
            } else {
                message.what = FAIL;
                message.obj = resultMessage;

            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error posts FAIL_REFRESH rather than FAIL, so the handler shows the toast
            // without switching to the empty layout.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }

    }

    /**
     * 处理确认订单请求后，返回列表的解析数据
     *
     * @param result
     */
    private void processConfrimOrderata(String result) {
        // Reads only success and resultMessage from a confirm-receipt reply; a missing key throws
        // and lands in the catch.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS_CONFIRMORDER;
            } else {
                // As a message code, FAIL_CONFIRMORDER shows the confirm-failure toast; the
                // handler does not read message.obj for it.
                message.what = FAIL_CONFIRMORDER;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }

    }

    /**
     * 处理取消订单请求后，返回列表的解析数据
     *
     * @param result
     */
    private void processCancleOrderata(String result) {
        // Reads only success and resultMessage from a cancel reply; a missing key throws and lands
        // in the catch.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (success) {
                // On success the handler resets paging and reloads page one.
                message.what = SUCCESS_CANCLEORDER;
            } else {
                message.what = FAIL_CANCLEORDER;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }

    }

}
