/*
 * Shows a paged, pull-to-refresh product list for one serId and lets each row add its product to
 * the shopping cart. setSerId stores the id and starts the first request; requestList fetches page
 * start with a page size of 10, and its callback either replaces the list (start 1) or appends to
 * it. Every outcome then has complateHandler end the refresh animation 300 ms later. Pulling down
 * resets start to 1, while reaching the last row asks for start+1 only when the previous page came
 * back full. Row actions from the adapter reach doPassActionListener and go to addShopcar, which
 * posts the item and updates the shared cart count.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.adapter.YouPinShopAdapter;
import com.welnono.mtha_app_android.youpin.bean.YPHomeBean;
import com.welnono.mtha_app_android.youpin.bean.YPShopBean;
import com.welnono.mtha_app_android.youpin.bean.YPTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 功能：友品的子item页面
 */
public class YouPinItemFragment extends BaseFragment implements ListViewItemListener {

    /**
     * Stays 0 until setSerId runs; every list request sends it.
     */
    private int serId = 0;//当前的serId
    /**
     * Page number sent to the server, counting from 1; a pull-down resets it and each full page
     * moves it up by one.
     */
    private int start = 1;//当前的start值
    private YPHomeBean homeBean;//友品首页bean
    private PullToRefreshListView refreshListView;//可刷新列表
    private List<YPTypeBean> typeBeanList;//商品类别列表
    /**
     * The adapter holds this same list object, so it is cleared and filled in place rather than
     * replaced, or the rows would stop updating.
     */
    private List<YPShopBean> shopBeanList;//当前长度的商品列表
    /**
     * Holds only the latest page; its size alone decides whether another page may be requested.
     */
    private List<YPShopBean> requestShopList;//当前请求后的商品列表
    private YouPinShopAdapter shopAdapter;//商品列表更新的适配器
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;

    //获取布局
    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fg_youpin, null);
        hidenTop();
        return view;
    }

    //实例化组件
    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_youpin_listview);
    }

    //初始化数据
    @Override
    protected void initData() {
        homeBean = new YPHomeBean();
        typeBeanList = new ArrayList<>();
        shopBeanList = new ArrayList<>();
        requestShopList = new ArrayList<>();
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        // Sharing shopBeanList with the adapter means changing that list and then calling
        // notifyDataSetChanged is enough to redraw the rows.
        shopAdapter = new YouPinShopAdapter(mContext, shopBeanList);
        shopAdapter.setListener(this);
    }

    //设置监听
    @Override
    protected void setListener() {
        super.setListener();
        //为列表添加刷新监听
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ StringUtil.getLastDate());
                // Going back to page 1 makes the success callback clear the list before adding, so
                // a refresh replaces the rows instead of duplicating them.
                start = 1;
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        //添加点击事件
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while nothing has loaded, because the index lookup below would fail
                // on an empty list.
                if(shopBeanList.size() == 0){
                    return;
                }
                //商品详情页
                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                // The click position runs one ahead of the product index because a header row
                // comes first, so position 1 opens product 0.
                intent.putExtra("productSku",""+shopBeanList.get(position-1).productSku);
                mContext.startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // isLoading stops repeated last-row events from starting overlapping page
                // requests.
                if (!isLoading) {
                    isLoading = true;
                    //判断是否有数据加载
                    if (requestShopList.size() >= 10) {
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        start++;
                        requestList();
                    }
                }
            }
        });
    }

    //填充刷新
    @Override
    protected void fillData() {
        super.fillData();
        // The footer goes in before setAdapter, as older ListView versions require, and the false
        // argument keeps it from being clickable.
        refreshListView.getRefreshableView().addFooterView(loadMoreView,null,false);
        refreshListView.setAdapter(shopAdapter);
    }

    //设置serId并请求列表
    public void setSerId(int sourceId) {
        serId = sourceId;
        // Products appear only after this call, since it triggers the first request with the new
        // id.
        showLoadDialog(1);
        requestList();
    }

    @Override
    public void doPassActionListener(Object sender, int tag, int position, String key) {
        switch (tag) {
            case 0://加入购物车
                // The adapter reports its own row index, so unlike the item click no header offset
                // is subtracted.
                addShopcar(""+shopBeanList.get(position).productSku);
                break;
        }
    }

    //请求数据列表
    private void requestList() {
        RequestParams params = new RequestParams("product/productList?");
        params.addQueryStringParameter("start", start + "");
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("serId", serId + "");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // The finish label stays on screen for the 300 ms until complateHandler calls
                    // onRefreshComplete.
                    refreshListView.mHeaderLoadingView.setFinishText("更新成功");
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                    homeBean = gson.fromJson(result.data, YPHomeBean.class);
                    requestShopList.clear();
                    requestShopList = homeBean.productListDos;
                    //判断是否可以加载下一页
                    if (requestShopList.size() < 10) {
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                    //判断是否为首次刷新
                    if (start == 1) {
                        shopBeanList.clear();
                    }
                    shopBeanList.addAll(requestShopList);
                    shopAdapter.notifyDataSetChanged();
                } else {
                    // Even a failed response ends the refresh animation, so the header never stays
                    // stuck.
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

    //请求加入购物车
    private void addShopcar(String skuid){
        showLoadDialog();
        RequestParams params = new RequestParams("v2/shopcart/addProSku?");
        params.addParameter("productSku",""+skuid);
        params.addParameter("amount",""+1);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    DialogUtil.showSignDiolag(mContext,"加入购物车成功");
                    // SHOPCAR_UPDATE is sent right away. The total from sumCount goes into
                    // MaoTaiApplication.SHOPCAR before SHOPCAR_MAIN is sent, and a JSON parse
                    // failure skips only that second part.
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    try {
                        JSONObject mObject = new JSONObject(result.data);
                        String sucount = mObject.optString("sumCount");
                        MaoTaiApplication.SHOPCAR = sucount;
                        ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_MAIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    DialogUtil.showSignFailDiolag(mContext,result.errMsg);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.showSignFailDiolag(mContext,"加入购物车失败，请稍后重试");
            }
        });
        //GrowingIO加购统计
        if(!TextUtils.isEmpty(skuid)){
            try {
                JSONObject cart = new JSONObject();
                cart.put("added_sku", skuid);
                GrowingIO.getInstance().track("add_sku", cart);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //延迟结束列表刷新状态
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshListView.onRefreshComplete();
        }
    };

}
