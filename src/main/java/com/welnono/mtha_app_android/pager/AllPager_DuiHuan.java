/*
 * Loads the member's orders from the server with HTTP GET in pages of ten and shows them in a
 * pull-to-refresh list, with cancel, confirm-receipt and comment actions on each order. initView
 * builds the views and reads userId and token from the "identity.xml" preferences into the
 * first-page query. startRequest depends on that setup, because params and the views are only
 * assigned in initView. Every request goes through requestDataByGet, whose callback sends the
 * response body to a parse method chosen by request code. Each parse method posts a message, and
 * handler turns it into UI changes or further requests, sharing myOrderGks, listsAll and
 * startIndex across these steps.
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

public class AllPager_DuiHuan extends BasePager {
    private TextView order_togo;
    private RelativeLayout order_relative;
    private String userId;
    private String token;
    private String params;
    /**
     * Message what values that the parse methods post to handler. They are separate from the
     * request codes 1 to 4 passed to requestDataByGet, even though SUCCESS and request code 1
     * share a number.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_CONFIRMORDER = 3;
    private static final int FAIL_CONFIRMORDER = 4;
    private static final int SUCCESS_CANCLEORDER = 5;
    private static final int FAIL_CANCLEORDER = 6;
    private static final int SUCCESS_REFRESH = 7;
    private static final int FAIL_REFRESH = 8;
    private PullToRefreshListView ptrlv_myorder;
    /**
     * Orders parsed from the latest list response. Each list parse method replaces it with a new
     * list before posting, and handler reads it afterwards.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    /**
     * Rows currently bound to the adapter, used by item clicks and by the adapter's action
     * callbacks. A first-page load replaces it and a next-page load appends to it.
     */
    private ArrayList<MyOrderGk> listsAll;
    private OrderInfoGK orderInfoGK;
    private ListView refreshableView;

    public AllPager_DuiHuan(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.item_vp_gift, null);
        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo = (TextView) view.findViewById(R.id.order_togo);
        // The button in the empty-state layout calls delete on the application instance, then
        // opens NewHomeActivity.
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication instance = BaseApplication.getInstance();
                instance.delete();
                Intent intent = new Intent(context, NewHomeActivity.class);
                context.startActivity(intent);

            }
        });
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);
        // BOTH lets the list be pulled at either end. The listener attached in handler reloads the
        // first page for a header pull and fetches the next page for a footer pull.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();
        // getLoadingLayoutProxy(false, true) addresses the footer layout and (true, false) the
        // header layout, so each end gets its own pull, release and refreshing labels.
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        // Missing keys fall back to empty strings, so a request is still sent, with empty memberId
        // and token values.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // First-page query: limitStart=0 with pageSize=10. This is why startIndex starts at 10.
        params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=2&orderBy=order_time";
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing listsAll, so the row
                // at position 1 opens listsAll.get(0).
                String orderId = listsAll.get(position - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String payFlag = listsAll.get(position - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId);
                String modeDistribution = listsAll.get(position - 1).getOrderInfoGk().getModeDistribution();
                // An empty modeDistribution or the literal text "null" from the server is replaced
                // by "1" before it is passed to the detail screen.
                if (TextUtils.isEmpty(modeDistribution)||modeDistribution.equals("null")){
                    modeDistribution="1";
                }
                intent.putExtra("modeDistribution",modeDistribution );
                intent.putExtra("payFlag", payFlag);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Does nothing; loading starts only through startRequest.
     */
    @Override
    public void initData() {
    }

    /**
     * Fires the first-page load with request code 1, so a non-empty result replaces listsAll and
     * attaches the refresh listener. Only the base URL is logged, without the query string.
     */
    public void startRequest() {
        requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
        LogUtil.i("1:" + Url.BASEURL + Url.NEWMYORDERLIST);

    }

    /**
     * Sends a GET and dispatches the body by requestCode. 1 is a first-page load, 2 a cancel, 3 a
     * confirm receipt and 4 a next-page load. The progress dialog opened here is closed in
     * onFailure or by handler once a parse method posts.
     */
    public void requestDataByGet(String url, final int requestCode) {
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);

        final HttpUtils httpUtils = new HttpUtils();
        // The expiry is in milliseconds. A repeated GET for the same URL within about a second can
        // therefore be answered from xUtils' response cache instead of the network.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                null, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DiolagUtil.diolagDismiss();
                        ptrlv_myorder.onRefreshComplete();
                        T.showLong(context,
                                "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);
                        // Codes other than 1 to 4 match no case, so the body is only logged.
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

    /**
     * Same parsing as processOrderData, but posts SUCCESS_REFRESH or FAIL_REFRESH, so handler
     * appends the orders instead of replacing the list. Used for footer pulls, request code 4.
     */
    private void processOrderDataRefresh(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // The value is discarded. Reading it still makes the key required, because a missing
            // "resultCode" throws JSONException and leads to FAIL_REFRESH.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<>();
            MyOrderGk myOrderGk = null;

            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    // A fresh product list per order keeps each MyOrderGk from sharing products
                    // with the previous one.
                    lists = new ArrayList<>();
                    // Orders are numbered keys, not a JSON array. For example, with size 2 the
                    // code reads "0orderInfo" and "1orderInfo", and within each, productSize 3
                    // means "0product", "1product" and "2product" on the array's first element.
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0; j < productSize; j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
                        lists.add(productGK);
                    }
                    myOrderGk = new MyOrderGk();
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

    /**
     * Parses a first-page response into myOrderGks and posts SUCCESS or FAIL. On success, handler
     * replaces listsAll with these orders. The body must hold "success", "resultCode" and
     * "resultMessage", plus "result" when successful.
     */
    private void processOrderData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<>();
            MyOrderGk myOrderGk = null;

            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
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
                    myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    myOrderGks.add(myOrderGk);

                }
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            // When parsing throws, FAIL_REFRESH is sent instead, so the handler still runs.
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }

    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the pager. Each message closes the progress dialog before its branch runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {

                // An empty first page hides the list and shows the empty-state layout that holds
                // order_togo.
                if (myOrderGks.size() == 0) {
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);

                } else {
                    // listsAll is a separate copy of myOrderGks, so the next parse can replace
                    // myOrderGks without changing the rows on screen.
                    listsAll = new ArrayList<>();
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    myOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setAdapter(myOrderListAdapter);
                    ptrlv_myorder.onRefreshComplete();
                    // Attached again on every non-empty first-page load, replacing the previous
                    // listener.
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            if (refreshView.isHeaderShown()) {
                                // A header pull restarts paging: the next footer pull after this
                                // reload asks for limitStart=10 again.
                                startIndex = 10;
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                                // Update the LastUpdatedLabel
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=10&payFlag=2&orderBy=order_time";
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
                            } else if (refreshView.isFooterShown()) {
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                                // Update the LastUpdatedLabel
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                // startIndex is the offset of the next page. The first page loads
                                // rows 0-9, so the first pull at the footer asks for
                                // limitStart=10, the next for 20, and so on. The offset advances by
                                // 10 only when the server returns rows.
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex + "&pageSize=10&payFlag=2&orderBy=order_time";
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 4);
                                LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST + "limitStart=" + startIndex);
                            }
                        }
                    });

                    // These callbacks index listsAll with the adapter position directly, without
                    // the one-row shift used by item clicks. The cancel response comes back with
                    // request code 2, and confirm with code 3.
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 2);
                        }
                    });
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 3);
                        }
                    });
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            // Passes the whole order object, so the cast needs MyOrderGk to be
                            // Serializable at runtime.
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                            intent.putExtra("orderType", "3");
                            context.startActivity(intent);
                        }
                    });

                }

            } else if (msg.what == FAIL) {
                // A server-reported failure on a first-page load switches to the empty-state
                // layout and shows the server's message.
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                ptrlv_myorder.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_CANCLEORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "订单取消成功!");
                // After a cancel, startIndex is reset and the first page is reloaded. Any appended
                // pages are then dropped from listsAll.
                startIndex = 10;
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=2&orderBy=order_time";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
            } else if (msg.what == FAIL_CANCLEORDER) {
                // The server's resultMessage carried in msg.obj is not shown here; a fixed text is
                // used.
                T.showLong(context, "订单取消异常!");
            } else if (msg.what == SUCCESS_CONFIRMORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "确认收货成功!");
                startIndex = 10;
                // Same reload as after a cancel: paging restarts from the first page once receipt
                // is confirmed.
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=2&orderBy=order_time";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 1);
            } else if (msg.what == FAIL_CONFIRMORDER) {
                T.showLong(context, "确认收货异常!");
            } else if (msg.what == SUCCESS_REFRESH) {
                // An empty next page leaves startIndex unchanged, so the next footer pull asks for
                // the same offset again.
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "已经没有更多内容了!");
                } else {
                    listsAll.addAll(myOrderGks);
                    // Advances only after rows arrive. For example, after the first successful
                    // footer pull startIndex goes from 10 to 20, and the next pull asks for
                    // limitStart=20.
                    startIndex += 10;

                    // Transcript mode 0 is disabled, so the list does not jump to its end when the
                    // new adapter is bound.
                    refreshableView.setTranscriptMode(0);

                    refreshableView.getLastVisiblePosition();
                    // setAdapter resets the scroll position, so the first visible row is saved
                    // here and restored with setSelection after rebinding.
                    int firstVisiblePosition = refreshableView.getFirstVisiblePosition();

                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    refreshableView.setAdapter(myOrderListAdapter);
                    myOrderListAdapter.notifyDataSetChanged();

                    refreshableView.setSelection(firstVisiblePosition);

                }
                // Reattached whether or not a new adapter was created, since a new adapter starts
                // without the cancel, confirm and comment callbacks.
                myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                    @Override
                    public void cancleOrder(int position) {
                        requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 2);
                    }
                });
                myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                    @Override
                    public void confirmOrder(int position) {
                        requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 3);
                    }
                });
                myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                    @Override
                    public void commentOrder(int position) {
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                        intent.putExtra("orderType", "3");
                        context.startActivity(intent);
                    }
                });
                ptrlv_myorder.onRefreshComplete();
            } else if (msg.what == FAIL_REFRESH) {
                String message = (String) msg.obj;
                T.showLong(context, message);
                ptrlv_myorder.onRefreshComplete();
            }
        }
    };
    /**
     * Product list for the order being parsed, replaced for every order in the loop.
     */
    private ArrayList<ProductGK> lists;
    private MyOrderListAdapter myOrderListAdapter;
    /**
     * Offset of the next page to request on a footer pull. It is reset to 10 whenever the first
     * page is reloaded.
     */
    private int startIndex = 10;

    /**
     * Reads only "success" and "resultMessage" from a confirm-receipt response. It posts
     * SUCCESS_CONFIRMORDER, which triggers a first-page reload, or FAIL_CONFIRMORDER.
     */
    private void processConfrimOrderata(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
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

    /**
     * Same shape as processConfrimOrderata, but for a cancel response. SUCCESS_CANCLEORDER reloads
     * the first page, and FAIL_CANCLEORDER shows a fixed text.
     */
    private void processCancleOrderata(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");

            Message message = Message.obtain();
            if (isSuccess) {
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
