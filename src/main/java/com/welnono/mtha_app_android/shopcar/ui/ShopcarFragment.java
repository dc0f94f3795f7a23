/*
 * Shows the shopping cart as a list loaded from the server and lets the user tick items for
 * checkout or, in edit mode, mark items to move to favorites or delete, sending each change to the
 * server. getShopCar loads the items, rebuilds list, normalList and listSelect, then updates the
 * price through calculationPrice and the cart count through updateShopcars. Row events from the
 * adapter arrive in doPassActionListener as action codes 1 to 8. These handlers and the select-all
 * checkbox keep listSelect, listSelectEdit and the checkbox state in step, and notifyAdapter mutes
 * the checkbox listener when the code sets the box itself. ShopCarManager flags trigger reloads
 * and cart merges, and the lifecycle methods register the manager listener and the receiver, reset
 * edit mode and reload on each showing, and unregister them in onDestroy.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.trailcollector.TrailCollector;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.shopcar.adapter.ShopCarAdapter;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarBean;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarCalculationBean;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.welnono.mtha_app_android.youpin.util.YoupinTopManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Acts as the adapter's row-event listener and as a ShopCarManager listener, so row taps and cart
 * notifications from other screens both reach this fragment.
 */
public class ShopcarFragment extends BaseFragment implements ListViewItemListener, ShopCarManager.ShopCarChangeListener {
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout llEmpty, llMain, llEdit, llSettlement;
    private CheckBox checkBox;
    private TextView tvPrice, tvCalculate, tvSave, tvDelete, tvShopping;
    /**
     * One-shot mute for the select-all listener: the code sets it false before changing the
     * checkbox itself, and the listener then skips that one event and sets it back to true. It is
     * only cleared when the box's state will really change, since setChecked with the same value
     * fires no event.
     */
    private boolean notifyAdapter = true;

    /**
     * normalList holds the beans with status 0, and its size is the target that listSelect must
     * reach for the select-all box to be checked.
     */
    private List<ShopCarBean> normalList;   //未失效商品的列表，用来判断全选
    private List<ShopCarBean> requestList;   //请求列表
    private List<ShopCarBean> list;      //展示列表
    private ShopCarAdapter adapter;
    /**
     * Both selection lists store positions in list, not beans, so they stay correct only while
     * list keeps its order; getShopCar clears listSelect before rebuilding list.
     */
    private List<Integer> listSelect;      //被选择进行结算的商品列表
    private List<Integer> listSelectEdit;      //被选择进行收藏或删除的商品列表

    /**
     * Every assignment in this class sets it to 1, so each getShopCar call replaces the whole
     * list.
     */
    private int start = 1;   //请求页码
    private int isEdit = 0;   //是否是编辑模式，1为编辑模式，0为非编辑模式
    /**
     * Comma-joined skus waiting to be favorited; it outlives a detour to the login screen, and
     * getShopCar retries it once the cart has reloaded.
     */
    private String saveProductSkus = "";  //准备被收藏的商品sku

    /**
     * The first showing uses showLoadDialog(1) and skips the edit-mode reset; later showings leave
     * edit mode before reloading.
     */
    private boolean isFirst = true;
    private boolean toLoginBySave = false;

    private boolean mReceiverTag = false;
    /**
     * Origin flag set by setFlag and passed to the order screen as the "fromWeb" extra.
     */
    private int comeFlag;

    @Override
    protected View setView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.fragment_shopcar, null);
        // The back button stays hidden unless setFlag makes it visible.
        _baseBack.setVisibility(View.INVISIBLE);
        setTitleMsg("购物车");
        _baseRight_text.setText("编辑");
        // The edit button starts grey; getShopCar turns it black once the cart has items.
        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
        return view;
    }

    @Override
    protected void initView() {
        pullToRefreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_shopcar_listview);
        llEmpty = (LinearLayout) _rootView.findViewById(R.id.fg_shopcar_ll_empty);
        llMain = (LinearLayout) _rootView.findViewById(R.id.fg_shopcar_ll_main);
        checkBox = (CheckBox) _rootView.findViewById(R.id.fg_shopcar_cb_selectall);
        tvPrice = (TextView) _rootView.findViewById(R.id.fg_shopcar_tv_price);
        tvCalculate = (TextView) _rootView.findViewById(R.id.fg_shopcar_tv_calculate);
        tvSave = (TextView) _rootView.findViewById(R.id.fg_shopcar_tv_save);
        tvDelete = (TextView) _rootView.findViewById(R.id.fg_shopcar_tv_delete);
        tvShopping = (TextView) _rootView.findViewById(R.id.fg_shopcar_tv_shopping);
        llEdit = (LinearLayout) _rootView.findViewById(R.id.fg_shopcar_ll_edit);
        llSettlement = (LinearLayout) _rootView.findViewById(R.id.fg_shopcar_ll_settlement);
    }

    @Override
    protected void initData() {
        listSelect = new ArrayList<>();
        listSelectEdit = new ArrayList<>();
        list = new ArrayList<>();
        requestList = new ArrayList<>();
        normalList = new ArrayList<>();
        // The adapter is given this same list instance, so list must be changed in place and never
        // reassigned, or the adapter would keep showing stale rows.
        adapter = new ShopCarAdapter(mContext, list);
        adapter.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("shop_car_number");
        // The flag guards against registering the receiver twice; onDestroy checks it before
        // unregistering.
        if (!mReceiverTag) {
            mReceiverTag = true;
            mContext.registerReceiver(receiver, filter);
        }
        // Paired with removeListener in onDestroy, so the manager drops this fragment when it is
        // destroyed.
        ShopCarManager.getInstance().addListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();

        tvCalculate.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvShopping.setOnClickListener(this);

        // Pull gestures are switched off, so the refresh callbacks below run only if the mode is
        // changed elsewhere.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Ends the refresh animation through complateHandler after 200 ms, whether or not
                // the reload has finished.
                complateHandler.sendEmptyMessageDelayed(0, 200);
                String label = "最后更新时间:" + StringUtil.getLastDate();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                showLoadDialog();
                start = 1;
                getShopCar();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In normal mode the box ticks or unticks every valid item for checkout; in edit
                // mode it only drives the adapter's edit selection.
                if (notifyAdapter) {
                    if (isEdit == 0) {
                        // Joins the valid skus with commas and trims the last comma, e.g. skus 11
                        // and 22 give "11,22".
                        String productSkus = "";
                        for (ShopCarBean bean : normalList) {
                            if (bean.status == 0) {
                                productSkus = productSkus + bean.productSku + ",";
                            }
                        }
                        if (productSkus.length() > 0) {
                            productSkus = productSkus.substring(0, productSkus.length() - 1);
                        }
                        // Sent with isAll true, so a successful response also sets isCheck on
                        // every bean in changeStatus.
                        changeStatus(productSkus, isChecked ? 1 : 0, true);
                        if (isChecked) {
                            // listSelect is filled at once, before the server answers, so the
                            // price shown next already counts every valid row.
                            for (int i = 0; i < list.size(); i++) {
                                if (!listSelect.contains(i) && list.get(i).status == 0) {
                                    listSelect.add(i);
                                }
                            }
                            adapter.setIsAllSelect(1);
                        } else {
                            listSelect.clear();
                            adapter.setIsAllSelect(0);
                        }
                    } else {
                        // Checking in edit mode leaves listSelectEdit as it is and only tells the
                        // adapter; unchecking also empties the edit selection.
                        if (isChecked) {
                            adapter.setIsAllSelectEdit(1);
                        } else {
                            listSelectEdit.clear();
                            adapter.setIsAllSelectEdit(0);
                        }
                    }
                } else {
                    // This was a change made by the code itself, so nothing is sent and the mute
                    // is lifted for the next user tap.
                    notifyAdapter = true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            // The first showing skips the edit-mode reset below because the fragment starts in
            // normal mode.
            showLoadDialog(1);
        } else {
            showLoadDialog();
            //此处每次更改，同时需要将编辑状态恢复至非编辑状态
            adapter.setIsEdit(0);
            isEdit = 0;
            _baseRight_text.setText("编辑");
            llEdit.setVisibility(View.GONE);
            llSettlement.setVisibility(View.VISIBLE);
        }
        getShopCar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Handles fragments switched with show and hide, where onResume does not run, using the
        // same first-time and reset rules as onResume.
        if (!hidden) {
            if (isFirst) {
                isFirst = false;
                showLoadDialog(1);
            } else {
                showLoadDialog();
                //此处每次更改，同时需要将编辑状态恢复至非编辑状态
                adapter.setIsEdit(0);
                isEdit = 0;
                _baseRight_text.setText("编辑");
                llEdit.setVisibility(View.GONE);
                llSettlement.setVisibility(View.VISIBLE);
            }
            getShopCar();
        }
    }


    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {

            case R.id._back:
                getActivity().finish();
                AnimUtil.pushRightInAndOut(getActivity());
                break;

            case R.id._right:
                // The right button's text is the mode state: "编辑" means normal mode and "完成" means
                // edit mode.
                if ("编辑".equals(_baseRight_text.getText().toString().trim())) {
                    // Edit mode can only be entered when the cart has items.
                    if (list.size() > 0) {
                        adapter.setIsEdit(1);
                        isEdit = 1;
                        listSelectEdit.clear();
                        _baseRight_text.setText("完成");
                        llEdit.setVisibility(View.VISIBLE);
                        llSettlement.setVisibility(View.GONE);
                        // The box means "all selected for checkout" in normal mode, so it is
                        // cleared silently on entering edit mode, where it means "all selected for
                        // editing".
                        if (checkBox.isChecked()) {
                            notifyAdapter = false;
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    adapter.setIsEdit(0);
                    isEdit = 0;
                    _baseRight_text.setText("编辑");
                    llEdit.setVisibility(View.GONE);
                    llSettlement.setVisibility(View.VISIBLE);
                    // On leaving edit mode, the box again reflects the checkout selection, e.g. 3
                    // valid items with 3 ticked gives a checked box.
                    if (listSelect.size() == normalList.size()) {
                        if (!checkBox.isChecked()) {
                            notifyAdapter = false;
                            checkBox.setChecked(true);
                        }
                    } else {
                        if (checkBox.isChecked()) {
                            notifyAdapter = false;
                            checkBox.setChecked(false);
                        }
                    }
                }
                break;

            case R.id.fg_shopcar_tv_shopping:
                MainActivity.openForYouPin(mContext);
                YoupinTopManager.getInstance().notifyToTop(1);
                break;

            case R.id.fg_shopcar_tv_calculate:
                // Checkout needs at least one ticked item and a logged-in user; without login it
                // opens the login screen and nothing is queued.
                if (listSelect.size() > 0) {
                    if (UserManager.getInstance().getLogin()) {
                        calculation();
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                } else {
                    DialogUtil.showSignFailDiolag(mContext, "请先选择商品");
                }
                break;

            case R.id.fg_shopcar_tv_save:
                if (listSelectEdit.size() == 0) {
                    DialogUtil.showSignFailDiolag(mContext, "请选择收藏商品");
                } else {
                    // Skus are appended to whatever is already queued, so a value left from an
                    // earlier try is sent along with the new selection.
                    for (int index : listSelectEdit) {
                        saveProductSkus = saveProductSkus + list.get(index).productSku + ",";
                    }
                    if (saveProductSkus.length() > 0) {
                        saveProductSkus = saveProductSkus.substring(0, saveProductSkus.length() - 1);
                    }
                    // When the user is not logged in, the queued skus wait in saveProductSkus and
                    // getShopCar sends them after the next reload.
                    if (UserManager.getInstance().getLogin()) {
                        saveShop(saveProductSkus);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                }
                break;

            case R.id.fg_shopcar_tv_delete:
                String productSkus = "";
                if (listSelectEdit.size() == 0) {
                    DialogUtil.showSignFailDiolag(mContext, "请选择删除商品");
                } else {
                    // Deletion has no login check, unlike saving and checkout.
                    for (int index : listSelectEdit) {
                        productSkus = productSkus + list.get(index).productSku + ",";
                    }
                    if (productSkus.length() > 0) {
                        productSkus = productSkus.substring(0, productSkus.length() - 1);
                    }
                    deleteShop(productSkus);
                }
                break;


            default:
                break;
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        pullToRefreshListView.setAdapter(adapter);
    }

    @Override
    public void doPassActionListener(Object obj, int action, final int pos, String string) {
        // The time is compared with StringUtil.lastClickTime, a static value also used on other
        // screens, so a tap within 800 ms of another debounced tap anywhere is ignored.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        switch (action) {
            case 1:     //勾选结算商品
                boolean check = (boolean) obj;
                int isCheck;
                if (check) {
                    isCheck = 1;
                } else {
                    isCheck = 0;
                }
                // The request is sent only when the state really changes, so the adapter reporting
                // the same state again sends nothing.
                if (isCheck != list.get(pos).isCheck) {
                    list.get(pos).isCheck = isCheck;
                    changeStatus(list.get(pos).productSku, check ? 1 : 0, false);
                }
                if (check) {
                    if (!listSelect.contains(pos)) {
                        listSelect.add(pos);
                    }
                } else {
                    if (listSelect.contains(pos)) {
                        listSelect.remove((Integer) pos);
                    }
                }
                // The box is checked only when the ticked count equals the valid count; e.g. 2
                // valid items with both ticked gives 2 == 2, so the box is checked without firing
                // the listener.
                if (listSelect.size() == normalList.size()) {
                    if (!checkBox.isChecked()) {
                        notifyAdapter = false;
                        checkBox.setChecked(true);
                    }
                } else {
                    if (checkBox.isChecked()) {
                        notifyAdapter = false;
                        checkBox.setChecked(false);
                    }
                }
                // The total is recomputed after every tick, because listSelect has just changed.
                calculationPrice();
                break;

            case 2:     //更改数量
                int amount = (int) obj;
                // The new amount is applied to the row only after the server accepts it in
                // changeShopCar.
                changeShopCar(pos, amount, list.get(pos).productSku);
                break;

            case 3:     //弹窗选择数量
                // Debounced so that a double tap does not open two count dialogs.
                if (currentTime - StringUtil.lastClickTime > 800) {
                    StringUtil.lastClickTime = currentTime;
                    // The dialog reports the chosen count as num when action is 1. The captured pos
                    // points to the row as list stood when the dialog opened.
                    DialogUtil.selectShopcarNumber(getActivity(), list.get(pos).amount, list.get(pos).productSku, new ListViewItemListener() {
                        @Override
                        public void doPassActionListener(Object obj, int action, int num, String productSku) {
                            if (action == 1) {
                                changeShopCar(pos, num, productSku);
                            }
                        }
                    });
                }
                break;

            case 4:     //收藏单个商品
                // Unlike the batch save, a single save made without login is not queued, so it is
                // lost after the login screen.
                if (UserManager.getInstance().getLogin()) {
                    saveShop(list.get(pos).productSku);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;

            case 5:     //删除单个商品
                deleteShop(list.get(pos).productSku);
                break;

            case 6:     //进入商品详情
                if (currentTime - StringUtil.lastClickTime > 800) {
                    StringUtil.lastClickTime = currentTime;
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("productSku", "" + list.get(pos).productSku);
                    mContext.startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;

            case 7:     //弹出操作选择框
                // This fragment is passed as the dialog's listener, so the user's choice comes
                // back into this method with the same pos.
                DialogUtil.showSelectShopcarDialog(mContext, pos, this);
                break;

            case 8:     //编辑模式下勾选商品
                boolean checkEdit = (boolean) obj;
                if (checkEdit) {
                    if (!listSelectEdit.contains(pos)) {
                        listSelectEdit.add(pos);
                    }
                } else {
                    if (listSelectEdit.contains(pos)) {
                        listSelectEdit.remove((Integer) pos);
                    }
                }
                // Edit-mode select-all compares with list, which includes items that are not
                // valid, whereas normal mode compares with normalList.
                if (listSelectEdit.size() == list.size()) {
                    if (!checkBox.isChecked()) {
                        notifyAdapter = false;
                        checkBox.setChecked(true);
                    }
                } else {
                    if (checkBox.isChecked()) {
                        notifyAdapter = false;
                        checkBox.setChecked(false);
                    }
                }
                break;
        }
    }

    //获取购物车商品
    private void getShopCar() {
        RequestParams params = new RequestParams("shopcart/getshopcartpros");
        params.addQueryStringParameter("start", "" + start);
        // Asks for page start with 10 items per page.
        params.addQueryStringParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    Type listType = new TypeToken<ArrayList<ShopCarBean>>() {
                    }.getType();
                    requestList = gson.fromJson(baseBean.data, listType);
                    // A first-page load resets every list and the select-all state before the new
                    // items are added.
                    if (start == 1) {
                        list.clear();
                        normalList.clear();
                        listSelect.clear();
                        adapter.setIsAllSelect(0);
                    }

                    //存放未失效商品的List
                    for (ShopCarBean bean : requestList) {
                        if (bean.status == 0) {
                            normalList.add(bean);
                        }
                    }

                    list.addAll(requestList);

                    //收集已选中的未失效商品，并同步到自己维护的选中列表
                    List<Integer> selects = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).status == 0 && list.get(i).isCheck == 1) {
                            selects.add(i);
                            if (!listSelect.contains(i)) {
                                listSelect.add(i);
                            }
                        }
                    }
                    adapter.setSelects(selects);
                    calculationPrice();
                    adapter.notifyDataSetChanged();
                    // An empty cart shows the empty view and forces normal mode with a grey edit
                    // button.
                    if (list.size() == 0) {
                        _baseRight_text.setText("编辑");
                        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                        llEmpty.setVisibility(View.VISIBLE);
                        llMain.setVisibility(View.GONE);
                        llEdit.setVisibility(View.GONE);
                        llSettlement.setVisibility(View.VISIBLE);
                        adapter.setIsEdit(0);
                        if (checkBox.isChecked()) {
                            // This change keeps notifyAdapter true, so the listener runs; with the
                            // cart empty, neither of its branches sends a request.
                            checkBox.setChecked(false);
                        }
                    } else {
                        _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
                        llEmpty.setVisibility(View.GONE);
                        llMain.setVisibility(View.VISIBLE);
                    }
                    // Publishes the new item total only after the list is complete.
                    updateShopcars();
                    //购物车拉取完毕，如果存在待收藏的商品，则进行收藏操作
                    if (!TextUtils.isEmpty(saveProductSkus)) {
                        // After login, the queued skus are sent one second after the cart has
                        // reloaded; saveShop clears the queue when it gets a result.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        saveShop(saveProductSkus);
                    }

                    //////////////////////////以下为采集轨迹代码//////////////////////////
                    TrailCollector lorrolorCollector = new TrailCollector();
                    lorrolorCollector.title = "购物车页";
                    lorrolorCollector.pagelevel = "4";
                    lorrolorCollector.pageid = getClass().getSimpleName();
                    Lorrolor.getInstance().startTrail(lorrolorCollector);
                    //////////////////////////以上为采集轨迹代码//////////////////////////
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    //更改购物车商品数量
    private void changeShopCar(final int pos, final int amount, String productSku) {
        showLoadDialog();
        RequestParams params = new RequestParams("v2/shopcart/updateproamount");
        params.addParameter("amount", "" + amount);
        params.addParameter("productSku", "" + productSku);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    try {
                        JSONObject obj = new JSONObject(baseBean.data);
                        // Product status is checked before stock, so an item that is off sale
                        // reports that even if its stock is also short.
                        String storeStatus = obj.optString("storeStatus");    //商品库存状态，0为正常
                        String status = obj.optString("productStatus");       //商品状态，0为正常
                        int storeAmount = obj.optInt("productAmount");     //库存数量
                        if (!"0".equals(status)) {     //商品下架
                            DialogUtil.showDialog(mContext, "该商品已下架，请重新编辑", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming any failure dialog reloads the cart so the rows
                                    // match the server again.
                                    showLoadDialog();
                                    getShopCar();
                                }
                            });
                        } else if (!"0".equals(storeStatus)) {      //存在商品库存不足
                            // A positive remainder is shown in the message, e.g. 3 gives
                            // "当前商品库存仅剩3件"; zero or less gives the generic message.
                            if (storeAmount > 0) {
                                DialogUtil.showDialog(mContext, "当前商品库存仅剩" + storeAmount + "件，请重新编辑", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLoadDialog();
                                        getShopCar();
                                    }
                                });
                            } else {
                                DialogUtil.showDialog(mContext, "当前库存不足，请重新编辑后提交", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLoadDialog();
                                        getShopCar();
                                    }
                                });
                            }
                        } else {                                  //正常更改购物车数量
                            // status is "0" on this path, so the row is marked valid, then the
                            // amount, price total and cart count are updated in that order.
                            list.get(pos).status = Integer.valueOf(status);
                            list.get(pos).amount = amount;
                            adapter.notifyDataSetChanged();
                            calculationPrice();
                            updateShopcars();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    DialogUtil.showDialog(mContext, baseBean.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadDialog();
                            getShopCar();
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

    //合并购物车
    private void unionShopCar() {
        showLoadDialog();
        // Posts the merge request with no parameters, and the callback does not reload the list.
        RequestParams params = new RequestParams("shopcart/mergeCart");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    //收藏购物车中的商品
    private void saveShop(String productSkus) {
        showLoadDialog();
        RequestParams params = new RequestParams("memberCollect/removeToCollect");
        params.addParameter("productSkus", productSkus);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                // Cleared on every result, success, failure or error, so queued skus are sent at
                // most once.
                saveProductSkus = "";
                if (baseBean.success) {
                    DialogUtil.showSignDiolag(mContext, "成功移入收藏\n到\"我的-我的收藏\"中查看");
                    // Keeps the adapter in the current mode before the reload that follows.
                    adapter.setIsEdit(isEdit);
                    showLoadDialog();
                    getShopCar();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                saveProductSkus = "";
            }
        });
    }

    //删除购物车中的商品
    public void deleteShop(String productSkus) {
        showLoadDialog();
        RequestParams params = new RequestParams("shopcart/delsku");
        params.addParameter("productSkus", productSkus);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    DialogUtil.showSignDiolag(mContext, "删除成功");
                    // Sends the same SHOPCAR_UPDATE flag that shopcarUpdate answers with a
                    // first-page reload.
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    // Puts the adapter in line with the mode shown on the right button, whatever
                    // its mode was before the request.
                    if ("编辑".equals(_baseRight_text.getText().toString().trim())) {
                        adapter.setIsEdit(0);
                    } else {
                        adapter.setIsEdit(1);
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    //更改购物车中商品的选中状态
    public void changeStatus(String productSkus, final int isCheck, final boolean isAll) {
        // Sends nothing for an empty cart or an empty sku string, e.g. select-all when no item is
        // valid.
        if (list.size() != 0 && !TextUtils.isEmpty(productSkus)) {
            showLoadDialog();
            RequestParams params = new RequestParams("shopcart/upcheckstatus");
            params.addParameter("productSkus", productSkus);
            params.addParameter("isCheck", "" + isCheck);
            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean baseBean) {
                    if (baseBean.success) {
                        // Only bulk changes touch the beans here; a single-row tick has already
                        // set its bean's isCheck in doPassActionListener before the request.
                        if (isAll && isCheck == 1) {
                            for (ShopCarBean bean : list) {
                                bean.isCheck = 1;
                            }
                            adapter.notifyDataSetChanged();
                        } else if (isAll && isCheck == 0) {
                            // A bulk untick clears listSelect again on success, although the
                            // checkbox listener has already cleared it.
                            listSelect.clear();
                            for (ShopCarBean bean : list) {
                                bean.isCheck = 0;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return false;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    //购物车确认结算
    public void calculation() {
        showLoadDialog();
        // The request carries no item list; its result is parsed into a ShopCarCalculationBean and
        // passed to SubmitOrderActivity.
        RequestParams params = new RequestParams("v2/shopcart/gosettleaccount");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                if (baseBean.success) {
                    ShopCarCalculationBean carCalculationBean = gson.fromJson(baseBean.data, ShopCarCalculationBean.class);
                    if (carCalculationBean != null) {
                        Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carCalculationBean", carCalculationBean);
                        // intoSubmit 0 tells the order screen the request came from the cart, and
                        // fromWeb carries the origin flag from setFlag.
                        bundle.putInt("intoSubmit", 0);  //通知提交订单页面该请求来自购物车
                        bundle.putInt("fromWeb", comeFlag);  //来源标识
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    } else {
                        DialogUtil.showSignDiolag(mContext, "结算异常，请稍后重试");
                    }
                } else {
                    // A refusal from the server shows its message, and confirming reloads the
                    // cart.
                    DialogUtil.showDialog(mContext, baseBean.errMsg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadDialog();
                            getShopCar();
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

    //计算价格
    private void calculationPrice() {
        double price = 0;
        // Adds amount times unit price for each ticked row that is still valid, e.g. 2 at 19.9
        // gives 39.8 before formatting.
        for (int index : listSelect) {
            if (list.get(index).status == 0) {
                price = price + StringUtil.formatFloat(list.get(index).amount * StringUtil.formatFloat(list.get(index).productPurchasePrice));
            }
        }
        tvPrice.setText("￥" + StringUtil.formatFlot(price));
    }

    private void updateShopcars() {
        // Totals the amounts of every row, including items that are not valid, e.g. rows of 2 and
        // 3 give "5".
        int amuont = 0;
        for (ShopCarBean bean : list) {
            amuont = amuont + bean.amount;
        }
        // The count is stored as a string on the application, and the SHOPCAR_MAIN notice lets
        // listeners read it.
        MaoTaiApplication.SHOPCAR = amuont + "";      //购物车商品总数
        ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_MAIN);
    }

    @Override
    public void shopcarUpdate(int flag) {
        // Other flags are ignored here.
        switch (flag) {
            case StringConstants.SHOPCAR_UPDATE:     //刷新购物车
                start = 1;
                getShopCar();
                break;
            case StringConstants.SHOPCAR_UNION:     //合并购物车
                unionShopCar();
                break;
        }
    }

    //设置来源标识并显示返回按钮
    public void setFlag(int flag) {
        // Called when the cart is opened from another entry point; the flag travels to the order
        // screen and the back button is shown.
        comeFlag = flag;
        _baseBack.setVisibility(View.VISIBLE);
    }

    /**
     * Created with no Looper argument, so it posts to the thread that builds the fragment, where
     * the list view can be touched.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pullToRefreshListView.onRefreshComplete();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the manager and the receiver so neither keeps calling into a destroyed
        // fragment.
        ShopCarManager.getInstance().removeListener(this);
        if (mReceiverTag) {
            mReceiverTag = false;
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Registered in initData for the "shop_car_number" action; its onReceive does nothing with the
     * broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
}
