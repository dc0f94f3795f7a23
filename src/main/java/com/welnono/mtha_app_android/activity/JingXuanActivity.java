/*
 * Shows a list of featured items fetched from a server, then opens a detail screen for the item
 * the user taps. setupView sets up the title bar, starts a worker thread that posts the stored
 * member id and token, and assigns the Handler that gets the result on the main thread.
 * processData turns the JSON reply into Jingxuan beans and sends SUCCESS with the list, or FAIL
 * with the server message. The Handler sorts the list, binds the adapter and hides the progress
 * dialog; any failure path only hides the dialog. The title bar's left image goes back to
 * HomeActivity and closes this screen, and the right one opens HomeCategoryActivity.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.JingXuanListAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.jingxaun.Jingxuan;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingXuanActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "JingXuanActivity";
    private ListView jingxuan_list;
    private TextView middle;
    private ImageView right_img;
    private ImageView left_img;
    /**
     * Set on SUCCESS to the sorted list that the adapter shows, so that a list position is also an
     * index into this field.
     */
    private List<Jingxuan> jingxuans;
    private JingXuanListAdapter jingXuanListAdapter;
    @Override
    public void setContent() {
        setContentView(R.layout.activity_jingxuan);

    }

    @Override
    public void setupView() {
        init();
        addData();

        jingxuan_list = getListView(R.id.jingxuan_list);

        // Built on the main thread, so handleMessage runs there and may touch views; the worker
        // thread only sends messages to it.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == SUCCESS){
                    // obj is the ArrayList built in processData, which is why this unchecked cast
                    // is used.
                    jingxuans = (List<Jingxuan>) msg.obj;
                    int size = jingxuans.size();
                    DiolagUtil.diolagDismiss();

                    //排序
                    Collections.sort(jingxuans, new Comparator<Jingxuan>() {
                        @Override
                        public int compare(Jingxuan lhs, Jingxuan rhs) {
                            // Orders items by their sort value, smallest first: values 3, 1, 2
                            // give 1, 2, 3. Equal values return 0, so Collections.sort, which is
                            // stable, keeps their server order. Each item needs a non-null sort
                            // value, because intValue is called on it.
                            return lhs.getSort().intValue()>rhs.getSort().intValue()?1:(lhs.getSort().intValue()==rhs.getSort().intValue())?0:-1;
                        }
                    });

                    LogUtil.i(TAG,"jingxuans==="+jingxuans.toString());
                    jingXuanListAdapter = new JingXuanListAdapter(jingxuans,JingXuanActivity.this);
                    jingxuan_list.setAdapter(jingXuanListAdapter);
                    jingxuan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the same sorted list that was handed to the
                            // adapter.
                            Jingxuan jingxuan = jingxuans.get(position);
                            Intent intent = new Intent(JingXuanActivity.this,JingxuanDetailActivity.class);
                            // Hands the whole bean to the detail screen under the key "jingxuan".
                            intent.putExtra("jingxuan",jingxuan);
                            startActivity(intent);

                        }
                    });
                }else if(msg.what == FAIL){
                    // The server message that processData puts in msg.obj on a failure is not
                    // shown here; the dialog is only closed.
                    DiolagUtil.diolagDismiss();
                }
            }
        };
    }

    /**
     * Sets up the shared title bar: both side images are shown and both are routed to this
     * activity's onClick.
     */
    private void init() {
        right_img = getImageView(R.id.right_img);
        left_img = getImageView(R.id.left_img);
        middle = getTextView(R.id.middle);
        right_img.setVisibility(View.VISIBLE);
        left_img.setVisibility(View.VISIBLE);
        middle.setText("精选");
        left_img.setImageResource(R.mipmap.home_up);
        right_img.setImageResource(R.mipmap.home_category);
        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
    }

    /**
     * Reads the saved credentials and shows the progress dialog, then makes the request on a new
     * thread, since Android does not allow network calls on the main thread.
     */
    private void addData() {
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        // If a key is missing, an empty string is used and still sent as a form field.
        final String memberId = sp.getString("userId", "");
        final String token = sp.getString("token", "");
        LogUtil.i(TAG,"精选的memberId=="+memberId);
        // Gives the field an empty list until a reply replaces it.
        jingxuans = new ArrayList<>();
        DiolagUtil.diolagShow(this);
        new Thread(){
            @Override
            public void run() {
                super.run();
                String productURL = "http://203.0.113.10:8080/mthapistage/jingxuan/list";
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId", memberId));
                params.add(new BasicNameValuePair("token", token));

                try {
                    // The form body is encoded as UTF-8.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    // A status other than 200 sends FAIL without reading the body.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG,"精选的请求结果=="+result);
                        // Runs on the worker thread; results reach the UI only through handler.
                        processData(result);
                    } else {
                        handler.sendEmptyMessage(FAIL);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Each caught failure still sends FAIL, so the progress dialog is closed.
                    handler.sendEmptyMessage(FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAIL);
                }

            }
        }.start();
    }

    /**
     * Expects a reply shaped like
     * {"success":true,"resultMessage":"...","result":{"jingxuan":[...]}}. A missing key or wrong
     * type makes getBoolean, getString or getJSONObject throw JSONException, which is caught and
     * reported as FAIL.
     */
    public void processData(String result) {
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.getBoolean("success");
                String resultMessage = jsonObject.getString("resultMessage");
                // Message.obtain takes a message from the system pool instead of allocating a new
                // one.
                Message message = Message.obtain();
                // This local list hides the field of the same name; the field is set only on the
                // main thread when the Handler gets the message.
                List<Jingxuan> jingxuans = new ArrayList<Jingxuan>();
                if (jingxuans != null) {
                    jingxuans.clear();
                }
                LogUtil.i(TAG, "jingxuans=====" + success + "=====" + resultMessage);
                if (success) {
                    message.what = SUCCESS;
                    JSONObject result1 = jsonObject.getJSONObject("result");
                    JSONArray jingxuan = result1.getJSONArray("jingxuan");
                    for (int i =0;i<jingxuan.length();i++){
                        JSONObject jsonObject1 = jingxuan.getJSONObject(i);
                        // Each array element is turned back into a string and mapped onto a
                        // Jingxuan through GsonUtil.
                        Jingxuan jingx = GsonUtil.json2Bean(jsonObject1.toString(), Jingxuan.class);
                        jingxuans.add(jingx);

                        LogUtil.i(TAG,"jingx====="+jingx);
                    }
                    message.obj = jingxuans;
                } else {
                    message.what = FAIL;
                    // On a failure the server's resultMessage goes along as obj.
                    message.obj = resultMessage;
                }
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            }
        }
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
        // The left image opens the home screen and finishes this one; the right image opens
        // categories on top, so Back returns here.
        switch (v.getId()){
            case R.id.left_img:
                Intent homeIntent = new Intent(JingXuanActivity.this,HomeActivity.class);
                startActivity(homeIntent);
                finish();
                overridePendingTransition(R.anim.setup_enter_pre,
                        R.anim.setup_exit_pre);

                break;
            case R.id.right_img:
                Intent intent = new Intent(this,HomeCategoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.setup_enter_pre,
                        R.anim.setup_exit_pre);

                break;
        }
    }

    /**
     * Message codes shared by processData, addData and the Handler; they only need to differ from
     * each other.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private Handler handler;

}
