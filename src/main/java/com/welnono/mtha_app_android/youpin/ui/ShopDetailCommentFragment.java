/*
 * Lazily loaded fragment listing comments for the product of its host ShopDetailActivity, ten per
 * page. onResume and pull-down reset pageNow to 1 and call requestComments. Reaching the last item
 * asks for the next page only when isLoading is false and the previous reply held at least ten
 * comments. Each successful reply replaces or extends mDatas, updates the count and praise header,
 * and switches the footer to the no-more image when a page comes back short. A tap on a comment
 * opens ShowComDetailActivity, throttled by a click time shared through StringUtil.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.LazyLoadFragment;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.adapter.YouPinCommentAdapter;
import com.welnono.mtha_app_android.youpin.bean.ShopCommentBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

public class ShopDetailCommentFragment extends LazyLoadFragment implements ListViewItemListener {

    private LinearLayout llEmpty;
    private TextView tvNumber, tvPraise;
    private PullToRefreshListView refreshListView;

    private YouPinCommentAdapter commentAdapter;
    private List<ShopCommentBean.ProductCommentListBean> mDatas;
    /**
     * Holds the last page received. Its size decides both the footer switch and whether scrolling
     * to the end asks for more. It starts empty, so no next-page load can start before the first
     * reply.
     */
    private List<ShopCommentBean.ProductCommentListBean> requestList;
    private ShopCommentBean shopCommentBean;
    /**
     * 1-based page sent to the server. A value of 1 also means the reply replaces the list instead
     * of being appended to it.
     */
    private int pageNow = 1;
    private LinearLayout llPraise;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    private View loadMoreView;
    private ShopDetailActivity shopDetailActivity;

    private boolean isFirst = true;

    @Override
    protected View setView(LayoutInflater inflater) {
        hidenTop();
        return inflater.inflate(R.layout.fragment_detail_shop_comment, null);
    }

    @Override
    protected void initView() {
        llEmpty = (LinearLayout) _rootView.findViewById(R.id.fg_commentll_empty);
        tvNumber = (TextView) _rootView.findViewById(R.id.fg_comment_tv_number);
        tvPraise = (TextView) _rootView.findViewById(R.id.fg_comment_tv_praise);
        refreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_comment_listview);
        llPraise = (LinearLayout) _rootView.findViewById(R.id.fg_comment_ll_praise);
    }

    @Override
    protected void initData() {
        shopCommentBean = new ShopCommentBean();
        // The cast requires this fragment to live inside a ShopDetailActivity, whose productSku is
        // read on every request.
        shopDetailActivity = (ShopDetailActivity) getActivity();
        requestList = new ArrayList<>();
        mDatas = new ArrayList<>();
        // Footer holding a progress row and a no-more image; the paging state switches which of
        // the two is visible.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        loadNoMore.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more_white));

        commentAdapter = new YouPinCommentAdapter(mContext, mDatas, 0);
        commentAdapter.setListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Pull-down reloads page 1, so the reply clears mDatas before adding to it.
                pageNow = 1;
                requestComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only closes the header and scrolls to the end. Paging is driven by the
                // last-item listener below instead.
                completeHandler.sendEmptyMessageDelayed(0, 200);
                refreshView.getRefreshableView().smoothScrollToPosition(mDatas.size());
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Worked example: the first reply has 10 items, so reaching the end sets pageNow
                // to 2 and loads. A second reply of 4 items fails the >= 10 test, so further
                // scrolls stop requesting. If the last page holds exactly 10, one more request
                // still goes out, and it comes back short and shows the no-more image.
                if (!isLoading && requestList.size() >= 10) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    pageNow = pageNow + 1;
                    requestComments();
                }
                // Sent even when no load starts, so any open refresh state closes 200 ms later.
                completeHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        // The footer is added before setAdapter, as older ListView versions require, and it stays
        // for the life of the view.
        refreshListView.getRefreshableView().addFooterView(loadMoreView);
        refreshListView.setAdapter(commentAdapter);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back and reloads from the first page, replacing the list.
        pageNow = 1;
        requestComments();
    }

    /**
     * Every message ends the refresh whatever its what value is, so callers only pick the delay.
     */
    private Handler completeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshListView.onRefreshComplete();
        }
    };

    private void requestComments() {
        showLoadDialog();
        RequestParams params = new RequestParams("productComment/productCommentList");
        // productSku is read from the host activity on each call, so a changed value takes effect
        // on the next request.
        params.addQueryStringParameter("productSku", "" + shopDetailActivity.productSku);
        params.addQueryStringParameter("pageNow", pageNow + "");
        // Page size 10 matches the >= 10 and < 10 checks used for paging, so changing one means
        // changing all of them.
        params.addQueryStringParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // This is set before success is checked, so every reply closes the header with
                // this text after 300 ms.
                refreshListView.mHeaderLoadingView.setFinishText("更新成功");
                completeHandler.sendEmptyMessageDelayed(0, 300);

                if (result.success) {
                    // result.data is parsed into a ShopCommentBean, and the count, praise text and
                    // list are all read from that one object.
                    shopCommentBean = gson.fromJson(result.data, ShopCommentBean.class);
                    requestList = shopCommentBean.productCommentList;
                    // A short page marks the end. For example, a page of 7 items hides the
                    // progress row and shows the no-more image.
                    if (requestList.size() < 10) {
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                    // Page 1 replaces the list and later pages append to it. For example, page 1
                    // with 10 items followed by page 2 with 4 items gives 14 rows.
                    if (pageNow == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(requestList);
                    commentAdapter.notifyDataSetChanged();

                    llPraise.setVisibility(View.VISIBLE);
                    // The header shows the server's total count, not mDatas.size().
                    tvNumber.setText("商品评价(" + shopCommentBean.productCommentsize + ")");
                    // An empty or missing good-comment value shows 100%; any other value is shown
                    // as given.
                    if (TextUtils.isEmpty(shopCommentBean.productGoodComment)) {
                        tvPraise.setText("100%");
                    } else {
                        tvPraise.setText("" + shopCommentBean.productGoodComment);
                    }

                    // Checked only after the merge: an empty first page hides the list and the
                    // praise header and shows the empty view instead.
                    if (mDatas.size() == 0) {
                        llEmpty.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                        llPraise.setVisibility(View.GONE);

                    }
                }

                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the header closes and the progress row hides, and pageNow keeps any
                // value the last-item listener raised.
                completeHandler.sendEmptyMessageDelayed(0, 300);
                loadShowPro.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void doPassActionListener(Object data, int action, int position, String text) {
        // Taps within 800 ms of the last accepted one are ignored. StringUtil.lastClickTime is
        // static, so this throttle is shared with every other user of that field.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - StringUtil.lastClickTime > 800L) {
            StringUtil.lastClickTime = currentTime;

            // The position indexes mDatas directly, so it must be a data index and not a list-view
            // row number that counts headers.
            ShopCommentBean.ProductCommentListBean commentListBean = mDatas.get(position);
            // Actions 0, 1 and 2 open the same detail screen with comeFlag 1 and position set to
            // the action value. Any other action does nothing beyond updating the throttle time.
            switch (action) {
                case 0:
                    Intent intent = new Intent(mContext, ShowComDetailActivity.class);
                    intent.putExtra("commentBean", commentListBean);
                    intent.putExtra("comeFlag", 1);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                    break;
                case 1:
                    Intent intent2 = new Intent(mContext, ShowComDetailActivity.class);
                    intent2.putExtra("commentBean", commentListBean);
                    intent2.putExtra("comeFlag", 1);
                    intent2.putExtra("position", 1);
                    mContext.startActivity(intent2);
                    break;
                case 2:
                    Intent intent3 = new Intent(mContext, ShowComDetailActivity.class);
                    intent3.putExtra("commentBean", commentListBean);
                    intent3.putExtra("comeFlag", 1);
                    intent3.putExtra("position", 2);
                    mContext.startActivity(intent3);
                    break;
            }
        }
    }
}
