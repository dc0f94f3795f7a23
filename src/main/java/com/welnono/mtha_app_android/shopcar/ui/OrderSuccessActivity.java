/*
 * Shows the screen after an order is submitted, in one of two forms chosen by the "payType" extra:
 * already paid (online panel and wallet image) or offline payment (transfer details panel).
 * initData reads the extras that fillData uses to set visibility, titles, price and the bottom
 * button's label. That button's click repeats the label test, so it either opens the order list
 * and closes this screen or opens the payment confirmation screen. The phone entry asks for
 * confirmation, requests CALL_PHONE with request code 3, and mPermission dials once that code is
 * granted.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.MainActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity;
import com.welnono.mtha_app_android.mine.ui.order.SurePayActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.StringUtil;

/**
 * Tips: 提交订单
 */
public class OrderSuccessActivity extends BaseActivity {

    /**
     * fillData makes exactly one of these panels visible when payType is 1 or 2; for other values
     * both keep their layout defaults.
     */
    private LinearLayout llOnLine;
    private LinearLayout llOffLine;
    private TextView tvPayType;
    private TextView tvLookOrder;
    private TextView tvToMain;
    private TextView tvPrice;

    /**
     * Tapping the account or company copies a fixed string to the clipboard; tapping the phone
     * starts the call flow.
     */
    private TextView tvAcount, tvPhone, tvCompany;
    private ImageView imgWallet;

    /**
     * May be null when the extra is missing; null and "0" are both treated as nothing left to pay.
     */
    private String strPrice;//订单金额
    private String strNumber;//订单编号

    /**
     * Defaults to 1 in initData, so a missing extra shows the paid form.
     */
    private int payType;//1 已付款  2 线下支付
    /**
     * Not used for display; only forwarded unchanged to SurePayActivity, default 0.
     */
    private int payFrom;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_order_success);

        llOnLine = (LinearLayout) findView(R.id.activity_order_success_ll_online);
        llOffLine = (LinearLayout) findView(R.id.activity_order_success_ll_offline);
        tvPayType = (TextView) findView(R.id.activity_order_success_tv_paytype);
        tvPrice = (TextView) findView(R.id.activity_order_success_tv_price);
        tvLookOrder = (TextView) findView(R.id.activity_order_success_tv_look_order);
        tvToMain = (TextView) findView(R.id.activity_order_success_tv_to_main);

        tvAcount = (TextView) findView(R.id.activity_payment_tv_acount);
        tvPhone = (TextView) findView(R.id.activity_payment_tv_phone);
        tvCompany = (TextView) findView(R.id.activity_payment_tv_company);
        imgWallet = (ImageView) findView(R.id.activity_order_success_img_wallet);
    }

    @Override
    protected void initData() {
        payType = getIntent().getIntExtra("payType", 1);
        payFrom = getIntent().getIntExtra("payFrom", 0);
        strPrice = getIntent().getStringExtra("price");
        strNumber = getIntent().getStringExtra("orderNumber");

    }

    @Override
    protected void setListener() {
        super.setListener();
        tvLookOrder.setOnClickListener(this);
        tvToMain.setOnClickListener(this);
        tvAcount.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();

        // The paid form uses larger heading text (28) than the offline form (22); visibility,
        // wallet image and title all follow the same branch.
        if (payType == 1) {
            llOffLine.setVisibility(View.GONE);
            llOnLine.setVisibility(View.VISIBLE);
            imgWallet.setVisibility(View.VISIBLE);
            tvPayType.setText("订单已付款");
            tvPayType.setTextSize(28);
            setTitleMsg("订单已付款");
        } else if (payType == 2) {
            llOffLine.setVisibility(View.VISIBLE);
            llOnLine.setVisibility(View.GONE);
            imgWallet.setVisibility(View.GONE);
            tvPayType.setText("支付方式:  线下支付");
            tvPayType.setTextSize(22);
            setTitleMsg("线下支付");
        }

        // The button reads "查看订单" when nothing is owed or the order is paid, else "确认付款": price
        // "0" with payType 2 gives the first, price "12.5" with payType 2 the second. This test
        // must stay identical to the one in doClick so label and action agree.
        if ("0".equals(strPrice) || strPrice == null || payType == 1) {
            tvLookOrder.setText("查看订单");
        } else {
            tvLookOrder.setText("确认付款");
        }

        tvPrice.setText("¥ " + StringUtil.formatFlot(strPrice));
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);

        switch (v.getId()) {
            case R.id.activity_payment_tv_acount:
                ClipboardManager copyAcount = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copyAcount.setText("6200000000000000000");
                showToast("复制账号成功");
                break;
            case R.id.activity_payment_tv_company:
                ClipboardManager copyCompany = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copyCompany.setText("样例贸易集团");
                showToast("复制公司成功");
                break;
            case R.id.activity_payment_tv_phone:
                // The confirmation dialog shows the phone string resource; only on confirm is the
                // permission checked, with request code 3, the code mPermission.onGranted handles.
                DialogUtil.showConfirmDiolag(this, getResources().getString(R.string.phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtil.checkPermissions(OrderSuccessActivity.this, 3, mPermission, "android.permission.CALL_PHONE");
                    }
                });
                break;
            case R.id.activity_order_success_tv_to_main:
                //返回首页
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_order_success_tv_look_order:

                // Same condition as the label in fillData: the order-list branch finishes this
                // screen, while the payment branch keeps it so back returns here.
                if ("0".equals(strPrice) || strPrice == null || payType == 1) {
                    Intent intent2 = new Intent(mContext, MyAllOrderActivity.class);
                    startActivity(intent2);
                    AnimUtil.pushLeftInAndOut(this);
                    finish();
                } else {
                    Intent intent3 = new Intent(mContext, SurePayActivity.class);
                    // Hands on the order number and payFrom from the incoming intent; the price is
                    // not passed.
                    intent3.putExtra("orderNumber", strNumber);
                    intent3.putExtra("payFrom", payFrom);
                    startActivity(intent3);
                    AnimUtil.pushLeftInAndOut(this);
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtil with mPermission, which is how onGranted is
        // reached after the system dialog.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermission);
    }

    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {
            switch (requestCode) {
                case 3:
                    DialogUtil.toPhone(mContext);
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            // Returns true only for request code 9; code 3, the only one requested here, gets
            // false.
            boolean isRational = false;
            switch (requestCode) {
                case 9:
                    isRational = true;
                    break;
            }
            return isRational;
        }
    };

}
