/*
 * Lets the user add or edit an airport consignee entry and save it to the server. The entry holds
 * an airport name, consignee name, phone, ID card and a default flag. initData reads an optional
 * AirPortNewGCD extra, and its presence switches the title, the button label and the prefilled
 * fields to edit mode. The select row opens AirportSelfReferenceActivity, whose returned
 * AirplaneportName supplies the province and city. On save, onClick validates the form and calls
 * postUpdate when editing or postUploadNew when adding; a successful response sets result 101 and
 * closes the screen.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.airplaneport.AirplaneportName;
import com.welnono.mtha_app_android.airplaneport.AirportSelfReferenceActivity;
import com.welnono.mtha_app_android.bean.AirPortNewGCD;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 我的机场信息
 */

public class AddAirportActivity extends BaseActivity  {


	/**
	 * Input fields whose trimmed text is copied into airplane, name, phone and code on each save
	 * tap.
	 */
	private EditText et_selfreference_airplane,et_selfReference_name, et_selfReference_phone, et_selfReference_code;
	private LinearLayout rl_selfReference_select;
	private TextView tvSave;
	private CheckBox item_airport__default;
	/**
	 * Airport picked in AirportSelfReferenceActivity. It stays null until a pick returns, and when
	 * set, both upload methods take the province and city from it.
	 */
	private AirplaneportName airport;

	private static final int SUCCESS_SAVE = 1;
	private static final int FAIL_SAVE = 2;

	private static final int SUCCESS_EDIT = 4;
	private static final int FAIL_EDIT = 5;

	private int intoFlag = 0;


	/**
	 * Trimmed form values captured in onClick just before sending. The upload methods read these
	 * fields rather than the views, except for the default checkbox, which they read directly.
	 */
	private String airplane, name, phone, code;
	/**
	 * Entry passed in for editing; null means add mode. postUpdate echoes back its id, member
	 * fields, timestamps and status.
	 */
	private AirPortNewGCD airPortNewGCD;

	private String airplane_one,name_one,phone_one,code_one;
	private boolean airport__default_one;

	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_self_reference_information);

		et_selfreference_airplane = (EditText) findViewById(R.id.et_selfreference_airplane);
		et_selfReference_name = (EditText) findViewById(R.id.et_selfReference_name);
		et_selfReference_phone = (EditText) findViewById(R.id.et_selfReference_phone);
		et_selfReference_code = (EditText) findViewById(R.id.et_selfReference_code);

		rl_selfReference_select = (LinearLayout) findViewById(R.id.rl_selfReference_select);

		item_airport__default = (CheckBox) findViewById(R.id.item_airport__default);

		tvSave = (TextView) findViewById(R.id.activity_add_airport_tv_save);



	}

	@Override
	protected void initData() {
		// This extra is the only switch between add and edit mode, and initData, fillData and
		// onClick all test it for null.
		airPortNewGCD = (AirPortNewGCD) getIntent().getSerializableExtra("airPortNewGCD");


		if(airPortNewGCD==null){
			setTitleMsg("新增地址");
		}else{
			setTitleMsg("修改地址");
		}
		
	}



	@Override
	protected void setListener() {
		super.setListener();
		rl_selfReference_select.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	/**
	 * Reads airPortNewGCD, so it relies on initData having already read the extra.
	 */
	@Override
	protected void fillData() {
		super.fillData();

		if(airPortNewGCD==null){
			tvSave.setText("保存");
		}else{
			tvSave.setText("完成");
		}



		// Edit mode prefills the form. An isCommon of "0" checks the default box, and any other
		// value, including null, leaves it unchecked.
		if (airPortNewGCD!=null) {
			et_selfreference_airplane.setText(airPortNewGCD.getAirplaneportName());
			et_selfReference_name.setText(airPortNewGCD.getConsigneeName());
			et_selfReference_phone.setText(airPortNewGCD.getConsigneePhone());
			et_selfReference_code.setText(airPortNewGCD.getConsigneeCard());
			String isCommon = airPortNewGCD.getIsCommon();
			if ("0".equals(isCommon)) {
				item_airport__default.setChecked(true);
			} else {
				item_airport__default.setChecked(false);
			}

		}

		airplane_one = et_selfreference_airplane.getText().toString().trim();
		name_one = et_selfReference_name.getText().toString().trim();
		phone_one = et_selfReference_phone.getText().toString().trim();
		code_one = et_selfReference_code.getText().toString().trim();
		airport__default_one = item_airport__default.isChecked();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the airport picker with request code 101; onActivityResult then stores the choice
		// in airport.
		case R.id.rl_selfReference_select:
			Intent intent = new Intent(this, AirportSelfReferenceActivity.class);
			startActivityForResult(intent,101);
			break;


		case R.id.activity_add_airport_tv_save:
			airplane = et_selfreference_airplane.getText().toString().trim();
			name = et_selfReference_name.getText().toString().trim();
			phone = et_selfReference_phone.getText().toString().trim();
			code = et_selfReference_code.getText().toString().trim();



			// Checks run in order and the first failure shows a dialog. An empty airport, name or
			// phone fails first, then a phone that is not exactly 11 characters, e.g. "1380013800"
			// (10) is rejected. The ID card may be left blank.
			if (TextUtils.isEmpty(airplane)||TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)) {
				DialogUtil.showSignDiolag(this, getString(R.string.hint_yours_info_low));
				return;
			}else if(phone.length() != 11){
				DialogUtil.showSignDiolag(this, getString(R.string.hint_phone_format));
				return;
			}else{
				//保存 到 服务器
				if(airPortNewGCD!=null){
					// Editing does not require a new pick, because postUpdate falls back to the
					// stored province and city.
					postUpdate();
				}else if(airport==null){
					// Adding needs a picked airport because postUploadNew reads its province and
					// city codes.
					DialogUtil.showSignDiolag(this, getString(R.string.hint_yours_info_low));
					return;
				}else{
					postUploadNew();
				}
			}
			break;
		default:
			break;
		}
	}



	/**
	 * Builds the new entry as JSON and sends it as the airConsignees query parameter, together
	 * with memberId and token read from SharedPrefUtil. On success it returns result 101 to the
	 * caller and closes the screen.
	 */
	private void postUploadNew() {

		showLoadDialog();
		RequestParams params = new RequestParams("https://api.shop.example/v1/airConsignee/addAirConsignee");

		JSONObject json = new JSONObject();
		String userId = SharedPrefUtil.get("userId","");
		String token = SharedPrefUtil.get("token","");
		// A blank card, or the literal text "null", is sent as an empty string.
		if (TextUtils.isEmpty(code) || "null".equals(code)) {
			code = "";
		}
		try {

            json.put("memberId", userId);
			json.put("provinceCode", airport.getDisProvinceCode());
			json.put("provinceName", airport.getDisProvinceName());
			json.put("cityCode",airport.getDisCityCode());
			json.put("cityName",airport.getDisCityName());

			json.put("airplaneportName", airplane);
			json.put("consigneeName", name);
			json.put("consigneePhone", phone);
			json.put("consigneeCard", code);
			
			// The checkbox maps inversely onto the server flag: checked sends isCommon "0" and
			// unchecked sends "1".
			boolean checked = item_airport__default.isChecked();
			if (checked) {
				//设置为默认
				json.put("isCommon", "0");
			} else {
				//不设置为默认
				json.put("isCommon", "1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON string travels as a query parameter. memberId is sent both inside the JSON and
		// alongside it.
		params.addQueryStringParameter("memberId",userId);
		params.addQueryStringParameter("token",token);
		params.addQueryStringParameter("airConsignees", json.toString());

		postRequest(params, new RequestResultListener(){

			@Override
			public boolean onSuccess(BaseBean result) {

				// Result 101 tells the caller the entry was saved; the returned BaseBean is not
				// read.
				setResult(101);
				finish();


				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				showToast("保存失败，请稍后重试");
			}

		});

	}


	/**
	 * Sends the edited entry in one of two shapes that differ only in province and city: taken
	 * from a newly picked airport, or copied from airPortNewGCD. Both shapes echo the original id,
	 * member fields, createTime, updateTime and status. onClick calls this only when airPortNewGCD
	 * is set, and both branches read from it.
	 */
	public void postUpdate() {

		showLoadDialog();
		RequestParams params = new RequestParams("https://api.shop.example/v1/airConsignee/updateAirConsignee");

		JSONObject json = new JSONObject();
		String userId = SharedPrefUtil.get("userId","");
		String token = SharedPrefUtil.get("token","");
		if (TextUtils.isEmpty(code) || "null".equals(code)) {
			code = "";
		}

		// Read once up front because both branches map it to isCommon the same way.
		boolean checked = item_airport__default.isChecked();

		//重新选择了机场，使用所选机场的省市
		if (airport != null) {
			try {
				json.put("id", airPortNewGCD.getId());
				json.put("memberId", userId);
				json.put("memberCode", airPortNewGCD.getMemberCode());
				json.put("memberAccount", airPortNewGCD.getMemberAccount());
				json.put("memberName", airPortNewGCD.getMemberName());
				json.put("provinceCode", airport.getDisProvinceCode());
				json.put("provinceName", airport.getDisProvinceName());
				json.put("cityCode", airport.getDisCityCode());
				json.put("cityName", airport.getDisCityName());

				json.put("airplaneportName", airplane);
				json.put("consigneeName", name);
				json.put("consigneePhone", phone);
				json.put("consigneeCard", code);

				json.put("createTime", airPortNewGCD.getCreateTime());
				json.put("updateTime", airPortNewGCD.getUpdateTime());
				json.put("status", airPortNewGCD.getStatus());


				if (checked) {   //设置为默认
					json.put("isCommon", "0");
				} else {   //不设置为默认
					json.put("isCommon", "1");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			params.addQueryStringParameter("memberId",userId);
			params.addQueryStringParameter("token",token);

			params.addQueryStringParameter("airConsignees", json.toString());

			postRequest(params, new RequestResultListener() {

				@Override
				public boolean onSuccess(BaseBean result) {

				setResult(101);
				finish();

					return false;
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					showToast("更改失败");
				}
			});

		}else{

			//未重新选择机场，沿用原有省市
			try {
				json.put("id", airPortNewGCD.getId());
			json.put("memberId", userId);
			json.put("memberCode", airPortNewGCD.getMemberCode());
			json.put("memberAccount", airPortNewGCD.getMemberAccount());
			json.put("memberName", airPortNewGCD.getMemberName());

			// No new pick, so the original province and city are resent unchanged.
			json.put("provinceCode", airPortNewGCD.getProvinceCode());
			json.put("provinceName", airPortNewGCD.getProvinceName());
			json.put("cityCode", airPortNewGCD.getCityCode());
			json.put("cityName", airPortNewGCD.getCityName());

			json.put("airplaneportName", airplane);
			json.put("consigneeName", name);
			json.put("consigneePhone", phone);
			json.put("consigneeCard", code);

			json.put("createTime", airPortNewGCD.getCreateTime());
			json.put("updateTime", airPortNewGCD.getUpdateTime());
			json.put("status", airPortNewGCD.getStatus());


			if (checked) {   //设置为默认
				json.put("isCommon", "0");
			} else {   //不设置为默认
				json.put("isCommon", "1");
			}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			params.addQueryStringParameter("memberId",userId);
			params.addQueryStringParameter("token",token);

			params.addQueryStringParameter("airConsignees", json.toString());

			postRequest(params, new RequestResultListener() {

				@Override
				public boolean onSuccess(BaseBean result) {

					setResult(101);
					finish();

					return false;
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {

					showToast("更改失败");
				}
			});

		}

	}


//拿到选择机场
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 101){
			// Replaces any earlier pick and overwrites the airport name field, so a later save
			// sends the picked name unless the user edits it.
			airport = (AirplaneportName) data.getSerializableExtra("airport");
			et_selfreference_airplane.setText(airport.getAirplaneportName());
		}
	}


}
