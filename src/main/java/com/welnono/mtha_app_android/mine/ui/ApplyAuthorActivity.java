/*
 * Collects a nickname, phone, WeChat ID and a profile text of at most 500 characters for an author
 * certification request, then posts them to the server. The right title-bar text becomes the
 * submit control. onClick validates the fields and calls saveAuthor. A successful response shows a
 * toast, sets MyInformationActivity.INFO_AUTHOR as the result and closes with a slide animation. A
 * TextWatcher keeps the live character counter and the 500-character cap in step.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

/**
 * 申请成为作者
 */
public class ApplyAuthorActivity extends BaseActivity {

	private EditText etName;
	private EditText etPhone;
	private EditText etWX;
	private EditText etContent;
	private TextView tvNumber;



	private String strName;
	private String strPhone;
	private String strWX;
	private String strContent;

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_apply_author);
		setTitleMsg("申请认证");
		// The base class's right title-bar text acts as the submit control, and its clicks reach
		// onClick as R.id._right.
		_baseRight_text.setText("完成");

		etName = (EditText) findViewById(R.id.activity_apply_author_et_name);
		etPhone = (EditText) findViewById(R.id.activity_apply_author_et_phone);
		etWX = (EditText) findViewById(R.id.activity_apply_author_et_wx);
		etContent = (EditText) findViewById(R.id.activity_apply_author_et_content); //500字
		tvNumber = (TextView) findViewById(R.id.activity_apply_author_tv_number);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		super.setListener();
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counting uses the trimmed text, so surrounding spaces are not counted, e.g. "
				// abc " shows 3/500.
				String content = s.toString().trim();
				if (TextUtils.isEmpty(content)) {
					tvNumber.setText("0/500");
				}else if(content.length()>500){
					// Overlong input is cut to its first 500 trimmed characters and the cursor is
					// moved to the end. setText fires this watcher again, which then takes the
					// else branch and still shows 500/500.
					tvNumber.setText("500/500");
					etContent.setText(content.substring(0,500));
					etContent.setSelection(500);
				}else{
					tvNumber.setText(content.length()+"/500");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id._right:
			// Values are re-read on each tap, so saveAuthor sends exactly what passed validation.
			strName = etName.getText().toString().trim();
			strPhone = etPhone.getText().toString().trim();
			strWX = etWX.getText().toString().trim();
			strContent = etContent.getText().toString().trim();
			// Checks stop at the first failure: empty fields in form order, then a nickname that
			// starts or ends with an underscore, e.g. "_tom" or "tom_".
			if(TextUtils.isEmpty(strName)){
				DialogUtil.showSignDiolag(mContext, "昵称不能为空");
			}else if(TextUtils.isEmpty(strPhone)){
				DialogUtil.showSignDiolag(mContext, "联系电话不能为空");
			}else if(TextUtils.isEmpty(strWX)){
				DialogUtil.showSignDiolag(mContext, "微信号不能为空");
			}else if(TextUtils.isEmpty(strContent)){
				DialogUtil.showSignDiolag(mContext, "个人简介不能为空");
			}else if(strName.startsWith("_")){
				DialogUtil.showSignDiolag(mContext, "昵称不能以下划线开头");
			}else if(strName.endsWith("_")){
				DialogUtil.showSignDiolag(mContext, "昵称不能以下划线结尾");
			}else{
				saveAuthor();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 把申请信息提交到服务器
	 */
	private void saveAuthor() {
		showLoadDialog();
		// Each field is sent as a plain request parameter; the phone number gets no format check,
		// only the non-empty check.
		RequestParams params = new RequestParams("https://api.shop.example/v1/memberAuth/insert");
		//参数
		params.addParameter("name", "" + strName);
		params.addParameter("phone", "" + strPhone);
		params.addParameter("mWeixin", "" + strWX);  //微信号
		params.addParameter("mAutograph", "" + strContent); //个人简介
		postRequest(params, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				// Only a response with success set shows the toast, sets the result and closes;
				// otherwise the form stays open as filled in.
				if(result.success){
					showToast("申请已提交，请等待审核");
					setResult(MyInformationActivity.INFO_AUTHOR);
					finish();
					AnimUtil.pushRightInAndOut(ApplyAuthorActivity.this);
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});

	}
}
