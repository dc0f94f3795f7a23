/*
 * Shows product search results in a paged list and reacts to search text pushed by the shared
 * SearchManager. Text arrives through searchTextChange and is kept in addText; requestList sends
 * it with the page number toPage, json2beanList parses the reply, and setList replaces the rows
 * for page 1 or appends later pages. Flags order the first load: isCreate marks the views ready,
 * fillData or setUserVisibleHint starts the request once the tab is visible, and isShow with
 * isRequest holds text that arrives while paused until onResume. Scrolling onto the footer asks
 * for the next page, and item callbacks add to the cart or open details.
 */
package com.welnono.mtha_app_android.search.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.search.adapter.SearchSpAdapter;
import com.welnono.mtha_app_android.search.bean.ShangpinBean;
import com.welnono.mtha_app_android.search.utils.SearchManager;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ShangPinFragment extends BaseFragment implements SearchManager.ISearchTextListener {

    private List<ShangpinBean> spList;
    private ListView lv_search;
    private SearchSpAdapter spAdapter;
    /**
     * True once the list is filled while its first request still waits for the tab to become
     * visible.
     */
    private boolean isCreate = false;
    /**
     * True between onResume and onPause; only then does new text start a request at once.
     */
    private boolean isShow = false;
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    /**
     * Set when text arrives while paused, so onResume runs the deferred page 1 request and then
     * clears it.
     */
    private boolean isRequest = false;

    /**
     * Adapter position of the last row on screen, updated on each scroll and compared with the
     * footer position to detect the bottom.
     */
    private int visibleLastIndex;

    /**
     * Current search text; while it is empty requestList sends nothing and only closes the loading
     * dialog.
     */
    private String addText = "";

    private TextView tv_search_hint;

    private RelativeLayout rl_empty;
    private int toPage = 1;
    /**
     * Last page as parsed; a size of 10 or more is taken to mean another page may exist.
     */
    private List<ShangpinBean> listRequest;

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search_base, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        lv_search = (ListView) _rootView.findViewById(R.id.lv_fragment_search);
        rl_empty = (RelativeLayout) _rootView.findViewById(R.id.relative_fragment_search);
        tv_search_hint = (TextView) _rootView.findViewById(R.id.search_hint_message);
    }

    @Override
    protected void initData() {

        tv_search_hint.setText("抱歉，没有找到您想要的商品额~");

        spList = new ArrayList<>();
        spAdapter = new SearchSpAdapter(mContext, spList);
        // The footer holds both a progress row and a no-more image, and the scroll and parse code
        // switches between them.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        loadNoMore.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more_white));
    }


    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // Text that came in while paused is searched now, from the first page.
        if (isRequest) {
            isRequest = false;
            toPage = 1;
            requestList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void setListener() {
        // Registration with SearchManager pairs with removeListener in onDestroy; the listeners
        // below use spAdapter and lv_search, so initData and initView must already have run.
        super.setListener();

        //注册监听
        SearchManager.getInstance().addListener(this);

        lv_search.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = spAdapter.getCount() - 1;    //数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
                // Example: with 10 rows the footer sits at position 10; if rows 5 to 10 are on
                // screen, onScroll stores 5 + 6 - 1 = 10, so stopping there counts as reaching the
                // bottom.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    //滑到底部时加载下一页
                    if (!isLoading && listRequest != null && listRequest.size() >= 10) {
                        // A fetch needs isLoading to be false; setting it here stops repeated idle
                        // events from asking for the same page again.
                        isLoading = true;
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        // The page number is raised before the request, and onError lowers it
                        // again if the request fails.
                        toPage++;
                        requestList();
                    } else {
                        // A last page with fewer than 10 rows, or a load already running, shows
                        // the no-more image instead.
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        spAdapter.setListener(new ListViewItemListener() {
            @Override
            public void doPassActionListener(Object obj, int actionType, int position, String shopId) {
                // Action 0 adds the row's product to the cart; action 1 opens its detail screen.
                switch (actionType) {
                    case 0:
                        addShopcar(spList.get(position).productSku + "");
                        break;

                    case 1:
                        if (spList.size() != 0) {
                            Intent intent = new Intent(mContext, ShopDetailActivity.class);
                            // A positive activityId sends shopFlag 1 with the id as text;
                            // otherwise only shopFlag 0 is sent.
                            if (spList.get(position).activityId > 0) {
                                intent.putExtra("activityId", spList.get(position).activityId + "");
                                intent.putExtra("shopFlag", 1); //活动商品
                            } else {
                                intent.putExtra("shopFlag", 0); //普通商品
                            }
                            intent.putExtra("productSku", spList.get(position).productSku + "");
                            mContext.startActivity(intent);
                            AnimUtil.pushLeftInAndOut(getActivity());
                        }
                        break;
                }

            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        // The footer is added before setAdapter, which older Android releases require, and is
        // marked not selectable so it does not act as an item.
        lv_search.addFooterView(loadMoreView, null, false);
        lv_search.setAdapter(spAdapter);


        // If the tab is already visible the first page loads now; otherwise isCreate stays true
        // and setUserVisibleHint loads it later.
        isCreate = true;
        if (getUserVisibleHint()) {
            isCreate = false;

            showLoadDialog(1);
            toPage = 1;
            requestList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // isCreate limits this to the first time the tab becomes visible after fillData, since it
        // is cleared before the request.
        if (isVisibleToUser && isCreate) {
            isCreate = false;

            showLoadDialog(1);
            toPage = 1;
            requestList();
        }
    }

    //商品请求
    private void requestList() {
        if (TextUtils.isEmpty(addText)) {
            //没有数据，不请求
            closeLoadDialog();

        } else {
            RequestParams params = new RequestParams("mtclubSearch/productSearch");
            params.addParameter("parms", addText + "");
            params.addParameter("pageNum", toPage);
            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean result) {

                    closeLoadDialog();

                    if (result.success) { //返回成功
                        json2beanList(result.data);
                    } else {
                        // A specific error code shows a prompt dialog; other failures change
                        // nothing on screen.
                        if ("0000003".equals(result.errCode)) {
                            DialogUtil.showSignDiolag(getActivity(), "请填写产品参数");
                        }
                    }
                    return true;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed later page rolls toPage back so the next scroll retries it: if page
                    // 3 fails, toPage returns to 2 and the next bottom scroll asks for 3 again.
                    if (toPage > 1) {
                        toPage--;
                        loadShowPro.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    //转成list
    private void json2beanList(String resultStr) {
        Type type = new TypeToken<List<ShangpinBean>>() {
        }.getType();
        listRequest = gson.fromJson(resultStr, type);

        // A short or missing page shows the no-more image, but only while the fragment is resumed.
        if ((listRequest == null || listRequest.size() < 10) && isShow) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }

        setList(listRequest);
    }

    private void setList(List<ShangpinBean> listRequest) {
        // An empty page hides the list here, but the check after this block shows it again if
        // earlier pages are still in spList.
        if (listRequest == null || listRequest.size() == 0) {
            //空值

            rl_empty.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);

        } else {

            rl_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);


            // Page 1 replaces the old results and scrolls back to the top; later pages are
            // appended.
            if (toPage == 1) {
                spList.clear();
            }

            spList.addAll(listRequest);

            if (toPage == 1) {
                lv_search.smoothScrollToPosition(0);
            }
            spAdapter.notifyDataSetChanged();

        }

        // Visibility follows spList, not the last page: if page 2 returns nothing while page 1 had
        // 10 rows, the list stays visible.
        if (spList.size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchTextChange(String content, int type) {
        // The type is the index of the tab on screen: the product tab is 0 in SearchActivity and 1
        // in SearchHistoryActivity; other types belong to other listeners.
        if (!TextUtils.isEmpty(content) && type == (getActivity() instanceof SearchActivity ? 0 : 1)) {
            if (isShow) {
                isCreate = false;
                // New text clears the old rows at once so they are not shown while the request
                // runs; the same text again requeries page 1 without clearing.
                if (!content.equals(addText)) {
                    if (spList.size() != 0) {
                        spList.clear();
                        spAdapter.notifyDataSetChanged();
                    }
                }
                addText = content;
                toPage = 1;
                requestList();
            } else {
                // Not shown, so keep the text and search it on the next onResume.
                addText = content;
                isRequest = true;
            }
        }
    }

    @Override
    public void searchClear() {
        // Empties the list and hides the empty view but leaves addText as it was.
        spList.clear();
        spAdapter.notifyDataSetChanged();
        rl_empty.setVisibility(View.GONE);
    }

    //加入购物车
    private void addShopcar(final String productSku) {
        showLoadDialog();

        RequestParams params = new RequestParams("v2/shopcart/addProSku?");
        params.addParameter("productSku", "" + productSku);
        params.addParameter("amount", "1");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // On success the app-wide cart count is read from sumCount, and two cart notices
                // go out: SHOPCAR_UPDATE first, then SHOPCAR_MAIN after the count is stored.
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "加入购物车成功");
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    try {
                        JSONObject jsObj = new JSONObject(result.data);
                        MaoTaiApplication.SHOPCAR = jsObj.optString("sumCount"); //结果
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
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.showSignDiolag(mContext, "加入购物车失败，请稍后重试");
            }
        });

        // The analytics event is sent after postRequest returns, whatever the cart request's
        // result, and only for a non-empty SKU.
        if (!TextUtils.isEmpty(productSku)) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("added_sku", productSku);
                GrowingIO.getInstance().track("add_sku", jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters so SearchManager no longer calls this fragment after it is destroyed.
        SearchManager.getInstance().removeListener(this);
    }
}
