/*
 * Shows one after-sales service record, identified by the "serveNumber" intent extra. fillData
 * fetches the record with a GET request and parses the reply's data into an ApplyServiceDetailBean
 * with the shared gson instance. It then writes the record's number, problem description, check
 * note and return address into four text views; an unsuccessful reply leaves the views as laid
 * out.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.ApplyServiceDetailBean;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

/**
 * 服务单详情
 */
public class ApplyServiceDetailActivity extends BaseActivity {

    private String serveNumber;
    private TextView tvNumber;
    private TextView tvDescription;
    private TextView tvMessage;
    private TextView tvAddress;
    /**
     * Holds the last parsed reply; it stays null until a successful request completes.
     */
    private ApplyServiceDetailBean detailBean;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_apply_service_detail);
        setTitleMsg("服务单详情");
        tvNumber = (TextView) findViewById(R.id.activity_apply_service_detail_tv_order_number);
        tvDescription = (TextView) findViewById(R.id.activity_apply_service_detail_tv_description);
        tvMessage = (TextView) findViewById(R.id.activity_apply_service_detail_tv_message);
        tvAddress = (TextView) findViewById(R.id.activity_apply_service_detail_tv_address);
    }

    @Override
    protected void initData() {
        serveNumber = getIntent().getStringExtra("serveNumber");
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The request is made from fillData, and it relies on initData having already stored
        // serveNumber so the query carries the extra's value.
        requestDetail();
    }

    private void requestDetail() {
        showLoadDialog(1);
        RequestParams params = new RequestParams("https://api.shop.example/v1/orderServe/detail");
        params.addParameter("serveNumber", serveNumber);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    detailBean = gson.fromJson(result.data, ApplyServiceDetailBean.class);
                    tvNumber.setText("服务单号：" + detailBean.serveNumber);
                    // Prefixing with an empty string turns each field into text whatever its type,
                    // and the views are only written when the reply reports success.
                    tvDescription.setText("" + detailBean.problemDesc);
                    tvMessage.setText("" + detailBean.checkMark);
                    tvAddress.setText("" + detailBean.backAddress);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
