/*
 * Shows a paged, pull-to-refresh list of the member's orders fetched with payFlag=2 and
 * orderStatus=5, and lets the user cancel an order, confirm receipt, comment on an order or open
 * its details. initView builds the views, reads userId and token from the identity.xml preferences
 * and prepares the first-page query, which startRequest then sends. requestDataByGet sends each
 * GET and routes the response body by request code to one of four parse methods. Those methods
 * fill the shared myOrderGks field and post a result code to handler. The handler updates the
 * list, the empty view and the toasts, and after a cancel or confirm it reloads the first page;
 * listsAll holds every loaded order and startIndex the offset of the next page.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its state in instance fields shared by the network callbacks, the parse methods and
 * handler, so all of them act on the same order list and offset.
 */
public class DaiPingJiaPager_DuiHuan extends BasePager {
    /**
     * Message codes for handler: SUCCESS and FAIL follow a first-page load (request code 1), and
     * SUCCESS_REFRESH and FAIL_REFRESH follow a next-page load (code 4); FAIL_REFRESH is also what
     * every parse method posts when the JSON cannot be read.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    /**
     * 确认收货
     */
    private static final int SUCCESS_CONFIRMORDER = 3;
    /**
     * Posted by processConfrimOrderata when the server reports that receipt could not be
     * confirmed.
     */
    private static final int FAIL_CONFIRMORDER = 4;
    /**
     * 取消订单
     */
    private static final int SUCCESS_CANCLEORDER = 5;
    /**
     * Posted by processCancleOrderata when the server reports that the order could not be
     * cancelled.
     */
    private static final int FAIL_CANCLEORDER = 6;
    private static final int SUCCESS_REFRESH = 7;
    private static final int FAIL_REFRESH = 8;
    /**
     * Runs on the Looper of the thread that constructs the pager and applies each parse result to
     * the views; every message first dismisses the loading dialog that requestDataByGet showed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            DiolagUtil.diolagDismiss();
            // For a first-page load, an empty myOrderGks shows the empty-state layout in place of
            // the list; otherwise the list is rebuilt from scratch, replacing any pages loaded
            // before.
            if (msg.what == SUCCESS) {
                //如果数据为空
                if (myOrderGks.size() == 0) {
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);
                } else {
                    // A new list is made so that earlier pages are dropped; listsAll is the list
                    // that the adapter and every click handler index into.
                    listsAll = new ArrayList<MyOrderGk>();
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    myOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setAdapter(myOrderListAdapter);
                    ptrlv_myorder.onRefreshComplete();
                    // The refresh listener is set here, once a first page containing orders has
                    // arrived.
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Pulling down reloads offset 0 with request code 1 and resets
                            // startIndex to 10, the offset just after that first page of 10.
                            if (refreshView.isHeaderShown()) {
                                startIndex = 10;
                                String label = DateUtils.formatDateTime(
                                        context.getApplicationContext(), System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                String params = "memberId=" + userId +
                                        "&token=" + token + "&limitStart=" + 0 + "" +
                                        "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=5";
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
                            } else if (refreshView.isFooterShown()) {
                                String label = DateUtils.formatDateTime(
                                        context.getApplicationContext(), System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                // Pulling up asks for the page at startIndex with request code 4;
                                // startIndex only advances in the SUCCESS_REFRESH branch, so a
                                // failed load asks for the same offset next time. Example: after
                                // the first page startIndex is 10, so limitStart=10 is sent, and
                                // if orders arrive it becomes 20.
                                String params = "memberId=" + userId +
                                        "&token=" + token + "&limitStart=" + startIndex + "" +
                                        "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=5";
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 4);
                                LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST);
                            }
                        }
                    });
                    //点击取消按钮
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            // position indexes listsAll; the reply goes to processCancleOrderata,
                            // and on success the handler reloads the first page.
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 2);
                        }
                    });
                    //待收货的确认收货
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            // The reply goes to processConfrimOrderata, and on success the handler
                            // reloads the first page.
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 3);
                        }
                    });
                    //待评论点击去评论
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            // Passes the whole order to CommentActivity under the key myOrderGk,
                            // together with orderType 3; putExtra with an object needs MyOrderGk
                            // to be Serializable or Parcelable.
                            intent.putExtra("myOrderGk", listsAll.get(position));
                            intent.putExtra("orderType", "3");
                            context.startActivity(intent);
                        }
                    });

                }
            } else if (msg.what == FAIL) {
                // A failed first-page load hides the list and shows the server's resultMessage,
                // which the parse method put in msg.obj.
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                ptrlv_myorder.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_CANCLEORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "订单取消成功!");
                // After a cancel succeeds, the first page is fetched again so that the list shows
                // the server's current orders; resetting startIndex keeps the next pull-up offset
                // in step with that reload.
                startIndex = 10;
                String params = "memberId=" + userId +
                        "&token=" + token + "&limitStart=" + 0 + "" +
                        "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=5";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
            } else if (msg.what == FAIL_CANCLEORDER) {
                T.showLong(context, "订单取消异常!");
            } else if (msg.what == SUCCESS_CONFIRMORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "确认收货成功!");
                // Same reload as after a cancel: offset 0, request code 1, and startIndex back to
                // 10.
                startIndex = 10;
                String params = "memberId=" + userId +
                        "&token=" + token + "&limitStart=" + 0 + "" +
                        "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=5";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
            } else if (msg.what == FAIL_CONFIRMORDER) {
                T.showLong(context, "确认收货异常!");
            } else if (msg.what == SUCCESS_REFRESH) {
                // An empty next page only shows a toast; listsAll, startIndex and the adapter stay
                // as they were.
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "已经没有更多内容了!");
                } else {
                    listsAll.addAll(myOrderGks);
                    // startIndex advances by a fixed 10, the page size sent in each query, however
                    // many orders arrived.
                    startIndex += 10;
                    // Disabling transcript mode stops the ListView from scrolling to the bottom on
                    // its own when the data grows.
                    refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    int lastVisiblePosition = refreshableView.getLastVisiblePosition();
                    // The first visible row is read before setAdapter, which returns the list to
                    // the top, and is restored with setSelection afterwards so the user stays in
                    // place once the longer list is installed.
                    int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    refreshableView.setAdapter(myOrderListAdapter);
                    myOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setSelection(firstVisiblePosition);
                }
                // Listeners are set again because the branch above may have made a new adapter,
                // which starts with none; they read listsAll at click time, so they also reach the
                // appended orders.
                myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                    @Override
                    public void cancleOrder(int position) {
                        requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 2);
                    }
                });
                //待收货的确认收货
                myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                    @Override
                    public void confirmOrder(int position) {
                        requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 3);
                    }
                });
                //待评论点击去评论
                myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                    @Override
                    public void commentOrder(int position) {
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("myOrderGk", listsAll.get(position));
                        intent.putExtra("orderType", "3");
                        context.startActivity(intent);
                    }
                });

                // Stops the footer indicator whether or not the page held orders.
                ptrlv_myorder.onRefreshComplete();
            } else if (msg.what == FAIL_REFRESH) {
                // msg.obj carries either the server's resultMessage or the fixed parse-failure
                // text.
                String message = (String) msg.obj;
                T.showLong(context, message);
                ptrlv_myorder.onRefreshComplete();
            }
        }
    };

    /**
     * Every order shown, in list order; it is replaced on a first-page load, appended to on a
     * next-page load, and read by the row click handlers.
     */
    private ArrayList<MyOrderGk> listsAll;
    private String token;
    private OrderInfoGK orderInfoGK;
    /**
     * Orders from the latest parsed response; written by the parse methods and read by handler,
     * and replaced on each parse.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    private ArrayList<ProductGK> lists;
    private String userId;
    /**
     * First-page query built in initView; startRequest appends it to the list URL.
     */
    private String params;
    private MyOrderListAdapter myOrderListAdapter;
    private PullToRefreshListView ptrlv_myorder;
    private ListView refreshableView;
    //加载条目的起始值
    private int startIndex = 10;
    /**
     * Empty-state layout, shown instead of the list when there are no orders or the first load
     * fails.
     */
    private RelativeLayout order_relative;
    private TextView order_togo;
    private TextView tv_newMyOrder_empty;

    public DaiPingJiaPager_DuiHuan(Context context) {
        super(context);
    }

    /**
     * Builds and wires the view; it must run before startRequest, since it reads userId and token
     * and builds the params that startRequest sends. Missing preferences give empty strings, so
     * the query then carries memberId= and token= with no value.
     */
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.item_vp_gift, null);
        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo = (TextView) view.findViewById(R.id.order_togo);
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication instance = BaseApplication.getInstance();
                instance.delete();
                Intent intent = new Intent(context, NewHomeActivity.class);
                context.startActivity(intent);
            }
        });
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);
        // BOTH enables pull-down at the header and pull-up at the footer, which onRefresh tells
        // apart with isHeaderShown and isFooterShown.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();
        // getLoadingLayoutProxy(false, true) selects the footer labels and (true, false) the
        // header labels.
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 上拉刷新
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");// 放开刷新
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时显示
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 下拉刷新
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");// 放开刷新
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        //待评价
        params = "memberId=" + userId +
                "&token=" + token + "&limitStart=" + 0 + "" +
                "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=5";
        //item的点击事件
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the ListView position to index listsAll, treating position 0
                // as a row that is not an order.
                String orderId = listsAll.get(position - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String payFlag = listsAll.get(position - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId);
                String modeDistribution = listsAll.get(position - 1).getOrderInfoGk().getModeDistribution();
                // An empty or literal "null" delivery mode falls back to "1" before it is passed
                // to the detail screen.
                if (TextUtils.isEmpty(modeDistribution) || modeDistribution.equals("null")) {
                    modeDistribution = "1";
                }
                intent.putExtra("modeDistribution", modeDistribution);
                intent.putExtra("payFlag", payFlag);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData() {

    }

    //重新得到请求订单交易网络的方法
    public void startRequest() {
        //订单列表
        requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
        LogUtil.i("1:" + Url.BASEURL + Url.NEWMYORDERLIST);
    }

    /**
     * @param url
     * @param requestCode 1  订单列表
     *                    2   取消订单
     *                    3   确认收货
     *                    4   上拉加载
     */
    public void requestDataByGet(final String url, final int requestCode) {
        // Dismissing before showing leaves a single loading dialog when requests overlap; the
        // dialog is dismissed again by onFailure, or by the handler when a parse method posts its
        // message.
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // Sets how long xUtils may reuse a cached response for the same GET URL to 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                // On a network failure the pull indicator is stopped and a fixed message is shown;
                // no handler message is sent, so the list is left as it was.
                ptrlv_myorder.onRefreshComplete();
                T.showLong(context, "网络连接失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // requestCode picks the parser; a code other than 1 to 4 is matched by no case and
                // the body is only logged.
                switch (requestCode) {
                    case 1:
                        processOrderData(responseInfo.result);
                        break;
                    case 2:
                        processCancleOrderata(responseInfo.result);
                        break;
                    case 3:
                        processConfrimOrderata(responseInfo.result);
                        break;
                    case 4:
                        processOrderDataRefresh(responseInfo.result);
                        break;
                }
            }
        });
    }

    //上拉加载的数据解析
    private void processOrderDataRefresh(String result) {
        // Parses a next-page response the same way processOrderData does, but posts
        // SUCCESS_REFRESH or FAIL_REFRESH so that the handler appends instead of replacing.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            // getString throws if resultCode is absent, which sends the flow to the catch and its
            // parse-failure message.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // myOrderGks is replaced before the success check, so after a failure it is an empty
            // list.
            myOrderGks = new ArrayList<MyOrderGk>();
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    lists = new ArrayList<ProductGK>();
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
                message.what = FAIL_REFRESH;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    //数据解析
    private void processOrderData(String result) {
        // getBoolean and getString throw when success or resultMessage is missing or of the wrong
        // type, so an unexpected body ends in the catch.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<MyOrderGk>();
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // Orders do not come as a JSON array: result holds a count in size and, for each
                // index i, a key made of i and orderInfo whose array's first element holds
                // orderInfo, productSize and one key per product made of j and product. Example:
                // size 2 with productSize 3 in the first order reads 0orderInfo, then 0product,
                // 1product and 2product inside it, then 1orderInfo.
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    // A new product list per order keeps each MyOrderGk's products separate, even
                    // though the field is reused on every pass.
                    lists = new ArrayList<ProductGK>();
                    //这个是订单信息
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    // Only element 0 of each order array is read.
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
            // The message is posted even when size is 0, and the handler turns that into the empty
            // view.
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure here posts FAIL_REFRESH, whose branch shows the text and stops the
            // refresh indicator without changing which views are visible.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    //确认收货
    private void processConfrimOrderata(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            // Only success and resultMessage are read from the reply; on success the handler
            // reloads the first page.
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS_CONFIRMORDER;
            } else {
                message.what = FAIL_CONFIRMORDER;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    //取消订单
    private void processCancleOrderata(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            // On success the handler reloads the first page; on failure it shows a fixed text, and
            // any JSON error goes to the shared parse-failure message.
            Message message = Message.obtain();
            if (success) {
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
