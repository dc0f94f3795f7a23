/*
 * Lists the airport consignee entries of the member whose userId and token are stored in the
 * identity.xml preferences, and lets the user add, edit, delete or pick one. requestDataByGet is
 * the only network path: request code 1 passes the body to processAirListData, which rebuilds
 * airPortNewGCDs and posts a message to the handler, while request code 2 (delete) only triggers a
 * reload. The handler dismisses the progress dialog, switches between the list and the empty view,
 * and attaches a new adapter with its listeners. The add and edit paths open
 * SelfReferenceInformationActivity with request code 2, and onActivityResult reloads the list when
 * that screen returns result code 4.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.welnono.mtha_app_android.adpter.AirPortAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.AirPortNewGCD;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final int SUCCESS_LIST = 1;
    private static final int FAIL_LIST = 2;
    private static final int SUCCESS_DELETE = 3;
    private static final int FAIL_DELETE = 4;
    private ListView lv_airPortManager;
    private AirPortAdapter airPortAdapter;
    private ImageView iv_airport_back;
    private TextView tv_airport_add;
    private SharedPreferences sp;
    private String userId;
    private String token;
    private ArrayList<AirPortNewGCD> airPortNewGCDs;
    private RelativeLayout tv_airportmanager_empty;


    /**
     * Runs once per list response. Every message dismisses the dialog first, because
     * requestDataByGet shows it and only onFailure dismisses it otherwise.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS_LIST) {
                //处理数据
                if (airPortNewGCDs.size() == 0) {
                    // An empty airConsignee array gives a size of 0, which hides the list and
                    // shows the empty layout. For example, 3 entries keep the list visible.
                    lv_airPortManager.setVisibility(View.GONE);
                    tv_airportmanager_empty.setVisibility(View.VISIBLE);
                } else {
                    lv_airPortManager.setVisibility(View.VISIBLE);
                    tv_airportmanager_empty.setVisibility(View.GONE);
                }
                // A new adapter is built on every successful load, so the listeners below are
                // attached again each time. flag is passed so the adapter sees the same mode as
                // the item click.
                airPortAdapter = new AirPortAdapter(context, airPortNewGCDs,flag);
                //设置listview的适配器
                lv_airPortManager.setAdapter(airPortAdapter);
                //添加删除接口
                airPortAdapter.setDeleteAirPortListener(new AirPortAdapter.DeleteAirPortListener() {
                    @Override
                    public void deleteAirPort(int position) {
                        // The delete request uses request code 2. onSuccess then reloads the list
                        // from the server.
                        requestDataByGet(Url.BASEURL + Url.DELETEAIRPORT + airPortNewGCDs.get(position).getId() + "&memberId=" + userId + "&token=" + token, 2);
                    }
                });
                //添加编辑接口
                airPortAdapter.setEditAirPortListener(new AirPortAdapter.EditAirPortListener() {
                    @Override
                    public void editAirPort(int position) {
                        // The entry travels as a Serializable under "airPortNewGCD". Request code
                        // 2 makes onActivityResult reload the list after the edit.
                        Intent airIntent = new Intent(AirportManagerActivity.this, SelfReferenceInformationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("airPortNewGCD", airPortNewGCDs.get(position));
                        airIntent.putExtras(bundle);
                        startActivityForResult(airIntent, 2);
                    }
                });
                // The click behaviour depends on flag: "0" means pick an entry and return it, and
                // any other value, null included, opens the editor.
                lv_airPortManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if ("0".equals(flag)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("airPortNewGCD", airPortNewGCDs.get(position));
                            intent.putExtras(bundle);
                            // Result code 4 carries the chosen entry back to the caller under
                            // "airPortNewGCD", and the screen closes.
                            setResult(4, intent);
                            finish();
                        } else {
                            Intent airIntent = new Intent(AirportManagerActivity.this, SelfReferenceInformationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("airPortNewGCD", airPortNewGCDs.get(position));
                            airIntent.putExtras(bundle);
                            startActivityForResult(airIntent, 2);

                        }


                    }
                });


            } else if (msg.what == FAIL_LIST) {
                String msgStr = (String) msg.obj;
                // Both a server-side failure and a JSON parse error end here, so the user only
                // sees the empty layout.
                lv_airPortManager.setVisibility(View.GONE);
                tv_airportmanager_empty.setVisibility(View.VISIBLE);
            }


        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_airport_manager);

    }

    @Override
    public void setupView() {
        initViews();
        initListener();
        // The value is read from the launching intent. When the extra is absent, flag is null and
        // "0".equals(flag) is false, so the editor mode applies.
        flag = getIntent().getStringExtra("flag");

    }

    private String flag;

    @Override
    public void setModel() {

    }

    private void initListener() {
        iv_airport_back.setOnClickListener(this);
        tv_airport_add.setOnClickListener(this);
    }

    private void initViews() {
        lv_airPortManager = getListView(R.id.lv_airPortManager);
        iv_airport_back = getImageView(R.id.iv_airport_back);
        tv_airport_add = getTextView(R.id.tv_airport_add);
        tv_airportmanager_empty = getRelativeLayout(R.id.tv_airportmanager_empty);
        // Missing credentials fall back to empty strings and are still placed in the query string.
        sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // The initial load uses request code 1, so onSuccess routes the body to
        // processAirListData.
        requestDataByGet(Url.BASEURL + Url.SEARCHAIRLIST + "memberId=" + userId + "&token=" + token, 1);
        LogUtil.i(Url.BASEURL + Url.SEARCHAIRLIST + "memberId=" + userId + "............");
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_airport_back:
                finish();
                break;
            case R.id.tv_airport_add:
                // No extras are passed, so the editor opens blank. The shared request code 2 still
                // makes a result code 4 reload the list.
                Intent airIntent = new Intent(AirportManagerActivity.this, SelfReferenceInformationActivity.class);
                startActivityForResult(airIntent, 2);
                break;
        }


    }

    /**
     * Shows the progress dialog and sends a GET. requestCode picks what happens with a successful
     * response: 1 parses the list, 2 treats the call as a finished delete.
     */
    public void requestDataByGet(String url, final int requestCode) {
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // The cache expiry is kept short, so a reload right after a delete or edit does not reuse
        // an earlier list response.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure no message reaches the handler, so the progress dialog
                // shown in requestDataByGet is dismissed here.
                DiolagUtil.diolagDismiss();
                T.showLong(AirportManagerActivity.this, "后台数据解析失败！");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                switch (requestCode) {
                    case 1:
                        processAirListData(responseInfo.result);
                        break;
                    // The delete response body is only logged, not parsed. Any HTTP success
                    // reloads the list, and that reload shows the dialog again.
                    case 2:
                        DiolagUtil.diolagDismiss();
                        requestDataByGet(Url.BASEURL + Url.SEARCHAIRLIST + "memberId=" + userId + "&token=" + token, 1);
                        break;

                }
            }
        });

    }

    /**
     * Rebuilds airPortNewGCDs from a response shaped as {success, resultCode, resultMessage,
     * result:{airConsignee:[...]}}. If an expected field is missing, JSONException is caught and
     * a FAIL_LIST message is sent, so the dialog is dismissed and the empty view is shown.
     */
    private void processAirListData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // The value is discarded, but getString throws when the key is absent, so a response
            // without resultCode takes the catch branch.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // The field is replaced before the message is sent. The handler reads airPortNewGCDs
            // directly, and on a failed response it holds an empty list.
            airPortNewGCDs = new ArrayList<AirPortNewGCD>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_LIST;
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                JSONArray airConsignee = jsonObjectResult.getJSONArray("airConsignee");
                for (int i = 0; i < airConsignee.length(); i++) {
                    AirPortNewGCD airPortNewGCD = GsonUtil.json2Bean(airConsignee.getJSONObject(i).toString(), AirPortNewGCD.class);
                    airPortNewGCDs.add(airPortNewGCD);
                }

            } else {
                message.what = FAIL_LIST;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);


        } catch (JSONException e) {
            e.printStackTrace();
            // This message carries no obj, unlike the FAIL_LIST sent above with resultMessage.
            handler.sendEmptyMessage(FAIL_LIST);
        }

    }

    /**
     * 页面回传
     * 2 编辑 添加
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit use request code 2. Only result code 4 from the editor triggers a
        // reload, so any other result leaves the current list in place.
        if (requestCode == 2 && resultCode == 4) {
            requestDataByGet(Url.BASEURL + Url.SEARCHAIRLIST + "memberId=" + userId + "&token=" + token, 1);
        }


    }
}
