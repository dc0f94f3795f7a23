/*
 * Edits one saved shipping address, chosen by the csgId extra of the launching intent. setupView
 * fetches the member's full address list by GET, and processData turns the "consignees" array into
 * AddressGK beans for the handler, which finds the entry with the matching csgId and fills the
 * form. Phone and zip code are checked when their fields lose focus, and the region comes from
 * AddressChoiceActivity through onActivityResult. On submit, the form is checked and turned into
 * an AddressGK, sent as JSON by POST; posstData parses the returned list, and the handler returns
 * it to the caller with result code 22.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.ui.AddressChoiceActivity;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.AddressGK;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 */
public class AmendAdressActivity extends BaseActivity implements View.OnClickListener {
    private TextView left, middle, right;
    private TextView add_adress_name, add_adress_phone, add_adress_youbian, add_adress_sheng, add_adress_adr;
    private ImageView add_adress_ss;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private int num;
    private String proviceName, cityName, districtName, zipCode;
    private Intent intent;
    private ArrayList<AddressGK> addressGKs;
    private String csgId;
    /**
     * Set only when an entry with the requested csgId is found. If none matches, it stays null,
     * and both the handler and the submit step check for that.
     */
    AddressGK ad;
    private String memberId;
    private String token;
    public static final String TAG = "AmendAdressActivity";
    private String isCommon;
    private CheckBox add_adress_moren;

    /**
     * Messages come from processData and posstData: SUCCESS fills the form, FAIL shows a fixed
     * toast whatever resultMessage says, and 3 ends the screen after a successful update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                addressGKs = (ArrayList<AddressGK>) msg.obj;
                LogUtil.i(TAG, "取出对象=====" + String.valueOf(addressGKs));
                // Every entry is scanned with no early exit. If csgId was never passed, it is null
                // and no entry matches.
                for (AddressGK addressGK : addressGKs) {
                    if (addressGK.getCsgId().equals(csgId)) {
                        ad = addressGK;
                    }

                }
                LogUtil.i(TAG, "AmendAdressActivity取出对象=====" + ad);


                if (ad == null) {
                    T.showLong(AmendAdressActivity.this, "数据解析失败!");
                    return;
                }
                add_adress_name.setText(ad.getCsgName());
                add_adress_phone.setText(ad.getCsgTel());
                add_adress_youbian.setText(ad.getCsgZipCode());
                add_adress_sheng.setText(ad.getCsgProvince() + ad.getCsgCity() + ad.getCsgArea());
                add_adress_adr.setText(ad.getCsgAddress());
                proviceName = ad.getCsgProvince();
                cityName = ad.getCsgCity();
                districtName = ad.getCsgArea();
                // "0" marks the default address and checks the box. The submit step maps the box
                // back the same way: checked becomes "0", unchecked "1".
                if (ad.getIsCommon().equals("0")) {
                    add_adress_moren.setChecked(true);
                } else {
                    add_adress_moren.setChecked(false);
                }


            } else if (msg.what == FAIL) {
                T.showLong(AmendAdressActivity.this, "数据解析失败!");
            } else if (msg.what == 3) {
                ArrayList<AddressGK> addressGKs = (ArrayList<AddressGK>) msg.obj;
                // The launching intent is reused as the result, so its extras, such as csgId, go
                // back with the updated list under "xiugaiaddress".
                Intent in = getIntent();
                in.putExtra("xiugaiaddress", addressGKs);
                setResult(22, in);
                finish();
            }
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_add_adress);

    }

    @Override
    public void setupView() {
        initView();
        setData();
        // These are the same preference keys the other screens use. userId is sent to the server
        // as memberId.
        SharedPreferences sps = getSharedPreferences("identity.xml", MODE_PRIVATE);
        memberId = sps.getString("userId", "");
        token = sps.getString("token", "");
        String addressUrl = Url.BASEURL + Url.ADDRESSMANGERURL + "memberId=" + memberId + "&token=" + token;
        // Despite its name, postData sends a GET that loads every address of the member. The
        // matching entry is picked out later in the handler.
        postData(addressUrl);
        // An invalid phone number is cleared when focus leaves the field, so a later submit stops
        // at the empty-phone check rather than sending a bad value.
        add_adress_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String p = add_adress_phone.getText().toString();
                    if (!ActivityUtil.isMobileNO(p)) {
                        T.showShort(AmendAdressActivity.this, "手机格式不对");
                        add_adress_phone.setText("");
                    }
                }
            }
        });

        // The zip code gets the same treatment: when ActivityUtil.isZipNO rejects it, the field is
        // cleared and submit then asks for it.
        add_adress_youbian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String p = add_adress_youbian.getText().toString();
                    if (!ActivityUtil.isZipNO(p)) {
                        T.showShort(AmendAdressActivity.this, "邮编格式不对");
                        add_adress_youbian.setText("");
                    }
                }
            }
        });


        left.setOnClickListener(this);
        right.setOnClickListener(this);
        add_adress_ss.setOnClickListener(this);
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);

    }

    private void postData(String addressUrl) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, addressUrl, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                T.showLong(AmendAdressActivity.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //解析json
                processData(responseInfo.result);

            }
        });
    }

    /**
     * On success the handler gets the bean list in obj, and on failure resultMessage. A
     * JSONException is only printed and sends no message, so the form stays empty with no toast.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            addressGKs = new ArrayList<AddressGK>();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

                JSONArray jsonArray = jsonObjectResult.getJSONArray("consignees");

                for (int i = 0; i < jsonArray.length(); i++) {
                    AddressGK addressGK = GsonUtil.json2Bean(jsonArray.getJSONObject(i).toString(), AddressGK.class);
                    addressGKs.add(addressGK);
                }
                message.obj = addressGKs;


            } else {
                message.what = FAIL;
                message.obj = resultMessage;


            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setData() {
        left.setBackgroundResource(R.mipmap.img_gk_right_black);
        middle.setText("修改地址");
        right.setText("完成");
        intent = getIntent();
        // The form can only be filled when this extra names an entry that the list request
        // returns.
        csgId = intent.getStringExtra("csgId");

        LogUtil.i(TAG, "取出意图中的对象的标识" + csgId);


    }

    protected void initView() {
        left = getTextView(R.id.left);
        middle = getTextView(R.id.middle);
        right = getTextView(R.id.right);
        add_adress_name = getTextView(R.id.add_adress_name);
        add_adress_phone = getTextView(R.id.add_adress_phone);
        add_adress_youbian = getTextView(R.id.add_adress_youbian);
        add_adress_sheng = getTextView(R.id.add_adress_sheng);
        add_adress_adr = getTextView(R.id.add_adress_adr);
        add_adress_ss = getImageView(R.id.add_adress_ss);
        add_adress_moren = getCheckBox(R.id.add_adress_moren);

    }

    @Override
    public void setModel() {
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Request code 1 opens the region picker. Its answer is handled in onActivityResult,
            // which does not check the request code.
            case R.id.add_adress_ss:
                Intent intent = new Intent(this, AddressChoiceActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.left:
                finish();
                break;
            case R.id.right:
                String name = add_adress_name.getText().toString();
                String phone = add_adress_phone.getText().toString();
                String youbian = add_adress_youbian.getText().toString();
                String sheng = add_adress_sheng.getText().toString();
                String dizhi = add_adress_adr.getText().toString();
                boolean moren = add_adress_moren.isChecked();
                // The checkbox state maps back to the server's isCommon values: checked is "0",
                // unchecked is "1".
                if (moren) {
                    isCommon = "0";
                } else {
                    isCommon = "1";
                }
                // Fields are checked in the order name, phone, zip code, region, address. Only the
                // first empty one is reported, because break leaves the switch and nothing is
                // sent.
                if (TextUtils.isEmpty(name)) {
                    T.showShort(this, "收货人姓名不能为空");
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    T.showShort(this, "收货人电话不能为空");
                    break;

                }
                if (TextUtils.isEmpty(youbian)) {
                    T.showShort(this, "邮编不能为空");
                    break;

                }
                if (TextUtils.isEmpty(sheng)) {
                    T.showShort(this, "收货人地区不能为空");
                    break;

                }
                if (TextUtils.isEmpty(dizhi)) {
                    T.showShort(this, "收货人详细地址不能为空");
                    break;

                }
                // Submitting before the list has loaded, or when no entry matched, stops here,
                // since the update needs the loaded entry's id.
                if (ad == null) {
                    T.showShort(this, "数据解析失败!");
                    break;
                }
                String csgId = ad.getCsgId();

                LogUtil.i(TAG, "csgId解析前===" + csgId);
                // Province, city and district come from the fields set by the loaded entry or the
                // picker, not from the displayed region text. The fields must stay in step with
                // that text.
                AddressGK addressGK = new AddressGK(csgId, memberId, name, proviceName, cityName, districtName, dizhi, phone, null, youbian, isCommon, "", "", "", "");
                LogUtil.i(TAG, "解析前===" + addressGK.toString());
                Gson gson = new Gson();
                String strAddress = gson.toJson(addressGK);
                updataShuju(strAddress, csgId);

                break;
        }
    }

    private void updataShuju(String strAddress, String csgId) {
        HttpUtils http = new HttpUtils();
        String productURL = Url.BASEURL + Url.UPDDATEADDRESSURL;
        RequestParams params = new RequestParams();

        // The whole edited entry goes as one JSON string under "consignee". csgId, memberId and
        // token are also sent as separate form fields.
        params.addBodyParameter("consignee", strAddress);
        params.addBodyParameter("csgId", csgId);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("token", token);

        http.send(HttpRequest.HttpMethod.POST, productURL,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(TAG, "修改后结果：===" + responseInfo.result);
                        posstData(responseInfo.result);


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only logged. No toast is shown and the screen stays
                        // open, so the user can submit again.
                        LogUtil.i(TAG, "访问失败" + error.fillInStackTrace());

                    }
                });
    }

    /**
     * Parses the update response the same way processData does, but a success is sent as message 3
     * with the list the server returned, and that list becomes the screen's result.
     */
    private void posstData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            ArrayList<AddressGK> addressGKs = new ArrayList<AddressGK>();
            if (addressGKs != null) {
                addressGKs.clear();
            }
            if (isSuccess) {
                message.what = 3;
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

                JSONArray jsonArray = jsonObjectResult.getJSONArray("consignees");

                for (int i = 0; i < jsonArray.length(); i++) {
                    AddressGK addressGK = GsonUtil.json2Bean(jsonArray.getJSONObject(i).toString(), AddressGK.class);
                    addressGKs.add(addressGK);
                }
                message.obj = addressGKs;


            } else {
                message.what = FAIL;
                message.obj = resultMessage;


            }
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any returned intent overwrites the region fields, with missing extras read as null. When
     * data is null, as when the picker closes without a result, the region text is cleared, so
     * submitting then stops at the empty-region check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {


            proviceName = data.getStringExtra("proviceName");
            cityName = data.getStringExtra("cityName");
            districtName = data.getStringExtra("districtName");
            zipCode = data.getStringExtra("zipCode");

            add_adress_sheng.setText(proviceName + cityName + districtName);
        } else {
            add_adress_sheng.setText("");
        }
    }
}
