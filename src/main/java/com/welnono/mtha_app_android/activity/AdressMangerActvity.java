/*
 * Lists the delivery addresses of the member stored in identity.xml and serves one of two roles
 * chosen by the launching intent: picking an address for an order, or opening an address for
 * editing. setupView starts a GET through getData and requestDataByGet. The reply goes through
 * processData into a Message for handler, which stores the list in addressGKs and either builds a
 * FragAdressListAdpter or shows the empty view. Adding and editing happen in other screens; their
 * results come back to onActivityResult and replace the list through updateData. The same handler
 * is also passed to the adapter, and messages 101 and 102 route raw responses back through
 * processData.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.FragAdressListAdpter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.AddressGK;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理Activity
 */
public class AdressMangerActvity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AdressMangerActvity";
    private TextView middle;
    private TextView right;
    private ImageView left_img;
    private RelativeLayout relative_adress_empty;
    private ListView adress_list;
    public FragAdressListAdpter adapter;
    /**
     * The current list shown by the adapter, which the item click listeners read by position. It
     * is null until the first successful load or the first returned result.
     */
    private ArrayList<AddressGK> addressGKs;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    /**
     * True in order-picking mode; passed to every adapter built here.
     */
    boolean hide = false;

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_adress_manger_actvity);
    }

    @Override
    public void setupView() {
        initView();
        // The load is asynchronous, so the listeners below are set before addressGKs has data;
        // they read the field only when an item is actually clicked.
        getData();
        left_img.setOnClickListener(this);
        right.setOnClickListener(this);

        //如果是从订单界面过来，要对item添加点击事件
        int findAdress = getIntent().getIntExtra("findAdress", 0);
        // 1001 marks order-picking mode: the back image is hidden, and tapping an item returns
        // that address to the caller with result code 3 instead of opening the edit screen.
        if (findAdress == 1001) {//来自订单界面，选中地址后回传
            left_img.setVisibility(View.INVISIBLE);
            hide = true;
            adress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AddressGK ad = addressGKs.get(position);
                    LogUtil.i(AdressMangerActvity.TAG,"订单来的===" + addressGKs.toString());
                    // ConfirmActivity is named as the component, but this intent only serves as
                    // result data for setResult and is never started.
                    Intent intent = new Intent(AdressMangerActvity.this, ConfirmActivity.class);
                    intent.putExtra("ad", ad);

                    LogUtil.i(AdressMangerActvity.TAG,"订单带走===" + ad.toString());

                    setResult(3, intent);
                    AdressMangerActvity.this.finish();
                }
            });
        } else {//否则点击进入地址修改
            left_img.setVisibility(View.VISIBLE);
            adress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AddressGK ad = addressGKs.get(position);
                    Intent in = new Intent(AdressMangerActvity.this, AmendAdressActivity.class);
                    in.putExtra("csgId", ad.getCsgId());
                    // Request code 20 pairs with result code 22 in onActivityResult, where the
                    // list returned by the edit screen replaces this one.
                    startActivityForResult(in, 20);

                }
            });
        }


        //添加activity
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);

    }

    protected void initView() {
        left_img = getImageView(R.id.left_img);
        middle = getTextView(R.id.middle);
        right = getTextView(R.id.right);
        relative_adress_empty = getRelativeLayout(R.id.relative_adress_empty);
        adress_list = getListView(R.id.adress_list);
        left_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.mipmap.img_gk_right_black);

        middle.setText("地址管理");
        right.setText("新增");
    }

    @Override
    public void setModel() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                this.finish();
                break;

            case R.id.right:
                Intent intent = new Intent(this, AddAdressActivity.class);
                // Request code 10 pairs with result code 12 from AddAdressActivity, whose reply
                // carries the server's full list after the add.
                startActivityForResult(intent, 10);
                break;

        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // SUCCESS replaces addressGKs with the message's list and builds a new adapter. An
            // empty list shows the empty view instead and leaves any previous adapter in place,
            // but hidden.
            if (msg.what == SUCCESS) {

                addressGKs = (ArrayList<AddressGK>) msg.obj;

                int size = addressGKs.size();
                if (size == 0) {
                    relative_adress_empty.setVisibility(View.VISIBLE);
                    adress_list.setVisibility(View.GONE);
                } else {
                    relative_adress_empty.setVisibility(View.GONE);
                    adress_list.setVisibility(View.VISIBLE);

                    adapter = new FragAdressListAdpter(addressGKs, AdressMangerActvity.this, handler, hide);
                    adress_list.setAdapter(adapter);

                }
            } else if (msg.what == FAIL) {
                String mess = (String) msg.obj;
                // A failure changes the screen only when resultMessage equals this exact
                // empty-list text; any other failure text is ignored silently.
                if ("地址列表为空,请添加地址！".equals(mess)) {
                    relative_adress_empty.setVisibility(View.VISIBLE);
                    adress_list.setVisibility(View.GONE);

                }
            } else if (msg.what == 101) {
                // Messages 101 and 102 carry a raw server response string and take the same
                // parsing path as the initial load, so the list is redrawn from that response.
                String result = (String) msg.obj;

                processData(result);
            } else if (msg.what == 102) {
                String result = (String) msg.obj;
                processData(result);
            }

        }
    };

    public ArrayList<AddressGK> getAddressGKs() {
        return addressGKs;
    }

    private void getData() {

        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        String memberId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        // memberId and token travel in the query string; the log line below leaves out the token.
        String addressUrl = Url.BASEURL + Url.ADDRESSMANGERURL + "memberId=" + memberId + "&token=" + token;
        LogUtil.i(AdressMangerActvity.TAG,"addressUrl=====" + Url.BASEURL + Url.ADDRESSMANGERURL + "memberId=" + memberId);

        requestDataByGet(addressUrl);

    }

    public void requestDataByGet(String addressUrl) {
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes xUtils fetch fresh data instead of reusing a cached GET reply,
        // so a reload shows the server's current list.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, addressUrl, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only prints to standard output, and the screen keeps whatever
                // it showed before.
                System.out.print("后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(AdressMangerActvity.TAG,"arg0.result=====" + responseInfo.result);

                processData(responseInfo.result);
            }
        });
    }

    /**
     * Uses the same reply format as the add screen: success and resultMessage must both be
     * present, otherwise the JSONException is printed and nothing is sent. On success,
     * result.consignees is mapped entry by entry to AddressGK and sent as SUCCESS; otherwise
     * resultMessage is sent as FAIL.
     */
    public void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            // This is a local list, not the field; the handler swaps it into addressGKs when it
            // handles SUCCESS.
            ArrayList<AddressGK> addressGKs = new ArrayList<>();
            if (addressGKs != null) {
                addressGKs.clear();
            }
            LogUtil.i(AdressMangerActvity.TAG,"addressGKsuccess=====" + isSuccess + "=====" + resultMessage);
            if (isSuccess) {
                message.what = SUCCESS;
                JSONArray consignees = jsonObject.getJSONObject("result").getJSONArray("consignees");
                for (int i = 0; i < consignees.length(); i++) {
                    AddressGK addressGK = GsonUtil.json2Bean(consignees.getJSONObject(i).toString(), AddressGK.class);
                    addressGKs.add(addressGK);
                    LogUtil.i(AdressMangerActvity.TAG,"addressGK.addressGK=====" + addressGK);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request/result pairs are acted on; a cancelled add or edit, or any other
        // code, leaves the list unchanged.
        if (requestCode == 10 && resultCode == 12) {
            ArrayList<AddressGK> addressGKs = (ArrayList<AddressGK>) data.getSerializableExtra("tianjiaddress");
            LogUtil.i(AdressMangerActvity.TAG,"adress接受后===" + addressGKs.toString());

            updateData(addressGKs);

        }
        if (requestCode == 20 && resultCode == 22) {
            ArrayList<AddressGK> addressGKs = (ArrayList<AddressGK>) data.getSerializableExtra("xiugaiaddress");
            updateData(addressGKs);
        }
    }

    /**
     * Copies the returned list into the existing addressGKs instance, creating it if no load has
     * succeeded yet, forces the list view visible, and rebuilds the adapter; a null list is
     * ignored. An empty list still shows the list view rather than the empty view, because the
     * visibility is set without checking the size.
     */
    public void updateData(ArrayList<AddressGK> addresses) {

        if (addresses == null) {
            return;
        }
        //列表为空时尚未创建列表和适配器
        if (addressGKs == null) {
            addressGKs = new ArrayList<>();
        }

        relative_adress_empty.setVisibility(View.GONE);
        adress_list.setVisibility(View.VISIBLE);
        addressGKs.clear();
        addressGKs.addAll(addresses);

        LogUtil.i(AdressMangerActvity.TAG,"adress接受后2===" + addressGKs.toString());

        adapter = null;
        // A fresh adapter is built each time with the current hide flag, so picking mode is kept
        // after a reload.
        adapter = new FragAdressListAdpter(addressGKs, this, handler, hide);
        adress_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
}
