/*
 * Collects a new delivery address, checks it, posts it to the server, and then hands the server's
 * updated address list back to the caller. The region comes from the picker started in onClick and
 * lands in onActivityResult. The save button gathers all fields into an AddressGK, serializes it
 * with Gson and sends it through addshuju. The reply goes through processData, which turns it into
 * a Message for handler; handler then either returns the list with result code 12 and finishes, or
 * shows an error toast. The memberId and token read from identity.xml in setupView are sent with
 * every save.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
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
 * 新增地址
 */
public class AddAdressActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AddAdressActivity";
    private TextView left;
    private TextView middle;
    private TextView right;
    private TextView add_adress_name;
    private TextView add_adress_phone;
    private TextView add_adress_email;
    private TextView add_adress_youbian;
    private TextView add_adress_sheng;
    private TextView add_adress_adr;
    private ImageView add_adress_ss;
    private CheckBox add_adress_moren;
    /**
     * These region parts are filled only by onActivityResult and stay null until the picker
     * returns data; they, not the displayed region text, are what the save sends.
     */
    String proviceName;
    String cityName;
    String districtName;
    String zipCode;
    //省市区
    String sheng;
    //详细地址
    String dizhi;
    //收货人姓名
    String name;
    //电话
    String phone;
    //邮编
    String youbian;
    //用户id
    String memberId;
    //TOKN值
    String token;
    //是否默认地址
    boolean moren;
    /**
     * Sent to the server as the default flag: "0" when the default box is checked, "1" otherwise.
     * It is recomputed on every save.
     */
    String isCommon = "1";
    private String email;

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_add_adress);
    }

    @Override
    public void setupView() {
        initView();
        // Session values are read once here, with an empty string returned for a missing entry,
        // and the same values are reused for every save made on this screen.
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        memberId = sp.getString("userId", "");
        token = sp.getString("token", "");
        left.setBackgroundResource(R.mipmap.img_gk_right_black);
        middle.setText("新增地址");
        right.setText("保存");

        // Checks the phone when the field loses focus. A number that ActivityUtil.isMobileNO
        // rejects is wiped, so the save-time non-empty check then stops the save instead of
        // sending a bad number.
        add_adress_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String p = add_adress_phone.getText().toString();
                    if (!ActivityUtil.isMobileNO(p)) {
                        T.showShort(AddAdressActivity.this, "手机格式不对");
                        add_adress_phone.setText("");
                    }
                }
            }
        });
        // Same rule for the postal code, using ActivityUtil.isZipNO: a rejected code is cleared
        // and then fails the save-time empty check.
        add_adress_youbian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String p = add_adress_youbian.getText().toString();
                    if (!ActivityUtil.isZipNO(p)) {
                        T.showShort(AddAdressActivity.this, "邮编格式不对");
                        add_adress_youbian.setText("");
                    }
                }
            }
        });

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        add_adress_ss.setOnClickListener(this);

        //添加activity
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);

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
    public void onClick(View v) {
        switch (v.getId()) {
            //选择省市区
            case R.id.add_adress_ss:
                Intent intent = new Intent(this, AddressChoiceActivity.class);
                // Request code 1 is not checked on return; onActivityResult treats any returned
                // intent as a region choice.
                startActivityForResult(intent, 1);
                break;

            //返回
            case R.id.left:
                this.finish();
                break;

            case R.id.right://保存
                //收货人姓名
                name = add_adress_name.getText().toString();
                //电话
                phone = add_adress_phone.getText().toString();
                youbian = add_adress_youbian.getText().toString();
                //收货人地区省市区
                sheng = add_adress_sheng.getText().toString();
                //详细地址
                dizhi = add_adress_adr.getText().toString();
                //是否默认地址
                moren = add_adress_moren.isChecked();
                if (moren) {
                    isCommon = "0";
                }else{
                    isCommon="1";
                }
                //先做非空判断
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
                // Province, city and district come from the picker fields, not from the displayed
                // region text; the four trailing empty strings fill the remaining AddressGK
                // constructor arguments.
                AddressGK ad = new AddressGK(memberId, name, proviceName, cityName, districtName, dizhi, phone, email, youbian, isCommon, "", "", "", "");
                LogUtil.i(AddAdressActivity.TAG,"解析前===" + ad.toString());
                String s = new Gson().toJson(ad);
                addshuju(s);

                break;
        }
    }

    private void addshuju(String s) {
        HttpUtils http = new HttpUtils();
        String productURL = Url.BASEURL + Url.ADDADDRESSURL;
        RequestParams params = new RequestParams();
        // The whole address goes as one JSON string in the consignee form field, with the session
        // id and token sent as separate fields.
        params.addBodyParameter("consignee", s);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("token", token);
        LogUtil.i(AddAdressActivity.TAG,"添加地址的参数===" + productURL + "++params==" + params);
        http.send(HttpRequest.HttpMethod.POST, productURL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(AddAdressActivity.TAG,"添加后结果：===" + responseInfo.result);
                processData(responseInfo.result);


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged; the user gets no message, and the screen stays
                // open for another try.
                LogUtil.i(AddAdressActivity.TAG,"访问失败" + error.fillInStackTrace());

            }
        });
    }

    /**
     * Expects a JSON object with a boolean success and a string resultMessage. Both are read
     * before branching, so a reply missing either one throws JSONException, which is only printed,
     * and no message reaches the handler. On success, each entry of result.consignees becomes an
     * AddressGK and the full list travels as message 1; otherwise message 2 carries resultMessage.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");

            Message message = Message.obtain();
            ArrayList<AddressGK> addressGKs = new ArrayList<>();
            if (addressGKs != null) {
                addressGKs.clear();
            }
            if (isSuccess) {
                message.what = 1;
                JSONArray consignees = jsonObject.getJSONObject("result").getJSONArray("consignees");
                for (int i = 0; i < consignees.length(); i++) {
                    AddressGK addressGK = GsonUtil.json2Bean(consignees.getJSONObject(i).toString(), AddressGK.class);
                    addressGKs.add(addressGK);
                }
                message.obj = addressGKs;
            } else {
                message.what = 2;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns processData's message into screen action. For what 1 it returns the list under the
     * extra tianjiaddress with result code 12, which the address manager checks together with its
     * request code 10, then closes. For what 2 it shows a generic failure toast rather than the
     * server's resultMessage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                ArrayList<AddressGK> addressGKs = (ArrayList<AddressGK>) msg.obj;
                LogUtil.i(AddAdressActivity.TAG,"add发送前===" + addressGKs.toString());

                // Reuses the launching intent as the result carrier, so any extras it already held
                // go back along with the list.
                Intent in = getIntent();
                in.putExtra("tianjiaddress", addressGKs);
                setResult(12, in);
                AddAdressActivity.this.finish();

            } else if (msg.what == 2) {
                T.showLong(AddAdressActivity.this, "数据解析失败!");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When no data comes back, for example when the picker is left without setting a result,
        // the region text is cleared, so the next save stops at the region check; the stored
        // region fields keep their earlier values.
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
