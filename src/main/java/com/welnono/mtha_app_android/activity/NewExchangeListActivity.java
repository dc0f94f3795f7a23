/*
 * Search results screen that queries the product search endpoint and shows the matching products
 * in a grid, or an empty view when nothing comes back. setupView reads the keyword and the
 * flagType extra ("1" all categories, "2" 品鉴, "3" 兑换) and fires a first request; the keyboard
 * search action and the sort popup fire later ones. Each request goes through requestDataByPost,
 * whose success callback passes the body to processData, which fills newExchangeLists and posts a
 * SUCCESS or FAIL message to the handler that updates the views. The sort popup keeps the chosen
 * sort (flag1–flag5) and category (flag_all, flag_pinjian, flag_duihuan) in fields, so the choices
 * last between popups.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 搜索页面
 */
public class NewExchangeListActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_exchangelist_sort;
    private ImageView iv_exchangelist_back;
    private GridView gv_exchangelist;
    private EditText et_newexchangelist_content;
    private ImageView iv_newexchangelist_del;
    /**
     * Keyword passed in the "searchName" extra; it is used for the first request and to pre-fill
     * the input box, while later requests read the box directly.
     */
    private String searchName;
    /**
     * Search mode from the "flagType" extra: "1" leaves the category open and shows the category
     * row in the popup, "2" fixes it to 品鉴, and any other value sends 兑换 from the popup.
     */
    private String flagType;
    /**
     * Preferences file "identity.xml", read once in setupView for userId and token; both default
     * to "" when missing and go into every query as memberId and token.
     */
    private SharedPreferences sp;
    private String userId;
    private String token;
    /**
     * These popup views are looked up again each time initPopuplWindow inflates a fresh layout, so
     * they always refer to the popup built most recently.
     */
    private TextView tv_newexchangelist_default;
    private TextView tv_newexchangelist_sale_toptolow;
    private TextView tv_newexchangelist_comment_toptolow;
    private TextView tv_newexchangelist_jifen_toptolow;
    private TextView tv_newexchangelist_jifen_lowtotop;
    private LinearLayout ll_newexchangelist_leimu;
    private TextView tv_newexchangelist_all;
    private TextView tv_newexchangelist_pinjian;
    private TextView tv_newexchangelist_jifen;
    /**
     * Result list replaced by processData on every response; the grid adapter and the item click
     * listener both read it, so a click uses whatever list is current.
     */
    private ArrayList<NewExchangeList> newExchangeLists;
    /**
     * Empty view, shown in place of the grid on failure or when the result list is empty.
     */
    private LinearLayout ll_newsearch_empty_gk;
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs on
     * the main looper and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The loading dialog opened in requestDataByPost is closed here for both outcomes, not
            // in onSuccess.
            DiolagUtil.diolagDismiss();
            // SUCCESS first shows the grid and hides the empty view, then swaps them back if the
            // parsed list holds no items.
            if (msg.what == SUCCESS){
                ll_newsearch_empty_gk.setVisibility(View.GONE);
                gv_exchangelist.setVisibility(View.VISIBLE);
                if (newExchangeLists.size()==0){
                    ll_newsearch_empty_gk.setVisibility(View.VISIBLE);
                    gv_exchangelist.setVisibility(View.GONE);
                }else {
                    // A new adapter is built for each successful response instead of updating an
                    // existing one.
                    ExchangeAdapter adapter = new ExchangeAdapter(context, newExchangeLists);
                    gv_exchangelist.setAdapter(adapter);

                    // The listener looks up the tapped row by position in newExchangeLists, so the
                    // positions must line up with the adapter built from the same list.
                    gv_exchangelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            String productId = newExchangeLists.get(position).getProductId();
                            String productIdentification = newExchangeLists.get(position).getProductIdentification();
                            // The product's identification picks the detail screen: 兑换 opens
                            // ExchangeDetailActivity with only the id, 品鉴 opens
                            // NewProductDetailActivity with a NewProductEntity, and any other
                            // value does nothing.
                            if ("兑换".equals(productIdentification)) {
                                Intent intent = new Intent(context, ExchangeDetailActivity.class);
                                intent.putExtra("productId", productId);
                                context.startActivity(intent);
                            } else if ("品鉴".equals(productIdentification)) {
                                Intent intent = new Intent(context, NewProductDetailActivity.class);
                                NewProductEntity allproduct = new NewProductEntity();
                                allproduct.setProductId(productId);
                                allproduct.setProductName(newExchangeLists.get(position).getProductName());
                                Double productPrice = newExchangeLists.get(position).getProductPrice();
                                String price;
                                // A price of exactly 0 is passed as an empty string, so the detail
                                // screen gets no price; for example 25.0 becomes "25.0" and 0.0
                                // becomes "".
                                if (productPrice == 0) {
                                    price = "";
                                } else {
                                    price = String.valueOf(productPrice);
                                }
                                allproduct.setProductPrice(price);
                                intent.putExtra("allproduct", allproduct);
                                context.startActivity(intent);
                            }
                        }
                    });
                }

            }else {
                // On FAIL, processData puts the server's resultMessage in msg.obj, and it is shown
                // as a long toast.
                String resultMessage = (String) msg.obj;

                T.showLong(context, resultMessage);
                ll_newsearch_empty_gk.setVisibility(View.VISIBLE);
                gv_exchangelist.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Sort choice for the popup: default, sales (XL), praise (HP), price low slot (LOW), price
     * high slot (HIGH). Every option handler sets all five, so only one is true, starting with
     * default.
     */
    private boolean flag1 = true;
    private boolean flag2 = false;
    private boolean flag3 = false;
    private boolean flag4 = false;
    private boolean flag5 = false;
    private PopupWindow popupWindow;
    /**
     * Category choice used only when flagType is "1": all, 品鉴 or 兑换, starting with all; the option
     * handlers keep exactly one true.
     */
    private boolean flag_all = true;
    private boolean flag_pinjian = false;
    private boolean flag_duihuan = false;

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_new_exchange_list);
    }

    @Override
    public void setModel() {

    }

    @Override
    public void setupView() {
        intiViews();
        initListener();
        sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        searchName = getIntent().getStringExtra("searchName");
        flagType = getIntent().getStringExtra("flagType");
        et_newexchangelist_content.setText(searchName);
        // The first request sends only the keyword and the category fixed by flagType, with no
        // sort code; if flagType is not "1", "2" or "3", no request is sent.
        if ("1".equals(flagType)){
            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "", "");
            LogUtil.i("............................1");
        }else if ("2".equals(flagType)) {
            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "");
            LogUtil.i("............................2");
        }else if("3".equals(flagType)){
            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "");
            LogUtil.i("............................3");
        }
        et_newexchangelist_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a request; any other action returns
                // false so the default handling goes ahead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard so the refreshed grid is visible.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                    }
                    // Reads the current box text and reuses the first request's category mapping
                    // for flagType; no sort code from the popup is added, and empty text is not
                    // checked here.
                    String searchName = et_newexchangelist_content.getText().toString();
                    if ("1".equals(flagType)){
                        requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "", "");
                        LogUtil.i("............................11");
                    }else if ("2".equals(flagType)) {
                        requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "");
                        LogUtil.i("............................22");
                    }else if("3".equals(flagType)){
                        requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "");
                        LogUtil.i("............................33");
                    }

                    // Returning true marks the search action as handled.
                    return true;
                }
                return false;
            }
        });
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
        ll_newsearch_empty_gk = getLinearLayout(R.id.ll_newsearch_empty_gk);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the sort label opens a newly built popup, and the clear icon
        // empties the input without sending a request.
        switch (v.getId()){
            case R.id.iv_exchangelist_back:
                finish();
                break;
            case R.id.tv_exchangelist_sort:
                // initPopuplWindow must run before showAtLocation because the option handlers set
                // popupWindow to null when they close it.
                initPopuplWindow();
                popupWindow.showAtLocation(iv_exchangelist_back, Gravity.RIGHT, 0, 0);
                break;
            case R.id.iv_newexchangelist_del:
                et_newexchangelist_content.setText("");
                break;
        }
    }

    /**
     * Builds the full-screen sort popup, marks the current sort and category as selected, and
     * attaches option handlers that save the new choice, close the popup and search with the
     * keyword in the box.
     */
    private void initPopuplWindow() {
        View view = View.inflate(context, R.layout.item_newexchangelist_popuwindow,null);
        // Width fills the parent and height is the full display height; the last argument makes
        // the window focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,getScreenHeight(),true);

        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.RightAnimationPreview);
        // Gives the window a background drawable, which PopupWindow needs on older platform
        // releases to handle outside touches and the back key.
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

        // Restores the highlighted sort from the flags, so reopening the popup shows the last
        // choice.
        if (flag1){
            tv_newexchangelist_default.setSelected(true);
        }else if (flag2){
            tv_newexchangelist_sale_toptolow.setSelected(true);
        }else if (flag3){
            tv_newexchangelist_comment_toptolow.setSelected(true);
        }else if (flag4){
            tv_newexchangelist_jifen_toptolow.setSelected(true);
        }else if (flag5){
            tv_newexchangelist_jifen_lowtotop.setSelected(true);
        }

        if (flag_all){
            tv_newexchangelist_all.setSelected(true);
        }else if (flag_pinjian){
            tv_newexchangelist_pinjian.setSelected(true);
        }else if (flag_duihuan){
            tv_newexchangelist_jifen.setSelected(true);
        }

        // With flagType "1" the category row is shown, the last two sort labels read as price
        // sorts, and every handler combines the saved sort with the saved category.
        if ("1".equals(flagType)){
            ll_newexchangelist_leimu.setVisibility(View.VISIBLE);
            tv_newexchangelist_jifen_toptolow.setText("价格从高到低");
            tv_newexchangelist_jifen_lowtotop.setText("价格从低到高");
            // Category taps keep the saved sort: for example, with flag3 set, tapping 品鉴 sends
            // "品鉴" with "HP" in the praise slot.
            tv_newexchangelist_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag_all = true;
                    flag_pinjian = false;
                    flag_duihuan = false;
                    // The popup is closed and dropped; the sort label builds a new one the next
                    // time it is tapped.
                    popupWindow.dismiss();
                    popupWindow = null;
                    String searchName = et_newexchangelist_content.getText().toString();
                    // getText().toString() cannot return null, so this check rejects an empty box
                    // and the literal text "null", showing a toast instead of sending a request.
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag1){
                            // Argument order for requestDataByPost after url and productName:
                            // productTypeName, productIdentification (category),
                            // ProductSmallSerName, then the sort codes "XL", "HP", "LOW", "HIGH",
                            // each in its own slot. Only one sort slot is ever non-empty.
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "", "");
                        }else if (flag2){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "XL", "", "", "");
                        }else if(flag3){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "HP", "", "");
                        }else if (flag4){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "LOW", "");
                        }else if (flag5){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "", "HIGH");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
                    }
                }
            });
            tv_newexchangelist_pinjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag_all = false;
                    flag_pinjian = true;
                    flag_duihuan = false;
                    popupWindow.dismiss();
                    popupWindow = null;
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag1){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "");
                        }else if (flag2){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "XL", "", "", "");
                        }else if(flag3){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "HP", "", "");
                        }else if (flag4){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "LOW", "");
                        }else if (flag5){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "HIGH");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
                    }
                }
            });
            tv_newexchangelist_jifen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag_all = false;
                    flag_pinjian = false;
                    flag_duihuan = true;
                    popupWindow.dismiss();
                    popupWindow = null;
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag1){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "");
                        }else if (flag2){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "XL", "", "", "");
                        }else if(flag3){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "HP", "", "");
                        }else if (flag4){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "LOW", "");
                        }else if (flag5){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "HIGH");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
                    }
                }
            });

            // Sort taps keep the saved category: for example, after choosing 兑换, tapping the sales
            // sort sends "兑换" with "XL" in the sales slot.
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

                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag_all){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "", "");
                        }else if (flag_pinjian){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "");
                        }else if(flag_duihuan){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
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

                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag_all){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "XL", "", "", "");
                        }else if (flag_pinjian){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "XL", "", "", "");
                        }else if(flag_duihuan){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "XL", "", "", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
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
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag_all){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "HP", "", "");
                        }else if (flag_pinjian){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "HP", "", "");
                        }else if(flag_duihuan){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "HP", "", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
                    }
                }
            });

            // Stores the flag4 sort and puts "LOW" in the productPriceLow slot, combined with the
            // saved category.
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
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag_all){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "LOW", "");
                        }else if (flag_pinjian){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "LOW", "");
                        }else if(flag_duihuan){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "LOW", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
                    }
                }
            });

            // Stores the flag5 sort and puts "HIGH" in the productPriceHigh slot, combined with
            // the saved category.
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
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if (flag_all){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "", "", "", "", "", "HIGH");
                        }else if (flag_pinjian){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "HIGH");
                        }else if(flag_duihuan){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "HIGH");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
                    }
                }
            });
        }else {
            // Only flagType "2" renames the last two labels to price sorts; any other value keeps
            // the labels from the layout.
            if ("2".equals(flagType)){
                tv_newexchangelist_jifen_toptolow.setText("价格从高到低");
                tv_newexchangelist_jifen_lowtotop.setText("价格从低到高");
            }
            // Without flagType "1" the category row is hidden and the category comes from
            // flagType, so flag_all and the related flags stay at their last values and are not
            // read.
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

                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        // "2" sends 品鉴; every other flagType value here, "3" included, sends 兑换.
                        if ("2".equals(flagType)){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "");
                        }else {
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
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

                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if ("2".equals(flagType)){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "XL", "", "", "");
                        }else {
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "XL", "", "", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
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
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if ("2".equals(flagType)){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "HP", "", "");
                        }else {
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "HP", "", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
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
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if ("2".equals(flagType)){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "LOW", "");
                        }else {
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "LOW", "");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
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
                    String searchName = et_newexchangelist_content.getText().toString();
                    if (!searchName.isEmpty() && !"null".equals(searchName)) {
                        if ("2".equals(flagType)){
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "品鉴", "", "", "", "", "HIGH");
                        }else {
                            requestDataByPost(Url.BASEURL + Url.SELECTPRODUCT, searchName, "", "兑换", "", "", "", "", "HIGH");
                        }
                    } else {
                        T.showLong(context, "搜索内容不能为空!");
                    }
                }
            });
        }

        // Tapping the popup's root view also closes it and drops the reference, so the next sort
        // tap builds a new one.
        newexchange_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

    }

    /**
     * 获取屏幕的高度
     *
     * @return
     */
    private int getScreenHeight() {
        // Uses the default display height in pixels; the popup is sized from it to cover the
        // screen.
        return getWindowManager().getDefaultDisplay().getHeight();
    }
    /**
     * Message codes that processData sends to the handler.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    /**
     * Shows the loading dialog, packs the nine filters plus memberId and token into one JSON
     * object, and sends it; in this file every call passes "" for productTypeName and
     * ProductSmallSerName.
     */
    public void requestDataByPost(String url, String productName, String productTypeName, String productIdentification, String ProductSmallSerName, String productSalesVolume, String productGoodPraise, String productPriceLow, String productPriceHigh) {
        DiolagUtil.diolagShow(context);
        // The constructor argument is xUtils's connection timeout in milliseconds, here 100000.
        HttpUtils httpUtils = new HttpUtils(100000);
        // Sets this instance's HTTP cache expiry to 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams param = new RequestParams();
        // Each filter is stored under its parameter name, with the key "ProductSmallSerName"
        // capitalised as in the signature.
        JSONObject productQuerys = new JSONObject();
        try {
            productQuerys.put("productName",productName);
            productQuerys.put("productTypeName",productTypeName);
            productQuerys.put("productIdentification",productIdentification);
            productQuerys.put("ProductSmallSerName",ProductSmallSerName);
            productQuerys.put("productSalesVolume",productSalesVolume);
            productQuerys.put("productGoodPraise",productGoodPraise);
            productQuerys.put("productPriceLow",productPriceLow);
            productQuerys.put("productPriceHigh",productPriceHigh);
            productQuerys.put("memberId",userId);
            productQuerys.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(".... "+productIdentification+"......kg");
        // The whole JSON text is sent as one "productQuerys" query string parameter of the POST,
        // not as a form body.
        param.addQueryStringParameter("productQuerys", productQuerys.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure closes the dialog here and shows a fixed toast; the grid and
                // empty view keep their current state.
                DiolagUtil.diolagDismiss();
                T.showLong(context,"后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                String result = responseInfo.result;
               // processData posts to the handler, and the handler closes the dialog for both
               // SUCCESS and FAIL.
               processData(result);
            }
        });
    }

    /**
     * Expects a body like {"success":true,"resultMessage":"...","result":{"product":[...]}}; each
     * product element becomes a NewExchangeList and the outcome goes to the handler.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // Both "success" and "resultMessage" are required; if either is missing the
            // JSONException branch runs and nothing is posted.
            String resultMessage = jsonObject.getString("resultMessage");
            // The list is replaced before the outcome is known, so after a FAIL the field holds an
            // empty list.
            newExchangeLists = new ArrayList<>();
            android.os.Message message = android.os.Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                // On success, "result" must hold a "product" array; an empty array gives zero
                // items, and the handler then shows the empty view.
                JSONObject result2 = jsonObject.getJSONObject("result");
                JSONArray product = result2.getJSONArray("product");
                for (int i = 0; i < product.length(); i++) {
                    JSONObject jsonObject1 = product.getJSONObject(i);
                    // Each element is turned back into JSON text and mapped to NewExchangeList by
                    // GsonUtil, keeping the server's order so grid positions match.
                    NewExchangeList newExchangeList = GsonUtil.json2Bean(jsonObject1.toString(), NewExchangeList.class);
                    newExchangeLists.add(newExchangeList);
                }
            }else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            // The message comes from Message.obtain, so it is taken from the shared pool instead
            // of being newly allocated.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
