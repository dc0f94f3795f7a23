/*
 * Shows the list of topics loaded from the server, sorted by their sort value, and opens a detail
 * screen for the one tapped. setupView sets up the title bar, then addData reads the stored userId
 * and token, shows the loading dialog and posts them from a background thread. processData parses
 * the JSON reply and sends the main-thread handler either a SUCCESS message carrying the entity
 * list or a FAIL message carrying the server's resultMessage. The handler dismisses the dialog,
 * sorts and binds the list, and wires item clicks to the two detail screens.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.ZhuanTiListAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.jingxaun.Jingxuan;
import com.welnono.mtha_app_android.bean.newhome.Special;
import com.welnono.mtha_app_android.bean.newhome.ZhuanTiEntity;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanTiActivity extends BaseActivity implements View.OnClickListener {

    private ListView jingxuan_list;
    private ImageView left_img;
    private TextView middle;
    /**
     * Rows shown by the list view; addData resets it to an empty list and the SUCCESS branch
     * replaces it with the parsed list. Item clicks index into it by position, so it must stay in
     * the same order as the adapter's data.
     */
    private List<ZhuanTiEntity> zhuanTiEntities;
    /**
     * Values of Message.what: SUCCESS carries a List<ZhuanTiEntity> in obj, while FAIL carries the
     * server's resultMessage or, for HTTP and network errors, no obj at all.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    /**
     * Assigned in setupView after addData has started the request thread; that thread and
     * processData use it to hand results to the main thread.
     */
    private Handler handler;
    private ZhuanTiListAdapter jingXuanListAdapter;
    public static final String TAG = "ZhuanTiActivity";

    @Override
    public void setContent() {
        setContentView(R.layout.activity_jingxuan);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        // Returns true unconditionally; this screen reads no intent extras.
        return true;
    }

    @Override
    public void setupView() {
        // init runs first so that jingxuan_list and the title views are looked up before any
        // result is bound to them.
        init();
        addData();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    // processData stores an ArrayList<ZhuanTiEntity> in obj, and this unchecked
                    // cast relies on that.
                    zhuanTiEntities = (List<ZhuanTiEntity>) msg.obj;
                    int zhuanTiEntitiesSize = zhuanTiEntities.size();
                    // The loading dialog is dismissed once the result arrives, including an empty
                    // result; the FAIL branch dismisses it too.
                    if (zhuanTiEntitiesSize>=0){
                        DiolagUtil.diolagDismiss();
                    }
                    //这里对精选数据进行按照sort值的大小从小到大进行排序。
                    Collections.sort(zhuanTiEntities, new Comparator<ZhuanTiEntity>() {
                        @Override
                        public int compare(ZhuanTiEntity lhs, ZhuanTiEntity rhs) {
                            // Sorts ascending by getSort(): sort values 3, 1, 2 give rows ordered
                            // 1, 2, 3. Equal values return 0, and Collections.sort is stable, so
                            // ties keep their server order.
                            return lhs.getSort()>rhs.getSort()?1:lhs.getSort()==rhs.getSort()?0:-1;
                        }
                    });
                    LogUtil.i(TAG, "zhuanTiEntities===" + zhuanTiEntities.toString());
                    // A new adapter is built from the sorted list, so the positions in the list
                    // view match the indexes in zhuanTiEntities.
                    jingXuanListAdapter = new ZhuanTiListAdapter(zhuanTiEntities, ZhuanTiActivity.this);
                    jingxuan_list.setAdapter(jingXuanListAdapter);
                    jingxuan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes straight into zhuanTiEntities because the adapter
                            // was built from this same sorted list.
                            ZhuanTiEntity zhuanTiEntity = zhuanTiEntities.get(position);
                            Special special = new Special();
                            Jingxuan jingxuan = new Jingxuan();
                            // Entries of type "活动" open HuoDongDetailActivity with a Special under
                            // the "huodong" extra. Every other type opens JingxuanDetailActivity
                            // with a Jingxuan under the "jingxuan" extra.
                            if ("活动".equals(zhuanTiEntity.getType())){
                                special.setId(zhuanTiEntity.getId());
                                special.setType(zhuanTiEntity.getType());
                                special.setUrl(zhuanTiEntity.getUrl());
                                special.setName(zhuanTiEntity.getName());
                                special.setTopurl(zhuanTiEntity.getTopurl());
                                special.setShareUrl(zhuanTiEntity.getShareUrl());
                                special.setShareContent(zhuanTiEntity.getShareContent());
                                Intent intent = new Intent(context, HuoDongDetailActivity.class);
                                intent.putExtra("huodong",special);
                                startActivity(intent);
                            }else {
                                // Unlike the Special copy, the Jingxuan copy also carries the
                                // start, create, end and update times.
                                jingxuan.setId(zhuanTiEntity.getId());
                                jingxuan.setTopurl(zhuanTiEntity.getTopurl());
                                jingxuan.setType(zhuanTiEntity.getType());
                                jingxuan.setName(zhuanTiEntity.getName());
                                jingxuan.setUrl(zhuanTiEntity.getUrl());
                                jingxuan.setStarttime(zhuanTiEntity.getStarttime());
                                jingxuan.setCreatetime(zhuanTiEntity.getCreatetime());
                                jingxuan.setEndtime(zhuanTiEntity.getEndtime());
                                jingxuan.setUpdatetime(zhuanTiEntity.getUpdatetime());
                                Intent intent = new Intent(context, JingxuanDetailActivity.class);
                                intent.putExtra("jingxuan",jingxuan);
                                startActivity(intent);
                            }
                        }
                    });
                } else if (msg.what == FAIL) {
                    DiolagUtil.diolagDismiss();
                    // A FAIL sent from processData shows the server's resultMessage. A FAIL caused
                    // by a non-200 status or an exception has a null obj, so the fixed "加载失败" text
                    // is shown instead.
                    Toast.makeText(ZhuanTiActivity.this, msg.obj != null ? msg.obj.toString() : "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void init() {
        jingxuan_list = getListView(R.id.jingxuan_list);
        middle = getTextView(R.id.middle);
        left_img = getImageView(R.id.left_img);
        left_img.setVisibility(View.VISIBLE);
        // The left image acts as the back button; its click reaches onClick, which finishes the
        // screen.
        left_img.setImageResource(R.mipmap.img_gk_right_black);
        middle.setText("专题");
        left_img.setOnClickListener(this);
    }

    private void addData() {
        // Credentials come from the private "identity.xml" preferences. Missing values default to
        // empty strings and are still sent.
        SharedPreferences sp = getSharedPreferences("identity.xml",Activity.MODE_PRIVATE);
        final String memberId = sp.getString("userId", "");
        final String token = sp.getString("token", "");
        zhuanTiEntities = new ArrayList<>();
        // The dialog is shown before the thread starts and is dismissed only in the handler's
        // SUCCESS or FAIL branch.
        DiolagUtil.diolagShow(this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.NEWZTLIST;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("memberId", memberId));
                params.add(new BasicNameValuePair("token", token));
                LogUtil.i(TAG, "专题的请求参数==" + productURL);
                try {
                    // memberId and token are sent as a UTF-8 form-encoded POST body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Only HTTP 200 is parsed; any other status, or an exception, sends FAIL
                    // to the handler.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        // The whole body is read as a string and parsed on this background thread;
                        // only the resulting Message goes to the main thread.
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "专题的请求结果==" + result);
                        processData(result);
                    } else {
                        handler.sendEmptyMessage(FAIL);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAIL);
                }
            }
        }.start();

    }

    /**
     * Expects JSON with a boolean "success", a string "resultMessage" and, on success, an array
     * result.jingxuanList. Each element is converted to a ZhuanTiEntity through GsonUtil, in array
     * order, and an empty array gives a SUCCESS message with an empty list. A missing key or
     * malformed JSON throws JSONException, which is only printed, so no message is sent to the
     * handler.
     */
    public void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            // This local list is separate from the field of the same name; the handler copies it
            // into the field when SUCCESS arrives.
            ArrayList<ZhuanTiEntity> zhuanTiEntities = new ArrayList<ZhuanTiEntity>();
            if (zhuanTiEntities != null) {
                zhuanTiEntities.clear();
            }
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject result1 = jsonObject.getJSONObject("result");
                JSONArray jingxuan = result1.getJSONArray("jingxuanList");
                for (int i = 0;i<jingxuan.length();i++){
                    JSONObject jsonObject1 = jingxuan.getJSONObject(i);
                    ZhuanTiEntity zhuanTiEntity = GsonUtil.json2Bean(jsonObject1.toString(), ZhuanTiEntity.class);
                    zhuanTiEntities.add(zhuanTiEntity);
                    LogUtil.i(TAG,"zhuanTiEntity====="+zhuanTiEntity);
                }
                message.obj = zhuanTiEntities;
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
    public void onClick(View v) {
        // Only the back image registers this listener, and clicking it closes the screen.
        int id = v.getId();
        switch (id) {
            case R.id.left_img:
                finish();
                break;
        }
    }
}
