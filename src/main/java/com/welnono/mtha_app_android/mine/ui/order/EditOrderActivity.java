/*
 * Lets the user change an already placed order: fillData calls requestDetail, which loads the
 * order by its number into detailBean and then fills the screen through setViews. Address and
 * invoice choices come back from other screens through onNewIntent or onActivityResult and are
 * written into detailBean. For an address, setAddress also moves the order total by the change in
 * packing fee. editOrder then posts the whole of detailBean, plus the remark and tax number, and
 * closes the screen with result 101 once the server reports success. Every method that writes to
 * detailBean expects the detail request to have succeeded first.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.NewAddressBean;
import com.welnono.mtha_app_android.mine.bean.OrderDetailBean;
import com.welnono.mtha_app_android.mine.bean.OrderProductListBean;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarBean;
import com.welnono.mtha_app_android.shopcar.ui.DeliveryActivity;
import com.welnono.mtha_app_android.shopcar.ui.InvoiceActivity;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.shopcar.view.SubmitOrderGoodsView;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 修改提交订单
 */
public class EditOrderActivity extends BaseActivity {
    private LinearLayout add_goods;
    private TextView adress_user, adress_phone, adress_detailed, invoice_select;
    private ImageView adress_default, adress_select;
    private EditText etRemark;
    private TextView tvSubmit;// 提交订单
    private CheckBox cbIntegral;
    private ImageView imgIntegral;
    private TextView tvIntegralUse, tvIntegralGet, tvIntegralAll, tvIntegralCanUse;
    private TextView tvPriceAll, tvPriceFreight, tvPriceIntegral, tvPricePay, tvPriceCoupon;
    private LinearLayout llPriceIntegral;

    private SubmitOrderGoodsView goodsView;
    private NewAddressBean addressBean;

    private LinearLayout llAddressMain, llAddressEmpty, llIntegral, llBottom;
    /**
     * Invoice kind as kept in detailBean: 1 personal, 2 company, 3 no invoice.
     */
    private int invoiceType;
    private String strInvoice;
    private String strcomponyNum;
    /**
     * Root layout whose global layout callbacks are used to detect the soft keyboard.
     */
    private RelativeLayout myLayout;
    private ScrollView mScroll;
    private ImageView img_back;
    private TextView tvTitle;

    public static final int ADDRESS_RESULT = 11;
    public static final int INVOICE_RESULT = 12;
    /**
     * Holds the order as loaded from the server and edited on this screen; it stays null until
     * requestDetail succeeds.
     */
    private OrderDetailBean detailBean;
    private String orderNumber;
    private int intoSubmit;//标记是否是提交后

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
        imgIntegral = (ImageView) findView(R.id.submit_order_img_integral);        //积分说明
        tvIntegralAll = (TextView) findView(R.id.activity_submit_tv_integral_all);        //积分全部可用于抵现
        tvIntegralCanUse = (TextView) findView(R.id.activity_submit_tv_integral_can_user);        //总积分
        tvIntegralUse = (TextView) findView(R.id.activity_submit_tv_integral_use);        //此单使用积分数
        tvIntegralGet = (TextView) findView(R.id.activity_submit_tv_integral_get);        //此单完成预计受到积分数

        tvPriceAll = (TextView) findView(R.id.activity_submit_tv_price_all);        //合计价格
        tvPriceFreight = (TextView) findView(R.id.activity_submit_tv_price_freight);        //合计运费
        tvPriceIntegral = (TextView) findView(R.id.activity_submit_tv_price_integral);        //合计积分抵价
        tvPricePay = (TextView) findView(R.id.activity_submit_tv_price_pay);        //合计实际付款
        cbIntegral = (CheckBox) findView(R.id.activity_submit_cb_integral);        //合计积分使用状态
        llPriceIntegral = (LinearLayout) findView(R.id.activity_submit_ll_price_integral);        //合计积分抵扣条目

        llAddressMain = (LinearLayout) findView(R.id.submit_order_address_ll_main);
        llAddressEmpty = (LinearLayout) findView(R.id.activity_submit_ll_address_empty);
        llIntegral = (LinearLayout) findView(R.id.activity_submit_ll_integral);
        mScroll = (ScrollView) findView(R.id.activity_submit_scroll);
        img_back = (ImageView) findView(R.id.activity_submit_order_img_back);
        tvTitle = (TextView) findView(R.id.activity_submit_order_tv_title);
        tvPriceCoupon = (TextView) findView(R.id.activity_submit_tv_price_coupon);
        llBottom = (LinearLayout) findView(R.id.linear_bottom);
        // On every layout pass, compares the visible window height with the root view height to
        // decide whether the soft keyboard is open.
        myLayout = (RelativeLayout) findViewById(R.id.activity_submit_order_root);
        myLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        myLayout.getWindowVisibleDisplayFrame(rect);
                        int displayHight = rect.bottom - rect.top;
                        int hight = myLayout.getRootView().getHeight();
                        int keyboardHeight = hight - displayHight;
                        // A ratio under 0.8 is taken as keyboard shown. For example, a 1200 px
                        // visible frame in a 2000 px root gives 0.6, so the bottom bar is hidden
                        // so that it does not ride up above the keyboard.
                        boolean visible = (double) displayHight / hight < 0.8;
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
        tvTitle.setText("修改订单");
        etRemark.setFocusable(true);
        etRemark.setFocusableInTouchMode(true);
        goodsView = new SubmitOrderGoodsView(mContext);        //初始化订单列表
        // Both extras are read here, so the caller must put orderNumber in the intent; intoSubmit
        // falls back to 0 when absent.
        orderNumber = getIntent().getStringExtra("orderNumber");
        intoSubmit = getIntent().getIntExtra("intoSubmit", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An address can also arrive in a new intent under the "toOrder" key; it is applied the
        // same way as the address result in onActivityResult.
        addressBean = (NewAddressBean) intent.getSerializableExtra("toOrder");
        if (addressBean != null) {
            llAddressMain.setVisibility(View.VISIBLE);
            llAddressEmpty.setVisibility(View.GONE);
            detailBean.csgId = addressBean.csgId;
            tvPriceFreight.setText("+ ￥" + StringUtil.formatFlot(addressBean.packingFee));
            setAddress(addressBean);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        invoice_select.setOnClickListener(this);
        imgIntegral.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The address default and select icons are hidden and the points block removed, because on
        // this screen only the loaded order's data is edited.
        adress_default.setVisibility(View.INVISIBLE);
        adress_select.setVisibility(View.INVISIBLE);
        llIntegral.setVisibility(View.GONE);
        llAddressEmpty.setVisibility(View.GONE);
        tvSubmit.setText("修改订单");
        // Starts the only load of the order; the views stay empty until the detail request
        // succeeds.
        requestDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mScroll != null) {
            // Waits 200 ms so that layout, and any list filled in the meantime, is done before the
            // scroll view jumps back to the top.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScroll.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 200);
        }
    }

    private void setAddress(NewAddressBean addressBean) {
        adress_user.setText("收件人: " + addressBean.getCsgName());
        adress_phone.setText(addressBean.getCsgPhone());
        adress_detailed.setText(addressBean.getCsgRegion() + addressBean.getCsgAddress());
        adress_default.setVisibility(View.INVISIBLE);
        detailBean.csgId = addressBean.csgId;
        // The total is moved by the difference in packing fee before packingFee is overwritten;
        // swapping these lines would cancel the change. Example: total 100, old fee 10, new fee 15
        // gives 100 + 15 - 10 = 105.
        detailBean.orderMoney = detailBean.orderMoney + addressBean.packingFee - detailBean.packingFee;
        detailBean.packingFee = addressBean.packingFee;
        detailBean.csgPerson = addressBean.csgName;
        detailBean.csgPhone = addressBean.csgPhone;
        detailBean.csgAddress = addressBean.csgAddress;
        detailBean.csgRegion = addressBean.csgRegion;
        // The goods total is redisplayed unchanged; only the amount to pay reflects the new fee.
        tvPriceAll.setText("￥" + StringUtil.formatFlot(detailBean.totalPrice));
        tvPricePay.setText("￥" + StringUtil.formatFlot(detailBean.orderMoney));
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_submit_order_img_back:
                // Back arrow asks for confirmation; only a click on the view with id dialog_cancel
                // finishes the screen, and any other button just lets the dialog close.
                DialogUtil.showDialog(mContext, "同志，你真的要放弃互助合作\n毅然离开了吗？",  "再想想", "确定离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_cancel:        finish();
                                AnimUtil.pushRightInAndOut(EditOrderActivity.this);
                                break;
                        }
                    }
                });
                break;
            case R.id.submit_order_invoice_select:
                Intent invoiceIntent = new Intent(mContext, InvoiceActivity.class);
                invoiceIntent.putExtra("select", invoiceType);
                invoiceIntent.putExtra("content", strInvoice);
                startActivityForResult(invoiceIntent, INVOICE_RESULT);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.submit_order_img_integral:        //积分提示
                DialogUtil.showIntegralMessage(this);
                break;
            case R.id.submit_order_submit:
                editOrder();
                break;
            // Address picking opens DeliveryActivity and sets a global flag to 1 before starting
            // it; the chosen address returns through onActivityResult or onNewIntent.
            case R.id.submit_order_adress_select:
            case R.id.activity_submit_ll_address_empty:
                MaoTaiApplication.ADDRESSFLAG = 1;
                Intent adressIntent = new Intent(mContext, DeliveryActivity.class);
                adressIntent.putExtra("intoFlag", 1);
                startActivityForResult(adressIntent, ADDRESS_RESULT);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = false;
        // Only the first back press is caught, and it shows the same confirmation as the back
        // arrow; repeated key events and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtil.showDialog(mContext, "同志，你真的要放弃互助合作\n毅然离开了吗？",  "再想想", "确定离开", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.dialog_cancel:        finish();
                            AnimUtil.pushRightInAndOut(EditOrderActivity.this);
                            break;
                    }
                }
            });
            keyDown = true;
        } else {
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode rather than requestCode, so each picker must finish with 11
        // (address) or 12 (invoice) as its result code for its data to be used here.
        switch (resultCode) {
            case ADDRESS_RESULT://地址
                if (data != null) {
                    addressBean = (NewAddressBean) data.getSerializableExtra("toOrder");
                    llAddressMain.setVisibility(View.VISIBLE);
                    llAddressEmpty.setVisibility(View.GONE);
                    detailBean.csgId = addressBean.csgId;
                    tvPriceFreight.setText("+ ￥" + StringUtil.formatFlot(addressBean.packingFee));
                    setAddress(addressBean);
                }
                break;
            case INVOICE_RESULT://发票
                if (data != null) {
                    invoiceType = data.getIntExtra("type", 0);
                    strInvoice = data.getStringExtra("invoice");
                    strcomponyNum = data.getStringExtra("componyNum");
                    // Any type other than 1 or 2 is treated as no invoice: title and tax number
                    // are cleared and 3 is stored.
                    if (invoiceType == 2) {
                        invoice_select.setText("公司");
                        detailBean.invoiceType = 2;
                    } else if (invoiceType ==1) {
                        invoice_select.setText("个人");
                        detailBean.invoiceType = 1;
                    } else {
                        strInvoice = "";
                        strcomponyNum = "";
                        invoice_select.setText("不需要发票");
                        detailBean.invoiceType = 3;
                    }
                    // The title goes into detailBean, but the tax number stays in strcomponyNum
                    // and is sent on its own by editOrder.
                    detailBean.invoiceTitle = strInvoice;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the order by the orderNumber taken from the intent; on success it parses the data
     * into detailBean and fills the screen, and a failure leaves the screen empty.
     */
    private void requestDetail() { //请求详情
        showLoadDialog(1);
        RequestParams params = new RequestParams("https://api.shop.example/v1/v2/orderInfo/orderDetail");
        params.addParameter("orderNumber", orderNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    detailBean = gson.fromJson(result.data, OrderDetailBean.class);
                    setViews();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sends the edited order; it does nothing when the detail has not loaded yet, so a tap before
     * loading is ignored.
     */
    private void editOrder() {//保存
        if (detailBean == null) {
            return;
        }
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderInfo/updateOrder");
        params.addParameter("orderNumber", orderNumber);
        // The delivery mode is always sent as "3"; this screen offers no choice of it.
        params.addParameter("modeDistribution", "3");
        params.addParameter("csgPerson", detailBean.csgPerson);
        params.addParameter("csgPhone", detailBean.csgPhone);
        params.addParameter("csgAddress", detailBean.csgAddress);
        params.addParameter("csgRegion", detailBean.csgRegion);
        params.addParameter("invoiceType", "" + detailBean.invoiceType);
        params.addParameter("invoiceTitle", "" + detailBean.invoiceTitle);
        params.addParameter("taxNumber", strcomponyNum);
        // The remark is read from the field at submit time and trimmed, so edits to it need no
        // other handling.
        params.addParameter("mark", "" + etRemark.getText().toString().trim());
        params.addParameter("packingFee", "" + detailBean.packingFee);
        // orderMoney already holds any packing fee change from setAddress, so the server receives
        // the recalculated amount.
        params.addParameter("orderMoney", "" + StringUtil.formatFloat(detailBean.orderMoney));
        params.addParameter("csgId", "" + detailBean.csgId);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // On success the cart is refreshed with 0 and result 101 tells the calling
                    // screen that the order changed.
                    ShopCarManager.getInstance().notifyShopCar(0);
                    setResult(101);//修改订单成功
                    finish();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void setViews() {
        {//商品列表
            List<ShopCarBean> shops = new ArrayList<>();
            ShopCarBean shopCarBean;
            // Turns each ordered product into a cart item so the shared goods view can draw it.
            for (OrderProductListBean bean : detailBean.orderProductList) {
                shopCarBean = new ShopCarBean();
                shopCarBean.amount = bean.amount;
                shopCarBean.productName = bean.proName;
                shopCarBean.productThumbnail = bean.proOrderImage;
                shopCarBean.productPurchasePrice = bean.proPrice;
                // An item is marked returnable (1) when afterSaleServer contains "1" anywhere. For
                // example "1,2" gives 1, while "2" or an empty value gives 0.
                if (TextUtils.isEmpty(bean.afterSaleServer)) {
                    shopCarBean.isReturn = 0;
                } else if (bean.afterSaleServer.contains("1")) {
                    shopCarBean.isReturn = 1;
                } else {
                    shopCarBean.isReturn = 0;
                }
                shops.add(shopCarBean);
            }
            // Old rows are removed first, so running setViews again does not add a second copy of
            // the list.
            add_goods.removeAllViews();
            goodsView.fillView(shops, add_goods);
        }
        {//地址
            adress_user.setText("" + detailBean.csgPerson);
            adress_phone.setText(detailBean.csgPhone);
            adress_detailed.setText(detailBean.csgRegion + "  " + detailBean.csgAddress);
        }
        {//发票
            // Local invoice state is seeded from the order, so the invoice screen opens with the
            // current choice.
            invoiceType = detailBean.invoiceType;
            strInvoice = detailBean.invoiceTitle;
            // A type outside 1 to 3 leaves the invoice label at its layout default.
            if (detailBean.invoiceType == 1) {
                invoice_select.setText("个人");
            } else if (detailBean.invoiceType == 2) {
                invoice_select.setText("单位");
            } else if (detailBean.invoiceType == 3) {
                invoice_select.setText("不要发票");
            }
        }
        {
            // A null remark is shown as an empty field.
            etRemark.setText(detailBean.mark == null ? "" : "" + detailBean.mark);
            // Amounts are shown as loaded. The goods total is positive, freight is added, and
            // points and coupon deductions are subtracted; the amount to pay is taken from
            // orderMoney and is not recomputed here.
            tvPriceAll.setText("￥" + StringUtil.formatFlot(detailBean.totalPrice));
            tvPriceFreight.setText("+ ￥" + StringUtil.formatFlot(detailBean.packingFee));
            tvPriceIntegral.setText("- ￥" + StringUtil.formatFlot(detailBean.integralDeduction));
            tvPriceCoupon.setText("- ￥" + StringUtil.formatFlot(detailBean.couponDeduction));
            tvPricePay.setText("￥" + StringUtil.formatFlot(detailBean.orderMoney));
            tvIntegralGet.setText("订单完成后预计将获得" + detailBean.obtainIntegral + "积分");
        }
    }
}
