/*
 * Shows a member's orders for one query (payFlag 3, orderStatus 5), ten per page, and lets rows be
 * cancelled, confirmed, commented on, opened or paid. initView builds the views and the first-page
 * query from stored credentials, and startRequest sends that query. requestDataByGet sends each
 * GET with a request code, and the matching process method parses the JSON reply into fields. It
 * then posts a message whose what value tells the Handler which screen update to make. The Handler
 * does all view changes: it swaps adapters, wires row callbacks, pages with startIndex and runs a
 * one-second countdown over the rows.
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
 * Parsed state passes through fields between the network callback and the Handler. The process
 * methods write myOrderGks, payGiftOrder, lists and orderInfoGK, and the Handler reads them when
 * the matching message arrives.
 */
public class DaiPingJiaPager extends BasePager {

    /**
     * Scratch list the parsers fill with the products of one order; a new list is made for every
     * order, so no two orders share one list.
     */
    private ArrayList<ProductGK> lists;
    /**
     * Scratch holder for the order header parsed most recently; each MyOrderGk keeps its own
     * reference to the header it was built with.
     */
    private OrderInfoGK orderInfoGK;
    private RelativeLayout order_relative;
    private TextView order_togo;
    private TextView tv_newMyOrder_empty;
    private String userId;
    private String token;
    /**
     * First-page query (limitStart 0, page size 10), built in initView from the stored id and
     * token; startRequest depends on initView having run first.
     */
    private String params;
    /**
     * Orders from the latest reply only. It is created empty before the success check, so the
     * Handler sees size zero when a reply holds no orders.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    private PullToRefreshListView ptrlv_myorder;
    private ListView refreshableView;
    private MyGiftOrderListAdapter myGiftOrderListAdapter;
    /**
     * Offset of the next pull-up page. It starts at 10 because the first page covers offsets 0 to
     * 9, and every first-page reload sets it back to 10.
     */
    private int startIndex = 10;
    /**
     * Message what values that the parsers and the countdown post to the Handler; the request
     * codes 1 to 5 used by requestDataByGet are a separate numbering.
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
     * Every order currently shown. It is rebuilt from myOrderGks on a first-page load and grows
     * with each non-empty next page; row callbacks index into it by adapter position.
     */
    private ArrayList<MyOrderGk> listsAll;
    private GiftMember giftMember;
    private PayGiftOrder payGiftOrder;

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * constructs the pager, and every view change below runs on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {

            // Runs for every message, the one-second TIME tick included, so a progress dialog
            // still open when any message arrives is closed.
            DiolagUtil.diolagDismiss();//dismiss progress diolag!
            if (msg.what == SUCCESS) {//订单列表下载成功
                // An empty first page hides the list and shows the empty-state layout instead.
                if (myOrderGks.size() == 0) {
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);
                } else {
                    //set listview....
                    listsAll = new ArrayList<>();
                    // The list was just replaced with a new one, so pages appended earlier are
                    // dropped and a pull-down reload starts the list over.
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    // A new adapter on each first-page load; the TIME tick notifies whichever
                    // adapter this field holds.
                    myGiftOrderListAdapter = new MyGiftOrderListAdapter(context, listsAll);
                    myGiftOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setAdapter(myGiftOrderListAdapter);
                    ptrlv_myorder.onRefreshComplete();
                    //刷新订单列表实时时间!!!
                    handler.removeMessages(TIME);
                    // Any tick already queued was removed just above, so repeated loads keep one
                    // countdown loop instead of stacking one loop per load.
                    Message message = handler.obtainMessage();
                    message.what = TIME;
                    handler.sendMessageDelayed(message, 1000);

                    // Installed only after a non-empty first page, and each install replaces the
                    // previous listener. Pull-down sends request code 1 (first page) and pull-up
                    // sends code 4 (next page).
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            if (refreshView.isHeaderShown()) {
                                // Reset here so that the next pull-up after a reloaded first page
                                // asks for offset 10.
                                startIndex = 10;
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                                // Update the LastUpdatedLabel
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=" + "10" + "&payFlag=" + "3" + "&orderBy=order_time&orderStatus=" + "5";
                                requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, 1);
                            } else if (refreshView.isFooterShown()) {
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                                // Update the LastUpdatedLabel
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                // Pull-up uses the current offset; an appended page advances it by
                                // 10. After the first load this asks limitStart=10, then 20, then
                                // 30 on later pulls. A failed request leaves the offset as it is.
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex + "&pageSize=" + "10" + "&payFlag=" + "3" + "&orderBy=order_time&orderStatus=" + "5";
                                requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, 4);
                                LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST);
                            }
                        }
                    });

                    // Row buttons report their adapter position, which equals the index in
                    // listsAll. Cancel and confirm send codes 2 and 3; each Url constant is
                    // followed directly by the order id, then the member id and token.
                    myGiftOrderListAdapter.setCancleOrderListener(new MyGiftOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 2);
                        }
                    });
                    myGiftOrderListAdapter.setConfirmOrderListener(new MyGiftOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 3);
                        }
                    });
                    // Opens the comment screen with the whole order; the cast throws
                    // ClassCastException unless MyOrderGk implements Serializable.
                    myGiftOrderListAdapter.setCommentOrderListener(new MyGiftOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {

                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                            context.startActivity(intent);
                        }
                    });

                    myGiftOrderListAdapter.setPayListener(new MyGiftOrderListAdapter.PayListener() {
                        @Override
                        public void pay(int position) {
                            // Status "9" goes straight to the payment result screen. Any other
                            // status first fetches pay details with request code 5, and that ends
                            // in SUCCESS_PAYINFO opening the order submit screen.
                            String orderStatus = listsAll.get(position).getOrderInfoGk().getOrderStatus();
                            if ("9".equals(orderStatus)) {
                                String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
                                Double paySum1 = listsAll.get(position).getOrderInfoGk().getPaySum();
                                // String.valueOf on the boxed sum gives, for example, "128.5" for
                                // 128.5, and the text "null" when the sum is null.
                                String paySumText = String.valueOf(paySum1);
                                OrderToPayParams otpParams = new OrderToPayParams(
                                        "000000", "000000", "茅台会会员专享商品", orderId, paySumText, "茅台会商城交易订单");
                                Intent intent = new Intent(context, OrderSuccessActivity.class);
                                intent.putExtra("otpParams", otpParams);
                                // Uses the first product's item id, so the order must hold at
                                // least one product or get(0) throws.
                                intent.putExtra("productId", listsAll.get(position).getProductGKList().get(0).getItemId());
                                // toPayBy needs a non-null payFlag; codes outside 2 to 6 put a
                                // null extra.
                                intent.putExtra("fangshi", toPayBy(listsAll.get(position).getOrderInfoGk().getPayFlag()));
                                intent.putExtra("peisong", "送货上门");
                                context.startActivity(intent);
                            } else {
                                String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
                                String params = orderId + "&memberId=" + userId + "&token=" + token;
                                requestDataByGet(Url.BASEURL + Url.GETPAYINFO + params, 5);
                                LogUtil.i(Url.BASEURL + Url.GETPAYINFO + orderId + "....");
                            }
                        }
                    });

                }
            } else if (msg.what == FAIL) {//订单列表下载失败
                // Ends the pull indicator as well, since a pull-down reload can fail this way; the
                // server's message from msg.obj becomes the toast text.
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                ptrlv_myorder.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_CANCLEORDER) {//取消订单成功
                DiolagUtil.diolagDismiss();
                T.showLong(context, "订单取消成功!");
                // After a cancel, the first page is reloaded so the list shows the new status;
                // pages appended earlier are dropped and the offset returns to 10.
                startIndex = 10;
                //刷新列表，请求一下数据就行了~~
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=" + "10" + "&payFlag=" + "3" + "&orderBy=order_time&orderStatus=" + "5";
                requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, 1);
            } else if (msg.what == FAIL_CANCLEORDER) {//取消订单失败
                // The server's message in msg.obj is not shown here; the toast text is fixed.
                T.showLong(context, "订单取消异常!");
            } else if (msg.what == SUCCESS_CONFIRMORDER) {//确定收货成功
                DiolagUtil.diolagDismiss();
                T.showLong(context, "确认收货成功!");
                // Same first-page reload as after a cancel.
                startIndex = 10;
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=" + "10" + "&payFlag=" + "3" + "&orderBy=order_time&orderStatus=" + "5";
                requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, 1);
            } else if (msg.what == FAIL_CONFIRMORDER) {
                T.showLong(context, "确认收货异常!");
            } else if (msg.what == SUCCESS_REFRESH) {//刷新成功
                // An empty next page leaves listsAll and startIndex unchanged, so the next pull-up
                // asks for the same offset again.
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "已经没有更多内容了!");
                } else {
                    listsAll.addAll(myOrderGks);
                    // Example: after the first page and one appended page, startIndex goes from 10
                    // to 20 and listsAll holds 20 orders.
                    startIndex += 10;
                    // With transcript mode off, setting the new adapter does not scroll the list
                    // to its bottom.
                    refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    refreshableView.getLastVisiblePosition();
                    //listview当前位置是第一个可见条目
                    int position = refreshableView.getFirstVisiblePosition();
                    // A new adapter over the grown list. It starts without callbacks, so the four
                    // row listeners below are wired again exactly as on a first load.
                    MyGiftOrderListAdapter myOrderAdapterTwo = new MyGiftOrderListAdapter(context, listsAll);
                    // Kept in the field so the running TIME tick notifies the adapter now on
                    // screen; the replaced adapter no longer draws anything.
                    myGiftOrderListAdapter = myOrderAdapterTwo;
                    refreshableView.setAdapter(myOrderAdapterTwo);
                    myOrderAdapterTwo.notifyDataSetChanged();
                    //点击取消订单~
                    myOrderAdapterTwo.setCancleOrderListener(new MyGiftOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 2);
                            LogUtil.i(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId());
                        }
                    });

                    //点击确定收货
                    myOrderAdapterTwo.setConfirmOrderListener(new MyGiftOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {

                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&token=" + token, 3);
                        }
                    });
                    //点击去评价
                    myOrderAdapterTwo.setCommentOrderListener(new MyGiftOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {

                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
                            context.startActivity(intent);
                        }
                    });

                    myOrderAdapterTwo.setPayListener(new MyGiftOrderListAdapter.PayListener() {
                        @Override
                        public void pay(int position) {
                            String orderStatus = listsAll.get(position).getOrderInfoGk().getOrderStatus();
                            if ("9".equals(orderStatus)) {
                                String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
                                Double paySum1 = listsAll.get(position).getOrderInfoGk().getPaySum();
                                String paySumText = String.valueOf(paySum1);
                                OrderToPayParams otpParams = new OrderToPayParams(
                                        "000000", "000000", "茅台会会员专享商品", orderId, paySumText, "茅台会商城交易订单");
                                Intent intent = new Intent(context, OrderSuccessActivity.class);
                                intent.putExtra("otpParams", otpParams);
                                intent.putExtra("productId", listsAll.get(position).getProductGKList().get(0).getItemId());
                                intent.putExtra("fangshi", toPayBy(listsAll.get(position).getOrderInfoGk().getPayFlag()));
                                intent.putExtra("peisong", "送货上门");
                                context.startActivity(intent);
                            } else {
                                String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
                                String params = orderId + "&memberId=" + userId + "&token=" + token;
                                requestDataByGet(Url.BASEURL + Url.GETPAYINFO + params, 5);
                                LogUtil.i(Url.BASEURL + Url.GETPAYINFO + orderId + "....");
                            }
                        }
                    });
                    refreshableView.setSelection(position);
                }
                // Runs for empty and non-empty pages alike, so the pull-up indicator always ends.
                ptrlv_myorder.onRefreshComplete();

            } else if (msg.what == FAIL_REFRESH) {//刷新失败
                // Also reached when any parser throws a JSONException; msg.obj then carries the
                // parse-failure text.
                String message = (String) msg.obj;
                T.showLong(context, message);
                ptrlv_myorder.onRefreshComplete();
            } else if (msg.what == TIME) {
                // Countdown tick: every row's endTime goes down by one each second, and the
                // adapter redraws the remaining times. The tick reschedules itself while the list
                // is in a window, so it ends once the pager's view has left it (its screen closed).
                for (int i = 0; i < listsAll.size(); i++) {
                    long endTime = listsAll.get(i).getOrderInfoGk().getEndTime();
                    long endTime1 = endTime - 1;
                    listsAll.get(i).getOrderInfoGk().setEndTime(endTime1);
                }
                myGiftOrderListAdapter.notifyDataSetChanged();
                Message message = handler.obtainMessage();
                message.what = TIME;
                if (refreshableView.getWindowToken() != null) {
                    handler.sendMessageDelayed(message, 1000);
                }
            }else if (msg.what == SUCCESS_PAYINFO) {
                // processPayInfo set payGiftOrder before it posted this message. Its count,
                // service charge, order id and detail list are copied into a NewGift for the
                // submit screen.
                Intent intent = new Intent(context, NewSubmitGiftOrderActivity.class);
                NewGift newGift = new NewGift();
                newGift.setCount(payGiftOrder.getCount());
                newGift.setCountServiceCharge(payGiftOrder.getCountServiceCharge());
                newGift.setOrderId(payGiftOrder.getOrderId());
                ArrayList<NewOrderDetail> giftOrderDetailDtos = payGiftOrder.getGiftOrderDetailDtos();
                newGift.setGiftOrderDetailDtos(giftOrderDetailDtos);
                intent.putExtra("newGift", newGift);
                context.startActivity(intent);
            } else if(msg.what == FAIL_PAYINFO){
                // Shows the server's resultMessage; no screen is opened.
                String message = (String) msg.obj;
                T.showLong(context, message);
            }
        }
    };


    public DaiPingJiaPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Builds the views and the first-page query only; no request is sent until startRequest is
        // called.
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
        tv_newMyOrder_empty = (TextView) view.findViewById(R.id.tv_newMyOrder_empty);
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);
        // BOTH allows a pull-down from the top and a pull-up from the bottom, and the refresh
        // listener tells the two apart.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();
        // getLoadingLayoutProxy(false, true) addresses the bottom loading layout and (true, false)
        // the top one, so pull-up and pull-down get their own labels.
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        // The member id and token are read once here. Either key falls back to an empty string
        // when absent, and later changes to the stored values do not reach this pager.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=" + "10" + "&payFlag=" + "3" + "&orderBy=order_time&orderStatus=" + "5";
        // The list holds the pull header as row 0, so an item's index in listsAll is position
        // minus one; callbacks from the adapter's row buttons need no such shift.
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String orderId = listsAll.get(position - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String payFlag = listsAll.get(position - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId);
                String modeDistribution = listsAll.get(position - 1).getOrderInfoGk().getModeDistribution();
                // A blank value, or the literal text "null", sets the delivery mode to "1".
                if (TextUtils.isEmpty(modeDistribution)||modeDistribution.equals("null")) {
                    modeDistribution = "1";
                }
                intent.putExtra("modeDistribution", modeDistribution);

                intent.putExtra("payFlag", payFlag);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Left empty; loading starts from startRequest instead.
     */
    @Override
    public void initData() {

    }


    /**
     * Entry point for loading. It needs initView to have built params and the list views first,
     * because reply handling touches ptrlv_myorder and refreshableView.
     */
    public void startRequest() {

        requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, 1);
        LogUtil.i("1:" + Url.BASEURL + Url.GIFTORDER);
    }

    /**
     * Every request closes any open dialog, then opens a fresh one. The dialog stays up until the
     * handler gets a message or the request fails.
     */
    public void requestDataByGet(String url, final int requestCode) {
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // xUtils keeps a cached GET result for this many milliseconds, so the same URL asked again
        // within a second may be answered from the cache.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        // A failed request closes the dialog and the pull indicator, shows a toast and sends no
        // handler message.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                ptrlv_myorder.onRefreshComplete();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Only the five codes below are handled. Any other code parses nothing and posts
                // no message, so the progress dialog stays open until some later message arrives.
                switch (requestCode) {
                    case 1://刷新
                        processOrderData(responseInfo.result);
                        break;
                    case 2://取消订单
                        processCancleOrderata(responseInfo.result);
                        break;
                    case 3://确定收货
                        processConfrimOrderata(responseInfo.result);
                        break;
                    case 4://refresh
                        processOrderDataRefresh(responseInfo.result);
                        break;
                    case 5:
                        processPayInfo(responseInfo.result);
                        break;
                }
            }
        });
    }

    //请求立即支付的支付方式
    private void processPayInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // All parsers expect "success" and "resultMessage". A missing key or invalid JSON
            // throws, the stack trace is printed and FAIL_REFRESH reaches the handler.
            Boolean isSuccess = jsonObject.getBoolean("success");
            // The value is unused, but getString throws when resultCode is missing, so this reply
            // must carry the key.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<MyOrderGk>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_PAYINFO;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // The result object is mapped whole onto PayGiftOrder; the Handler reads this
                // field in its SUCCESS_PAYINFO branch.
                payGiftOrder = GsonUtil.json2Bean(jsonObj.toString(), PayGiftOrder.class);
            } else {
                message.what = FAIL_PAYINFO;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    //处理订单列表数据
    private void processOrderDataRefresh(String result) {
        // Parses a next-page reply exactly as processOrderData does, except that it posts
        // SUCCESS_REFRESH or FAIL_REFRESH, so the Handler appends instead of replacing.
        try {
            JSONObject jsonObject = new JSONObject(result);
            Boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<MyOrderGk>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // size gives the order count, and orders sit under numbered keys: size 2 reads
                // "0orderInfo" and then "1orderInfo".
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    lists = new ArrayList<ProductGK>();
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    // Only the first element of each numbered array is read; it holds orderInfo,
                    // productSize, the numbered products and count.
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0; j < productSize; j++) {
                        // Products use numbered keys too: productSize 3 reads "0product",
                        // "1product" and "2product".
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
                message.what = FAIL_REFRESH;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    //处理订单列表数据
    private void processOrderData(String result) {
        // Builds one MyOrderGk per order from the numbered-key layout. A false success posts FAIL
        // with the server's message, while any parse error posts FAIL_REFRESH instead.
        try {
            JSONObject jsonObject = new JSONObject(result);
            Boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<MyOrderGk>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    // A new product list for each order; reusing one list would give every order
                    // the products of all orders.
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
                    int count = jsonArray.getJSONObject(0).getInt("count");
                    myOrderGk.setCount(count);
                    myOrderGks.add(myOrderGk);
                }
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    //处理确定收货结果
    private void processConfrimOrderata(String result) {
        // Unlike the list and pay parsers, the confirm and cancel parsers do not read resultCode,
        // so that key may be absent here.
        try {
            JSONObject jsonObject = new JSONObject(result);
            Boolean isSuccess = jsonObject.getBoolean("success");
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

    //处理取消订单的结果
    private void processCancleOrderata(String result) {
        // Same shape as the confirm parser; on success the Handler reloads the first page.
        try {
            JSONObject jsonObject = new JSONObject(result);
            Boolean isSuccess = jsonObject.getBoolean("success");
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

    /**
     * Maps pay codes "2" to "6" to display labels, and any other code returns null. A null payFlag
     * throws NullPointerException, because equals is called on it.
     */
    private String toPayBy(String payFlag) {
        return payFlag.equals("2") ? "支付宝支付" :
                payFlag.equals("3") ? "微信支付" :
                        payFlag.equals("4") ? "支票支付" :
                                payFlag.equals("5") ? "转账/汇款支付" :
                                        payFlag.equals("6") ? "线下刷卡支付" : null;
    }

}
