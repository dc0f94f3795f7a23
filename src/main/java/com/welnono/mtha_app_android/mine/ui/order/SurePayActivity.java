/*
 * Confirms an offline payment for one order. The order number comes in through the intent, is
 * shown on screen, and a tap on the confirm button posts it to the confirm-pay endpoint. The
 * BaseActivity hooks divide the work: views are found in initView, extras are read in initData,
 * the click is wired in setListener, and the text is filled in fillData. On a successful reply
 * every registered order page is told to refresh, and then the screen finishes.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.util.OrderManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

/**
 * 确认付款(线下支付): 用户转账后确认已付款, 订单等待客服核实。
 * 成功后通知订单页面刷新; 从下单流程进入(payFrom 不是 2)时转到我的订单。
 */
public class SurePayActivity extends BaseActivity {
	private TextView tvNumber;
	private TextView tvSure;
	private String orderNumber;
	private int payFrom;

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_sure_pay);
		setTitleMsg("确认付款");
		tvNumber = (TextView) findViewById(R.id.activity_sure_pay_tv_number);
		tvSure = (TextView) findViewById(R.id.activity_sure_pay_tv_sure);
	}

	@Override
	protected void initData() {
		orderNumber = getIntent().getStringExtra("orderNumber");
		// The extra defaults to 0 when it is absent, and that still counts as "not 2".
		payFrom = getIntent().getIntExtra("payFrom", 0);
	}

	@Override
	protected void setListener() {
		super.setListener();
		tvSure.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		tvNumber.setText("订单编号: " + orderNumber);
	}

	@Override
	public void doClick(View v) {
		super.doClick(v);
		if (v.getId() == R.id.activity_sure_pay_tv_sure) {
			surePay();
		}
	}

	/**
	 * The loading dialog is opened here and closed only in the success branch below.
	 */
	private void surePay() {
		showLoadDialog();
		RequestParams params = new RequestParams("https://api.shop.example/v1/orderInfo/confirmpay");
		params.addParameter("orderNumber", orderNumber);
		postRequest(params, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				// When the reply's success flag is false, the listener does nothing and returns
				// false.
				if (result.success) {
					closeLoadDialog();
					// Flag 1 reaches every registered order page before this activity finishes.
					OrderManager.getInstance().notifyOrderChange(1);
					showSignToast("已确认付款");
					// Only payFrom 2 stays out of the order list. Any other value, including the
					// default 0, opens MyAllOrderActivity with a slide transition first.
					if (payFrom != 2) {
						Intent intent = new Intent(mContext, MyAllOrderActivity.class);
						startActivity(intent);
						AnimUtil.pushLeftInAndOut(SurePayActivity.this);
					}
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});
	}
}
