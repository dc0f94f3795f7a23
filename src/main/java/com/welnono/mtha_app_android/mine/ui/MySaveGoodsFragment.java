/*
 * Shows the member's saved products in a pull-to-refresh list, ten per page, and lets each row
 * open the product detail, add the product to the cart, or cancel the save. requestList fetches
 * one page; page one replaces the rows in mDatas and later pages are appended, while the
 * requestList field keeps only the latest page so its size decides whether scrolling to the end
 * may load more. Row taps reach doPassActionListener through the adapter. A change reported by
 * SaveManager sets refreshData so that onResume reloads page one. complateHandler ends the refresh
 * animation after a short delay so the finish label stays visible.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.collection.GrowingIO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.LazyLoadFragment;
import com.welnono.mtha_app_android.mine.adapter.MySaveGoodsAdapter;
import com.welnono.mtha_app_android.mine.bean.MySaveShopBean;
import com.welnono.mtha_app_android.mine.util.SaveManager;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MySaveGoodsFragment extends LazyLoadFragment implements ListViewItemListener, SaveManager.ISaveChangeListener {

    /**
     * Host activity, cast in initData; each successful list load pushes the topic and product
     * counts to it.
     */
    private MySaveActivity mySaveActivity;
    private MySaveGoodsAdapter adapter;
    private PullToRefreshListView refreshListView;
    /**
     * Backing list given to the adapter itself, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<MySaveShopBean.ProductCollectListBean> mDatas;
    /**
     * Rows from the most recent response only; it starts empty, so paging stays off until a first
     * full page arrives.
     */
    private List<MySaveShopBean.ProductCollectListBean> requestList;
    /**
     * One-based page index sent to the server; 1 means the result replaces the whole list.
     */
    private int pageNow = 1;
    private RelativeLayout llEmpty;
    private MySaveShopBean saveShopBean;
    private ImageView imgEmpty;
    /**
     * Set by saveStatusChange when saved products change, so the next onResume reloads page one.
     */
    private boolean refreshData = false;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    private View loadMoreView;
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshListView.onRefreshComplete();
        }
    };

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_my_topic, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.activity_my_topic_listview);
        llEmpty = (RelativeLayout) _rootView.findViewById(R.id.activity_my_topic_ll_empty);
        imgEmpty = (ImageView) _rootView.findViewById(R.id.activity_my_save_image);
    }

    @Override
    protected void initData() {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MySaveActivity.
        mySaveActivity = (MySaveActivity) getActivity();
        imgEmpty.setImageResource(R.mipmap.empty_save_goods);
        // Footer that shows either a loading indicator or a no-more image; fillData adds it to the
        // list.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        saveShopBean = new MySaveShopBean();
        mDatas = new ArrayList<>();
        requestList = new ArrayList<>();
        adapter = new MySaveGoodsAdapter(mContext, mDatas);
        adapter.setListener(this);
    }

    @Override
    protected void loadData() {
        pageNow = 1;
        showLoadDialog(1);
        requestList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        SaveManager.getInstance().addSaveChangeListener(this);
        // Only pull-down is enabled; further pages are loaded by the last-item listener instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Resetting to page one makes the response replace the list rather than append to
                // it.
                pageNow = 1;
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads nothing and only finishes the animation after 200 ms.
                complateHandler.sendEmptyMessageDelayed(0, 200);

            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Pages only when no request is running and the previous page was full: a last
                // page of 7 rows stops paging, a page of 10 allows it.
                if (!isLoading && requestList.size() >= 10) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    // Incremented before the request, so after a full page 1 this fetches page 2.
                    pageNow++;
                    showLoadDialog();
                    requestList();
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        refreshListView.getRefreshableView().addFooterView(loadMoreView);
        refreshListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshData) {
            pageNow = 1;
            showLoadDialog();
            requestList();
        }
    }

    @Override
    public void doPassActionListener(Object item, int action, int position, String extra) {
        // Debounce shared through the static StringUtil.lastClickTime: after an accepted tap at
        // 1000 ms, a tap at 1500 ms is ignored (500 ≤ 800) and one at 1900 ms is accepted (900 >
        // 800).
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - StringUtil.lastClickTime > 800L) {
            StringUtil.lastClickTime = currentTime;
            // Action codes come from the adapter: 0 opens the detail, 1 adds to cart, 2 cancels
            // the save; any other code does nothing. position indexes mDatas.
            switch (action) {
                case 0:
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("productSku", "" + mDatas.get(position).proSku);
                    intent.putExtra("fromWeb", 4);
                    mContext.startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                case 1:
                    addShopcar(mDatas.get(position).proSku);
                    break;
                case 2:
                    cancelGoods("" + mDatas.get(position).proSku);
                    break;
            }
        }
    }

    /*******************************************************
     * functional description:  请求收藏的商品列表
     *******************************************************
     */
    private void requestList() {
        // collectType "1" selects product saves; pageSize must stay equal to the 10 used in the
        // short-page checks.
        RequestParams params = new RequestParams("memberCollect/list");
        params.addQueryStringParameter("collectType", "1");
        params.addQueryStringParameter("pageNow", "" + pageNow);
        params.addQueryStringParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    refreshListView.mHeaderLoadingView.setFinishText("更新成功");
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                    saveShopBean = gson.fromJson(result.data, MySaveShopBean.class);
                    if (saveShopBean.productCollectList != null) {
                        // Only this page is kept here; its size drives both the footer and the
                        // paging check.
                        requestList = saveShopBean.productCollectList;
                        // A short page is the last one, so the footer switches from the spinner to
                        // the no-more image.
                        if (requestList.size() < 10) {
                            loadShowPro.setVisibility(View.GONE);
                            loadNoMore.setVisibility(View.VISIBLE);
                        }
                        if (pageNow == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(requestList);
                        adapter.notifyDataSetChanged();
                        mySaveActivity.setTitleCount(saveShopBean.topicNum, saveShopBean.productNum);
                    }
                    // The empty view replaces the list only when page one has no rows; an empty
                    // later page leaves the rows already shown.
                    if (pageNow == 1 && (requestList == null || requestList.size() == 0)) {
                        llEmpty.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        llEmpty.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the first page falls back to the empty view, while a failed later
                    // page keeps the existing rows.
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                    if (pageNow == 1) {
                        llEmpty.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only stops the refresh animation and leaves the list unchanged.
                complateHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    /*******************************************************
     * functional description: 收藏的商品加入到购物车
     *******************************************************
     */
    private void addShopcar(String productSku) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/shopcart/addProSku?");
        //添加商品sku
        params.addParameter("productSku", "" + productSku);
        //添加商品数量
        params.addParameter("amount", "1");
        postRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "加入购物车成功");
                    // An item was added: cart observers are told to reload the cart.
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                } else {
                    DialogUtil.showSignFailDiolag(mContext, result.errMsg);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.showSignDiolag(mContext, "加入购物车失败，请稍后重试");
            }
        });
        // The analytics event is sent right after the request is posted, whatever its result.
        if (!TextUtils.isEmpty(productSku)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("added_sku", productSku);
                GrowingIO.getInstance().track("add_sku", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*******************************************************
     * functional description: 取消收藏
     *******************************************************
     */
    private void cancelGoods(String productSku) {
        showLoadDialog();
        RequestParams params = new RequestParams("memberCollect/collectOrCancel");
        params.addParameter("productSku", productSku);
        postRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        int flag = obj.optInt("flag");
                        String message = obj.optString("message");
                        // Only flag 2 shows the toast; the notify and reload below run for any
                        // successful response.
                        if (flag == 2) {
                            showSignToast("取消收藏成功!");
                        }
                        // Tells other save listeners that saved products changed, then reloads
                        // page one so the cancelled row disappears.
                        SaveManager.getInstance().notifyListener(SaveManager.getInstance().SAVE_SHOP);
                        pageNow = 1;
                        requestList();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in setListener so the SaveManager singleton no longer calls
        // back into this fragment.
        SaveManager.getInstance().removeSaveChangeListener(this);
    }

    @Override
    public void saveStatusChange(int flag) {
        // Only product-save changes mark the list for reload; other flags are ignored.
        if (flag == SaveManager.getInstance().SAVE_SHOP) {
            refreshData = true;
        }
    }
}
