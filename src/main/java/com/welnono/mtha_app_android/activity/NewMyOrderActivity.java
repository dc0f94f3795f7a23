/*
 * Order screen with three tabs (gift, pinjian, duihuan), each backed by a fragment swapped into
 * fl_newmyorder. setupView creates the three fragments once and picks the starting tab from the
 * "orderType" string extra. onClick performs the same switch when a tab is tapped: the chosen tab
 * gets black text and the selected state, the other two get white text, and the matching fragment
 * replaces whatever the container held.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.fragment.DuiHuanFragment;
import com.welnono.mtha_app_android.fragment.GiftFragment;
import com.welnono.mtha_app_android.fragment.PinJianFragment;

public class NewMyOrderActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_newmyorder_back;

	private TextView tv_newmyorder_gift;

	private TextView tv_newmyorder_pinjian;

	private TextView tv_newmyorder_duihuan;

	private GiftFragment giftFragment;

	private PinJianFragment pinJianFragment;

	private DuiHuanFragment duiHuanFragment;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_new_my_order);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();

		// Built once, so every later replace re-adds these same instances rather than new ones.
		giftFragment = new GiftFragment();
		pinJianFragment = new PinJianFragment();
		duiHuanFragment = new DuiHuanFragment();

		Intent intent = getIntent();
		String orderType = intent.getStringExtra("orderType");

		// "1" opens gift and "2" opens pinjian; anything else, including a missing extra (null),
		// falls to duihuan. Calling equals on the literal keeps a null extra from throwing.
		if ("1".equals(orderType)) {
			tv_newmyorder_gift.setTextColor(getResources().getColor(R.color.black));
			tv_newmyorder_gift.setSelected(true);
			tv_newmyorder_pinjian.setSelected(false);
			tv_newmyorder_duihuan.setSelected(false);
			tv_newmyorder_pinjian.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_duihuan.setTextColor(getResources().getColor(R.color.white));

			// replace removes whatever fragment is in the container before adding this one; the
			// tag allows a later findFragmentByTag lookup.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_newmyorder, giftFragment, "giftFragment").commit();
		} else if ("2".equals(orderType)) {
			tv_newmyorder_gift.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_gift.setSelected(false);
			tv_newmyorder_pinjian.setSelected(true);
			tv_newmyorder_duihuan.setSelected(false);
			tv_newmyorder_pinjian.setTextColor(getResources().getColor(R.color.black));
			tv_newmyorder_duihuan.setTextColor(getResources().getColor(R.color.white));

			getSupportFragmentManager().beginTransaction().replace(R.id.fl_newmyorder, pinJianFragment, "pinJianFragment").commit();
		} else {
			tv_newmyorder_gift.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_gift.setSelected(false);
			tv_newmyorder_pinjian.setSelected(false);
			tv_newmyorder_duihuan.setSelected(true);
			tv_newmyorder_pinjian.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_duihuan.setTextColor(getResources().getColor(R.color.black));

			getSupportFragmentManager().beginTransaction().replace(R.id.fl_newmyorder, duiHuanFragment, "duiHuanFragment").commit();
		}
	}

	private void initListener() {
		iv_newmyorder_back.setOnClickListener(this);
		tv_newmyorder_gift.setOnClickListener(this);
		tv_newmyorder_pinjian.setOnClickListener(this);
		tv_newmyorder_duihuan.setOnClickListener(this);

	}

	private void initViews() {
		iv_newmyorder_back = getImageView(R.id.iv_newmyorder_back);
		tv_newmyorder_gift = getTextView(R.id.tv_newmyorder_gift);
		tv_newmyorder_duihuan = getTextView(R.id.tv_newmyorder_duihuan);
		tv_newmyorder_pinjian = getTextView(R.id.tv_newmyorder_pinjian);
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
		case R.id.iv_newmyorder_back:
			finish();
			break;
		case R.id.tv_newmyorder_gift:
			// Each tab case here repeats the matching setupView branch line for line, so a style
			// or fragment change has to be made in both places.
			tv_newmyorder_gift.setTextColor(getResources().getColor(R.color.black));
			tv_newmyorder_gift.setSelected(true);
			tv_newmyorder_pinjian.setSelected(false);
			tv_newmyorder_duihuan.setSelected(false);
			tv_newmyorder_pinjian.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_duihuan.setTextColor(getResources().getColor(R.color.white));

			getSupportFragmentManager().beginTransaction().replace(R.id.fl_newmyorder, giftFragment, "giftFragment").commit();
			break;
		case R.id.tv_newmyorder_pinjian:
			tv_newmyorder_gift.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_gift.setSelected(false);
			tv_newmyorder_pinjian.setSelected(true);
			tv_newmyorder_duihuan.setSelected(false);
			tv_newmyorder_pinjian.setTextColor(getResources().getColor(R.color.black));
			tv_newmyorder_duihuan.setTextColor(getResources().getColor(R.color.white));

			getSupportFragmentManager().beginTransaction().replace(R.id.fl_newmyorder, pinJianFragment, "pinJianFragment").commit();
			break;
		case R.id.tv_newmyorder_duihuan:
			tv_newmyorder_gift.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_gift.setSelected(false);
			tv_newmyorder_pinjian.setSelected(false);
			tv_newmyorder_duihuan.setSelected(true);
			tv_newmyorder_pinjian.setTextColor(getResources().getColor(R.color.white));
			tv_newmyorder_duihuan.setTextColor(getResources().getColor(R.color.black));

			getSupportFragmentManager().beginTransaction().replace(R.id.fl_newmyorder, duiHuanFragment, "duiHuanFragment").commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passing the call to super lets the support FragmentActivity forward the result to a
		// fragment that started the request.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
