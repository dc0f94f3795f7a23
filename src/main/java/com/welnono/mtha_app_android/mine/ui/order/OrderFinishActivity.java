/*
 * Order-complete screen that shows the "orderNumber" extra and offers a rate button and a back
 * button. Both buttons set result 102 and finish. The rate button also starts CommentOrderActivity
 * with the same order number.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.AnimUtil;

/**
 * 交易完成: 确认收货后打开。可去评价该订单, 或返回。
 * 离开时返回结果 102, 打开它的订单详情随之关闭。
 */
public class OrderFinishActivity extends BaseActivity {
	private TextView tvNumber;
	private TextView tvComment;
	private TextView tvBack;
	private String orderNumber;

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_order_finish);
		setTitleMsg("交易完成");
		tvNumber = (TextView) findViewById(R.id.activity_order_finish_tv_number);
		tvComment = (TextView) findViewById(R.id.activity_order_finish_tv_comment);
		tvBack = (TextView) findViewById(R.id.activity_order_finish_tv_back);
	}

	@Override
	protected void initData() {
		orderNumber = getIntent().getStringExtra("orderNumber");
	}

	@Override
	protected void setListener() {
		super.setListener();
		tvComment.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		// The order number is read in initData, which runs before fillData.
		tvNumber.setText("订单编号: " + orderNumber);
	}

	@Override
	public void doClick(View v) {
		super.doClick(v);
		switch (v.getId()) {
		case R.id.activity_order_finish_tv_comment:
			Intent intent = new Intent(this, CommentOrderActivity.class);
			intent.putExtra("orderNumber", orderNumber);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(this);
			// The result is set before finish, so the caller still receives 102 when this screen
			// gives way to the comment screen.
			setResult(102);
			finish();
			break;
		case R.id.activity_order_finish_tv_back:
			setResult(102);
			finish();
			AnimUtil.pushRightInAndOut(this);
			break;
		default:
			break;
		}
	}
}
