/*
 * Form for creating or editing one consignee address. A NewAddressBean passed as the "bean" extra
 * turns on edit mode. In edit mode the fields are prefilled, the delete button is shown, and save
 * posts to the update endpoint with the bean's csgId. Without a bean, save posts to the add
 * endpoint. The region line is filled only by AddressChoiceActivity through onActivityResult, and
 * the default checkbox toggles isCommon locally until save. Each request closes the screen only
 * after a successful reply; a failed reply leaves the form as it was.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.NewAddressBean;
import com.welnono.mtha_app_android.mine.util.AdressDeteleManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 新增/编辑收货地址
 * intoFlag: 0 地址管理新增，1 地址管理编辑，2 选择地址时新增，3 选择地址时编辑
 * 保存成功后以 NewAddressManagerActivity.ADD_RESULT 返回新的地址列表("tianjiaddress")，
 * 删除成功后以 NewAddressManagerActivity.DELETE_RESULT 返回，并通知 AdressDeteleManager。
 */
public class NewAddAdressActivity extends BaseActivity {
    /**
     * Request code for the region picker, matched in onActivityResult.
     */
    private static final int REGION_REQUEST = 1;
    private EditText etName, etPhone, etAddress;
    private TextView tvRegion, tvSave, tvDelete;
    private LinearLayout llRegion, llDefault;
    private ImageView ivDefault;
    /**
     * Null in add mode; whether it is null decides the title, the delete button, the endpoint and
     * whether csgId is sent.
     */
    private NewAddressBean bean;
    private int intoFlag;
    /**
     * 0 默认地址，1 非默认
     */
    private int isCommon = 1;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_new_add_adress);
        etName = findView(R.id.activity_new_add_adress_et_name);
        etPhone = findView(R.id.activity_new_add_adress_et_phone);
        etAddress = findView(R.id.activity_new_add_adress_et_address);
        tvRegion = findView(R.id.activity_new_add_adress_tv_region);
        llRegion = findView(R.id.activity_new_add_adress_ll_region);
        llDefault = findView(R.id.activity_new_add_adress_ll_default);
        ivDefault = findView(R.id.activity_new_add_adress_iv_default);
        tvSave = findView(R.id.activity_new_add_adress_tv_save);
        tvDelete = findView(R.id.activity_new_add_adress_tv_delete);
    }

    @Override
    protected void initData() {
        intoFlag = getIntent().getIntExtra("intoFlag", 0);
        bean = (NewAddressBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            setTitleMsg("编辑地址");
            etName.setText(bean.getCsgName());
            etPhone.setText(bean.getCsgPhone());
            tvRegion.setText(bean.getCsgRegion());
            etAddress.setText(bean.getCsgAddress());
            // Edit mode keeps the stored default flag, so saving without touching the box leaves
            // it unchanged.
            isCommon = bean.getIsCommon();
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            setTitleMsg("新增地址");
            tvDelete.setVisibility(View.GONE);
        }
        // Called in both modes so the checkbox icon matches isCommon before the user sees it.
        showDefault();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All four clicks are routed through this activity to doClick.
        llRegion.setOnClickListener(this);
        llDefault.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    private void showDefault() {
        ivDefault.setImageResource(isCommon == 0 ? R.mipmap.ic_check_select : R.mipmap.ic_check_normal);
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_new_add_adress_ll_region:
                // The region text is only set from the picker's result, not typed.
                startActivityForResult(new Intent(this, AddressChoiceActivity.class), REGION_REQUEST);
                break;
            case R.id.activity_new_add_adress_ll_default:
                // Flips 0 to 1 and 1 to 0; any other value loaded from the bean becomes 0.
                isCommon = isCommon == 0 ? 1 : 0;
                showDefault();
                break;
            case R.id.activity_new_add_adress_tv_save:
                doRequestSave();
                break;
            case R.id.activity_new_add_adress_tv_delete:
                DialogUtil.showDialog(mContext, "删除后不可恢复,是否确认删除？", "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button starts the delete; any other click on the dialog
                        // does nothing here.
                        if (v.getId() == R.id.dialog_sure) {
                            doRequestDelete();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddressChoiceActivity 以 2 返回所选省市区
        if (requestCode == REGION_REQUEST && resultCode == 2 && data != null) {
            // Province, city and district names are joined with no separator, for example "广东省" +
            // "深圳市" + "南山区" gives "广东省深圳市南山区".
            String region = data.getStringExtra("proviceName") + data.getStringExtra("cityName")
                    + data.getStringExtra("districtName");
            tvRegion.setText(region);
        }
    }

    /**
     * 保存(新增或修改)
     */
    private void doRequestSave() {
        // Fields are trimmed, so input made only of whitespace counts as empty; the checks below
        // stop at the first empty field, so only one toast shows.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String region = tvRegion.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(region)) {
            showToast("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
            return;
        }
        // A null bean means add; otherwise update, which also needs the existing csgId.
        RequestParams params = new RequestParams(bean == null ? Urls.url_address_add : Urls.url_address_update);
        if (bean != null) {
            params.addParameter("csgId", bean.getCsgId());
        }
        params.addParameter("csgName", name);
        params.addParameter("csgPhone", phone);
        params.addParameter("csgRegion", region);
        params.addParameter("csgAddress", address);
        // Sent as 0 for the default address and 1 otherwise.
        params.addParameter("isCommon", isCommon);
        showLoadDialog();
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // The dialog is closed before the success check, so a failed save also clears it
                // and leaves the typed form in place.
                closeLoadDialog();
                if (!result.success) {
                    return false;
                }
                // The reply carries the updated address list; json2beanList always returns a list,
                // which may be empty.
                ArrayList<NewAddressBean> list = json2beanList(result.data);
                Intent intent = new Intent();
                intent.putExtra("tianjiaddress", list);
                // setResult comes before finish so the caller receives the list.
                setResult(NewAddressManagerActivity.ADD_RESULT, intent);
                finish();
                AnimUtil.pushRightInAndOut(NewAddAdressActivity.this);
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 删除地址
     */
    private void doRequestDelete() {
        // Reachable only in edit mode, because the delete button is hidden when bean is null.
        final String csgId = bean.getCsgId();
        RequestParams params = new RequestParams(Urls.url_address_del);
        params.addParameter("csgId", csgId);
        showLoadDialog();
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (!result.success) {
                    return false;
                }
                // Registered listeners are told the deleted csgId, in addition to the result code
                // sent to the caller.
                AdressDeteleManager.getInstance().notifyListener(csgId);
                setResult(NewAddressManagerActivity.DELETE_RESULT);
                finish();
                AnimUtil.pushRightInAndOut(NewAddAdressActivity.this);
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Reads the "memberConsigneeDo" field of the reply object as a JSON array of addresses. If
     * data is not a JSON object, or the field is missing or empty, it returns an empty list
     * instead of null.
     */
    private ArrayList<NewAddressBean> json2beanList(String data) {
        ArrayList<NewAddressBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Type type = new TypeToken<ArrayList<NewAddressBean>>() {}.getType();
            ArrayList<NewAddressBean> listRequest = gson.fromJson(jsonObject.optString("memberConsigneeDo"), type);
            if (listRequest != null) {
                list.addAll(listRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
