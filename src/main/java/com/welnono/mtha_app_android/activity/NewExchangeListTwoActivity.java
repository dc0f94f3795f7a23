/*
 * Shows a grid of exchange products fetched from a product-query endpoint and lets the user
 * re-sort them through a slide-in popup. setupView reads userId and token from the "identity.xml"
 * preferences and the "flag" extra, then calls requestDataByPost. The xUtils callback passes the
 * response body to processData, which fills newExchangeLists and posts a SUCCESS or FAIL message
 * to handler. The handler dismisses the loading dialog and either binds a new ExchangeAdapter or
 * shows the server's message. Five boolean flags record the chosen sort, so the popup, which is
 * rebuilt on every open, can mark that option as selected.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.ExchangeAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.NewExchangeList;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewExchangeListTwoActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_exchangelist_back;
    private TextView tv_exchangelist_sort;
    private GridView gv_exchangelist;
    private EditText et_newexchangelist_content;
    private ImageView iv_newexchangelist_del;
    /**
     * 排序用的PopupWindow
     */
    private PopupWindow popupWindow;
    private TextView tv_newexchangelist_default;
    private TextView tv_newexchangelist_sale_toptolow;
    private TextView tv_newexchangelist_comment_toptolow;
    private TextView tv_newexchangelist_jifen_toptolow;
    private TextView tv_newexchangelist_jifen_lowtotop;
    private LinearLayout ll_newexchangelist_leimu;
    private TextView tv_newexchangelist_all;
    private TextView tv_newexchangelist_pinjian;
    private TextView tv_newexchangelist_jifen;
    private SharedPreferences sp;
    private String userId;
    private String token;
    private ArrayList<NewExchangeList> newExchangeLists;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private String name;
    private String flagType;
    /**
     * Receives the outcome of processData. Each message dismisses the dialog shown by
     * requestDataByPost. On SUCCESS a fresh adapter is built from the current list instead of
     * refreshing an existing one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                ExchangeAdapter exchangeAdapter = new ExchangeAdapter(context, newExchangeLists);
                gv_exchangelist.setAdapter(exchangeAdapter);


                // Set again after each successful load, replacing the previous listener on the
                // same grid.
                gv_exchangelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the list field at click time; processData replaces that list on
                        // each successful response, so positions always match the adapter built last.
                        String productId = newExchangeLists.get(position).getProductId();
                        // The only data passed to the detail screen is the product id, under the
                        // extra key "productId".
                        Intent intent1 = new Intent(context, ExchangeDetailActivity.class);
                        intent1.putExtra("productId", productId);
                        context.startActivity(intent1);


                    }
                });


            } else {
                //失败
                String resultMessage = (String) msg.obj;
                // msg.obj holds the server's resultMessage string, which processData attaches only
                // in its failure branch.
                T.showLong(context, resultMessage);
            }
        }

    ;
    };
    /**
     * Sort-selection state: after any sort tap exactly one flag is true. flag1 starts true, so the
     * default option is highlighted the first time the popup opens.
     */
    private boolean flag1 = true;
    private boolean flag2 = false;
    private boolean flag3 = false;
    private boolean flag4 = false;
    private boolean flag5 = false;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_new_exchange_list);
    }

    @Override
    public void setupView() {
        intiViews();
        initListener();

        // The search field and its clear icon are hidden and the field cannot take focus, so this
        // screen offers only back and sort.
        et_newexchangelist_content.setFocusable(false);
        et_newexchangelist_content.setVisibility(View.INVISIBLE);
        iv_newexchangelist_del.setVisibility(View.INVISIBLE);

        // Missing preference values default to "" and are still sent as memberId and token in
        // every query.
        sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        flagType = getIntent().getStringExtra("flag");


        // flag "1" queries the small series "会员专享", and flag "2" queries the series named by the
        // "name" extra. Any other value, or no extra, sends no request, so the grid stays empty
        // until a sort option is tapped.
        if ("1".equals(flagType)) {

            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", "会员专享", "", "", "", "");
            LogUtil.i("............................1");
        } else if ("2".equals(flagType)) {
            name = getIntent().getStringExtra("name");
            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", name, "", "", "", "");
            LogUtil.i("............................2");
        }


    }

    private void initListener() {
        iv_exchangelist_back.setOnClickListener(this);
        tv_exchangelist_sort.setOnClickListener(this);
        iv_newexchangelist_del.setOnClickListener(this);
    }

    private void intiViews() {

        iv_exchangelist_back = getImageView(R.id.iv_exchangelist_back);
        tv_exchangelist_sort = getTextView(R.id.tv_exchangelist_sort);
        gv_exchangelist = getGridView(R.id.gv_exchangelist);
        et_newexchangelist_content = getEditText(R.id.et_newexchangelist_content);
        iv_newexchangelist_del = getImageView(R.id.iv_newexchangelist_del);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exchangelist_back:
                finish();
                break;
            case R.id.tv_exchangelist_sort:

                initPopuplWindow();
                // Full-screen popup shown in the window of the back button, aligned to the right
                // edge.
                popupWindow.showAtLocation(iv_exchangelist_back, Gravity.RIGHT, 0, 0);

                break;
        }
    }

    /**
     * Inflates a new PopupWindow on every sort tap, so the highlighted option must be restored
     * from the flags. Each sort option sets its own flag, dismisses and clears the window, then
     * requests again with only that option's sort slot filled.
     */
    private void initPopuplWindow() {
        View view = View.inflate(context, R.layout.item_newexchangelist_popuwindow, null);

        // Width matches the parent and height is the full display height, so the popup covers the
        // whole screen.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight(), true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.RightAnimationPreview);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View newexchange_popuwindow = view.findViewById(R.id.newexchange_popuwindow);
        tv_newexchangelist_default = (TextView) view.findViewById(R.id.tv_newexchangelist_default);
        tv_newexchangelist_sale_toptolow = (TextView) view.findViewById(R.id.tv_newexchangelist_sale_toptolow);
        tv_newexchangelist_comment_toptolow = (TextView) view.findViewById(R.id.tv_newexchangelist_comment_toptolow);
        tv_newexchangelist_jifen_toptolow = (TextView) view.findViewById(R.id.tv_newexchangelist_jifen_toptolow);
        tv_newexchangelist_jifen_lowtotop = (TextView) view.findViewById(R.id.tv_newexchangelist_jifen_lowtotop);
        ll_newexchangelist_leimu = (LinearLayout) view.findViewById(R.id.ll_newexchangelist_leimu);
        tv_newexchangelist_all = (TextView) view.findViewById(R.id.tv_newexchangelist_all);
        tv_newexchangelist_pinjian = (TextView) view.findViewById(R.id.tv_newexchangelist_pinjian);
        tv_newexchangelist_jifen = (TextView) view.findViewById(R.id.tv_newexchangelist_jifen);


        // The else-if chain highlights only the first flag that is true.
        if (flag1) {
            tv_newexchangelist_default.setSelected(true);
        } else if (flag2) {
            tv_newexchangelist_sale_toptolow.setSelected(true);
        } else if (flag3) {
            tv_newexchangelist_comment_toptolow.setSelected(true);
        } else if (flag4) {
            tv_newexchangelist_jifen_toptolow.setSelected(true);
        } else if (flag5) {
            tv_newexchangelist_jifen_lowtotop.setSelected(true);
        }


        // The category section of the popup layout is always hidden on this screen.
        ll_newexchangelist_leimu.setVisibility(View.GONE);

        tv_newexchangelist_default.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag1 = true;
                flag2 = false;
                flag3 = false;
                flag4 = false;
                flag5 = false;
                popupWindow.dismiss();
                popupWindow = null;

                // Unlike setupView, any flagType other than "2", including null, falls through to
                // the "会员专享" query here.
                if ("2".equals(flagType)) {
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", name, "", "", "", "");
                } else {
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", "会员专享", "", "", "", "");
                }


            }
        });
        tv_newexchangelist_sale_toptolow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                flag1 = false;
                flag2 = true;
                flag3 = false;
                flag4 = false;
                flag5 = false;
                popupWindow.dismiss();
                popupWindow = null;
                if ("2".equals(flagType)) {
                    // "XL" goes in the productSalesVolume slot, and the other three sort slots
                    // stay empty.
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", name, "XL", "", "", "");
                } else {
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", "会员专享", "XL", "", "", "");
                }
            }
        });
        tv_newexchangelist_comment_toptolow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag1 = false;
                flag2 = false;
                flag3 = true;
                flag4 = false;
                flag5 = false;
                popupWindow.dismiss();
                popupWindow = null;
                if ("2".equals(flagType)) {
                    // "HP" goes in the productGoodPraise slot.
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", name, "", "HP", "", "");
                } else {
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", "会员专享", "", "HP", "", "");
                }


            }
        });
        tv_newexchangelist_jifen_toptolow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag1 = false;
                flag2 = false;
                flag3 = false;
                flag4 = true;
                flag5 = false;
                popupWindow.dismiss();
                popupWindow = null;
                if ("2".equals(flagType)) {
                    // "LOW" goes in the productPriceLow slot.
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", name, "", "", "LOW", "");
                } else {
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", "会员专享", "", "", "LOW", "");
                }

            }
        });
        tv_newexchangelist_jifen_lowtotop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag1 = false;
                flag2 = false;
                flag3 = false;
                flag4 = false;
                flag5 = true;

                popupWindow.dismiss();
                popupWindow = null;
                if ("2".equals(flagType)) {
                    // "HIGH" goes in the productPriceHigh slot.
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", name, "", "", "", "HIGH");
                } else {
                    requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, "", "", "兑换", "会员专享", "", "", "", "HIGH");
                }
            }
        });
        // A tap on the popup's root container only closes it. The sort flags stay unchanged and no
        // request is made.
        newexchange_popuwindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    private int getScreenHeight() {
        //得到WindowsManager
        WindowManager windowManager = getWindowManager();
        //得到屏幕的高
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * Builds one JSON object from the arguments plus memberId and token. Argument order is name,
     * type name, identification (always "兑换" from this class), small series name, then the four
     * sort slots, of which callers fill at most one.
     */
    public void requestDataByPost(String url, final String productName, final String productTypeName, final String productIdentification, final String productSmallSerName, String productSalesVolume, String productGoodPraise, String productPriceLow, String productPriceHigh) {
        // This dialog is closed either in onFailure or by the handler after processData posts its
        // message.
        DiolagUtil.diolagShow(context);//显示对话框
        // The constructor argument is the connection timeout in milliseconds: 1000 * 100 = 100000
        // ms.
        HttpUtils httpUtils = new HttpUtils(1000 * 100);
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        RequestParams params = new RequestParams();

        JSONObject productQuerys = new JSONObject();
        try {

            productQuerys.put("productName", productName);
            productQuerys.put("productTypeName", productTypeName);
            productQuerys.put("productIdentification", productIdentification);
            productQuerys.put("productSmallSerName", productSmallSerName);
            productQuerys.put("productSalesVolume", productSalesVolume);
            productQuerys.put("productGoodPraise", productGoodPraise);
            productQuerys.put("productPriceLow", productPriceLow);
            productQuerys.put("productPriceHigh", productPriceHigh);
            productQuerys.put("memberId", userId);
            productQuerys.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(".... " + productIdentification + "......" + "kg");
        // The whole query travels as one query-string parameter named "productQuerys", even though
        // the method is POST.
        params.addQueryStringParameter("productQuerys", productQuerys.toString());


        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                processData(responseInfo.result);
            }


        });
    }

    /**
     * Expects top-level "success" and "resultMessage" keys. If the body is not JSON or lacks
     * either key, the JSONException is printed and no message reaches the handler, so the loading
     * dialog is not dismissed on that path.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            // Replaced only after a successful parse, so after a failed response the list still
            // matches the adapter shown.
            ArrayList<NewExchangeList> lists = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess) {
                //成功处理数据
                message.what = SUCCESS;
                // Success responses must carry result.product as an array. Each element is
                // converted by GsonUtil, so 3 elements give a 3-item list and 3 grid cells, and an
                // empty array gives an empty grid.
                JSONObject object = jsonObject.getJSONObject("result");
                JSONArray product = object.getJSONArray("product");
                for (int i = 0; i < product.length(); i++) {

                    NewExchangeList newExchangeList = GsonUtil.json2Bean(product.getJSONObject(i).toString(), NewExchangeList.class);
                    lists.add(newExchangeList);
                }
                newExchangeLists = lists;

            } else {
                message.what = FAIL;
                message.obj = resultMessage;

            }
            // UI updates are left to the handler. This method only parses the response and reports
            // the outcome.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
