/*
 * Shows the order confirmation screen for either a cart checkout or a buy-now purchase, drawn from
 * the ShopCarCalculationBean passed in the launching intent. initData reads the intent, and
 * fillData draws goods, address, points and price rows through setViews. After that, picking an
 * address, choosing a coupon or toggling the points checkbox changes carCalculationBean or the
 * coupon fields and calls updateIntegral, which asks the server to recompute the deduction,
 * packing fee and payable amount. intoSubmit picks the cart or buy-now endpoint for every request.
 * submitOrder posts the final order and opens the payment or success screen depending on the
 * reply.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.NewAddressBean;
import com.welnono.mtha_app_android.mine.util.AdressDeteleManager;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarBean;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarCalculationBean;
import com.welnono.mtha_app_android.shopcar.bean.SubmitSuccessBean;
import com.welnono.mtha_app_android.shopcar.util.SelectCouponManager;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.shopcar.view.SubmitOrderGoodsView;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * @Description: 确认订单
 */

public class SubmitOrderActivity extends BaseActivity {
    /**
     * Request code for DeliveryActivity; onActivityResult compares it with the result code, so the
     * address screen must return this value as its result code for the choice to be applied.
     */
    public static final int ADDRESS_RESULT = 11;
    /**
     * Request code for InvoiceActivity; like ADDRESS_RESULT, it is matched against the result code
     * in onActivityResult.
     */
    public static final int INVOICE_RESULT = 12;
    /**
     * Product rows shown in the goods list; setViews replaces this with
     * carCalculationBean.shopCartProductLists.
     */
    private List<ShopCarBean> list;
    private LinearLayout add_goods;
    private SubmitOrderGoodsView goodsView;

    private TextView adress_user, adress_phone, adress_detailed;

    private ImageView adress_select, adress_default, imgIntegral;
    private TextView invoice_select;
    private EditText etRemark;
    private TextView tvSubmit;
    private ImageView img_back;
    private TextView tvIntegralAll, tvIntegralCanUse, tvIntegralUse, tvIntegralGet;
    private TextView tvPriceAll, tvPriceFreight, tvPriceIntegral, tvPricePay;

    private CheckBox cbIntegral;

    /**
     * Checkout totals and delivery info from the server, changed in place by address changes and
     * updateIntegral replies and read by submitOrder; almost every handler dereferences it without
     * a null check.
     */
    private ShopCarCalculationBean carCalculationBean;
    private NewAddressBean addressBean;
    /**
     * When false, the next checkbox change event is swallowed instead of triggering a recompute;
     * setViews clears it just before checking the box programmatically.
     */
    private boolean requestIntegral = false;
    private SubmitSuccessBean submitSuccessBean;

    /**
     * Besides choosing endpoints, this decides which extra parameters are sent; any value other
     * than 0 or 1 leaves the request URL empty.
     */
    private int intoSubmit;// 0 正常购物车提交 1 立即购买提交
    private TextView tv_coupon, tvPriceCoupon;
    /**
     * Coupon currently applied, sent with each recompute and with the order; set from the first
     * preselected coupon in setViews or by the coupon listener.
     */
    private String couponCode;
    private double couponMoney;
    /**
     * 1 when a coupon with a nonzero amount is applied, 0 otherwise; sent as text in submitOrder.
     */
    private Integer isCoupon;

    private LinearLayout llAddressMain, llAddressEmpty, llPriceIntegral, llBottom;
    private ScrollView mScroll;
    /**
     * Last points choice (1 use, 0 don't), reused when an address or coupon change triggers a
     * recompute so the user's choice is kept.
     */
    private int integralSelect;
    private String strRemarks;
    /**
     * 0 means nothing chosen, 1 personal, 2 company, as set in onActivityResult; submitOrder
     * rewrites 0 to 3 before sending.
     */
    private int invoiceType;
    private String strInvoice;
    private String strcomponyNum;
    private LinearLayout llRemark;
    private RelativeLayout myLayout;
    /**
     * Kept in fields so onDestroy can remove these exact instances from the singleton managers.
     */
    private AdressDeteleManager.IAdressDeteleListener adressDeteleListener;
    private SelectCouponManager.SelectCouponListener selectCouponListener;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_submit_order);
        hidenTop();
        add_goods = (LinearLayout) findView(R.id.ll_add_shopping);
        adress_user = (TextView) findView(R.id.submit_order_adress_user);
        adress_phone = (TextView) findView(R.id.submit_order_adress_phone);
        adress_default = (ImageView) findView(R.id.submit_order_adress_default);
        adress_detailed = (TextView) findView(R.id.submit_order_adress_detailed);
        adress_select = (ImageView) findView(R.id.submit_order_adress_select);
        invoice_select = (TextView) findView(R.id.submit_order_invoice_select);
        etRemark = (EditText) findView(R.id.submit_order_remark);

        tvSubmit = (TextView) findView(R.id.submit_order_submit);
        imgIntegral = (ImageView) findView(R.id.submit_order_img_integral);

        tvIntegralAll = (TextView) findView(R.id.activity_submit_tv_integral_all);
        tvIntegralCanUse = (TextView) findView(R.id.activity_submit_tv_integral_can_user);
        tvIntegralUse = (TextView) findView(R.id.activity_submit_tv_integral_use);
        tvIntegralGet = (TextView) findView(R.id.activity_submit_tv_integral_get);
        tvPriceAll = (TextView) findView(R.id.activity_submit_tv_price_all);
        tvPriceFreight = (TextView) findView(R.id.activity_submit_tv_price_freight);
        tvPriceIntegral = (TextView) findView(R.id.activity_submit_tv_price_integral);
        tvPricePay = (TextView) findView(R.id.activity_submit_tv_price_pay);

        cbIntegral = (CheckBox) findView(R.id.activity_submit_cb_integral);
        llPriceIntegral = (LinearLayout) findView(R.id.activity_submit_ll_price_integral);

        llAddressMain = (LinearLayout) findView(R.id.submit_order_address_ll_main);
        llAddressEmpty = (LinearLayout) findView(R.id.activity_submit_ll_address_empty);

        mScroll = (ScrollView) findView(R.id.activity_submit_scroll);
        llRemark = (LinearLayout) findView(R.id.submit_order_ll_remark);

        img_back = (ImageView) findView(R.id.activity_submit_order_img_back);

        tv_coupon = (TextView) findView(R.id.submit_order_tv_coupon);
        tvPriceCoupon = (TextView) findView(R.id.activity_submit_tv_price_coupon);
        llBottom = (LinearLayout) findView(R.id.linear_bottom);
        myLayout = findViewById(R.id.activity_submit_order_root);
        // After every layout pass, compares the visible window height with the root view height to
        // guess whether the soft keyboard is open, and hides the bottom submit bar while it is.
        myLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r中就是当前界面可视区域位置（坐标）
                myLayout.getWindowVisibleDisplayFrame(r);
                //计算出可见屏幕的高度
                int displayHight = r.bottom - r.top;
                //获得屏幕整体的高度
                int hight = myLayout.getRootView().getHeight();
                //获得键盘高度
                int keyboardHeight = hight - displayHight;
                double visibleRatio = (double) displayHight / hight;
                // Example: root height 2000 px and visible height 1400 px give 0.7, below 0.8, so
                // the bar is hidden; a visible height of 1900 px gives 0.95 and the bar shows
                // again.
                boolean visible = visibleRatio < 0.8;
                if (visible) {
                    llBottom.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        etRemark.setFocusable(true);
        etRemark.setFocusableInTouchMode(true);
        // Defaults to 0, the cart flow, when the extra is absent.
        intoSubmit = getIntent().getIntExtra("intoSubmit", 0);
        // Later handlers read this bean without checking for null, so the launcher must supply it.
        carCalculationBean = (ShopCarCalculationBean) getIntent().getSerializableExtra("carCalculationBean");

        list = new ArrayList<>();
        goodsView = new SubmitOrderGoodsView(mContext);

    }

    /**
     * Applies an address delivered through a new intent the same way as the ADDRESS_RESULT path:
     * packing fee and address id go into the bean, then setAddress redraws and recomputes. An
     * intent without "toOrder" changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        addressBean = (NewAddressBean) intent.getSerializableExtra("toOrder");
        if (addressBean != null) {
            llAddressMain.setVisibility(View.VISIBLE);
            llAddressEmpty.setVisibility(View.GONE);
            carCalculationBean.packingFee = addressBean.packingFee;
            carCalculationBean.mtclubShopcartInfoDo.modeId = addressBean.csgId;
            setAddress(addressBean);
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        adress_select.setOnClickListener(this);
        invoice_select.setOnClickListener(this);
        imgIntegral.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llAddressEmpty.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        cbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The first change after setViews only re-arms the flag; each later toggle shows
                // or hides the points price row and asks the server to recompute with the new
                // choice.
                if (requestIntegral) {
                    if (isChecked) {
                        llPriceIntegral.setVisibility(View.VISIBLE);
                        updateIntegral(1);
                        integralSelect = 1;
                    } else {
                        llPriceIntegral.setVisibility(View.GONE);
                        updateIntegral(0);
                        integralSelect = 0;
                    }
                } else {
                    requestIntegral = true;
                }

            }
        });
        // When an address is deleted elsewhere and it is the one in use, clears the address id and
        // shows the empty-address prompt, so Submit asks for a new address. No recompute is sent
        // here.
        AdressDeteleManager.getInstance().addListener(adressDeteleListener = new AdressDeteleManager.IAdressDeteleListener() {
            @Override
            public void adressDetele(String adressId) {
                // An empty current id means no address is in use, so there is nothing to clear.
                if (!TextUtils.isEmpty(carCalculationBean.mtclubShopcartInfoDo.modeId)) {
                    if (adressId.equals(carCalculationBean.mtclubShopcartInfoDo.modeId)) {
                        carCalculationBean.mtclubShopcartInfoDo.modeId = "";
                        llAddressMain.setVisibility(View.GONE);
                        llAddressEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DataCollection.onEvent(mContext, "submit_order_remark");
                }
            }
        });

        // Receives coupon choices; the coupon screen is opened with startActivity, so no result
        // comes back through onActivityResult. The listener updates the coupon fields and labels
        // and then recomputes with the current points choice.
        SelectCouponManager.getInstance().addListener(selectCouponListener = new SelectCouponManager.SelectCouponListener() {
            @Override
            public void couponUpdate(double money, String code, int useCount) {
                couponCode = code;
                couponMoney = money;
                tvPriceCoupon.setText("- ￥" + StringUtil.formatFlot(couponMoney));
                // Zero money means no coupon is applied; useCount picks the label, e.g. money 0
                // and useCount 2 show "未选择  2张可用", while useCount 0 shows "无可用".
                if (money == 0) {
                    isCoupon = 0;
                    tv_coupon.setTextColor(Color.parseColor("#666666"));
                    if (useCount == 0) {
                        tv_coupon.setText("无可用");
                    } else {
                        tv_coupon.setText("未选择  " + useCount + "张可用");
                    }
                } else {
                    isCoupon = 1;
                    tv_coupon.setText("已选一张 -" + StringUtil.formatFlot(money) + "元");
                    tv_coupon.setTextColor(Color.RED);
                }
                // The coupon changes the payable amount, so the server totals are fetched again
                // with the current points choice.
                updateIntegral(integralSelect);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters both singleton listeners so the managers stop calling into this finished
        // activity.
        super.onDestroy();
        AdressDeteleManager.getInstance().removeListener(adressDeteleListener);
        SelectCouponManager.getInstance().removeListener(selectCouponListener);
    }

    @Override
    protected void fillData() {
        super.fillData();
        setViews();
    }

    /**
     * Fills the address rows from a chosen address; isCommon 0 shows the default badge, as in
     * setViews. Then it requests a recompute so the packing fee and payable amount match the new
     * csgId.
     */
    private void setAddress(NewAddressBean addressBean) {
        adress_user.setText("" + addressBean.getCsgName());
        adress_phone.setText(addressBean.getCsgPhone());
        adress_detailed.setText("" + addressBean.getCsgRegion() + addressBean.getCsgAddress());
        if (addressBean.getIsCommon() == 0) {
            adress_default.setVisibility(View.VISIBLE);
        } else {
            adress_default.setVisibility(View.INVISIBLE);
        }
        updateIntegral(integralSelect);
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.submit_order_adress_select:
            // Both the select icon and the empty-address prompt open DeliveryActivity with the
            // current address id; the choice returns through onActivityResult.
            case R.id.activity_submit_ll_address_empty://地址选择
                DataCollection.onEvent(mContext, "submit_order_business");
                Intent adressIntent = new Intent(mContext, DeliveryActivity.class);
                adressIntent.putExtra("id", carCalculationBean.mtclubShopcartInfoDo.modeId);
                startActivityForResult(adressIntent, ADDRESS_RESULT);
                AnimUtil.pushLeftInAndOut(this);
                break;
            // Passes the current invoice type and title so the invoice screen can show the
            // existing choice.
            case R.id.submit_order_invoice_select: {
                //发票选择
                Intent invoiceIntent = new Intent(mContext, InvoiceActivity.class);
                invoiceIntent.putExtra("select", invoiceType);
                invoiceIntent.putExtra("content", strInvoice);
                startActivityForResult(invoiceIntent, INVOICE_RESULT);
                AnimUtil.pushLeftInAndOut(this);
            }
            break;
            // Sends the amount and SKU of the first product only, so shopCartProductLists must not
            // be empty here.
            case R.id.submit_order_tv_coupon:
                //选择优惠券
                Intent couponIntent = new Intent(mContext, SelectCouponActivity.class);
                couponIntent.putExtra("couponCode", couponCode);
                couponIntent.putExtra("isShopCart", intoSubmit);
                couponIntent.putExtra("amont", carCalculationBean.shopCartProductLists.get(0).amount);
                couponIntent.putExtra("productSku", "" + carCalculationBean.shopCartProductLists.get(0).productSku);
                startActivity(couponIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.submit_order_img_integral: {
                //温馨提示
                DialogUtil.showIntegralMessage(this);
            }
            break;
            // Submitting needs an address id. If the payable amount is 0, a confirmation dialog
            // comes first and only its dialog_sure button goes on to submitOrder.
            case R.id.submit_order_submit:
                //提交订单
                strRemarks = etRemark.getText().toString().trim();
                if (TextUtils.isEmpty(carCalculationBean.mtclubShopcartInfoDo.modeId)) {
                    DialogUtil.showSignDiolag(mContext, "请添加收货地址");
                } else {
                    if (carCalculationBean.orderMoney == 0) {
                        DialogUtil.showDialog(mContext, "您选择了积分全额抵扣订单金额，支付金额为0，该订单不提供发票，订单内所有商品不提供退货服务，是否继续提交？", "继续提交", "返回修改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        submitOrder();
                                        break;
                                }
                            }
                        });
                    } else {
                        submitOrder();
                    }
                }
                break;
            // Asks before leaving; only a click whose id is dialog_cancel finishes the screen with
            // the right-slide animation, and other ids do nothing here.
            case R.id.activity_submit_order_img_back:
                DataCollection.onEvent(mContext, "submit_order_back");
                DialogUtil.showDialog(mContext, "同志，你真的要放弃互助合作\n毅然离开了吗？", "再想想", "确定离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_cancel:
                                finish();
                                AnimUtil.pushRightInAndOut(SubmitOrderActivity.this);
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtil.showDialog(mContext, "同志，你真的要放弃互助合作\n毅然离开了吗？", "再想想", "确定离开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_cancel:
                            finish();
                            AnimUtil.pushRightInAndOut(SubmitOrderActivity.this);
                            break;
                    }
                }
            });
            ret = true;
        } else {
            //拦截back事件后，剩余事件依然交给父类处理
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * @param requestCode 常量值
     * @param resultCode  结果码
     * @param data        结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode, so the address and invoice screens must return
        // the matching constant as their result code. A null data intent leaves everything
        // unchanged.
        switch (resultCode) {
            case ADDRESS_RESULT:
                if (data != null) {
                    addressBean = (NewAddressBean) data.getSerializableExtra("toOrder");
                    llAddressMain.setVisibility(View.VISIBLE);
                    llAddressEmpty.setVisibility(View.GONE);
                    carCalculationBean.packingFee = addressBean.packingFee;
                    carCalculationBean.mtclubShopcartInfoDo.modeId = addressBean.csgId;
                    setAddress(addressBean);
                }
                break;
            case INVOICE_RESULT:
                if (data != null) {
                    // A missing type reads as 0. Types other than 1 or 2 clear the title and tax
                    // number, so submitOrder sends empty strings for them.
                    invoiceType = data.getIntExtra("type", 0);
                    strInvoice = data.getStringExtra("invoice");
                    strcomponyNum = data.getStringExtra("componyNum");
                    if (invoiceType == 2) {
                        invoice_select.setText("公司");
                    } else if (invoiceType == 1) {
                        invoice_select.setText("个人");
                    } else {
                        strInvoice = "";
                        strcomponyNum = "";
                        invoice_select.setText("不需要发票");
                    }
                }
                break;
        }
        // The superclass still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Redraws the whole screen from carCalculationBean: goods list, address, points, price rows,
     * the preselected coupon and the points checkbox.
     */
    private void setViews() {
        list = carCalculationBean.shopCartProductLists;
        // Clearing the container first keeps goods from being added twice when the screen is
        // redrawn.
        add_goods.removeAllViews();
        goodsView.fillView(list, add_goods);
        // isExistDefCsg 0 means no default address: the empty prompt shows and the address id is
        // cleared so Submit is blocked. With 1, the rows are filled from mtclubShopcartInfoDo.
        // Other values leave the address views as they were.
        if (carCalculationBean.isExistDefCsg == 0) {
            llAddressMain.setVisibility(View.GONE);
            llAddressEmpty.setVisibility(View.VISIBLE);
            if (carCalculationBean.mtclubShopcartInfoDo != null)
                carCalculationBean.mtclubShopcartInfoDo.modeId = "";
        } else if (carCalculationBean.isExistDefCsg == 1) {
            llAddressMain.setVisibility(View.VISIBLE);
            llAddressEmpty.setVisibility(View.GONE);
            if (carCalculationBean.mtclubShopcartInfoDo != null) {
                adress_user.setText("" + carCalculationBean.mtclubShopcartInfoDo.csgPersonName);
                adress_phone.setText(carCalculationBean.mtclubShopcartInfoDo.csgPhone);
                adress_detailed.setText("" + carCalculationBean.mtclubShopcartInfoDo.csgRegion + "  " + carCalculationBean.mtclubShopcartInfoDo.csgAddress);
                if (carCalculationBean.mtclubShopcartInfoDo.isCommon == 0) {
                    adress_default.setVisibility(View.VISIBLE);
                } else {
                    adress_default.setVisibility(View.INVISIBLE);
                }
            }
        }
        tvIntegralAll.setText("当前积分" + carCalculationBean.memberIntegral);
        tvIntegralCanUse.setText("可使用积分" + carCalculationBean.useIntegral);
        if (carCalculationBean.integralDeduction == 0.0) {
            tvIntegralUse.setText("￥" + StringUtil.formatFlot(carCalculationBean.integralDeduction));
        } else {
            tvIntegralUse.setText("￥" + StringUtil.formatFlot(carCalculationBean.integralDeduction));
        }
        tvIntegralGet.setText("订单完成后预计将获得" + carCalculationBean.obtainIntegral + "积分");
        tvPriceAll.setText("￥" + StringUtil.formatFlot(carCalculationBean.countProPrices));
        tvPriceFreight.setText("+ ￥" + StringUtil.formatFlot(carCalculationBean.packingFee));
        tvPriceIntegral.setText("- ￥" + StringUtil.formatFlot(carCalculationBean.integralDeduction));
        tvPricePay.setText("￥" + StringUtil.formatFlot(carCalculationBean.orderMoney));

        // Preselects the first coupon from the server list. Without one, couponMoney keeps its
        // previous value, 0.0 on the first draw, for the coupon price row.
        if (carCalculationBean.couponMembers != null && carCalculationBean.couponMembers.size() > 0) {
            couponCode = carCalculationBean.couponMembers.get(0).couponCode;
            couponMoney = carCalculationBean.couponMembers.get(0).couponMoney.doubleValue();
            isCoupon = 1;
            tv_coupon.setText("已选一张 -" + StringUtil.formatFlot(couponMoney) + "元");
            tv_coupon.setTextColor(Color.RED);
        } else {
            isCoupon = 0;
            tv_coupon.setText("无可用");
            tv_coupon.setTextColor(Color.parseColor("#666666"));
        }
        tvPriceCoupon.setText("- ￥" + StringUtil.formatFlot(couponMoney));


        // If points are not allowed, the checkbox is disabled and unchecked, and later changes
        // recompute directly. Otherwise it is checked by default with requestIntegral false, so
        // the change event this may fire is swallowed and no recompute is sent on load.
        if (carCalculationBean.mtclubShopcartInfoDo != null && carCalculationBean.mtclubShopcartInfoDo.isUserIntegral == 0) {
            cbIntegral.setEnabled(false);
            cbIntegral.setChecked(false);
            requestIntegral = true;
            integralSelect = 0;
        } else {
            requestIntegral = false;
            cbIntegral.setChecked(true);
            integralSelect = 1;
        }
    }

    /**
     * Asks the server to recompute the points deduction, earned points, packing fee and payable
     * amount for the current points choice, coupon and address, then writes the reply into the
     * bean and the price rows.
     */
    private void updateIntegral(int isUseIntegral) {
        String url = "";
        if (intoSubmit == 0) {
            url = "https://api.store.example/v1/shopcart/isCheckIntegral";
        } else if (intoSubmit == 1) {
            url = "https://api.store.example/v1/shopcart/buyNowCheckIntegral";
        }
        RequestParams params = new RequestParams(url);
        // csgId is sent as an empty string when no address is chosen.
        params.addParameter("isUseIntegral", "" + isUseIntegral);
        params.addParameter("couponCode", couponCode);
        if (TextUtils.isEmpty(carCalculationBean.mtclubShopcartInfoDo.modeId)) {
            params.addParameter("csgId", "");
        } else {
            params.addParameter("csgId", "" + carCalculationBean.mtclubShopcartInfoDo.modeId);
        }
        // Buy-now recomputes need the single product's SKU and quantity; the cart flow sends
        // neither.
        if (intoSubmit == 1) {
            params.addParameter("productSku", "" + carCalculationBean.shopCartProductLists.get(0).productSku);
            params.addParameter("amount", "" + carCalculationBean.shopCartProductLists.get(0).amount);
        }

        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // An empty body or "{}" returns false right away and leaves the bean and views
                    // unchanged.
                    if (TextUtils.isEmpty(result.data) || "{}".equals(result.data)) {
                        return false;
                    }
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result.data);
                        // optDouble gives NaN and optInt gives 0 for missing keys. The values
                        // stored in the bean are the ones submitOrder later sends; useIntegral is
                        // only displayed and never written back.
                        float integralDeduction = (float) obj.optDouble("integralDeduction");
                        int obtainIntegral = obj.optInt("obtainIntegral");
                        int useIntegral = obj.optInt("useIntegral");
                        double orderMoney = obj.optDouble("orderMoney");
                        double packingFee = obj.optDouble("packingFee");
                        carCalculationBean.integralDeduction = integralDeduction;
                        carCalculationBean.obtainIntegral = obtainIntegral;
                        carCalculationBean.orderMoney = orderMoney;
                        carCalculationBean.packingFee = packingFee;
                        if (carCalculationBean.integralDeduction == 0.0) {
                            tvIntegralUse.setText("￥" + StringUtil.formatFlot(carCalculationBean.integralDeduction));
                        } else {
                            tvIntegralUse.setText("￥" + StringUtil.formatFlot(carCalculationBean.integralDeduction));
                        }
                        tvIntegralCanUse.setText("可使用积分" + useIntegral);
                        tvPriceFreight.setText("+ ￥" + StringUtil.formatFlot(carCalculationBean.packingFee));
                        // The coupon row is redrawn from the local couponMoney field, not from the
                        // server reply.
                        tvPriceCoupon.setText("- ￥" + StringUtil.formatFlot(couponMoney));
                        tvPriceIntegral.setText("- ￥" + StringUtil.formatFlot(carCalculationBean.integralDeduction));
                        tvIntegralGet.setText("订单完成后预计将获得" + carCalculationBean.obtainIntegral + "积分");
                        tvPricePay.setText("￥" + StringUtil.formatFlot(carCalculationBean.orderMoney));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failures show the server message as a toast, except for error code
                    // "0030003", which is silent.
                    if (!("0030003".equals(result.errCode))) {
                        showToast(result.errMsg);
                    }
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    //订单提交
    private void submitOrder() {
        showLoadDialog();
        DataCollection.onEvent(mContext, "submit_order_submit");
        // Joins SKUs with commas and drops the trailing one; e.g. SKUs 11 and 12 give "11,12," and
        // then "11,12". An empty list leaves "".
        String productSkus = "";
        for (ShopCarBean carBean : carCalculationBean.shopCartProductLists) {
            productSkus = productSkus + carBean.productSku + ",";
        }
        if (productSkus.length() > 0) {
            productSkus = productSkus.substring(0, productSkus.length() - 1);
        }

        int isUserIntegral;
        double integralDeduction = 0;
        int useIntegral = 0;
        // The deduction and points used are sent only when the box is checked; otherwise both go
        // out as 0.
        if (cbIntegral.isChecked()) {
            isUserIntegral = 1;
            integralDeduction = carCalculationBean.integralDeduction;
            useIntegral = carCalculationBean.useIntegral;
        } else {
            isUserIntegral = 0;
        }
        // Rewrites the field itself from 0 to 3, so a second submit also sends 3, and the invoice
        // screen opened later receives 3 as its current selection.
        if (invoiceType == 0) {
            invoiceType = invoiceType + 3;
        }
        String url = "";
        if (intoSubmit == 0) {
            url = "https://api.store.example/v1/v2/shopcart/submitOrderInfo";
        } else if (intoSubmit == 1) {
            url = "https://api.store.example/v1/v2/shopcart/subBuyNowOrderInfo";
        }
        RequestParams params = new RequestParams(url);
        params.addParameter("productSkus", productSkus);
        params.addParameter("orderChannel", "2");
        params.addParameter("isUserIntegral", "" + isUserIntegral);
        params.addParameter("integralDeduction", "" + integralDeduction);
        params.addParameter("isCoupon", "" + isCoupon);
        params.addParameter("couponCode", "" + couponCode);
        params.addParameter("useIntegral", "" + useIntegral);
        params.addParameter("obtainIntegral", "" + carCalculationBean.obtainIntegral);
        params.addParameter("packingFee", "" + carCalculationBean.packingFee);
        params.addParameter("csgId", carCalculationBean.mtclubShopcartInfoDo.modeId);
        params.addParameter("invoiceType", invoiceType + "");
        params.addParameter("invoiceTitle", strInvoice);
        params.addParameter("taxNumber", strcomponyNum);
        params.addParameter("mark", "" + strRemarks);
        params.addParameter("modeDistribution", "3");
        // Cart orders send the number of product rows and the bean's countPros as amount; buy-now
        // sends the single product's quantity.
        if (intoSubmit == 0) {
            params.addParameter("productTypes", "" + carCalculationBean.shopCartProductLists.size());
            params.addParameter("amount", "" + carCalculationBean.countPros);
        } else if (intoSubmit == 1) {
            params.addParameter("amount", "" + carCalculationBean.shopCartProductLists.get(0).amount);
        }

        // The payable amount goes out through formatFloat, not the formatFlot used for the
        // on-screen labels.
        params.addParameter("orderMoney", "" + StringUtil.formatFloat(carCalculationBean.orderMoney));
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // The loading dialog is closed on every reply before branching.
                closeLoadDialog();
                if (result.success) {
                    // Tells shopping-cart listeners to refresh after a successful order.
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    submitSuccessBean = gson.fromJson(result.data, SubmitSuccessBean.class);
                    Intent submitIntent = null;
                    // isZeroPay 0 opens PaymentActivity with the whole SubmitSuccessBean; 1 opens
                    // OrderSuccessActivity with the order number, payType 1 and the amount. Either
                    // way this screen finishes.
                    if (submitSuccessBean.isZeroPay == 0) {
                        //跳转支付页面
                        submitIntent = new Intent(mContext, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("submit_success", submitSuccessBean);
                        submitIntent.putExtra("payFrom", intoSubmit);
                        submitIntent.putExtras(bundle);
                    } else if (submitSuccessBean.isZeroPay == 1) {
                        submitIntent = new Intent(mContext, OrderSuccessActivity.class);
                        submitIntent.putExtra("orderNumber", "" + submitSuccessBean.orderNumber);
                        submitIntent.putExtra("payType", 1);
                        submitIntent.putExtra("payFrom", intoSubmit);
                        submitIntent.putExtra("strPrice", "" + submitSuccessBean.orderMoney);
                    }
                    mContext.startActivity(submitIntent);
                    AnimUtil.pushLeftInAndOut(SubmitOrderActivity.this);
                    finish();
                } else {
                    // Each failure dialog has one button that opens MainActivity with tab_index 3
                    // and finishes this screen. Only error code "0030002" skips the cart refresh
                    // notification.
                    if (("0030002").equals(result.errCode)) {
                        //获取购物车数据异常
                        DialogUtil.showDialog(mContext, "获取购物车数据异常，请返回购物车重新编辑", "返回购物车", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent tabIntent = new Intent(SubmitOrderActivity.this, MainActivity.class);
                                tabIntent.putExtra("tab_index", 3);
                                startActivity(tabIntent);
                                finish();
                            }
                        });
                    } else if (("0030001").equals(result.errCode) || ("0030003").equals(result.errCode)) {
                        //您的购物车中存在库存不足或已下架商品
                        DialogUtil.showDialog(mContext, "您的购物清单中存在库存不足或已下架商品，请返回购物车重新编辑", "返回购物车", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                                Intent tabIntent = new Intent(SubmitOrderActivity.this, MainActivity.class);
                                tabIntent.putExtra("tab_index", 3);
                                startActivity(tabIntent);
                                finish();
                            }
                        });
                    } else if (("0030011").equals(result.errCode) || ("0030012").equals(result.errCode) || ("0030013").equals(result.errCode) || ("0030014").equals(result.errCode) || ("0030015").equals(result.errCode)) {
                        DialogUtil.showDialog(mContext, result.errMsg, "返回购物车", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                                Intent tabIntent = new Intent(SubmitOrderActivity.this, MainActivity.class);
                                tabIntent.putExtra("tab_index", 3);
                                startActivity(tabIntent);
                                finish();
                            }
                        });
                    } else {
                        DialogUtil.showDialog(mContext, result.errMsg, "返回购物车", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                                Intent tabIntent = new Intent(SubmitOrderActivity.this, MainActivity.class);
                                tabIntent.putExtra("tab_index", 3);
                                startActivity(tabIntent);
                                finish();
                            }
                        });
                    }
                }


                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeLoadDialog();
            }
        });

    }

    /**
     * Reloads the settlement data and replaces carCalculationBean wholesale, then redraws with
     * setViews when parsing yields a bean. Local changes such as a picked address are replaced by
     * the server's values. Buy-now sends the first SKU and quantity; the cart request has no
     * parameters.
     */
    private void refreshOrder() {
        showLoadDialog();
        RequestParams params = null;
        if (intoSubmit == 0) {
            params = new RequestParams("https://api.store.example/v1/v2/shopcart/gosettleaccount");
        } else if (intoSubmit == 1) {
            params = new RequestParams("https://api.store.example/v1/shopcart/goBuyNowSettle");
            params.addParameter("productSkus", "" + carCalculationBean.shopCartProductLists.get(0).productSku);
            params.addParameter("amount", "" + carCalculationBean.shopCartProductLists.get(0).amount);
        }
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    carCalculationBean = gson.fromJson(result.data, ShopCarCalculationBean.class);
                    if (carCalculationBean != null) {
                        setViews();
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
