/*
 * Shows one channel's product catalogue, fetched by channel id, as a pull-to-refresh scroll page
 * with a banner, a filter bar and a product list that switches between a grouped grid and a flat
 * list. A response is split three ways: category blocks go to the grid adapter, every product
 * across the blocks goes to the list adapter, and category names go to the jump popup and the
 * pinned header. Two copies of the filter bar are kept in step: one in the content and one pinned
 * at the top, shown once the content copy scrolls past. The first load waits until the view is
 * built and the fragment is visible to the user. Taps on rows, sort buttons and the cart button
 * come back through the list listener and the click handler.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.trailcollector.TrailCollector;

import com.growingio.android.sdk.collection.GrowingIO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.adapter.CustomListaAdapter;
import com.welnono.mtha_app_android.youpin.adapter.CustomListbAdapter;
import com.welnono.mtha_app_android.youpin.bean.YProductBean;
import com.welnono.mtha_app_android.youpin.util.HideSearchManager;
import com.welnono.mtha_app_android.youpin.util.YoupinTopManager;
import com.welnono.mtha_app_android.youpin.view.CustomNoScrollListView;
import com.welnono.mtha_app_android.youpin.view.TypeSelectPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 商品列表
 */
@SuppressLint("ValidFragment")
public class YouPinChannelFragment extends BaseFragment implements ListViewItemListener, YoupinTopManager.IYoupinTopListener {
    public static final String INTENT_SERID = "INTENT_SERID";
    /**
     * Channel id sent as the serId query parameter; 0 when the fragment has no arguments.
     */
    private int serId = 0;
    private PullToRefreshScrollView pullScroll;
    private CustomNoScrollListView pullList;
    private View noMoreView;
    private ImageView ivTop;

    //上方滑动显示
    private ImageView ivToTop;
    /**
     * True while the pinned bar is shown, so the category popup anchors under the bar the user can
     * see.
     */
    private boolean isTop;
    private RelativeLayout rlTypeTop;
    private TextView tvSelectTop;
    private LinearLayout llMiddleTop;
    private TextView tvPricesTop;
    private TextView tvSalesTop;
    private TextView tvPraiseTop;
    private ImageView ivChangeTop;
    private TextView tvNameTop;

    //不滑动显示
    private RelativeLayout rlType;
    private TextView tvSelect;
    private LinearLayout llMiddle;
    private TextView tvPrices;
    private TextView tvSales;
    private TextView tvPraise;
    private ImageView ivChange;
    private TextView tvName;
    /**
     * Price sort direction for the next tap: 0 sorts ascending, 1 sorts descending. Sorting by
     * sales or praise resets it to 0.
     */
    private int sortFlag;
    /**
     * Layout toggle state: 0 means grid is showing, so the next tap switches to list; 1 means the
     * reverse.
     */
    private int changeFlag;


    /**
     * Category blocks from the latest response only; reassigned on every load and not bound to any
     * adapter.
     */
    private List<YProductBean.ProductBean> requestShopList;
    private List<YProductBean.ProductBean> shopBeanGrid;//GridView界面数据
    private List<YProductBean.ProductBean.ProductListBean> shopBeanList;//ListView界面数据

    private CustomListbAdapter myListbAdapter;//ListView
    private CustomListaAdapter myListaAdapter;//GridView
    private boolean isGrid = true;
    /**
     * Category names, index-aligned with shopBeanGrid, so row i of the grid has title i in the
     * popup and the pinned header.
     */
    private List<String> titleBeans;
    private TypeSelectPopupWindow selectPopupWindow;
    /**
     * Link opened when the banner is tapped; updated only when a response carries a banner image.
     */
    private String forwardUrl;

    @Override
    protected View setView(LayoutInflater inflater) {
        // The third argument is null, so the view is inflated without a parent and returned for
        // the base class to attach.
        View view = inflater.inflate(R.layout.fragment_youpin_channel, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        //下拉刷新框
        pullScroll = (PullToRefreshScrollView) _rootView.findViewById(R.id.youpin_channel_scroll);
        //列表
        pullList = (CustomNoScrollListView) _rootView.findViewById(R.id.youpin_channel_list);
        // 顶部banner图
        ivTop = (ImageView) _rootView.findViewById(R.id.youpin_channel_img_top);
        //上方筛选栏
        rlTypeTop = (RelativeLayout) _rootView.findViewById(R.id.youpin_channel_rl_type_top);
        tvSelectTop = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_select_top);
        llMiddleTop = (LinearLayout) _rootView.findViewById(R.id.youpin_channel_ll_middle_top);
        tvPricesTop = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_prices_top);
        tvSalesTop = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_sales_top);
        tvPraiseTop = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_praise_top);
        tvNameTop = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_name_top);
        ivChangeTop = (ImageView) _rootView.findViewById(R.id.youpin_channel_iv_change_top);

        //下方筛选栏
        rlType = (RelativeLayout) _rootView.findViewById(R.id.youpin_channel_rl_type);
        tvSelect = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_select);
        llMiddle = (LinearLayout) _rootView.findViewById(R.id.youpin_channel_ll_middle);
        tvPrices = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_prices);
        tvSales = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_sales);
        tvPraise = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_praise);
        tvName = (TextView) _rootView.findViewById(R.id.youpin_channel_tv_name);
        ivChange = (ImageView) _rootView.findViewById(R.id.youpin_channel_iv_change);
        //滑动到顶部按钮
        ivToTop = (ImageView) _rootView.findViewById(R.id.youpin_channel_img_toTop);

        //没有更多
        noMoreView = _rootView.findViewById(R.id.layout_have_no_more);
    }


    @Override
    protected void initData() {
        // A missing argument bundle leaves serId at 0, the same as a bundle without the key.
        if (getArguments() != null) {
            serId = getArguments().getInt(INTENT_SERID, 0);
        }
        // The adapters keep these exact list objects, so later loads must clear and fill them in
        // place; assigning new lists here would leave the adapters showing stale data.
        requestShopList = new ArrayList<>();
        shopBeanGrid = new ArrayList<>();
        shopBeanList = new ArrayList<>();
        titleBeans = new ArrayList<>();
        myListaAdapter = new CustomListaAdapter(mContext, shopBeanGrid);
        myListaAdapter.setListener(this);
        myListbAdapter = new CustomListbAdapter(mContext, shopBeanList);
        myListbAdapter.setListener(this);

        // Picking category pos scrolls so that row's top sits just under the filter bar: listTop +
        // rowTop - barHeight. With listTop 400, rowTop 600 and bar height 150, the scroll target
        // is 850.
        selectPopupWindow = new TypeSelectPopupWindow(getActivity(), titleBeans, new TypeSelectPopupWindow.ITypeSelect() {
            @Override
            public void typeId(int pos) {
                int listTop = pullList.getTop();
                int typeTop = rlType.getHeight();
                View view = pullList.getChildAt(pos);
                int viewTop = view.getTop();
                int scrollY = listTop + viewTop - typeTop;
                pullScroll.getRefreshableView().smoothScrollTo(0, scrollY);
            }
        });
        // Starts with the pinned bar, the to-top button and the no-more footer hidden; the scroll
        // listener and json2beanList show them later.
        noMoreView.setVisibility(View.GONE);
        rlTypeTop.setVisibility(View.GONE);
        ivToTop.setVisibility(View.GONE);
        setTypeState(false);//初始化为网格序列

    }

    /**
     * Applies one layout to both filter bars and swaps the list's adapter. List mode hides the
     * category name and select button and shows the sort buttons; grid mode does the reverse.
     */
    private void setTypeState(boolean isList) {
        if (isList) {//true表示列表界面
            isGrid = false;
            ivChange.setImageResource(R.mipmap.list_close);
            tvName.setVisibility(View.GONE);
            tvSelect.setVisibility(View.GONE);
            llMiddle.setVisibility(View.VISIBLE);

            ivChangeTop.setImageResource(R.mipmap.list_close);
            tvNameTop.setVisibility(View.GONE);
            tvSelectTop.setVisibility(View.GONE);
            llMiddleTop.setVisibility(View.VISIBLE);
            // Swapping adapters replaces the rows in place; both adapters keep their own data, so
            // no reload is needed.
            pullList.setAdapter(myListbAdapter);
        } else {
            isGrid = true;
            ivChange.setImageResource(R.mipmap.list_open);
            tvName.setVisibility(View.VISIBLE);
            tvSelect.setVisibility(View.VISIBLE);
            llMiddle.setVisibility(View.GONE);

            ivChangeTop.setImageResource(R.mipmap.list_open);
            tvNameTop.setVisibility(View.VISIBLE);
            tvSelectTop.setVisibility(View.VISIBLE);
            llMiddleTop.setVisibility(View.GONE);
            pullList.setAdapter(myListaAdapter);
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Every clickable view routes to doClick through the base class's click listener.
        ivTop.setOnClickListener(this);
        tvSelectTop.setOnClickListener(this);
        ivChangeTop.setOnClickListener(this);
        tvPricesTop.setOnClickListener(this);
        tvSalesTop.setOnClickListener(this);
        tvPraiseTop.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        ivChange.setOnClickListener(this);
        tvPrices.setOnClickListener(this);
        tvSales.setOnClickListener(this);
        tvPraise.setOnClickListener(this);
        ivToTop.setOnClickListener(this);

        // Registered here and removed in onDestroyView, so toTop requests from elsewhere reach
        // only a live view.
        YoupinTopManager.getInstance().addListener(this);

        pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull reloads the list and resets the sort buttons to their neutral look.
                // sortFlag is not reset here, so the price direction picks up where it left off.
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");// 下拉刷新中
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Reloading rebuilds shopBeanList in server order, so the sort highlight reset
                // below matches the new data.
                requestList();
                //下拉刷新时排序按钮全部复位
                tvPrices.setTextColor(getResources().getColor(R.color.color_666666));
                tvSales.setTextColor(getResources().getColor(R.color.color_666666));
                tvPraise.setTextColor(getResources().getColor(R.color.color_666666));
                tvPricesTop.setTextColor(getResources().getColor(R.color.color_666666));
                tvSalesTop.setTextColor(getResources().getColor(R.color.color_666666));
                tvPraiseTop.setTextColor(getResources().getColor(R.color.color_666666));
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.list_sort);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPrices.setCompoundDrawables(null, null, drawable, null);
                tvPricesTop.setCompoundDrawables(null, null, drawable, null);

            }
        });
        pullScroll.setListener(new PullToRefreshScrollView.PullScrollChangeListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onPullScrollChanged(int l, int t, int oldl, int oldt) {
                // Offsets within 4 px of zero are ignored. Past that, a positive offset sends 1
                // and a negative one sends 0.
                if (Math.abs(t) > 4) {
                    if (t > 0) {
                        HideSearchManager.getInstance().notifyHide(1);
                    } else {
                        HideSearchManager.getInstance().notifyHide(0);
                    }
                }
                // t is the scroll offset. Once it reaches the content bar's top, that bar has
                // scrolled out of view and the pinned copy takes its place.
                int rlType_t = rlType.getTop();//下方筛选栏到顶部的距离
                int rlType_h = rlType.getMeasuredHeight();
                if (rlType_t <= t) {
                    rlTypeTop.setVisibility(View.VISIBLE);
                    isTop = true;
                } else {
                    rlTypeTop.setVisibility(View.GONE);
                    isTop = false;
                }
                // Category header for the pinned bar, grid view only. For each row: showY is 25dp
                // past the row top and clearY is 50dp above it, both in scroll coordinates. Rows
                // are checked in order, so the last row whose showY has been passed sets the name.
                // A row whose clearY but not showY has been passed clears it, so the bar is blank
                // while a new category slides under it. Example at 3x density: listTop 400 and row
                // top 600 give showY = 1075 and clearY = 850. An offset of 900 clears the name and
                // 1100 shows it.
                if (myListaAdapter != null && myListaAdapter.getCount() != 0) {
                    if (isGrid) {//网格界面显示左上角选择分类
                        int count = myListaAdapter.getCount();
                        int heightF = ActivityUtil.dip2px(getActivity(), 25);
                        int typeTop = ActivityUtil.dip2px(getActivity(), 50);
                        int listTop = pullList.getTop();//上方距离(这里等于顶部滑动为0的时候)
                        // Cleared first, so the header stays blank when no row has reached its
                        // showY or clearY yet.
                        tvNameTop.setText("");
                        for (int i = 0; i < count; i++) {
                            // getChildAt can return null for an index with no child view; such
                            // rows are skipped.
                            View view = pullList.getChildAt(i);
                            if (view != null) {
                                int viewTop = view.getTop();
                                int showY = listTop + viewTop + heightF;//滑动距离小于本身距离(内容顶部位置)
                                //分类名称消失的位置+距离上方距离+分类名称距离本身的位置
                                int clearY = listTop + viewTop - typeTop;
                                if (t >= showY) {
                                    tvNameTop.setText(titleBeans.get(i));
                                } else if (t >= clearY) {
                                    tvNameTop.setText("");
                                }
                            }
                        }
                    }
                    // The to-top button appears once the offset passes one and a half screens.
                    // With a 1920 px screen it shows past 2880 px. This check runs only while the
                    // grid adapter has rows.
                    int height = ActivityUtil.getScreenHeight(getActivity());
                    if (t > height * 1.5) {
                        ivToTop.setVisibility(View.VISIBLE);
                    } else {
                        ivToTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Restores the down arrow on both select buttons whenever the popup closes, however it was
        // closed.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectPopupWindow != null) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.list_sort_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvSelectTop.setCompoundDrawables(null, null, drawable, null);
                    tvSelect.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.youpin_channel_tv_select_top:
            case R.id.youpin_channel_tv_select:
                // The popup drops down under whichever copy of the filter bar is visible.
                if (isTop) {
                    selectPopupWindow.showAsDropDown(rlTypeTop);
                } else {
                    selectPopupWindow.showAsDropDown(rlType);
                }
                // The up arrow is set only if the popup actually opened; the dismiss listener sets
                // it back to down.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.list_sort_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvSelectTop.setCompoundDrawables(null, null, drawable, null);
                    tvSelect.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.youpin_channel_tv_prices_top:
            case R.id.youpin_channel_tv_prices:
                // Price taps alternate ascending and descending. From the start: the first tap
                // sorts low to high, the second high to low, the third low to high again.
                if (sortFlag == 0) {
                    setSortState(0);
                    sortFlag = 1;
                } else {
                    setSortState(1);
                    sortFlag = 0;
                }
                break;
            case R.id.youpin_channel_tv_sales_top:
            case R.id.youpin_channel_tv_sales:
                // Sales and praise always sort high to low; setSortState also resets sortFlag so
                // the next price tap starts ascending.
                setSortState(2);
                break;
            case R.id.youpin_channel_tv_praise_top:
            case R.id.youpin_channel_tv_praise:
                setSortState(3);
                break;
            case R.id.youpin_channel_iv_change_top:
            case R.id.youpin_channel_iv_change:
                // Each tap flips between grid and list; both filter bars update together through
                // setTypeState.
                if (changeFlag == 0) {
                    setTypeState(true);
                    changeFlag = 1;
                } else {
                    setTypeState(false);
                    changeFlag = 0;
                }
                break;
            case R.id.youpin_channel_img_toTop:
                // Scrolls the inner ScrollView, not the pull-to-refresh wrapper, back to offset 0.
                pullScroll.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.youpin_channel_img_top:
                // Opens the banner link in the in-app web view; the value comes from the last
                // response that carried a banner.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url",""+forwardUrl);
                mContext.startActivity(intent);
                AnimUtil.pushLeftInAndOut((Activity) mContext);
                break;
        }
    }

    /**
     * type 0 comes from the grid adapter: item is a category block and pos indexes its
     * productList. Types 1 and 2 come from the list adapter, where pos indexes shopBeanList.
     */
    @Override
    public void doPassActionListener(Object item, int type, int pos, String text) {
        switch (type) {
            case 0:
                // pos indexes the block's own productList, not the flat list, so the block object
                // is needed to find the product.
                YProductBean.ProductBean productBean = (YProductBean.ProductBean) item;
                YProductBean.ProductBean.ProductListBean productListBean = productBean.productList.get(pos);
                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                //请求商品详情数据
                intent.putExtra("productSku", "" + productListBean.productSku);
                // fromWeb 2 is passed the same way from both the grid and the list path.
                intent.putExtra("fromWeb", 2);
                mContext.startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                DataCollection.onEvent(mContext, "youpin_shop");
                break;
            case 1://列表跳转
                // The size check skips the tap when the flat list is empty.
                if (shopBeanList.size() != 0) {
                    Intent intent1 = new Intent(mContext, ShopDetailActivity.class);
                    //请求商品详情数据
                    intent1.putExtra("productSku", "" + shopBeanList.get(pos).productSku);
                    intent1.putExtra("fromWeb", 2);
                    mContext.startActivity(intent1);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    DataCollection.onEvent(mContext, "youpin_shop");
                }
                break;
            case 2://列表添加购物车
                // Adds one unit of the tapped product to the cart.
                addShopcar("" + shopBeanList.get(pos).productSku);
                break;
        }
    }

    /**
     * Resets all six sort labels to grey, then highlights the chosen one on both bars and sorts.
     * Only shopBeanList, the list view's data, is reordered; the grid keeps server order.
     */
    private void setSortState(int type) {
        //排序按钮状态回复
        tvPrices.setTextColor(getResources().getColor(R.color.color_666666));
        tvSales.setTextColor(getResources().getColor(R.color.color_666666));
        tvPraise.setTextColor(getResources().getColor(R.color.color_666666));
        tvPricesTop.setTextColor(getResources().getColor(R.color.color_666666));
        tvSalesTop.setTextColor(getResources().getColor(R.color.color_666666));
        tvPraiseTop.setTextColor(getResources().getColor(R.color.color_666666));

        // This new object is not read anywhere in the method.
        YProductBean.ProductBean.ProductListBean productListBean = new YProductBean.ProductBean.ProductListBean();
        Drawable drawable;
        switch (type) {
            case 0:
                // Type 0 is price low to high, type 1 price high to low; both change the price
                // arrow icon.
                drawable = mContext.getResources().getDrawable(R.mipmap.list_sort_low);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPrices.setCompoundDrawables(null, null, drawable, null);
                tvPricesTop.setCompoundDrawables(null, null, drawable, null);
                tvPrices.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                tvPricesTop.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                Collections.sort(shopBeanList, new ListSort(0));
                myListbAdapter.notifyDataSetChanged();
                break;
            case 1:
                drawable = mContext.getResources().getDrawable(R.mipmap.list_sort_high);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPrices.setCompoundDrawables(null, null, drawable, null);
                tvPricesTop.setCompoundDrawables(null, null, drawable, null);
                tvPrices.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                tvPricesTop.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                Collections.sort(shopBeanList, new ListSort(1));
                myListbAdapter.notifyDataSetChanged();
                break;
            case 2:
                sortFlag = 0;
                // Sales and praise sorts set the price arrow back to the neutral icon, since price
                // is no longer the active key.
                drawable = mContext.getResources().getDrawable(R.mipmap.list_sort);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPrices.setCompoundDrawables(null, null, drawable, null);
                tvPricesTop.setCompoundDrawables(null, null, drawable, null);
                tvSales.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                tvSalesTop.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                Collections.sort(shopBeanList, new ListSort(2));
                myListbAdapter.notifyDataSetChanged();
                break;
            case 3:
                sortFlag = 0;
                drawable = mContext.getResources().getDrawable(R.mipmap.list_sort);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPrices.setCompoundDrawables(null, null, drawable, null);
                tvPricesTop.setCompoundDrawables(null, null, drawable, null);
                tvPraise.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                tvPraiseTop.setTextColor(getResources().getColor(R.color.shop_detail_buy_nor));
                Collections.sort(shopBeanList, new ListSort(3));
                myListbAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void toTop(int position) {
        if (position == 1) {
            pullScroll.getRefreshableView().smoothScrollTo(0, 0);
        }
    }

    /**
     * Orders products by a key chosen by flag: 0 is price ascending; 1 is price descending; 2 is
     * sales descending; 3 is productSort descending. Descending orders swap o1 and o2 before
     * comparing. An unknown flag leaves both values 0, so every pair compares equal.
     */
    class ListSort implements Comparator<YProductBean.ProductBean.ProductListBean> {
        private int flag;

        public ListSort(int flag) {
            this.flag = flag;
        }

        @Override
        public int compare(YProductBean.ProductBean.ProductListBean o1, YProductBean.ProductBean.ProductListBean o2) {
            // Values are compared as doubles so price, sales and productSort share one comparison
            // path.
            double value1 = 0;
            double value2 = 0;
            switch (flag){
                case 0:
                    value1 = o1.productPurchasePrice;
                    value2 = o2.productPurchasePrice;
                    break;
                case 1:
                    value1 = o2.productPurchasePrice;
                    value2 = o1.productPurchasePrice;
                    break;
                case 2:
                    value1 = o2.saleAmount;
                    value2 = o1.saleAmount;
                    break;
                case 3:
                    value1 = Double.valueOf(o2.productSort);
                    value2 = Double.valueOf(o1.productSort);
                    break;
            }
            // Explicit three-way comparison, so doubles are never cast to int and lose their
            // fraction or sign. With prices 12.5 and 12.9 and flag 0, the result is -1, so the
            // 12.5 item comes first.
            return value1>value2?1:value1<value2?-1:0;
        }
    }

    /**
     * Set when the view is ready but the first load has not run yet; the first time the fragment
     * becomes visible, it clears the flag and loads.
     */
    private boolean isCreate;
    /**
     * Page number sent as start; it stays 1 in this class, so each response takes the clear branch
     * in json2beanList and replaces the lists.
     */
    private int toPage = 1;

    @Override
    protected void fillData() {
        super.fillData();
        // In a pager, this fragment may be built while off screen. Loading only when the user sees
        // it avoids a request for every page in the pager.
        isCreate = true;
        if (getUserVisibleHint()) {
            isCreate = false;
            showLoadDialog(1);
            requestList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs both conditions: visibility alone before fillData would touch views that don't
        // exist yet, and isCreate alone would load while hidden.
        if (isVisibleToUser && isCreate) {
            isCreate = false;
            showLoadDialog(1);
            requestList();
        }
    }

    /**
     * Completes the pull-to-refresh 300 ms after a response arrives, on success or error, so the
     * header can show the finish text before closing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pullScroll.onRefreshComplete();
        }
    };

    private void requestList() {
        // Asks for page toPage of ten category blocks for channel serId.
        RequestParams params = new RequestParams("product/nProductList?");
        params.addQueryStringParameter("start", "" + toPage);
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("serId", "" + serId);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                pullScroll.mHeaderLayout.setFinishText("更新成功");
                mHandler.sendEmptyMessageDelayed(0, 300);
                // Parsing runs after the refresh-close message is queued. That message waits 300
                // ms, so the lists are filled before the header closes.
                json2beanList(result.data);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean onCallback) {
                mHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    private void json2beanList(String json) {
        // Parses the whole payload; the banner, forward link and product blocks all come from this
        // one object.
        YProductBean yCProductBean = gson.fromJson(json, YProductBean.class);
        // With no banner image the old banner and forwardUrl stay as they were.
        if (!TextUtils.isEmpty(yCProductBean.bannerUrl)) {
            ImageLoaderUtil.getInstance().loadImage(yCProductBean.bannerUrl,R.mipmap.ic_normal_home_banner, ivTop);
            forwardUrl = yCProductBean.forwardUrl;
        }
        // Clears the previous response's list before the field points to the new one; shopBeanGrid
        // holds its own copies from addAll, so it is unaffected.
        requestShopList.clear();
        requestShopList = yCProductBean.product;
        // A page with fewer than ten blocks, the page size requested, is taken as the last page
        // and shows the no-more footer.
        if (requestShopList.size() < 10) {
            noMoreView.setVisibility(View.VISIBLE);
        }

        if (toPage == 1) {
            shopBeanGrid.clear();
            shopBeanList.clear();
            titleBeans.clear();
        }

        // Keeps the three lists aligned: block i in shopBeanGrid has title i in titleBeans, and
        // its products follow block i-1's in shopBeanList. With blocks of 3 and 2 products,
        // shopBeanList holds 5 items and titleBeans holds 2.
        shopBeanGrid.addAll(requestShopList);
        for (int i = 0; i < requestShopList.size(); i++) {
            shopBeanList.addAll(requestShopList.get(i).productList);
            titleBeans.add(requestShopList.get(i).categoryName);
        }

        // Above four categories, the popup is capped at 240 dp so a long list scrolls instead of
        // growing.
        if (titleBeans.size() > 4 && selectPopupWindow != null) {
            int popupHeight = ActivityUtil.dip2px(mContext, 240);
            selectPopupWindow.setHeight(popupHeight);
        }

        // Both adapters are refreshed because both were filled, whichever one is on screen now.
        myListaAdapter.notifyDataSetChanged();
        myListbAdapter.notifyDataSetChanged();
        //声明一个TrailCollector对象
        TrailCollector info = new TrailCollector();
        //为轨迹配置页面名称。
        info.title = "列表页";
        //For example: “1”、“2”、“3”，配置页面轨迹级别，
        info.pagelevel = "2";
        //配置自定义页面信息，使用getClass().getSimpleName()得到当前界面的信息。
        info.pageid = getClass().getSimpleName();
        //启动轨迹。
        Lorrolor.getInstance().startTrail(info);
    }

    /**
     * Posts one unit of the product to the cart. On success, refreshes the cart and stores the new
     * total count read from the response's sumCount field.
     */
    private void addShopcar(String userSku) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/shopcart/addProSku?");
        params.addParameter("productSku", "" + userSku);
        params.addParameter("amount", "1");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // A reply can arrive with success false; its server message is then shown instead
                // of the success dialog.
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "加入购物车成功");
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    try {
                        // The cart total is stored as a string; optString gives an empty string if
                        // sumCount is absent. Malformed data throws before the second notify is
                        // sent.
                        MaoTaiApplication.SHOPCAR = new JSONObject(result.data).optString("sumCount");
                        ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_MAIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogUtil.showSignFailDiolag(mContext, result.errMsg);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean onCallback) {
                DialogUtil.showSignFailDiolag(mContext, "加入购物车失败，请稍后重试");
            }
        });
        //加入购物车添加 growingIO 统计
        if (!TextUtils.isEmpty(userSku)) {
            try {
                JSONObject json = new JSONObject();
                json.put("added_sku", userSku);
                GrowingIO.getInstance().track("add_sku", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener in setListener; without it, a later toTop would scroll views
        // that have been destroyed.
        YoupinTopManager.getInstance().removeListener(this);
    }

    /**
     * The position argument becomes the channel id, read back in initData and sent as serId with
     * each list request.
     */
    public static Fragment getInstance(int position) {
        Fragment fragment = new YouPinChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_SERID, position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
