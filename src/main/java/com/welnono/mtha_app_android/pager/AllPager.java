/*
 * Shows the signed-in member's gift orders in a pull-to-refresh list and lets them cancel, confirm
 * receipt, review or pay an order. Every server call goes through requestDataByGet, whose request
 * code only picks the JSON parser for the reply. Each parser posts a result code to the handler,
 * which updates the views on the looper thread and may start a follow-up request. The parsers hand
 * data to the handler through the shared fields myOrderGks and payGiftOrder. initView must run
 * before startRequest, because it builds the query string from the stored userId and token.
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
import com.welnono.mtha_app_android.activity.NewSubmitGiftOrderActivity;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.adpter.MyGiftOrderListAdapter;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.base.BasePager;
import com.welnono.mtha_app_android.bean.GiftMember;
import com.welnono.mtha_app_android.bean.NewGift;
import com.welnono.mtha_app_android.bean.NewOrderDetail;
import com.welnono.mtha_app_android.bean.PayGiftOrder;
import com.welnono.mtha_app_android.bean.confirmorder.OrderToPayParams;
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
 * Pager for the gift-order tab; the view comes from initView and the first load from startRequest.
 */
public class AllPager extends BasePager {
    private TextView tv_newMyOrder_empty;
    /**
     * Every order currently listed; it backs the adapter, the row clicks and the countdown. It is
     * rebuilt on a first-page load and grows on each further page.
     */
    private ArrayList<MyOrderGk> listsAll;
    /**
     * Hand-off list between the parsers and the handler: each parse creates a new one before
     * posting its message, and the handler then reads it.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    private PullToRefreshListView ptrlv_myorder;
    private ListView refreshableView;
    private ArrayList<ProductGK> lists;
    private OrderInfoGK orderInfoGK;
    /**
     * These codes do two jobs: as the requestCode of requestDataByGet they choose a parser, and as
     * Message.what they choose a branch in the handler. The same number means different things in
     * each role.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_CONFIRMORDER = 3;
    private static final int FAIL_CONFIRMORDER = 4;
    private static final int SUCCESS_CANCLEORDER = 5;
    private static final int FAIL_CANCLEORDER = 6;
    private static final int SUCCESS_REFRESH = 7;
    private static final int FAIL_REFRESH = 8;
    private static final int TIME = 9;
    private static final int SUCCESS_PAYINFO = 10;
    private static final int FAIL_PAYINFO = 11;
    /**
     * Offset of the next page to request with pull-up. It starts at 10 because the first request
     * already fetched rows 0 to 9.
     */
    private int startIndex = 10;
    private String userId;
    private String token;
    /**
     * First-page query (offset 0, 10 rows), built once in initView from the stored credentials and
     * reused by startRequest.
     */
    private String params;
    private RelativeLayout order_relative;
    private TextView order_togo;
    /**
     * Adapter currently attached to the list; the TIME tick calls notifyDataSetChanged on it.
     */
    private MyGiftOrderListAdapter myGiftOrderListAdapter;

    public AllPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // order_relative is the empty-state layout; it is shown instead of the list when the first
        // page has no orders.
        View view = View.inflate(context, R.layout.item_vp_gift, null);
        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo = (TextView) view.findViewById(R.id.order_togo);
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button in the empty state calls delete() on the application instance, then
                // opens NewHomeActivity.
                BaseApplication instance = BaseApplication.getInstance();
                instance.delete();
                Intent  intent = new Intent(context,NewHomeActivity.class);
                context.startActivity(intent);
            }
        });

        tv_newMyOrder_empty = (TextView) view.findViewById(R.id.tv_newMyOrder_empty);
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);
        // BOTH enables pull-down on the header, which reloads page one, and pull-up on the footer,
        // which loads the next page.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();

        // The (false, true) proxy is the footer's loading layout; these labels are shown while
        // pulling up.
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");

        // The (true, false) proxy is the header's loading layout; these labels are shown while
        // pulling down.
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");

        // The member id and token come from private preferences. If they are missing, both default
        // to empty and the query carries empty values.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // payFlag=3 and orderBy=order_time are sent on every order-list query, including the
        // pull-down and pull-up queries built in the handler.
        params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";


        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The refreshable ListView counts the pull-to-refresh header as row 0, so click
                // position i maps to listsAll index i - 1. For example, tapping the first order
                // gives i = 1, which reads index 0.
                String orderId1 = listsAll.get(i - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String payFlag = listsAll.get(i - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId1);
                String modeDistribution = listsAll.get(i - 1).getOrderInfoGk().getModeDistribution();
                // If the order has no delivery mode, or the JSON null has become the text "null",
                // the detail screen receives "1" instead.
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

    /**
     * Requests the first page with the SUCCESS code, so processOrderData parses the reply and the
     * handler's SUCCESS branch fills the list.
     */
    public void startRequest() {
        requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, SUCCESS);
        LogUtil.i("1:" + Url.BASEURL + Url.GIFTORDER);

    }
    /**
     * 传递过来一个url,请求数据
     *
     * @param requestCode
     */
    public void requestDataByGet(String url, final int requestCode) {

        // Any open progress dialog is dismissed before a new one is shown, so overlapping requests
        // leave only one dialog. The handler dismisses it again when a result message arrives.
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // xUtils keeps cached responses for this instance for at most 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure no handler message is posted, so the dialog and the refresh
                // spinner are closed here, and a toast is shown.
                DiolagUtil.diolagDismiss();
                ptrlv_myorder.onRefreshComplete();

                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtil.i(responseInfo.result);

                // The request code decides only how the body is parsed. The parser then posts its
                // own success or failure code.
                switch (requestCode) {
                    case SUCCESS:
                        processOrderData(responseInfo.result);
                        break;
                    // FAIL marks a cancel-order request, so the reply goes to
                    // processCancleOrderata.
                    case FAIL:
                        processCancleOrderata(responseInfo.result);
                        break;
                    case SUCCESS_CONFIRMORDER:
                        processConfrimOrderata(responseInfo.result);
                        break;
                    // FAIL_CONFIRMORDER marks a pull-up page request, so the reply goes to the
                    // paging parser.
                    case FAIL_CONFIRMORDER:
                        processOrderDataRefresh(responseInfo.result);
                        break;
                    case SUCCESS_CANCLEORDER:
                        // SUCCESS_CANCLEORDER marks a pay-info request, issued from the pay
                        // listener for orders whose status is not "9".
                        processPayInfo(responseInfo.result);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Parses a pay-info reply. On success it stores the result object as a PayGiftOrder in
     * payGiftOrder and posts SUCCESS_PAYINFO; otherwise it posts FAIL_PAYINFO with the server's
     * message. A JSON error posts FAIL_REFRESH.
     */
    private void processPayInfo(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_PAYINFO;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // The bean must be stored in the field before the message is sent, because the
                // SUCCESS_PAYINFO branch reads it rather than msg.obj.
                payGiftOrder = GsonUtil.json2Bean(jsonObj.toString(), PayGiftOrder.class);

            } else {
                message.what = FAIL_PAYINFO;
                message.obj = resultMessage;
            }

            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body is reported through FAIL_REFRESH, whose branch shows the text and
            // ends any running refresh animation.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    /**
     * Written by processPayInfo and read by the SUCCESS_PAYINFO branch of the handler.
     */
    private PayGiftOrder payGiftOrder;

    /**
     * Parses a pull-up page into a new myOrderGks in the same format as processOrderData, but
     * posts SUCCESS_REFRESH or FAIL_REFRESH. The handler then appends the page instead of
     * replacing the list.
     */
    private void processOrderDataRefresh(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // "size" is the number of orders in the reply. Order i is stored under the key i +
                // "orderInfo", so size 2 reads "0orderInfo" and then "1orderInfo".
                int size = jsonObj.getInt("size");


                for (int i = 0; i < size; i++) {
                    lists = new ArrayList<>();
                    // Each order key holds an array, and only element 0 is read. It carries
                    // "orderInfo", "productSize", the products under "0product", "1product", … and
                    // "count".
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);

                    // productSize sets how many numbered product keys are read. With productSize 0
                    // the order gets an empty product list.
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");

                    for (int j = 0; j < productSize; j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
                        lists.add(productGK);
                    }
                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    // count is copied as it is onto the MyOrderGk wrapper next to the order info
                    // and products.
                    int count = jsonArray.getJSONObject(0).getInt("count");
                    myOrderGk.setCount(count);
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
     * Handler created with no Looper argument, so it runs on the looper of the thread that
     * constructs the pager. Every result and the countdown tick pass through handleMessage, which
     * first closes the progress dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            DiolagUtil.diolagDismiss();
            // The first page has arrived, either from startRequest, a pull-down, or the reload
            // after a cancel or confirm.
            if (msg.what == SUCCESS) {//进入页面时获取数据

                // An empty first page shows the empty-state layout and hides the whole
                // pull-to-refresh view.
                if (myOrderGks.size() == 0) {
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);
                } else {
                    // listsAll is replaced rather than cleared, so a pull-down drops any pages
                    // loaded before it.
                    listsAll = new ArrayList<>();
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    refreshableView.setVisibility(View.VISIBLE);
                    // A new adapter is built on each first-page load, so every listener below must
                    // be registered again on it.
                    myGiftOrderListAdapter = new MyGiftOrderListAdapter(context, listsAll);
                    myGiftOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setAdapter(myGiftOrderListAdapter);
                    ptrlv_myorder.onRefreshComplete();

                    // keep a single countdown tick running
                    handler.removeMessages(TIME);
                    // The countdown tick is started one second after a first page arrives; the
                    // TIME branch keeps it going.
                    Message message2 = handler.obtainMessage();
                    message2.what = TIME;
                    handler.sendMessageDelayed(message2, 1000);
                    // The refresh listener is installed only after a non-empty first page. Until
                    // then, pulling the list starts no request.
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Pull-down resets the page offset and reloads page one with SUCCESS,
                            // replacing the list.
                            if (refreshView.isHeaderShown()) {
                                startIndex = 10;
                                String label = DateUtils
                                        .formatDateTime(
                                                context
                                                        .getApplicationContext(),
                                                System.currentTimeMillis(),
                                                DateUtils.FORMAT_SHOW_TIME
                                                        | DateUtils.FORMAT_SHOW_DATE
                                                        | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                // This local params shadows the field with the same first-page
                                // query; the field itself is not changed here.
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";
                                requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, SUCCESS);
                            } else if (refreshView.isFooterShown()) {
                                String label = DateUtils.formatDateTime(
                                        context.getApplicationContext(),
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                // Pull-up asks for 10 rows starting at startIndex. The first
                                // pull-up sends limitStart=10.
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex + "&pageSize=10&payFlag=3&orderBy=order_time";
                                // The FAIL_CONFIRMORDER code sends the reply to
                                // processOrderDataRefresh, which posts SUCCESS_REFRESH or
                                // FAIL_REFRESH.
                                requestDataByGet(Url.BASEURL
                                        + Url.GIFTORDER + params, FAIL_CONFIRMORDER);
                                LogUtil.i("22:" + Url.BASEURL
                                        + Url.NEWMYORDERLIST);
                                // The offset advances only when a page arrives: 10, 20, 30 and so
                                // on. A pull-down resets it to 10.
                            }
                        }

                    });


                    // The adapter reports row positions without the header offset, so position
                    // indexes listsAll directly. Cancel uses request code FAIL, which routes the
                    // reply to processCancleOrderata.
                    myGiftOrderListAdapter.setCancleOrderListener(new MyGiftOrderListAdapter.CancleOrderListener() {

                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL
                                    + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, FAIL);
                        }
                    });

                    myGiftOrderListAdapter.setConfirmOrderListener(new MyGiftOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            requestDataByGet(Url.BASEURL
                                    + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, SUCCESS_CONFIRMORDER);
                        }
                    });

                    // The whole order wrapper is passed to CommentActivity as a Serializable
                    // extra.
                    myGiftOrderListAdapter.setCommentOrderListener(new MyGiftOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                            context.startActivity(intent);
                        }
                    });


                    // Pay listener. Orders with status "9" go straight to OrderSuccessActivity
                    // with prepared parameters. Any other status first fetches pay info from the
                    // server.
                    myGiftOrderListAdapter.setPayListener(new MyGiftOrderListAdapter.PayListener() {
                                                              @Override
                                                              public void pay(int position) {
                                                                  String orderStatus = listsAll.get(position).getOrderInfoGk().getOrderStatus();
                                                                  // Compared as "9".equals(...), so a null status
                                                                  // falls through to the pay-info request.
                                                                  if ("9".equals(orderStatus)) {
                                                                      String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
                                                                      Double paySum1 = listsAll.get(position).getOrderInfoGk().getPaySum();
                                                                      // String.valueOf on the boxed Double gives text such
                                                                      // as "128.0" for a pay sum of 128.
                                                                      String s = String.valueOf(paySum1);


                                                                      // The two "000000" strings and the two escaped text
                                                                      // constants are passed unchanged; only orderId and
                                                                      // the amount vary per order.
                                                                      OrderToPayParams otpParams = new OrderToPayParams("000000", "000000", "\u8305\u53f0\u4f1a\u4f1a\u5458\u4e13\u4eab\u5546\u54c1", orderId, s, "\u8305\u53f0\u4f1a\u5546\u57ce\u4ea4\u6613\u8ba2\u5355");

                                                                      Intent intent = new Intent(context, OrderSuccessActivity.class);

                                                                      // Despite the variable name, this holds the item id
                                                                      // of the order's first product and is sent as
                                                                      // "productId". It needs at least one product in the
                                                                      // order.
                                                                      String paySum = listsAll.get(position).getProductGKList().get(0).getItemId();// 商品编码

                                                                      String payFlag = listsAll.get(position).getOrderInfoGk()
                                                                              .getPayFlag();
                                                                      // The pay flag is turned into a display label by
                                                                      // toPayBy and sent as the "fangshi" extra.
                                                                      String toPayBy = toPayBy(payFlag);
                                                                      intent.putExtra("otpParams", otpParams);
                                                                      intent.putExtra("productId", paySum);
                                                                      intent.putExtra("fangshi", toPayBy);
                                                                      intent.putExtra("peisong", "送货上门");
                                                                      context.startActivity(intent);

                                                                  } else {
                                                                      // The order id goes directly after GETPAYINFO, and
                                                                      // the member id and token follow as extra query
                                                                      // parameters.
                                                                      String params = listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token;
                                                                      // SUCCESS_CANCLEORDER is used here as the request
                                                                      // code that selects processPayInfo.
                                                                      requestDataByGet(Url.BASEURL + Url.GETPAYINFO + params, SUCCESS_CANCLEORDER);

                                                                      LogUtil.i(Url.BASEURL + Url.GETPAYINFO + listsAll.get(position).getOrderInfoGk().getOrderId() + "....");
                                                                  }
                                                              }
                                                          }

                    );

                }
            } else if (msg.what == FAIL) {
                // Posted by processOrderData when the server rejects the first-page request. The
                // list is hidden, the empty state is shown and the server's message is displayed.
                ptrlv_myorder.onRefreshComplete();

                order_relative.setVisibility(View.VISIBLE);
                refreshableView.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);

            } else if (msg.what == SUCCESS_CANCLEORDER) {

                DiolagUtil.diolagDismiss();
                T.showLong(context, "订单取消成功!");
                // After a successful cancel the offset is reset and page one is reloaded, so the
                // changed order status comes from the server.
                startIndex = 10;
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";
                requestDataByGet(Url.BASEURL
                        + Url.GIFTORDER + params, SUCCESS);
            } else if (msg.what == FAIL_CANCLEORDER) {
                // A rejected cancel only shows a fixed toast; the server message in msg.obj is not
                // displayed.
                T.showLong(context, "订单取消异常!");
            } else if (msg.what == SUCCESS_CONFIRMORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "确认收货成功!");
                startIndex = 10;
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";
                requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, SUCCESS);

            } else if (msg.what == FAIL_CONFIRMORDER) {
                T.showLong(context, "确认收货异常!");
            } else if (msg.what == SUCCESS_REFRESH) {

                // An empty page leaves listsAll and startIndex unchanged, so the next pull-up asks
                // for the same offset again.
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "已经没有更多内容了!");
                } else {
                    listsAll.addAll(myOrderGks);
                    // The offset grows by one page size per non-empty page: 10, then 20 after the
                    // second page, then 30.
                    startIndex += 10;
                    // Mode 0 turns off transcript auto-scrolling, so the list does not jump to the
                    // bottom when rows are added.
                    refreshableView.setTranscriptMode(0);
                    int lastVisiblePosition = refreshableView
                            .getLastVisiblePosition();
                    int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
                    // A fresh adapter replaces the old one and is also stored in the field. The
                    // TIME tick then notifies the adapter actually on screen, and the listeners
                    // below must be attached again.
                    MyGiftOrderListAdapter myOrderListAdapter = new MyGiftOrderListAdapter(context, listsAll);
                    myGiftOrderListAdapter = myOrderListAdapter;
                    refreshableView.setAdapter(myOrderListAdapter);
                    myOrderListAdapter.notifyDataSetChanged();

                    // These four listeners do the same work as the ones set in the SUCCESS branch,
                    // but for the replacement adapter.
                    myOrderListAdapter.setCancleOrderListener(new MyGiftOrderListAdapter.CancleOrderListener() {

                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL
                                    + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, FAIL);
                            LogUtil.i(Url.BASEURL
                                    + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId());
                        }
                    });

                    myOrderListAdapter.setConfirmOrderListener(new MyGiftOrderListAdapter.ConfirmOrderListener() {

                        @Override
                        public void confirmOrder(int position) {
                            requestDataByGet(Url.BASEURL
                                    + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, SUCCESS_CONFIRMORDER);
                        }
                    });

                    myOrderListAdapter.setCommentOrderListener(new MyGiftOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                            context.startActivity(intent);
                        }
                    });

                    myOrderListAdapter.setPayListener(new MyGiftOrderListAdapter.PayListener() {
                                                          @Override
                                                          public void pay(int position) {
                                                              String orderStatus = listsAll.get(position).getOrderInfoGk().getOrderStatus();
                                                              if ("9".equals(orderStatus)) {
                                                                  String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
                                                                  Double paySum1 = listsAll.get(position).getOrderInfoGk().getPaySum();
                                                                  String s = String.valueOf(paySum1);
                                                                  OrderToPayParams otpParams = new OrderToPayParams("000000", "000000", "\u8305\u53f0\u4f1a\u4f1a\u5458\u4e13\u4eab\u5546\u54c1", orderId, s, "\u8305\u53f0\u4f1a\u5546\u57ce\u4ea4\u6613\u8ba2\u5355");

                                                                  Intent intent = new Intent(context, OrderSuccessActivity.class);


                                                                  String paySum = listsAll.get(position).getProductGKList().get(0).getItemId();// 商品编码

                                                                  String payFlag = listsAll.get(position).getOrderInfoGk()
                                                                          .getPayFlag();
                                                                  String toPayBy = toPayBy(payFlag);
                                                                  intent.putExtra("otpParams", otpParams);
                                                                  intent.putExtra("productId", paySum);
                                                                  intent.putExtra("fangshi", toPayBy);
                                                                  intent.putExtra("peisong", "送货上门");
                                                                  context.startActivity(intent);

                                                              } else {
                                                                  String params = listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token;
                                                                  requestDataByGet(Url.BASEURL + Url.GETPAYINFO + params, SUCCESS_CANCLEORDER);

                                                                  LogUtil.i(Url.BASEURL + Url.GETPAYINFO + listsAll.get(position).getOrderInfoGk().getOrderId() + "....");
                                                              }
                                                          }
                                                      }

                    );


                    // setAdapter moves the list back to the top, so the first visible row saved
                    // before it is selected again to keep the user's place.
                    refreshableView.setSelection(firstVisiblePosition);
                }
                // The footer spinner is stopped in both cases, whether or not the page had rows.
                ptrlv_myorder.onRefreshComplete();

            } else if (msg.what == FAIL_REFRESH) {
                // Handles server rejections of a page request and JSON errors from any parser; it
                // shows the text and stops the spinner.
                String message1 = (String) msg.obj;
                T.showLong(context, message1);
                ptrlv_myorder.onRefreshComplete();
            } else if (msg.what == TIME) {
                // Each tick subtracts 1 from every order's endTime, so an order at 120 reads 119 a
                // second later. listsAll must have been filled first, and it is, because the tick
                // starts only from the SUCCESS branch.
                for (int i = 0; i < listsAll.size(); i++) {
                    long endTime = listsAll.get(i).getOrderInfoGk().getEndTime();
                    long l = endTime - 1;
                    listsAll.get(i).getOrderInfoGk().setEndTime(l);
                }
                // The adapter on screen is notified; a next page points the field at its new one.
                myGiftOrderListAdapter.notifyDataSetChanged();
                Message message1 = handler.obtainMessage();
                message1.what = TIME;
                // Re-posts itself every 1000 ms while the list is in a window; once the pager's
                // view has left it (its screen closed) the tick ends.
                if (refreshableView.getWindowToken() != null) {
                    handler.sendMessageDelayed(message1, 1000);
                }
            } else if (msg.what == SUCCESS_PAYINFO) {

                // Builds a NewGift from the pay info saved by processPayInfo and opens
                // NewSubmitGiftOrderActivity with it.
                Intent intent = new Intent(context, NewSubmitGiftOrderActivity.class);

                NewGift newGift = new NewGift();

                // Only count, service charge, order id and the detail list are copied; the other
                // PayGiftOrder fields are not passed on.
                newGift.setCount(payGiftOrder.getCount());
                newGift.setCountServiceCharge(payGiftOrder.getCountServiceCharge());
                newGift.setOrderId(payGiftOrder.getOrderId());
                ArrayList<NewOrderDetail> giftOrderDetailDtos = payGiftOrder.getGiftOrderDetailDtos();


                newGift.setGiftOrderDetailDtos(giftOrderDetailDtos);

                intent.putExtra("newGift", newGift);

                context.startActivity(intent);
            } else if (msg.what == FAIL_PAYINFO) {
                // The server's failure message for the pay-info request is shown as it is.
                String message1 = (String) msg.obj;
                T.showLong(context, message1);
            }
        }

    };
    private GiftMember giftMember;

    /**
     * Parses a first-page reply into a new myOrderGks and posts SUCCESS, or posts FAIL with the
     * server's message. It reuses the lists and orderInfoGK fields as scratch for each order.
     */
    private void processOrderData(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // Orders are read under the numbered keys "0orderInfo" up to (size - 1) +
                // "orderInfo". A size of 0 yields an empty list, which the SUCCESS branch shows as
                // the empty state.
                int size = jsonObj.getInt("size");


                for (int i = 0; i < size; i++) {
                    lists = new ArrayList<>();
                    // A missing key or a non-array value throws JSONException, which drops the
                    // whole page and posts FAIL_REFRESH.
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);

                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");

                    for (int j = 0; j < productSize; j++) {
                        // Product j of the order is stored under j + "product" inside element 0,
                        // so productSize 3 reads "0product", "1product" and "2product".
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
                        lists.add(productGK);
                    }
                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    int count = jsonArray.getJSONObject(0).getInt("count");
                    myOrderGk.setCount(count);
                    myOrderGks.add(myOrderGk);
                }

            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }

            // Sent only after the loop completes, so the handler never sees a partly filled
            // myOrderGks.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors on the first page post FAIL_REFRESH, not FAIL, so the current list
            // stays visible and only the text is shown.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    /**
     * Parses a confirm-receipt reply using only "success" and "resultMessage". Success posts
     * SUCCESS_CONFIRMORDER, which reloads page one; rejection posts FAIL_CONFIRMORDER.
     */
    private void processConfrimOrderata(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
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
     * Parses a cancel-order reply in the same way. Success posts SUCCESS_CANCLEORDER, which
     * reloads page one; rejection posts FAIL_CANCLEORDER.
     */
    private void processCancleOrderata(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                // In the handler this code means the cancel succeeded. As a request code, the same
                // number selects processPayInfo.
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

    /**
     * Maps the pay flag codes "2" to "6" to a display label for the payment method. Any other code
     * returns null, which is then sent as the "fangshi" extra.
     */
    private String toPayBy(String payFlag) {
        String fangshi = null;
        // payFlag.equals is called on the argument, so the flag is expected to be non-null.
        if (payFlag.equals("2")) {

            fangshi = "支付宝支付";
        } else if (payFlag.equals("3")) {

            fangshi = "微信支付";
        } else if (payFlag.equals("4")) {

            fangshi = "支票支付";
        } else if (payFlag.equals("5")) {

            fangshi = "转账/汇款支付";
        } else if (payFlag.equals("6")) {
            fangshi = "线下刷卡支付";
        }

        // For example, "3" returns the label set in the second branch, and "1" returns null.
        return fangshi;
    }

}
