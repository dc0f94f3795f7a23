/*
 * Fragment that lists the user's orders for one status tab, ten per page, in a pull-to-refresh
 * list, and turns each row action from the adapter into a new screen or a server request.
 * requestList loads a page into mDatas, which MyOrderAdapter shares. Resume, pull-down, the
 * OrderManager callback and refreshOrder all set pageNow back to 1; only the last-item listener
 * raises it. Each order action sends the row's orderNumber to the server, and on success or on
 * certain error codes it reloads the first page through refreshOrder. complateHandler closes the
 * pull-to-refresh indicator a short delay after each list response, and the OrderManager listener
 * added in setListener is removed in onDestroy.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.adapter.MyOrderAdapter;
import com.welnono.mtha_app_android.mine.bean.LogisticsBean;
import com.welnono.mtha_app_android.mine.bean.MyOrderBean;
import com.welnono.mtha_app_android.mine.util.OrderManager;
import com.welnono.mtha_app_android.shopcar.bean.SubmitSuccessBean;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.shopcar.ui.PaymentActivity;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.StringConstants;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The lint check for fragments with a non-default constructor is silenced here. A fragment the
 * system recreates through the empty constructor gets flag back only from its arguments.
 */
@SuppressLint("ValidFragment")
public class MyOrderFragment extends BaseFragment implements ListViewItemListener, OrderManager.IOrderChangeListener {

    private PullToRefreshListView listView;
    private MyOrderAdapter adapter;
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    /**
     * Page number sent to the server, starting at 1. Every reload path sets it to 1 before calling
     * requestList, and onLastItemVisible raises it by one.
     */
    private int pageNow = 1;
    /**
     * Rows shown so far. The adapter holds this same list object, so it is cleared or extended in
     * place, never replaced, and notifyDataSetChanged must follow each change.
     */
    private List<MyOrderBean> mDatas;
    /**
     * The last page returned by the server, replaced on each successful response. Its size sets
     * the footer state and decides whether another page may be asked for: exactly 10 rows allow
     * one more request, while 9 or fewer stop paging.
     */
    private List<MyOrderBean> requestList;
    /**
     * Row index of the most recent adapter action, or -1 before any action.
     */
    private int selectIndex = -1;
    private RelativeLayout empty_order;
    /**
     * Status code sent as orderStatus. It stays 0 for a fragment built with the empty constructor
     * and given no arguments.
     */
    private int flag;

    public MyOrderFragment() {
        super();
    }

    public MyOrderFragment(int flag) {
        super();
        this.flag = flag;
        // The field alone would be lost when the fragment is recreated through the empty
        // constructor. The Bundle is kept, and initData reads it back.
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        // Inflated without a parent view, so the layout params on the layout's root are not
        // resolved against any container.
        View view = inflater.inflate(R.layout.fragment_my_order, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) _rootView
                .findViewById(R.id.fg_my_order_listview);
        empty_order = (RelativeLayout) _rootView.findViewById(R.id.activity_my_order_rl_empty);
    }

    @Override
    protected void initData() {
        // Restores flag from the arguments. With no arguments the field keeps its current value,
        // which is 0 for the empty constructor.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
        }
        mDatas = new ArrayList<MyOrderBean>();
        requestList = new ArrayList<MyOrderBean>();
        // The footer holds two alternatives: loadShowPro is shown while a further page loads, and
        // loadNoMore once a page comes back with fewer than 10 rows.
        loadMoreView = getActivity().getLayoutInflater().inflate(
                R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        // The adapter receives the mDatas reference itself and reports row actions back through
        // doPassActionListener.
        adapter = new MyOrderAdapter(mContext, mDatas);
        adapter.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment drops the paging position and reloads the first page. The
        // response handler then clears mDatas, so changes made on a detail, edit or payment screen
        // show up.
        pageNow = 1;
        requestList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only pulling down from the top is enabled. Further pages load through onLastItemVisible,
        // not through a pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + StringUtil.getLastDate());
                pageNow = 1;
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads nothing and only closes the refresh indicator after 200 ms.
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //数组数量满10个后，滑动到列表最后一个时，可以加载下一页
                if (requestList.size() >= 10 && !isLoading) {
                    // isLoading is set before the request so that repeated last-item events do not
                    // ask for the next page again. Example: page 1 returns 10 rows, so reaching
                    // the end requests pageNow 2. If that page returns 6 rows, the size test fails
                    // and page 3 is never requested.
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    pageNow++;
                    requestList();
                }
            }
        });
        // Row clicks do nothing here; row actions reach this fragment through the adapter's
        // listener instead.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }

        });
        // Registered so that orderChange reloads this tab whenever OrderManager reports a change.
        // onDestroy removes it again.
        OrderManager.getInstance().addOrderChangeListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added before setAdapter, which older ListView versions require. The false
        // flag makes it unselectable, so tapping it fires no item click.
        listView.getRefreshableView().addFooterView(loadMoreView, null, false);
        listView.setAdapter(adapter);
        showLoadDialog(1);
    }

    @Override
    public void orderChange(int flag) {
        pageNow = 1;
        requestList();
    }

    private void requestList() {
        // The page size of 10 sent below is also the threshold used by onLastItemVisible and by
        // the footer logic in the response. Changing one of them without the others breaks paging.
        RequestParams params = new RequestParams("v2/orderInfo/getOrderList");
        // flag selects which order status this tab lists and is only set through the one-argument
        // constructor, which also keeps it in the arguments that initData reads back.
        params.addQueryStringParameter("orderStatus", flag + "");
        params.addQueryStringParameter("pageNow", pageNow + "");
        params.addQueryStringParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    listView.mHeaderLoadingView.setFinishText("更新成功");
                    // The indicator closes 300 ms later whether the response succeeded or not,
                    // because the failure branch and onError post the same message.
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                    Type type = new TypeToken<List<MyOrderBean>>() {
                    }.getType();
                    // A null result becomes an empty list, so the size checks below and the
                    // last-item listener never see null.
                    requestList = gson.fromJson(result.data, type);
                    if (requestList == null) {
                        requestList = new ArrayList<MyOrderBean>();
                    }
                    // Fewer than 10 rows marks the last page, so the footer switches from the
                    // spinner to the no-more image. For example, 23 orders arrive as pages of 10,
                    // 10 and 3, and only the third response switches it.
                    if (requestList.size() < 10) {
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                    // The first page replaces the shown rows and later pages are appended. A
                    // reload from any depth therefore goes back to just the first ten.
                    if (pageNow == 1) {
                        mDatas.clear();
                    }
                    if (requestList != null && requestList.size() > 0) {
                        mDatas.addAll(requestList);
                    }
                    // The empty layout replaces the list only when no rows remain after merging,
                    // not when a later page alone comes back empty.
                    if (mDatas.size() == 0) {
                        empty_order.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty_order.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // After a first-page load the list scrolls back to its top row.
                    if (pageNow == 1) {
                        listView.getRefreshableView().setSelection(0);
                    }
                } else {
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                complateHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs the fragment and runs onRefreshComplete there. Every delayed send from
     * requestList and from the pull-up callback ends here.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        }
    };

    @Override
    public void doPassActionListener(Object o, final int type, final int index, String msg) {
        selectIndex = index;
        switch (type) {
            case 110://查看订单详情
                Intent detailIntent = new Intent(mContext, OrderDetailActivity.class);
                detailIntent.putExtra("orderNumber", mDatas.get(index).orderNumber);
                startActivity(detailIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 1://编辑订单
                Intent editIntent = new Intent(mContext, EditOrderActivity.class);
                editIntent.putExtra("orderNumber", mDatas.get(index).orderNumber);
                startActivityForResult(editIntent, 101);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 0://去支付订单
                SubmitSuccessBean bean = new SubmitSuccessBean();
                bean.orderMoney = mDatas.get(index).orderMoney;
                bean.orderNumber = mDatas.get(index).orderNumber;
                Intent payIntent = new Intent(mContext, PaymentActivity.class);
                payIntent.putExtra("payChannel", mDatas.get(index).payChannel);
                payIntent.putExtra("payFrom", 2);
                // intoFlag is 2 when this tab's flag is 0 and 3 for any other flag; for example,
                // flag 1 sends 3. payFrom is 2 for every payment started here.
                if (flag == 0) {
                    payIntent.putExtra("intoFlag", 2);
                } else {
                    payIntent.putExtra("intoFlag", 3);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("submit_success", bean);
                payIntent.putExtras(bundle);
                startActivity(payIntent);
                // The host activity finishes right after the payment screen starts, so going back
                // from payment does not return to this list.
                getActivity().finish();
                break;
            case 2://订单支付成功页
                Intent successIntent = new Intent(mContext, OrderSuccessActivity.class);
                successIntent.putExtra("orderNumber", mDatas.get(index).orderNumber);
                successIntent.putExtra("price", "" + mDatas.get(index).orderMoney);
                successIntent.putExtra("payType", 2);
                successIntent.putExtra("payFrom", 2);
                startActivity(successIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 3://申请维权退款
                Intent applyRefundIntent = new Intent(mContext, ApplyRefundActivity.class);
                applyRefundIntent.putExtra("orderNumber", mDatas.get(index).orderNumber);
                startActivity(applyRefundIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 4://确认收货（完结订单）
                sureReceive(mDatas.get(index).orderNumber);
                break;
            case 8://放弃退款申请
                // Only the dialog_sure id sends the request. index is read from mDatas when the
                // button is pressed, not when the dialog opened.
                DialogUtil.showDialog(mContext, "是否放弃该订单的退款申请？", "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                cancelRefund(mDatas.get(index).orderNumber);
                                break;
                        }
                    }
                });
                break;
            case 7://再次购买
                buyAgain(mDatas.get(index).orderNumber);
                break;
            case 6://评价
                Intent commentIntent = new Intent(mContext, CommentOrderActivity.class);
                commentIntent.putExtra("orderNumber", mDatas.get(index).orderNumber);
                startActivity(commentIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 5://删除订单
                DialogUtil.showDialog(mContext, "是否删除此订单？", "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                // Before reading the row, the list is checked for being non-empty
                                // and the row for being non-null.
                                if (mDatas.size() > 0 && mDatas.get(index) != null) deleteOrder(mDatas.get(index).orderNumber);
                                break;
                        }
                    }
                });
                break;
            case 11://取消订单
                DialogUtil.showDialog(mContext, "是否取消该订单？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                cancelOrder(mDatas.get(index).orderNumber);
                                break;
                        }
                    }
                });
                break;
            case 9://提醒发货
                remindSend(mDatas.get(index).orderNumber);
                break;
            case 10://查看物流
                lookLogistics(mDatas.get(index).orderNumber);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the tracking entries for one order and opens LogisticsActivity only when at least
     * one entry comes back. The list is cast to Serializable so that the Serializable overload of
     * putExtra is chosen.
     */
    private void lookLogistics(final String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/orderInfo/getOrderLogistics");
        params.addParameter("orderNumber", orderNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    Type type = new TypeToken<List<LogisticsBean>>() {
                    }.getType();
                    List< LogisticsBean> orderLogistics = gson.fromJson(result.data, type);
                    if (orderLogistics != null && orderLogistics.size() > 0) {
                        Intent logisticsIntent = new Intent(mContext, LogisticsActivity.class);
                        logisticsIntent.putExtra("logistics", (Serializable) orderLogistics);
                        logisticsIntent.putExtra("orderNumber", orderNumber);
                        startActivity(logisticsIntent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                }
                return false;
            }

            // Errors here open nothing and show no message from this method.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sends the reminder through postRequest and answers in one of three ways: a success notice;
     * for error code 0040001, a dialog whose button reloads the list; otherwise a failure notice
     * with the server's errMsg.
     */
    private void remindSend(String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/remindShipment/add");
        params.addParameter("orderNumber", orderNumber);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "提醒成功");
                } else if ("0040001".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                } else {
                    DialogUtil.showSignFailDiolag(mContext, result.errMsg);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sends orderStatus 9 with the order number. Success reloads the first page. Either of the two
     * listed error codes shows errMsg in a dialog whose button reloads. Any other failure shows
     * nothing from here.
     */
    private void cancelOrder(String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/orderInfo/cancelOrder");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "9");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    refreshOrder();
                } else if ("0040001".equals(result.errCode) || "0040002".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Shared reload after an order action: shows the loading dialog, resets to page 1 and requests
     * the list, whose response then clears mDatas.
     */
    private void refreshOrder() {
        showLoadDialog();
        pageNow = 1;
        requestList();
    }

    /**
     * On success, notifies ShopCarManager with SHOPCAR_UPDATE, then opens MainActivity with
     * tab_index 3 using the right-side transition. A failed result does nothing here.
     */
    private void buyAgain(String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/orderInfo/againPurch");
        params.addParameter("orderNumber", orderNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    Intent shopcarIntent = new Intent(mContext, MainActivity.class);
                    shopcarIntent.putExtra("tab_index", 3);
                    startActivity(shopcarIntent);
                    AnimUtil.pushRightInAndOut(getActivity());
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sends orderStatus 5 for the row. Success both reloads the first page and opens
     * OrderFinishActivity for the same order, so the list response may arrive while that screen is
     * on top. Error 0040001 shows errMsg with a button that reloads.
     */
    private void sureReceive(final String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/orderInfo/confirmReceipt");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "5");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    showLoadDialog();
                    pageNow = 1;
                    requestList();
                    Intent finishIntent = new Intent(mContext, OrderFinishActivity.class);
                    finishIntent.putExtra("orderNumber", orderNumber);
                    startActivity(finishIntent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else if ("0040001".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Posts the order number to orderInfo/confirmpay. Success, or error 0040001 after its dialog
     * button is pressed, leads to refreshOrder, as in the other action methods.
     */
    private void surePay(final String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("orderInfo/confirmpay");
        params.addParameter("orderNumber", orderNumber);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    refreshOrder();
                } else if ("0040001".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sends orderStatus 11 for the row. After success, the page-1 reload replaces mDatas, so the
     * deleted order leaves the list once the server stops returning it.
     */
    private void deleteOrder(String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("orderInfo/deleteOrder");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "11");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    refreshOrder();
                } else if ("0040001".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sends orderStatus 13 once the user confirms in the dialog from action type 8. Success, or
     * error 0040001 after its dialog, reloads the first page.
     */
    private void cancelRefund(String orderNumber) {
        showLoadDialog();
        RequestParams params = new RequestParams("orderInfo/cancelRefund");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("orderStatus", "13");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    refreshOrder();
                } else if ("0040001".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOrder();
                        }
                    });
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in setListener so that OrderManager stops calling
        // orderChange, and with it requestList, on this fragment after it is destroyed.
        super.onDestroy();
        OrderManager.getInstance().removeOrderChangeListener(this);
    }

}
