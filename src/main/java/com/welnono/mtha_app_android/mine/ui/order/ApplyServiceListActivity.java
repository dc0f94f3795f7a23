/*
 * Lists the user's after-sales service records page by page, ten per page, in a pull-to-refresh
 * list. Each GET reply replaces requestList with the newest page, which is then appended to
 * mDatas, the list the adapter displays; page 1 clears mDatas first. Pulling down reloads page 1,
 * and reaching the last row requests the next page if the previous page was full. Tapping a row
 * opens ApplyServiceDetailActivity unless its status is 1 or 5. The adapter calls back through
 * doPassActionListener to ask for a cancel confirmation, and a confirmed cancel sets that row's
 * status to 5 locally.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.adapter.ApplyServiceHistoryAdapter;
import com.welnono.mtha_app_android.mine.bean.ApplyServiceHistoryBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 申请售后历史List
 */
public class ApplyServiceListActivity extends BaseActivity implements ListViewItemListener {

    private PullToRefreshListView listView;
    private RelativeLayout rlEmpty;
    /**
     * All rows loaded so far; the adapter was built on this same list, so it is cleared and
     * appended to rather than replaced.
     */
    private List<ApplyServiceHistoryBean> mDatas;
    /**
     * Only the most recent page; its size decides whether another page may exist.
     */
    private List<ApplyServiceHistoryBean> requestList;
    private ApplyServiceHistoryAdapter adapter;
    /**
     * 1-based page index sent as the pageNow query parameter.
     */
    private int pageNow = 1;
    /**
     * Row chosen for cancelling; it is set in doPassActionListener before the dialog appears, so
     * cancelApply's reply updates that row.
     */
    private int selectIndex = -1;
    /**
     * Footer row that shows either a progress indicator or a no-more image.
     */
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_apply_service_history);
        setTitleMsg("服务单");
        listView = (PullToRefreshListView) findViewById(R.id.activity_apply_service_history_listview);
        rlEmpty = (RelativeLayout) findViewById(R.id.activity_my_order_rl_empty);
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        requestList = new ArrayList<>();
        loadMoreView = getLayoutInflater().inflate(R.layout.search_load_more,
                null);
        loadNoMore = (ImageView) loadMoreView
                .findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView
                .findViewById(R.id.search_load_linear);
        adapter = new ApplyServiceHistoryAdapter(this, mDatas);
        adapter.setListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only pull-from-start is enabled; further pages are loaded by the last-item listener, not
        // by a pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + StringUtil.getLastDate());
                pageNow = 1;
                showLoadDialog();
                requestList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A page shorter than 10 means there is nothing further, so reaching the end then
                // requests nothing. For example, page 1 with 10 rows lets page 2 load, and if page
                // 2 returns 4 rows no page 3 is asked for. isLoading blocks repeated triggers once
                // it is set.
                if (!isLoading && requestList.size() >= 10) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    pageNow++;
                    requestList();
                }
            }
        });

        /** 列表项的点击事件 **/
        listView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                // Ignores a tap that arrives while the list has no rows.
                if (mDatas.size() == 0) {
                    return;
                }
                // List positions are offset by one from mDatas, hence position - 1. Rows with
                // status 1, or with status 5 (the value set after a cancel), do not open a detail
                // screen.
                if (mDatas.get(position - 1).serveStatus == 1 || mDatas.get(position - 1).serveStatus == 5) {
                    return;
                }
                Intent intent = new Intent(ApplyServiceListActivity.this, ApplyServiceDetailActivity.class);
                intent.putExtra("serveNumber", mDatas.get(position - 1).serveNumber);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(ApplyServiceListActivity.this);
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added before setAdapter, which older ListView versions require, and it is
        // marked as not selectable.
        listView.getRefreshableView().addFooterView(loadMoreView, null, false);
        listView.setAdapter(adapter);
        showLoadDialog(1);
        requestList();
    }

    private void requestList() {
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderServe/list");
        params.addQueryStringParameter("pageNow", pageNow + "");
        params.addQueryStringParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // Ends the refresh indicator 200 ms after any reply, success or error, so both
                // paths leave the list idle.
                complateHandler.sendEmptyMessageDelayed(0, 200);
                if (result.success) {
                    Type type = new TypeToken<List<ApplyServiceHistoryBean>>() {
                    }.getType();
                    requestList = gson.fromJson(result.data, type);
                    // Null data parses to null, so it is replaced by an empty list to give the
                    // size checks below a list to read.
                    if (requestList == null) {
                        requestList = new ArrayList<>();
                    }
                    if (requestList.size() < 10) {
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                    // A first-page reply, from the initial load or a pull-down, replaces the rows
                    // instead of appending to them.
                    if (pageNow == 1) {
                        mDatas.clear();
                    }
                    if (requestList != null && requestList.size() > 0) {
                        mDatas.addAll(requestList);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view appears only when no rows remain at all, not when a later
                    // page comes back empty.
                    if (mDatas.size() == 0) {
                        rlEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        rlEmpty.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        }
    };

    /**
     * Sends the cancel for one service number; on success the row at selectIndex is marked 5 in
     * place instead of reloading the list.
     */
    private void cancelApply(String serveNumber) {
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderServe/cancel");
        params.addParameter("serveNumber", serveNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    mDatas.get(selectIndex).serveStatus = 5;
                    adapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Called by the adapter with the row's index. The dialog's sure button cancels that row's
     * record, and any other button does nothing.
     */
    @Override
    public void doPassActionListener(Object data, final int code, final int index,
                                     String message) {
        selectIndex = index;
        DialogUtil.showDialog(mContext,
                "是否放弃该订单的售后申请？", "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                cancelApply(mDatas.get(index).serveNumber);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
