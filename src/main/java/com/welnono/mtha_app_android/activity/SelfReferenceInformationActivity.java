/*
 * Shows a form for an airport pickup contact (airport name, consignee name, phone, optional ID
 * code and a default checkbox) and saves it to the server, either as an edit of an AirPortNewGCD
 * passed in the intent or as a new entry. setupView fills the fields from that object, if any, and
 * snapshots their values. The back button and back key compare the form with the snapshot and
 * either finish with result 5 or show a DiolagUtil edit dialog. Confirm validates the input, then
 * posts through requestAirPortData or requestNewAirPort. Their callbacks parse the JSON reply and
 * post a Message to handler, which shows the outcome and, on success, finishes with result 4.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.airplaneport.AirplaneportName;
import com.welnono.mtha_app_android.airplaneport.AirportSelfReferenceActivity;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.AirPortNewGCD;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自提信息  编辑
 */

public class SelfReferenceInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_selfreferenceinformation_back;
    private TextView tv_selfreferenceinformation_confirm;
    private EditText et_selfreference_airplane, et_selfReference_name, et_selfReference_phone, et_selfReference_code;
    private LinearLayout rl_selfReference_select;

    private CheckBox item_airport__default;
    private AirplaneportName airport; //添加的机场信息
    /**
     * Form values read when confirm is tapped and then sent by both request methods; code is
     * rewritten to empty there when it is blank or the literal text null.
     */
    private String airplane, name, phone, code;
    /**
     * Baseline snapshot of the form taken at the end of setupView, compared against the live form
     * when leaving the screen to detect unsaved changes.
     */
    private String airplane_one, name_one, phone_one, code_one;
    private boolean airport__default_one;

    /**
     * Message.what codes posted by the two response parsers; they must stay distinct so
     * handleMessage can tell a save from an edit and success from failure.
     */
    private static final int SUCCESS_SAVE = 1;
    private static final int FAIL_SAVE = 2;
    private static final int SUCCESS_EDIT = 4;
    private static final int FAIL_EDIT = 5;

    /**
     * Null means the screen is creating a new entry; non-null switches confirm to the edit
     * request, which copies its id, member and time fields.
     */
    private AirPortNewGCD airPortNewGCD;//编辑  传递过来的对象

    @Override
    public void setContent() {
        setContentView(R.layout.activity_self_reference_information);
    }

    @Override
    public void setupView() {
        initViews();
        initListener();

        // Read from the "airPortNewGCD" extra; when it is absent, every field keeps the layout's
        // initial state and the screen works in create mode.
        airPortNewGCD = (AirPortNewGCD) getIntent().getSerializableExtra("airPortNewGCD");
        if (airPortNewGCD != null) {
            et_selfreference_airplane.setText(airPortNewGCD.getAirplaneportName());
            et_selfReference_name.setText(airPortNewGCD.getConsigneeName());

            et_selfReference_phone.setText(airPortNewGCD.getConsigneePhone());
            et_selfReference_code.setText(airPortNewGCD.getConsigneeCard());
            String isCommon = airPortNewGCD.getIsCommon();
            // Only the string "0" checks the box, the same mapping the request methods use in
            // reverse when they send isCommon.
            if ("0".equals(isCommon)) {
                item_airport__default.setChecked(true);
            } else {
                item_airport__default.setChecked(false);
            }
        }
        // Taken after the prefill, so an untouched edit compares equal; in create mode the
        // baseline is whatever the empty layout holds.
        airplane_one = et_selfreference_airplane.getText().toString().trim();
        name_one = et_selfReference_name.getText().toString().trim();
        phone_one = et_selfReference_phone.getText().toString().trim();
        code_one = et_selfReference_code.getText().toString().trim();
        airport__default_one = item_airport__default.isChecked();
    }

    private void initListener() {
        iv_selfreferenceinformation_back.setOnClickListener(this);
        tv_selfreferenceinformation_confirm.setOnClickListener(this);
        rl_selfReference_select.setOnClickListener(this);
    }

    private void initViews() {
        iv_selfreferenceinformation_back = getImageView(R.id.iv_selfreferenceinformation_back);
        tv_selfreferenceinformation_confirm = getTextView(R.id.tv_selfreferenceinformation_confirm);

        et_selfreference_airplane = getEditText(R.id.et_selfreference_airplane);
        et_selfReference_name = getEditText(R.id.et_selfReference_name);
        et_selfReference_phone = getEditText(R.id.et_selfReference_phone);
        et_selfReference_code = getEditText(R.id.et_selfReference_code);
        rl_selfReference_select = getLinearLayout(R.id.rl_selfReference_select);
        item_airport__default = getCheckBox(R.id.item_airport__default);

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
        // The back icon and the back key run the same unsaved-change check; keep the two copies in
        // step.
        switch (v.getId()) {
            case R.id.iv_selfreferenceinformation_back:
                String airplane_two = et_selfreference_airplane.getText().toString().trim();
                String name_two = et_selfReference_name.getText().toString().trim();
                String phone_two = et_selfReference_phone.getText().toString().trim();
                String code_two = et_selfReference_code.getText().toString().trim();
                boolean airport__default_two = item_airport__default.isChecked();
                // Current values that are blank or the literal text null are treated as empty
                // before comparing with the baseline.
                if (TextUtils.isEmpty(airplane_two) || "null".equals(airplane_two)) {
                    airplane_two = "";
                }
                if (TextUtils.isEmpty(name_two) || "null".equals(name_two)) {
                    name_two = "";
                }
                if (TextUtils.isEmpty(phone_two) || "null".equals(phone_two)) {
                    phone_two = "";
                }
                if (TextUtils.isEmpty(code_two) || "null".equals(code_two)) {
                    code_two = "";
                }

                // All four texts and the checkbox must match the baseline to leave silently with
                // result code 5; any difference shows the edit dialog instead of finishing.
                if (airplane_two.equals(airplane_one) && name_two.equals(name_one) && phone_two.equals(phone_one) &&
                        code_two.equals(code_one) && airport__default_one == airport__default_two) {
                    Intent intent_air = new Intent();
                    setResult(5, intent_air);
                    finish();
                } else {
                    DiolagUtil.showEditDiolag(context, this);
                }
                break;
            case R.id.tv_selfreferenceinformation_confirm:
                airplane = et_selfreference_airplane.getText().toString().trim();
                name = et_selfReference_name.getText().toString().trim();
                phone = et_selfReference_phone.getText().toString().trim();
                code = et_selfReference_code.getText().toString().trim();
                // The ID code is the only optional field; airport, name and phone must each be
                // non-empty after trimming.
                if (TextUtils.isEmpty(airplane) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    T.showLong(context, "您的信息不完善!");
                } else {
                    // Only the length is checked, so "1381234567" (10 characters) is rejected
                    // while any 11-character text passes, digits or not.
                    if (phone.length() != 11) {
                        T.showLong(context, "手机号格式不正确!");
                    } else {
                        //机场信息保存：有传入对象则修改，否则新增
                        if (airPortNewGCD != null) {
                            requestAirPortData();
                        } else if (airport == null) {
                            T.showLong(context, "您的信息不完善!");
                        } else {
                            requestNewAirPort();
                        }

                    }
                }
                break;
            case R.id.rl_selfReference_select:
                Intent intent = new Intent(this, AirportSelfReferenceActivity.class);
                // The picker's reply arrives in onActivityResult, which does not look at this
                // request code.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the activity stays open while the edit dialog
        // is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String airplane_two = et_selfreference_airplane.getText().toString().trim();
            String name_two = et_selfReference_name.getText().toString().trim();
            String phone_two = et_selfReference_phone.getText().toString().trim();
            String code_two = et_selfReference_code.getText().toString().trim();
            boolean airport__default_two = item_airport__default.isChecked();
            if (TextUtils.isEmpty(airplane_two) || "null".equals(airplane_two)) {
                airplane_two = "";
            }
            if (TextUtils.isEmpty(name_two) || "null".equals(name_two)) {
                name_two = "";
            }
            if (TextUtils.isEmpty(phone_two) || "null".equals(phone_two)) {
                phone_two = "";
            }
            if (TextUtils.isEmpty(code_two) || "null".equals(code_two)) {
                code_two = "";
            }
            if (airplane_two.equals(airplane_one) && name_two.equals(name_one) && phone_two.equals(phone_one) &&
                    code_two.equals(code_one) && airport__default_one == airport__default_two) {
                Intent intent_air = new Intent();
                setResult(5, intent_air);
                finish();
            } else {
                DiolagUtil.showEditDiolag(context, this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 修改机场信息
     */
    private void requestAirPortData() {
        // A fresh HttpUtils per request, with the cache expiry set to 1000 ms.
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = new RequestParams();
        JSONObject airConsignee = new JSONObject();
        // userId and token default to empty strings, so the request is still sent when the
        // preferences hold no login.
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        if (TextUtils.isEmpty(code) || "null".equals(code)) {
            code = "";
        }
        boolean checked = item_airport__default.isChecked();

        //做一下判断，如果是新添加的，就把该数据封装成新添加的数据，要连省市code名称等信息
        if (airport != null) {
            // When an airport was picked in this session, province and city come from that pick;
            // the rest of the JSON is the same in both branches, taken from the passed-in record
            // and the form.
            try {
                airConsignee.put("id", airPortNewGCD.getId());
                airConsignee.put("memberId", userId);
                airConsignee.put("memberCode", airPortNewGCD.getMemberCode());
                airConsignee.put("memberAccount", airPortNewGCD.getMemberAccount());
                airConsignee.put("memberName", airPortNewGCD.getMemberName());
                airConsignee.put("provinceCode", airport.getDisProvinceCode());//添加的
                airConsignee.put("provinceName", airport.getDisProvinceName());//添加的
                airConsignee.put("cityCode", airport.getDisCityCode());//添加的
                airConsignee.put("cityName", airport.getDisCityName());//添加的

                airConsignee.put("airplaneportName", airplane);
                airConsignee.put("consigneeName", name);
                airConsignee.put("consigneePhone", phone);
                airConsignee.put("consigneeCard", code);
                airConsignee.put("createTime", airPortNewGCD.getCreateTime());
                airConsignee.put("updateTime", airPortNewGCD.getUpdateTime());
                airConsignee.put("status", airPortNewGCD.getStatus());
                // A checked box is sent as isCommon "0", unchecked as "1".
                if (checked) {
                    airConsignee.put("isCommon", "0");
                } else {
                    airConsignee.put("isCommon", "1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The parameters travel as query-string parameters even though the method is POST; the
            // whole entry goes as one JSON string under airConsignees.
            params.addQueryStringParameter("memberId", userId);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("airConsignees", airConsignee.toString());
            // onFailure only logs, so on a network error no Message reaches handler and the screen
            // stays as it was.
            httpUtils.send(HttpRequest.HttpMethod.POST, Url.BASEURL + Url.EDITAIRPORT, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.i("数据解析失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.i(responseInfo.result);
                    processEditPortData(responseInfo.result);

                }
            });

        } else {
            // No new airport was picked, so the original record's province and city are sent
            // unchanged while the airport name still comes from the form.
            try {
                airConsignee.put("id", airPortNewGCD.getId());
                airConsignee.put("memberId", userId);
                airConsignee.put("memberCode", airPortNewGCD.getMemberCode());
                airConsignee.put("memberAccount", airPortNewGCD.getMemberAccount());
                airConsignee.put("memberName", airPortNewGCD.getMemberName());
                airConsignee.put("provinceCode", airPortNewGCD.getProvinceCode());//原来的
                airConsignee.put("provinceName", airPortNewGCD.getProvinceName());//原来的
                airConsignee.put("cityCode", airPortNewGCD.getCityCode());//原来的
                airConsignee.put("cityName", airPortNewGCD.getCityName());//原来的

                airConsignee.put("airplaneportName", airplane);
                airConsignee.put("consigneeName", name);
                airConsignee.put("consigneePhone", phone);
                airConsignee.put("consigneeCard", code);
                airConsignee.put("createTime", airPortNewGCD.getCreateTime());
                airConsignee.put("updateTime", airPortNewGCD.getUpdateTime());
                airConsignee.put("status", airPortNewGCD.getStatus());

                if (checked) {
                    airConsignee.put("isCommon", "0");
                } else {
                    airConsignee.put("isCommon", "1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params.addQueryStringParameter("memberId", userId);
            params.addQueryStringParameter("token", token);
            params.addQueryStringParameter("airConsignees", airConsignee.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, Url.BASEURL + Url.EDITAIRPORT, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtil.i("数据解析失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.i(responseInfo.result);
                    processEditPortData(responseInfo.result);
                }
            });
        }
    }

    /**
     * 修改机场信息  返回数据
     *
     * @param result 服务器返回的JSON
     */
    private void processEditPortData(String result) {
        try {
            // The reply must be a JSON object with success, resultCode and resultMessage;
            // getBoolean and getString throw JSONException when a key is missing.
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // The value is not kept, but the call still throws if resultCode is absent, so such a
            // reply ends in the catch and no Message is sent.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_EDIT;
            } else {
                message.what = FAIL_EDIT;
            }
            // The server's resultMessage rides along in obj so handler can show it for both
            // success and failure.
            message.obj = resultMessage;
            // Hands the outcome to handler, which does the dialog and activity work on the thread
            // that owns its looper.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加新机场信息  返回数据
     *
     * @param result 服务器返回的JSON
     */
    private void processAirPortData(String result) {
        // Same parsing as processEditPortData, but it posts the SAVE codes so handler shows the
        // fixed save text on success.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_SAVE;
            } else {
                message.what = FAIL_SAVE;
            }
            message.obj = resultMessage;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求  添加新机场
     */
    private void requestNewAirPort() {
        // Only reached from onClick when airport is non-null, since the JSON below reads province
        // and city from it.
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = new RequestParams();
        JSONObject airConsignees = new JSONObject();
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        if (TextUtils.isEmpty(code) || "null".equals(code)) {
            code = "";
        }
        try {
            // A new entry carries no id, member details, times or status, unlike the edit request.
            airConsignees.put("memberId", userId);
            airConsignees.put("provinceCode", airport.getDisProvinceCode());
            airConsignees.put("provinceName", airport.getDisProvinceName());
            airConsignees.put("cityCode", airport.getDisCityCode());
            airConsignees.put("cityName", airport.getDisCityName());
            airConsignees.put("airplaneportName", airplane);
            airConsignees.put("consigneeName", name);
            airConsignees.put("consigneePhone", phone);
            airConsignees.put("consigneeCard", code);
            boolean checked = item_airport__default.isChecked();
            if (checked) {
                airConsignees.put("isCommon", "0");
            } else {
                airConsignees.put("isCommon", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("airConsignees", airConsignees.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Url.BASEURL + Url.SAVEAIRPORTINFO, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.i("数据解析失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                processAirPortData(responseInfo.result);
            }
        });
    }

    /**
     * Created with the no-argument constructor during activity construction, so it binds to that
     * thread's looper and runs handleMessage there.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(android.os.Message msg) {
            // The DiolagUtil dialog is dismissed for every message, before any branch runs.
            DiolagUtil.diolagDismiss();

            if (msg.what == SUCCESS_SAVE) {
                // A successful save shows a fixed text, while a successful edit shows the server's
                // message instead.
                T.showLong(context, "保存成功!");
                Intent intent = new Intent();
                // Both success paths finish with result code 4, distinct from the 5 used when
                // leaving without changes.
                setResult(4, intent);
                finish();
            } else if (msg.what == SUCCESS_EDIT) {
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
                Intent intent = new Intent();
                setResult(4, intent);
                finish();
            } else if (msg.what == FAIL_EDIT || msg.what == FAIL_SAVE) {
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent replaces airport, whatever the request or result code.
        if (data != null) {
            airport = (AirplaneportName) data.getSerializableExtra("airport");
            // Copies the picked airport's name into the form; this change alone makes the back
            // check report unsaved edits.
            et_selfreference_airplane.setText(airport.getAirplaneportName());
            LogUtil.i(airport.getDisFee() + "...");
        }
    }
}
