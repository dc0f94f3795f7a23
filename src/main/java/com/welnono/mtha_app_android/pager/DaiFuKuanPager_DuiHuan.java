/*
 * Loads a member's order list from the server in pages of ten (query fixed to payFlag=2 and
 * orderStatus=2) and shows it in a pull-to-refresh list with cancel, confirm-receipt, comment and
 * detail actions. initView reads the stored userId and token and asks for the first page;
 * requestDataByGet shows a dialog, sends a GET and, by its request code, hands the body to one of
 * four parsers. Each parser fills myOrderGks or reads only the success flag, then sends a Message
 * whose what value picks a branch in handleMessage, which updates the views. listsAll holds every
 * row shown, and startIndex holds the offset of the next page for a pull-up.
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

public class DaiFuKuanPager_DuiHuan extends BasePager {
    /**
     * Rebuilt on each first-page load and each appended page, and its three action listeners are
     * attached again each time.
     */
    private MyOrderListAdapter myOrderListAdapter;
    private String token;
    private String userId;
    private PullToRefreshListView ptrlv_myorder;
    private ListView refreshableView;
    /**
     * The orders from the latest parsed response only; each parse replaces it before the handler
     * reads it.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    /**
     * Every row now shown, in adapter order, so adapter positions index it directly.
     */
    private ArrayList<MyOrderGk> listsAll;
    /**
     * Scratch list of products for the order being parsed; a new list is made for each order.
     */
    private ArrayList<ProductGK> lists;

    private OrderInfoGK orderInfoGK;
    private RelativeLayout order_relative;
    private TextView order_togo;
    private TextView tv_newMyOrder_empty;
    /**
     * Offset sent as limitStart on a pull-up; it starts at 10 because the first load already
     * fetched rows 0 to 9.
     */
    private int startIndex = 10;
    /**
     * Values 1 to 4 are both request codes for the switch in requestDataByGet and Message.what
     * values, and the two meanings differ: request code 4 means a pull-up page, while what 4 is
     * FAIL_CONFIRMORDER.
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
     * Every branch of handleMessage runs on the Looper of the thread that built this pager, so the
     * parsers' results reach the views through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            // Dismissed at the start of every message, so each handled message ends the dialog
            // shown by requestDataByGet.
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                // An empty first page shows the order_relative placeholder instead of the list.
                if (myOrderGks.size() == 0) {
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);
                } else {
                    // A new list is copied from myOrderGks so later pull-ups can append to
                    // listsAll while the next parse replaces myOrderGks.
                    listsAll = new ArrayList<MyOrderGk>();
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    //---------------------------------取消订单
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            // FAIL has the value 2, so requestDataByGet routes this response to
                            // processCancleOrderata; the order id is appended right after
                            // Url.CANCELORDER, followed by memberId and token.
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" +
                                    userId + "&token=" + token, FAIL);
                        }
                    });
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            // Request code 3 routes the response to processConfrimOrderata, which
                            // sends SUCCESS_CONFIRMORDER or FAIL_CONFIRMORDER.
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId()
                                            + "&memberId=" + userId + "&token=" + token,
                                    SUCCESS_CONFIRMORDER);
                        }
                    });
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            // The whole MyOrderGk is put in the intent as an object extra, so
                            // CommentActivity gets the order and its products; orderType is passed
                            // as the string "3".
                            intent.putExtra("myOrderGk", listsAll.get(position));
                            intent.putExtra("orderType", "3");
                            context.startActivity(intent);
                        }
                    });
                    refreshableView.setAdapter(myOrderListAdapter);
                    // Also ends a pull-down refresh, since a header pull reloads through the
                    // SUCCESS branch.
                    ptrlv_myorder.onRefreshComplete();
                    //------------------------------------------以下是PTR
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // A pull-down reloads from limitStart 0 and resets startIndex to 10; a
                            // pull-up asks for the page at startIndex.
                            if (refreshView.isHeaderShown()) {
                                startIndex=10;
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=2";
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
                            } else if (refreshView.isFooterShown()) {
                                String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex + "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=2";
                                // Request code 4 routes the response to processOrderDataRefresh,
                                // whose results arrive as SUCCESS_REFRESH or FAIL_REFRESH.
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, 4);
                                LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST);
                                // The offset moves forward only when a page arrives. Starting
                                // from 10, the first pull-up asks for rows 10 to 19 and the next
                                // for rows 20 to 29.
                            }
                        }
                    });
                    //------------------------------------------------PTR
                }


            } else if (msg.what == FAIL) {
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                // Failure hides the same pull-to-refresh wrapper that the success branch shows
                // and hides.
                ptrlv_myorder.setVisibility(View.GONE);
                // The server's resultMessage, set by processOrderData when success is false.
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_CANCLEORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "\u8ba2\u5355\u53d6\u6d88\u6210\u529f!");
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=2";
                // After a successful cancel, the first page is reloaded so the cancelled order
                // leaves the list, and the pull-up offset starts again at the second page.
                startIndex = 10;
                // Request code SUCCESS sends the reply to processOrderData, which rebuilds
                // listsAll from the first page.
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
            } else if (msg.what == FAIL_CANCLEORDER) {
                T.showLong(context, "\u8ba2\u5355\u53d6\u6d88\u5f02\u5e38!");
            } else if (msg.what == SUCCESS_CONFIRMORDER) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "\u786e\u8ba4\u6536\u8d27\u6210\u529f!");
                // As after a cancel, a confirmed receipt reloads the first page and resets the
                // pull-up offset.
                String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=2";
                startIndex = 10;
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
            } else if (msg.what == FAIL_CONFIRMORDER) {
                T.showLong(context, "\u786e\u8ba4\u6536\u8d27\u5f02\u5e38!");
                //上拉刷新
            } else if (msg.what == SUCCESS_REFRESH) {
                // An empty page from a pull-up leaves listsAll and startIndex unchanged and only
                // shows a toast.
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u5185\u5bb9\u4e86!");
                } else {
                    listsAll.addAll(myOrderGks);
                    // Worked example: after the first pull-up succeeds, startIndex goes from 10 to
                    // 20, so the next pull-up sends limitStart=20.
                    startIndex += 10;
                    // Keeps the list from jumping to the bottom when the new adapter is set.
                    refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);//设置成不滚动
                    refreshableView.getLastVisiblePosition();
                    // Read before setAdapter, which returns the list to the top; setSelection
                    // below restores it, so a user who was looking at row 7 is shown row 7 again
                    // after the page is appended.
                    int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
                    myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" +
                                    userId + "&token=" + token, FAIL);
                        }
                    });
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId()
                                            + "&memberId=" + userId + "&token=" + token,
                                    SUCCESS_CONFIRMORDER);
                        }
                    });
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk", listsAll.get(position));
                            intent.putExtra("orderType", "3");
                            context.startActivity(intent);
                        }
                    });
                    refreshableView.setAdapter(myOrderListAdapter);
                    refreshableView.setSelection(firstVisiblePosition);
                }
                // Called on both the empty and the appended path so the footer indicator always
                // stops.
                ptrlv_myorder.onRefreshComplete();

            } else if (msg.what == FAIL_REFRESH) {
                // Also reached from every parser's JSONException path, with a fixed text in
                // msg.obj; it changes no view visibility.
                String message = (String) msg.obj;
                T.showLong(context, message);
                ptrlv_myorder.onRefreshComplete();
            }
        }
    };


    public DaiFuKuanPager_DuiHuan(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // The placeholder and the list come from the item_vp_gift layout; the placeholder's
        // order_togo view leads back to the home screen.
        View view = View.inflate(context, R.layout.item_vp_gift, null);
        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo = (TextView) view.findViewById(R.id.order_togo);
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseApplication.delete() runs before NewHomeActivity is started from this
                // pager's context.
                BaseApplication instance = BaseApplication.getInstance();
                instance.delete();
                Intent intent = new Intent(context, NewHomeActivity.class);
                context.startActivity(intent);

            }
        });
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);
        // BOTH enables the header pull-down and the footer pull-up; getLoadingLayoutProxy(false,
        // true) sets the footer labels and (true, false) the header labels.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u5237\u65b0...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("\u4e0b\u62c9\u5237\u65b0...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");
        // Missing keys yield empty strings, which are still put into every request URL as memberId
        // and token.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=10&payFlag=2&orderBy=order_time&orderStatus=2";
        // The first page is requested while the view is built, before initView returns it.
        requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
        LogUtil.i("1:" + Url.BASEURL + Url.NEWMYORDERLIST);
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing listsAll, so list
                // position 1 reads listsAll index 0; the adapter callbacks above use their
                // position directly.
                String orderId = listsAll.get(position - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String payFlag = listsAll.get(position - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId);

                String modeDistribution = listsAll.get(position - 1).getOrderInfoGk().getModeDistribution();
                // An empty mode or the literal text "null" from the server is sent to the detail
                // screen as "1".
                if (TextUtils.isEmpty(modeDistribution) || (modeDistribution.equals("null"))) {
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
     * Shows the progress dialog and sends one GET; the dialog is closed by handleMessage once a
     * parser posts, or by onFailure.
     */
    public void requestDataByGet(String url, final int requestCode) {
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        //设置当前请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                ptrlv_myorder.onRefreshComplete();
                T.showLong(context, "\u540e\u53f0\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Any request code other than 1 to 4 is ignored, and no message is sent.
                switch (requestCode) {
                    case 1://首次订单解析
                        processOrderData(responseInfo.result);
                        break;
                    case 2://取消订单
                        processCancleOrderata(responseInfo.result);
                        break;
                    case 3://确认收货
                        processConfrimOrderata(responseInfo.result);
                        break;
                    case 4://上拉加载
                        processOrderDataRefresh(responseInfo.result);
                        break;
                }
            }
        });
    }

    /**
     * Parses one pull-up page in the same format as processOrderData and reports SUCCESS_REFRESH
     * or FAIL_REFRESH.
     */
    private void processOrderDataRefresh(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // The value is discarded, but the key must exist, because getString throws
            // JSONException when it is missing, which sends the parse-failure message.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Replaced before the success check, so a failed response leaves myOrderGks empty.
            myOrderGks = new ArrayList<MyOrderGk>();
            Message message = Message.obtain();
            if (isSuccess) {//表示当前解析是成功的
                message.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    lists = new ArrayList<ProductGK>();
                    // Orders are stored under numbered keys: with size 2, the keys "0orderInfo"
                    // and "1orderInfo" are read.
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    // Only the first element of each numbered array is read; it holds the
                    // orderInfo object, productSize and the numbered products.
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0; j < productSize; j++) {
                        // With productSize 3, the keys "0product", "1product" and "2product" are
                        // read from that first element.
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
            // The message is sent only when the whole body parsed. Any JSONException sends
            // FAIL_REFRESH instead, so the dialog and refresh state are still cleared.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "\u540e\u53f0\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01"));
        }
    }

    /**
     * Parses the first page, both for the initial load and for every reload, and reports SUCCESS
     * with myOrderGks filled or FAIL with the server's message.
     */
    private void processOrderData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Cleared before the success check, so the SUCCESS branch never sees rows from an
            // earlier response.
            myOrderGks = new ArrayList<MyOrderGk>();
            Message message = Message.obtain();
            if (isSuccess) {//表示当前解析是成功的
                message.what = SUCCESS;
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
                message.what = FAIL;
                message.obj = resultMessage;
            }
            // Sent only after every order parsed; one bad order drops the whole page into the
            // catch block.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "\u540e\u53f0\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01"));
        }
    }

    /**
     * Reads only success and resultMessage; the handler's success branch reloads the first page.
     */
    private void processConfrimOrderata(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {//表示当前解析是成功的
                message.what = SUCCESS_CONFIRMORDER;
            } else {
                message.what = FAIL_CONFIRMORDER;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "\u540e\u53f0\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01"));
        }
    }

    /**
     * Same shape as the confirm parser, reporting SUCCESS_CANCLEORDER or FAIL_CANCLEORDER.
     */
    private void processCancleOrderata(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {//表示当前解析是成功的
                message.what = SUCCESS_CANCLEORDER;
            } else {
                message.what = FAIL_CANCLEORDER;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "\u540e\u53f0\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01"));
        }
    }

    /**
     * All loading starts in initView, so this has nothing to do.
     */
    @Override
    public void initData() {

    }
}
