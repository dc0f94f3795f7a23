/*
 * Lets the user write a reason and request a refund for one order, whose number arrives as the
 * "orderNumber" intent extra. A text watcher keeps a character counter in step with the trimmed
 * input. The submit click rejects an empty reason with a dialog and otherwise posts the reason and
 * order number. On a successful reply a confirmation dialog is shown, and a handler message sent
 * 1.5 seconds later notifies OrderManager, sets the refund result code and closes the activity.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.util.OrderManager;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

/**
 * 申请退款
 */
public class ApplyRefundActivity extends BaseActivity {

    private EditText etContent;
    private TextView tvNumber;
    private TextView tvSubmit;
    private String orderNumber;
    /**
     * Trimmed reason captured at submit time; applyRefund sends this value, not the live text of
     * the field.
     */
    private String strContent;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_apply_refund);
        setTitleMsg("申请退款");
        etContent = (EditText) findViewById(R.id.activity_apply_refund_et);
        tvNumber = (TextView) findViewById(R.id.activity_apply_refund_tv_number);
        tvSubmit = (TextView) findViewById(R.id.activity_apply_refund_tv_submit);
    }

    @Override
    protected void initData() {
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvSubmit.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // The counter counts trimmed characters, so "  ab " shows "2/200" and input that
                // is only spaces shows "0/200".
                if (TextUtils.isEmpty(text.toString().trim())) {
                    tvNumber.setText("0/200");
                } else {
                    tvNumber.setText(text.toString().trim().length() + "/200");
                }
            }
        });
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_apply_refund_tv_submit:
                // Input made only of whitespace trims to empty and is rejected here, so no request
                // is sent without a reason.
                strContent = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    DialogUtil.showSignDiolag(this, "请说明退款原因");
                    return;
                }
                applyRefund();
                break;
        }
    }

    private void applyRefund() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderInfo/applyRefund");
        params.addParameter("refundMark", strContent);
        params.addParameter("orderNumber", orderNumber);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(ApplyRefundActivity.this, "申请退款成功");
                    // The delay keeps the success dialog visible for 1.5 seconds before the
                    // handler closes the screen; an unsuccessful reply sends no message and the
                    // screen stays open.
                    outHandler.sendEmptyMessageDelayed(0, 1500);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Runs only after a successful refund request: it tells OrderManager that orders changed with
     * code 1, returns ORDER_REFUND as the result to the calling screen, then finishes.
     */
    private Handler outHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderManager.getInstance().notifyOrderChange(1);
            setResult(OrderDetailActivity.ORDER_REFUND);
            finish();
        }
    };
}
