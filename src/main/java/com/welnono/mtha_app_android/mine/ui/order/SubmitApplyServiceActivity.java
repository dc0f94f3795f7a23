/*
 * Second step of an after-sales request. It reads the order, service type, product, amount,
 * voucher, problem text and image list from the Intent. fillData then prefills the pickup contact
 * fields from the order's consignee, and those fields stay editable. On submit, doClick checks the
 * contact fields and posts everything as one service form.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.OrderDetailBean;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.Urls;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 申请售后第二步: 填写取件联系人(默认订单的收货人), 提交服务单。
 * 提交成功返回 0x65, 申请页随之关闭。
 */
public class SubmitApplyServiceActivity extends BaseActivity {
	private EditText etName;
	private EditText etPhone;
	private EditText etAddress;
	private TextView tvRegion;
	private TextView tvSubmit;

	private String orderNumber;
	private String serveType;
	private String proSku;
	private String proAmount;
	private String applyVoucher;
	private String problemDesc;
	/**
	 * Never null after initData, so TextUtils.join always has a list to join.
	 */
	private ArrayList<String> imageList;

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_submit_apply_service);
		setTitleMsg("申请售后");
		etName = (EditText) findViewById(R.id.activity_submit_apply_service_et_name);
		etPhone = (EditText) findViewById(R.id.activity_submit_apply_service_et_phone);
		tvRegion = (TextView) findViewById(R.id.activity_submit_apply_service_tv_region);
		etAddress = (EditText) findViewById(R.id.activity_submit_apply_service_et_address);
		tvSubmit = (TextView) findViewById(R.id.activity_submit_apply_service_tv_submit);
	}

	@Override
	protected void initData() {
		orderNumber = getIntent().getStringExtra("orderNumber");
		serveType = getIntent().getStringExtra("serveType");
		proSku = getIntent().getStringExtra("proSku");
		proAmount = getIntent().getStringExtra("proAmount");
		applyVoucher = getIntent().getStringExtra("applyVoucher");
		problemDesc = getIntent().getStringExtra("problemDesc");
		imageList = getIntent().getStringArrayListExtra("imageList");
		// A missing image list becomes empty, which joins to an empty string.
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		tvSubmit.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		super.fillData();
		requestAddress();
	}

	@Override
	public void doClick(View v) {
		super.doClick(v);
		if (v.getId() == R.id.activity_submit_apply_service_tv_submit) {
			String name = etName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			String address = etAddress.getText().toString().trim();
			// Name, phone and address must be non-blank after trimming; the region is not checked.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
				showToast("请填写联系人信息");
				return;
			}
			submit(name, phone, address);
		}
	}

	/**
	 * 取订单的收货人作为默认联系人
	 */
	private void requestAddress() {
		showLoadDialog(1);
		RequestParams params = new RequestParams(Urls.url_customer_get_address);
		params.addParameter("orderNumber", orderNumber);
		getRequest(params, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
					// The reply is read as an OrderDetailBean, and only its consignee fields are
					// used.
					OrderDetailBean bean = gson.fromJson(result.data, OrderDetailBean.class);
					// If the request fails or the bean is null, the fields stay blank for the user
					// to fill.
					if (bean != null) {
						etName.setText(bean.csgPerson);
						etPhone.setText(bean.csgPhone);
						tvRegion.setText(bean.csgRegion);
						etAddress.setText(bean.csgAddress);
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});
	}

	private void submit(String name, String phone, String address) {
		showLoadDialog();
		RequestParams params = new RequestParams(Urls.url_submit_customer);
		params.addParameter("orderNumber", orderNumber);
		params.addParameter("serveType", serveType);
		params.addParameter("proSku", proSku);
		params.addParameter("proAmount", proAmount);
		params.addParameter("applyVoucher", applyVoucher);
		params.addParameter("problemDesc", problemDesc);
		// Image entries are sent as one comma-separated string; for example, a.jpg and b.jpg give
		// "a.jpg,b.jpg".
		params.addParameter("problemImage", TextUtils.join(",", imageList));
		params.addParameter("csgPerson", name);
		params.addParameter("csgPhone", phone);
		// The region is sent as displayed, whether prefilled or empty.
		params.addParameter("csgRegion", tvRegion.getText().toString());
		params.addParameter("csgAddress", address);
		postRequest(params, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
					closeLoadDialog();
					showSignToast("提交成功");
					// 0x65 is 101; it is set before finish so the caller receives it.
					setResult(0x65);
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
