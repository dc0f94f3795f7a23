/*
 * Shows the member's orders, requested with payFlag=1, in a pull-to-refresh list, and shows an
 * empty-state panel when there are none. Every network call goes through requestDataByGet, whose
 * request code picks a parser. Each parser turns the JSON reply into a Message, and the handler
 * applies that Message to the UI. initView must run before startRequest loads the first page.
 * After that, pulling down reloads the first page and pulling up appends the page at the
 * startIndex offset. A successful cancel or confirm-receipt on a row reloads the first page, and
 * listsAll is the shared index space for row clicks and adapter callbacks.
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

public class AllPager_PinJian extends BasePager {

    /**
     * Panel shown in place of the list when the first page comes back empty or the list request is
     * refused by the server.
     */
    private RelativeLayout order_relative;
    private ListView refreshableView;
    private PullToRefreshListView ptrlv_myorder;
    /**
     * First-page query, built once in initView from the stored member id and token. The reloads in
     * the handler rebuild an identical string locally instead of reading this field.
     */
    private String params;
    private String token;
    private String userId;
    /**
     * Scratch holder while parsing. A fresh product list is created per order, so each MyOrderGk
     * keeps its own list even though this field is overwritten.
     */
    private ArrayList<ProductGK> lists;
    /**
     * Orders from the latest list reply only. It is replaced at the start of every parse, so it is
     * empty when the server reports failure.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    private OrderInfoGK orderInfoGK;
    /**
     * Every order currently shown, in display order, and the list the adapter renders. It is
     * copied anew on each non-empty first-page load and extended by appended pages.
     */
    private ArrayList<MyOrderGk> listsAll;
    /**
     * Offset of the next page to append. It starts at 10 because the first page asks for
     * limitStart=0 and pageSize=10, so orders 0 to 9 are already shown.
     */
    private int startIndex = 10;
    /**
     * Handler message codes; with the cancel and confirm codes declared further down they take the
     * distinct values 1 to 8. They are compared only with msg.what, apart from the request codes 1
     * to 4 of requestDataByGet.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_REFRESH = 7;
    private static final int FAIL_REFRESH = 8;

    public AllPager_PinJian(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Builds the views and the first-page query; startRequest and the handler depend on the
        // fields set here.
        View view = View.inflate(context, R.layout.item_vp_gift, null);
        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo= (TextView) view.findViewById(R.id.order_togo);
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button calls delete on the application singleton before opening
                // the home screen.
                BaseApplication application = BaseApplication.getInstance();
                application.delete();
                Intent intent = new Intent(context, NewHomeActivity.class);
                context.startActivity(intent);
            }
        });
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(com.welnono.mtha_app_android.R.id.ptrlv_myorder);
        // BOTH enables pull-down at the header and pull-up at the footer. The listener that acts
        // on either pull is attached only once a non-empty first page has arrived.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();
        // The (false, true) proxy addresses the footer labels used for pull-up, and the (true,
        // false) proxy the header labels used for pull-down.
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        // Member id and token are read once here and default to empty strings when absent. Every
        // request URL this pager builds embeds them.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=1&orderBy=order_time";
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the list view run one ahead of listsAll indexes, hence position -
                // 1; the adapter callbacks below index listsAll without that shift.
                String orderId = listsAll.get(position - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String orderType = listsAll.get(position - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId);
                String fark =listsAll.get(position - 1).getOrderInfoGk().getModeDistribution();
                if(TextUtils.isEmpty(fark)||fark.equals("null")){// 值为空或为"null"时默认为1
                    fark="1";
                }
                // The detail screen receives the order id, the possibly defaulted modeDistribution
                // and the order's payFlag.
                intent.putExtra("modeDistribution", fark);
                intent.putExtra("payFlag", orderType);
                context.startActivity(intent);
            }
        });

        return view;
    }


    @Override
    public void initData() {

    }

    /**
     * Request code 1 makes the reply replace the whole list. The log line shows only the base
     * path, without the query.
     */
    public void startRequest() {
        requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params,1);
        LogUtil.i("1:"+ Url.BASEURL + Url.NEWMYORDERLIST);
    }

    public void requestDataByGet(final String path, final int requestCode) {
        // Any dialog still showing is dismissed before a new one opens, as happens when a cancel
        // reply immediately starts a list reload.
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // Each call uses a new HttpUtils instance whose cache expiry is set to 1000 milliseconds.
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String result) {
                // A network failure closes the dialog and any pull in progress and shows a fixed
                // message, whatever the request code.
                DiolagUtil.diolagDismiss();
                ptrlv_myorder.onRefreshComplete();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtil.i(response.result);
                // 1 replaces the list with the first page, 2 handles a cancel reply, 3 a
                // confirm-receipt reply and 4 appends a page. The parser then posts to the
                // handler, which dismisses the dialog.
                switch (requestCode) {
                    case 1:
                        processOrderData(response.result);
                        break;
                    case 2:
                        processCancleOrderata(response.result);
                        break;
                    case 3:
                        processConfrimOrderata(response.result);
                        break;
                    case 4:
                        processOrderDataRefresh(response.result);
                        break;
                }
            }
        });
    }

    /**
     * Applies each parsed reply to the UI; on the failure codes, msg.obj carries the text to show.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every reply that reaches here closes the progress dialog. A reply whose JSON fails
            // to parse arrives as FAIL_REFRESH.
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                // An empty first page swaps the list for the empty-state panel and leaves listsAll
                // and the adapter as they were.
                if (myOrderGks.size() == 0) {
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);
                } else {
                    // listsAll is a copy, so later appends extend it while myOrderGks is replaced
                    // by the next parse.
                    listsAll = new ArrayList<>();
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    // A new adapter is built on every first-page load, so the cancel, confirm and
                    // comment listeners are attached to it again below.
                    final MyOrderListAdapter myOrderlistAdapter = new MyOrderListAdapter(context, listsAll);
                    myOrderlistAdapter.notifyDataSetChanged();
                    refreshableView.setAdapter(myOrderlistAdapter);
                    ptrlv_myorder.onRefreshComplete();
                    // Set again on each non-empty first-page load, replacing the previous refresh
                    // listener.
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Pull-down resets the offset and reloads page one with request code
                            // 1. Pull-up requests the page at startIndex with request code 4,
                            // which appends.
                            if (refreshView.isHeaderShown()) {
                                startIndex = 10;
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=1&orderBy=order_time";
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
                            } else if (refreshView.isFooterShown()) {
                                String label = DateUtils.formatDateTime(
                                        context.getApplicationContext(),
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                // Pull-up uses the current offset; an appended page moves it on by
                                // 10. For example, after one append the offset is 20, ready for the
                                // following page.
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex + "&pageSize=10&payFlag=1&orderBy=order_time";
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 4);
                                LogUtil.i("22:"+Url.BASEURL + Url.NEWMYORDERLIST + "limitStart=" + startIndex);
                            }
                        }
                    });
                    // Cancel and confirm send the order id with member id and token. Success
                    // reloads the first page rather than editing the row in place.
                    myOrderlistAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int pos) {
                            String orderId = listsAll.get(pos).getOrderInfoGk().getOrderId();
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + orderId + "&memberId=" + userId + "&token=" + token, 2);
                        }
                    });
                    myOrderlistAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int pos) {
                            String orderId = listsAll.get(pos).getOrderInfoGk().getOrderId();
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + orderId + "&memberId=" + userId + "&token=" + token, 3);
                        }
                    });
                    myOrderlistAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int pos) {
                            // The whole order is passed as a Serializable extra, with orderType
                            // "2".
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(pos));
                            intent.putExtra("orderType", "2");
                            context.startActivity(intent);
                        }
                    });
                }

            } else if (msg.what == FAIL) {
                // A refused list request hides the list, shows the empty-state panel and shows the
                // server's resultMessage.
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                ptrlv_myorder.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_CANCLEORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "订单取消成功!");
                // After a successful cancel, the list restarts from offset 0 so the rows match the
                // server's current state.
                startIndex = 10;
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=1&orderBy=order_time";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
            } else if (msg.what == FAIL_CANCLEORDER) {
                // A refused cancel leaves the list unchanged and shows a fixed text.
                T.showLong(context, "订单取消异常!");
            } else if (msg.what == SUCCESS_CONFIRMORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "确认收货成功!");
                startIndex = 10;
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=1&orderBy=order_time";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
            } else if (msg.what == FAIL_CONFIRMORDER) {
                T.showLong(context, "确认收货异常!");
            } else if (msg.what == SUCCESS_REFRESH) {
                // An empty appended page leaves startIndex unchanged, so the next pull-up asks for
                // the same offset again.
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "已经没有更多内容了!");
                } else {
                    listsAll.addAll(myOrderGks);
                    // The offset moves only when rows were appended. It matches listsAll's size
                    // while every page returns a full 10 orders.
                    startIndex += 10;
                    // With transcript mode disabled, setting the new adapter does not scroll the
                    // list to its bottom.
                    refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    refreshableView.getLastVisiblePosition();
                    // The first visible row is recorded before the adapter swap and restored by
                    // setSelection below, so the reader stays in place instead of returning to the
                    // top.
                    int top = refreshableView.getFirstVisiblePosition();
                    // Replacing the adapter drops the listeners set earlier, so the same three row
                    // listeners are attached again.
                    final MyOrderListAdapter myOrderlistAdapter = new MyOrderListAdapter(context, listsAll);
                    refreshableView.setAdapter(myOrderlistAdapter);
                    myOrderlistAdapter.notifyDataSetChanged();
                    myOrderlistAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int pos) {
                            String orderId = listsAll.get(pos).getOrderInfoGk().getOrderId();
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + orderId + "&memberId=" + userId + "&token=" + token, 2);
                        }
                    });
                    myOrderlistAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int pos) {
                            String orderId = listsAll.get(pos).getOrderInfoGk().getOrderId();
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + orderId + "&memberId=" + userId + "&token=" + token, 3);
                        }
                    });
                    myOrderlistAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int pos) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(pos));
                            intent.putExtra("orderType", "2");
                            context.startActivity(intent);
                        }
                    });
                    refreshableView.setSelection(top);
                }
                // The pull is completed in both branches so the footer indicator closes.
                ptrlv_myorder.onRefreshComplete();
            } else if (msg.what == FAIL_REFRESH) {
                // Shows either the server's message for a refused page or the fixed parse-error
                // text that every parser sends when its JSON cannot be read.
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
                ptrlv_myorder.onRefreshComplete();
            }
        }
    };

    /**
     * Parses an appended page exactly as processOrderData does; only the resulting message codes
     * differ.
     */
    private void processOrderDataRefresh(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            // The value is discarded, but getString throws when the key is absent. A reply lacking
            // resultCode or resultMessage therefore ends in the catch block even when success is
            // true.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Reset before parsing, so the handler sees only this reply's orders and an empty list
            // after a refusal.
            myOrderGks = new ArrayList<>();
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // Orders are stored under numbered keys rather than in an array. For a size of 2,
                // the keys read are "0orderInfo" and "1orderInfo".
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    lists = new ArrayList<>();
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    // Only element 0 of each numbered array is read. It holds the "orderInfo"
                    // object, a "productSize" count and the products.
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0; j < productSize; j++) {
                        // With productSize 3, the keys read are "0product", "1product" and
                        // "2product". A missing key throws, and the whole page is reported as a
                        // parse failure.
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
                msg.what = FAIL_REFRESH;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    /**
     * Parses first-page replies, including reloads after pull-down, cancel and confirm. A refusal
     * becomes FAIL carrying resultMessage.
     */
    private void processOrderData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<>();
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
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
                msg.what = FAIL;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures post FAIL_REFRESH rather than FAIL, so the list stays visible and the
            // empty-state panel is not shown.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }


    /**
     * Handles a confirm-receipt reply, reading only success and resultMessage. A missing key sends
     * it to the parse-failure branch.
     */
    private void processConfrimOrderata(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS_CONFIRMORDER;
            } else {
                msg.what = FAIL_CONFIRMORDER;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    /**
     * Values 3 to 6 complete the message codes; they coincide with request codes but are only
     * matched against msg.what.
     */
    private static final int SUCCESS_CANCLEORDER = 5;
    private static final int FAIL_CANCLEORDER = 6;
    private static final int SUCCESS_CONFIRMORDER = 3;
    private static final int FAIL_CONFIRMORDER = 4;
    /**
     * Button inside the empty-state panel, bound in initView.
     */
    private TextView order_togo;

    /**
     * Handles a cancel reply in the same way as processConfrimOrderata, posting
     * SUCCESS_CANCLEORDER or FAIL_CANCLEORDER.
     */
    private void processCancleOrderata(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS_CANCLEORDER;
            } else {
                msg.what = FAIL_CANCLEORDER;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

}
