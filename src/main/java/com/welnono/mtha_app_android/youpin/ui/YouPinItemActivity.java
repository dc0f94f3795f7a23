/*
 * Shows one product channel page from a single request that sends the intent's "couponParms"
 * extra, either as a grid grouped by category or as a flat product list that can be sorted. Each
 * response fills three lists that the two adapters and the category popup share: one entry per
 * category, every product of every category, and the category names. The type bar exists twice,
 * once inline in the scroll content and once pinned at the top. The scroll listener chooses which
 * copy is visible and, in grid mode, which category title the pinned copy shows. Taps on either
 * copy go through the same doClick cases, and both copies are restyled together.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCleanManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class YouPinItemActivity extends BaseActivity implements ListViewItemListener, YoupinTopManager.IYoupinTopListener {

    /**
     * rlType sits inside the scrolling content, and rlTypeTop is the pinned copy that replaces it
     * once the content scrolls past it.
     */
    private RelativeLayout rlType, rlTypeTop;
    private PullToRefreshScrollView pullScroll;
    private CustomNoScrollListView pullList;
    private TextView tvSelect, tvSelectTop, tvPrices, tvSales, tvPraise, tvName;
    private TextView tvPricesTop, tvSalesTop, tvPraiseTop, tvNameTop;
    private LinearLayout llMiddle, llMiddleTop, loadShowPro;
    private ImageView ivChange, ivChangeTop, ivTop, ivToTop, loadNoMore;
    /**
     * Starts at 1 and is never changed in this class, so json2beanList clears the shared lists on
     * every response instead of appending a page.
     */
    private int toPage = 1;
    private int serId = 648;
    /**
     * Raw value of the "couponParms" intent extra, sent unchanged as the "parms" query parameter
     * on every refresh.
     */
    private String parms;
    private TypeSelectPopupWindow selectPopupWindow;
    /**
     * Holds the category list from the latest response only; it is reassigned on each response
     * rather than shared with an adapter.
     */
    private List<YProductBean.ProductBean> requestShopList;
    /**
     * These three lists are handed to the adapters and the popup in initData, so they must be
     * cleared and refilled in place; assigning new lists would leave those views showing stale
     * data. Index i of shopBeanGrid and of titleBeans refer to the same category.
     */
    private List<YProductBean.ProductBean> shopBeanGrid;
    private List<YProductBean.ProductBean.ProductListBean> shopBeanList;
    private List<String> titleBeans;
    private CustomListaAdapter myListaAdapter;
    private CustomListbAdapter myListbAdapter;
    /**
     * Direction of the next price tap: 0 sorts ascending and 1 sorts descending. A sales or
     * productSort tap resets it to 0.
     */
    private int sortFlag;
    private String forwardUrl;
    /**
     * True while the pinned bar is showing, so the category popup is anchored to whichever bar the
     * user can see.
     */
    private boolean isTop;
    private boolean isGrid = true;
    /**
     * Mirrors isGrid for the toggle button: 0 means grid is showing, so the next tap switches to
     * the flat list.
     */
    private int changeFlag;
    private boolean isCreate;

    @Override
    protected void initView() {
        // Both bars and the list live in one layout, so every lookup below must run before
        // initData or setListener touches these fields.
        setContentViewRes(R.layout.fragment_youpin_channel);
        pullScroll = (PullToRefreshScrollView) findViewById(R.id.youpin_channel_scroll);
        pullList = (CustomNoScrollListView) findViewById(R.id.youpin_channel_list);
        ivTop = (ImageView) findViewById(R.id.youpin_channel_img_top);
        rlTypeTop = (RelativeLayout) findViewById(R.id.youpin_channel_rl_type_top);
        tvSelectTop = (TextView) findViewById(R.id.youpin_channel_tv_select_top);
        llMiddleTop = (LinearLayout) findViewById(R.id.youpin_channel_ll_middle_top);
        tvPricesTop = (TextView) findViewById(R.id.youpin_channel_tv_prices_top);
        tvSalesTop = (TextView) findViewById(R.id.youpin_channel_tv_sales_top);
        tvPraiseTop = (TextView) findViewById(R.id.youpin_channel_tv_praise_top);
        tvNameTop = (TextView) findViewById(R.id.youpin_channel_tv_name_top);
        ivChangeTop = (ImageView) findViewById(R.id.youpin_channel_iv_change_top);
        rlType = (RelativeLayout) findViewById(R.id.youpin_channel_rl_type);
        tvSelect = (TextView) findViewById(R.id.youpin_channel_tv_select);
        llMiddle = (LinearLayout) findViewById(R.id.youpin_channel_ll_middle);
        tvPrices = (TextView) findViewById(R.id.youpin_channel_tv_prices);
        tvSales = (TextView) findViewById(R.id.youpin_channel_tv_sales);
        tvPraise = (TextView) findViewById(R.id.youpin_channel_tv_praise);
        tvName = (TextView) findViewById(R.id.youpin_channel_tv_name);
        ivChange = (ImageView) findViewById(R.id.youpin_channel_iv_change);
        ivToTop = (ImageView) findViewById(R.id.youpin_channel_img_toTop);
        loadNoMore = (ImageView) findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) findViewById(R.id.search_load_linear);
    }

    @Override
    protected void initData() {
        parms = getIntent().getStringExtra("couponParms");
        requestShopList = new ArrayList<YProductBean.ProductBean>();
        shopBeanGrid = new ArrayList<YProductBean.ProductBean>();
        shopBeanList = new ArrayList<YProductBean.ProductBean.ProductListBean>();
        titleBeans = new ArrayList<String>();
        // The grid adapter gets one item per category. The list adapter gets individual products,
        // and only that list is reordered by sorting.
        myListaAdapter = new CustomListaAdapter(mContext, shopBeanGrid);
        myListaAdapter.setListener(this);
        myListbAdapter = new CustomListbAdapter(mContext, shopBeanList);
        myListbAdapter.setListener(this);
        selectPopupWindow = new TypeSelectPopupWindow(this, titleBeans, new TypeSelectPopupWindow.ITypeSelect() {
            @Override
            public void typeId(int pos) {
                // Scrolls so the chosen category's row lands just under the pinned bar. Example:
                // list top 600, row top 400 and bar height 120 give a scroll target of 600 + 400 -
                // 120 = 880. pos is used as a child index, which relies on the list laying out
                // every row.
                int pullTop = pullList.getTop();
                int typeTop = rlType.getHeight();
                View v = pullList.getChildAt(pos);
                int itemTop = v.getTop();
                int scrollY = pullTop + itemTop - typeTop;
                pullScroll.getRefreshableView().smoothScrollTo(0, scrollY);
            }
        });
        loadShowPro.setVisibility(View.GONE);
        loadNoMore.setVisibility(View.GONE);
        ivToTop.setVisibility(View.GONE);
        // Starts in grid mode. This also attaches the grid adapter, so it has to come after both
        // adapters are built above.
        setTypeState(false);
        ivTop.setVisibility(View.GONE);
    }

    /**
     * true switches to the flat list and false to the grid. Each mode is applied to both bar
     * copies: the category name and select button belong to the grid, the sort row belongs to the
     * list. The matching adapter is then swapped onto the shared list view.
     */
    private void setTypeState(boolean state) {
        if (state) {
            isGrid = false;
            ivChange.setImageResource(R.mipmap.list_close);
            tvName.setVisibility(View.GONE);
            tvSelect.setVisibility(View.GONE);
            llMiddle.setVisibility(View.VISIBLE);

            ivChangeTop.setImageResource(R.mipmap.list_close);
            tvNameTop.setVisibility(View.GONE);
            tvSelectTop.setVisibility(View.GONE);
            llMiddleTop.setVisibility(View.VISIBLE);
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
        // Registers with a shared singleton; onDestroy removes the registration, and the two calls
        // must stay paired.
        YoupinTopManager.getInstance().addListener(this);
        pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // A pull reloads from the server in server order, so the sort highlights on both
                // bars are reset to the neutral grey and the plain sort icon. sortFlag is left
                // unchanged.
                requestCouponList();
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
            public void onPullScrollChanged(int x, int y, int oldx, int oldy) {
                // For scroll offsets beyond 4 px, notifies the search-hide manager with 1 when the
                // offset is positive and with 0 otherwise.
                if (Math.abs(y) > 4) {
                    if (y > 0) {
                        HideSearchManager.getInstance().notifyHide(1);
                    } else {
                        HideSearchManager.getInstance().notifyHide(0);
                    }
                }
                // Once the offset reaches the inline bar's top, the pinned copy is shown and the
                // inline copy becomes INVISIBLE rather than GONE, so the content below it does not
                // jump up.
                int typeTop = rlType.getTop();
                rlType.getMeasuredHeight();
                if (typeTop <= y) {
                    //显示顶部类型选择
                    rlTypeTop.setVisibility(View.VISIBLE);
                    rlType.setVisibility(View.INVISIBLE);
                    isTop = true;
                } else {
                    rlType.setVisibility(View.VISIBLE);
                    rlTypeTop.setVisibility(View.GONE);
                    isTop = false;
                }
                // Nothing below runs until at least one category has loaded. The back-to-top check
                // sits inside this block, so it only runs once there is data.
                if (myListaAdapter != null && myListaAdapter.getCount() != 0) {
                    if (isGrid) {
                        //当前为宫格，根据滚动位置显示顶部分类标题
                        int size = myListaAdapter.getCount();
                        int cha = ActivityUtil.dip2px(mContext, 25);
                        int cha2 = ActivityUtil.dip2px(mContext, 50);
                        int pullTop = pullList.getTop();
                        tvNameTop.setText("");
                        for (int i = 0; i < size; i++) {
                            View v = pullList.getChildAt(i);
                            int itemTop = v.getTop();
                            int scrollY = pullTop + itemTop + cha;
                            if (y >= scrollY) {
                                tvNameTop.setText(titleBeans.get(i));
                            } else if (y >= (pullTop + itemTop - cha2)) {
                                tvNameTop.setText("");
                            }
                        }
                    }
                    // The back-to-top button appears only after one and a half screens of
                    // scrolling. For example, a 1920 px screen shows it once y passes 2880.
                    int screenHeight = ActivityUtil.getScreenHeight(mContext);
                    if (y > screenHeight * 1.5) {
                        ivToTop.setVisibility(View.VISIBLE);
                    } else {
                        ivToTop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.youpin_channel_tv_select:
            case R.id.youpin_channel_tv_select_top:
                // The popup drops down from whichever bar copy is visible, so it never anchors to
                // the hidden one.
                if (isTop) {
                    selectPopupWindow.showAsDropDown(rlTypeTop);
                } else {
                    selectPopupWindow.showAsDropDown(rlType);
                }
                break;
            case R.id.youpin_channel_iv_change:
            case R.id.youpin_channel_iv_change_top:
                if (changeFlag == 0) {
                    setTypeState(true);
                    changeFlag = 1;
                } else {
                    setTypeState(false);
                    changeFlag = 0;
                }
                break;
            case R.id.youpin_channel_tv_prices:
            case R.id.youpin_channel_tv_prices_top:
                // Price taps alternate between ascending (state 0) and descending (state 1), and
                // sortFlag records which one comes next.
                if (sortFlag == 0) {
                    setSortState(0);
                    sortFlag = 1;
                } else {
                    setSortState(1);
                    sortFlag = 0;
                }
                break;
            case R.id.youpin_channel_tv_sales:
            case R.id.youpin_channel_tv_sales_top:
                setSortState(2);
                break;
            case R.id.youpin_channel_tv_praise:
            case R.id.youpin_channel_tv_praise_top:
                setSortState(3);
                break;
            case R.id.youpin_channel_img_toTop:
                pullScroll.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.youpin_channel_img_top:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // forwardUrl is not assigned anywhere in this class, so the string concatenation
                // yields "null" when it is unset.
                intent.putExtra("url", "" + forwardUrl);
                mContext.startActivity(intent);
                AnimUtil.pushLeftInAndOut((Activity) mContext);
                break;
        }
    }


    @Override
    public void doPassActionListener(Object passingObject, int action, int position, String passingString) {
        // Action 0 comes from the grid adapter, which passes its category bean and an index into
        // that category's products. Action 1 comes from the list adapter, with an index into
        // shopBeanList. Action 2 adds that flat-list product to the cart.
        switch (action) {
            case 0:
                YProductBean.ProductBean productBean = (YProductBean.ProductBean) passingObject;
                YProductBean.ProductBean.ProductListBean productListBean = productBean.productList.get(position);
                Intent intentA = new Intent(mContext, ShopDetailActivity.class);
                intentA.putExtra("productSku", "" + productListBean.productSku);
                mContext.startActivity(intentA);
                AnimUtil.pushLeftInAndOut(YouPinItemActivity.this);
                DataCollection.onEvent(mContext, "youpin_shop");
                break;
            case 1:
                if (shopBeanList.size() != 0) {
                    Intent intentB = new Intent(mContext, ShopDetailActivity.class);
                    intentB.putExtra("productSku", "" + shopBeanList.get(position).productSku);
                    mContext.startActivity(intentB);
                    AnimUtil.pushLeftInAndOut(YouPinItemActivity.this);
                    DataCollection.onEvent(mContext, "youpin_shop");
                }
                break;
            case 2:
                addShopcar("" + shopBeanList.get(position).productSku);
                break;
        }
    }

    /**
     * Resets both bars' sort labels to grey, then highlights the chosen one and sorts shopBeanList
     * in place. Only the flat-list adapter is refreshed; the grid keeps server order. Types 2 and
     * 3 also reset the price icon and sortFlag, so the next price tap starts ascending again.
     */
    private void setSortState(int type) {
        tvPrices.setTextColor(getResources().getColor(R.color.color_666666));
        tvSales.setTextColor(getResources().getColor(R.color.color_666666));
        tvPraise.setTextColor(getResources().getColor(R.color.color_666666));

        tvPricesTop.setTextColor(getResources().getColor(R.color.color_666666));
        tvSalesTop.setTextColor(getResources().getColor(R.color.color_666666));
        tvPraiseTop.setTextColor(getResources().getColor(R.color.color_666666));
        new YProductBean.ProductBean.ProductListBean();
        Drawable drawable;
        switch (type) {
            case 0:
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

    /**
     * flag selects the key: 0 is price ascending, 1 is price descending, 2 is saleAmount
     * descending and 3 is productSort descending. Descending order comes from swapping which side
     * feeds a and b.
     */
    class ListSort implements Comparator<YProductBean.ProductBean.ProductListBean> {
        private int flag;

        public ListSort(int flag) {
            this.flag = flag;
        }

        @Override
        public int compare(YProductBean.ProductBean.ProductListBean lhs, YProductBean.ProductBean.ProductListBean rhs) {
            double a = 0;
            double b = 0;
            // Any flag outside 0 to 3 leaves both keys at 0, so every pair compares equal and the
            // list order is unchanged.
            switch (flag) {
                case 0:
                    a = lhs.productPurchasePrice;
                    b = rhs.productPurchasePrice;
                    break;
                case 1:
                    a = rhs.productPurchasePrice;
                    b = lhs.productPurchasePrice;
                    break;
                case 2:
                    a = rhs.saleAmount;
                    b = lhs.saleAmount;
                    break;
                case 3:
                    a = Double.valueOf(rhs.productSort);
                    b = Double.valueOf(lhs.productSort);
                    break;
            }
            // Compares with explicit tests instead of subtraction, so nothing is truncated by a
            // double-to-int cast. Example: 12.5 against 12.4 returns 1. Because Collections.sort
            // is stable, equal keys keep their server order.
            return a > b ? 1 : a < b ? -1 : 0;
        }
    }

    @Override
    public void toTop(int action) {
        // Only action 1 from the top manager scrolls back to the top; other values are ignored.
        if (action == 1) {
            pullScroll.getRefreshableView().smoothScrollTo(0, 0);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Run 300 ms after a successful load, so the "更新成功" finish text stays visible before
            // the header collapses.
            pullScroll.onRefreshComplete();
        }
    };

    @Override
    protected void fillData() {
        super.fillData();
        // The first load shows a blocking dialog, while later loads come from pull-to-refresh and
        // use the header instead.
        showLoadDialog(1);
        requestCouponList();
    }

    private void requestCouponList() {
        RequestParams params = new RequestParams("https://api.shop.example/v1/product/couponProductList");
        params.addQueryStringParameter("parms", "" + parms);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // The finish text is set before the delayed completion message is sent, so the
                // header shows it during that delay.
                pullScroll.mHeaderLayout.setFinishText("更新成功");
                mHandler.sendEmptyMessageDelayed(0, 300);
                json2beanList(result.data);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the header closes at once, and the lists keep whatever they held
                // before.
                pullScroll.onRefreshComplete();
                DialogUtil.showSignFailDiolag(mContext, "加载失败，请稍后重试");
            }
        });
    }

    /**
     * Parses the body into YProductBean. The grid gets each category, the flat list gets all
     * products of every category in category order, and titleBeans gets each category name.
     * Because the flat list is rebuilt from scratch, any earlier sort is lost until the user taps
     * a sort label again.
     */
    private void json2beanList(String json) {
        YProductBean yProductBean = gson.fromJson(json, YProductBean.class);
        if (!TextUtils.isEmpty(yProductBean.bannerUrl)) {
        }
        // An empty or missing pageTitle clears the title instead of keeping the previous one.
        if (TextUtils.isEmpty(yProductBean.pageTitle)) {
            setTitleMsg("");
        } else {
            setTitleMsg(yProductBean.pageTitle);
        }
        requestShopList.clear();
        requestShopList = yProductBean.product;
        // The no-more-data indicator is shown after every load, since this page is one response
        // with no paging.
        loadNoMore.setVisibility(View.VISIBLE);
        if (toPage == 1) {
            shopBeanGrid.clear();
            shopBeanList.clear();
            titleBeans.clear();
        }
        shopBeanGrid.addAll(requestShopList);
        for (int i = 0; i < requestShopList.size(); i++) {
            shopBeanList.addAll(requestShopList.get(i).productList);
            titleBeans.add(requestShopList.get(i).categoryName);
        }
        // With more than four categories the popup is capped at 240 dp, so a long category list
        // scrolls inside it.
        if (titleBeans.size() > 4) {
            if (selectPopupWindow != null) {
                int popupHeight = ActivityUtil.dip2px(mContext, 240);
                selectPopupWindow.setHeight(popupHeight);
            }
        }
        myListaAdapter.notifyDataSetChanged();
        myListbAdapter.notifyDataSetChanged();
    }

    /**
     * 购物车添加商品
     *
     * @param productSku
     */
    private void addShopcar(String productSku) {
        // Adds exactly one unit of the given SKU with a POST request.
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/v2/shopcart/addProSku?");
        params.addParameter("productSku", "" + productSku);
        params.addParameter("amount", "1");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "加入购物车成功");
                    // The general cart update is sent before the count is parsed, so it still goes
                    // out even if result.data is not valid JSON.
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    try {
                        JSONObject json = new JSONObject(result.data);
                        // The cart count is stored in an app-wide static field, and the main
                        // screen is notified to redraw its badge from it. optString yields an
                        // empty string when the key is missing.
                        String sumCount = json.optString("sumCount");
                        MaoTaiApplication.SHOPCAR = sumCount;
                        ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_MAIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server-side failure shows the server's errMsg, while network errors fall
                    // through to onError with a fixed message.
                    DialogUtil.showSignFailDiolag(mContext, result.errMsg);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.showSignFailDiolag(mContext, "加入购物车失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulls the shared lists and adapters, dismisses the popup, clears the image loader's
        // memory and disk caches and the app cache, and unregisters from the top manager before
        // the superclass teardown.
        requestShopList = null;
        shopBeanGrid = null;
        shopBeanList = null;
        titleBeans = null;
        myListaAdapter = null;
        myListbAdapter = null;
        if (selectPopupWindow != null) {
            selectPopupWindow.dismiss();
        }
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        YoupinTopManager.getInstance().removeListener(this);
        DataCleanManager.clearAllCache(this);
        System.gc();
        super.onDestroy();
    }
}
