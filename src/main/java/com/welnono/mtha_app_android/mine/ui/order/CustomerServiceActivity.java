/*
 * Shows the user's orders queried with status 6 as an after-sales list, ten per page. mDatas
 * builds up across pages and backs the adapter, while requestList holds only the latest page.
 * Pulling down resets to page 1, and reaching the last item loads the next page if the last page
 * was full. Tapping a product opens the apply screen, and a 101 result reloads from page 1.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.mine.adapter.CustomerServiceParentAdapter;
import com.welnono.mtha_app_android.mine.bean.MyOrderBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CustomerServiceActivity extends BaseActivity implements ListViewItemListener {
    private TextView tvHelp,tvLook;
    private PullToRefreshListView listView;
    private CustomerServiceParentAdapter adapter;
    private RelativeLayout empty_order;
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    /**
     * A one-based page number. It is reset to 1 by refresh and by a 101 return, and raised when
     * the last item comes into view.
     */
    private int pageNow = 1;
    private List<MyOrderBean> requestList,mDatas;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_customer_service);
        setTitleMsg("售后服务");

        tvHelp = (TextView) findViewById(R.id.activity_customer_service_tv_help);
        tvLook = (TextView) findViewById(R.id.activity_customer_service_tv_select);
        listView = (PullToRefreshListView) findViewById(R.id.activity_customer_service_listview);
        empty_order = (RelativeLayout) findViewById(R.id.activity_my_order_rl_empty);

    }

    @Override
    protected void initData() {
        requestList = new ArrayList<>();
        mDatas = new ArrayList<>();

        // A footer holding a progress row and a no-more image. fillData adds it before setAdapter,
        // the order ListView needs for footers on older platform versions.
        loadMoreView = getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        adapter = new CustomerServiceParentAdapter(this,mDatas);
        adapter.setListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();

        tvHelp.setOnClickListener(this);
        tvLook.setOnClickListener(this);

        // Only pull-from-start is enabled, so onPullUpToRefresh never fires and paging relies on
        // the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ StringUtil.getLastDate());
                pageNow = 1;
                showLoadDialog();
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only when no load is running and the last page was full. A
                // 7-item page stops further paging, and a 10-item page allows it.
                if(!isLoading&&requestList.size()>=10){
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    pageNow++;
                    requestList();
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        listView.getRefreshableView().addFooterView(loadMoreView);
        listView.setAdapter(adapter);
        showLoadDialog(1);
        requestList();

    }

    @Override
    public void doClick(View v) {
        super.doClick(v);

        switch (v.getId()){
            case R.id.activity_customer_service_tv_help:
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("url","http://s.mall.example/doc/help/2017071001/#/");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_customer_service_tv_select:
                Intent look = new Intent(this,ApplyServiceListActivity.class);
                startActivity(look);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    /**
     * Ends the pull-to-refresh animation. It is posted with a 300 ms delay in every outcome, so
     * the header shows its finish text first.
     */
    private Handler complateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            listView.onRefreshComplete();
        }
    };

    private void requestList(){
        RequestParams params = new RequestParams("https://api.mall.example/v1/v2/orderInfo/getOrderList");
        // The page size of 10 must match the thresholds of 10 used for paging and for the no-more
        // footer.
        params.addQueryStringParameter("orderStatus","6");
        params.addQueryStringParameter("pageNow",pageNow+"");
        params.addQueryStringParameter("pageSize","10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    // mHeaderLoadingView and setFinishText belong to the pull-to-refresh view used
                    // here.
                    listView.mHeaderLoadingView.setFinishText("更新成功");
                    complateHandler.sendEmptyMessageDelayed(0,300);

                    Type type=new TypeToken<List<MyOrderBean>>(){}.getType();
                    // Each response replaces requestList, so its size describes the latest page
                    // only; a null or empty body counts as an empty page.
                    requestList = gson.fromJson(result.data,type);
                    if(requestList == null){
                        requestList = new ArrayList<>();
                    }

                    // A short page means the end was reached, so the spinner is swapped for the
                    // no-more image.
                    if(requestList.size()<10){
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                    // Page 1 replaces the old rows instead of appending to them, for both refresh
                    // and reload.
                    if(pageNow == 1){
                        mDatas.clear();
                    }
                    if(requestList!=null&&requestList.size()>0){
                        mDatas.addAll(requestList);
                    }

                    // The empty layout and the list are toggled as a pair from the accumulated
                    // total, not from the latest page.
                    if(mDatas.size() == 0){
                        empty_order.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        empty_order.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                }else{
                    complateHandler.sendEmptyMessageDelayed(0,300);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                complateHandler.sendEmptyMessageDelayed(0,300);
            }
        });
    }

    @Override
    public void doPassActionListener(Object item, int groupPosition, int childPosition,String text) {
        Intent intent = new Intent(this,ApplyCustomerServiceActivity.class);
        intent.putExtra("orderNumber",mDatas.get(groupPosition).orderNumber);
        intent.putExtra("afterSaleServer",mDatas.get(groupPosition).orderProductList.get(childPosition).afterSaleServer);
        intent.putExtra("orderMoney",mDatas.get(groupPosition).orderMoney);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderProductListBean",mDatas.get(groupPosition).orderProductList.get(childPosition));
        intent.putExtras(bundle);
        // Request code 101 starts the apply screen, which can answer with result 101 to trigger a
        // reload.
        startActivityForResult(intent,101);
        AnimUtil.pushLeftInAndOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked: any 101 result reloads the list from page 1 with a loading
        // dialog.
        if (resultCode == 101) {
            pageNow=1;
            showLoadDialog();
            requestList();
        }
    }
}
