/*
 * Lists the user's messages of the type code held in type, reports how many are unread to the
 * hosting activity, and marks a message read when it is tapped. resData fetches the first page on
 * a worker thread, json2Bean parses the body into MyMessage and posts it to handler, and addMess
 * then rebuilds the list and its adapter on the handler's thread. A tap updates the local read
 * flag, sends the read update through postMess, reports the new unread count and opens a screen
 * picked from the message category. getMessageCount links the fragment to its activity between
 * onAttach and onDetach.
 */
package com.welnono.mtha_app_android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.MingxiActivity;
import com.welnono.mtha_app_android.activity.MyRatingItemActivity;
import com.welnono.mtha_app_android.activity.NewMyOrderActivity;
import com.welnono.mtha_app_android.adpter.MyMessageAdapter;
import com.welnono.mtha_app_android.bean.mymessage.MyMessage;
import com.welnono.mtha_app_android.bean.mymessage.Readlist;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.interfaces.OnGetMessageCount;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTradeFragment extends BaseFragment {
    public static final String TAG = "MessageTradeFragment";

    private ListView lv_mes_notice;
    private View view;
    /**
     * Sent as the request's type parameter and returned with each unread count, so the host can
     * tell which list reported it.
     */
    private String type = "263";
    private MyMessageAdapter myMessageAdapter;
    private List<Readlist> myMessages;
    private TextView mess_empty;
    /**
     * Host callback, valid from onAttach until onDetach clears it to null.
     */
    private OnGetMessageCount getMessageCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a host that does not implement OnGetMessageCount with IllegalStateException,
        // because counts leave this fragment only through that interface.
        if (!(activity instanceof OnGetMessageCount)) {
            throw new IllegalStateException("MessageNoticeFragment所在的Activity必须实现GetMessageCount接口");
        }
        getMessageCount = (OnGetMessageCount) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getMessageCount = null;
    }

    @Override
    public View initView() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_mes_notice, null);
        return view;
    }

    @Override
    public void initData() {
        findView();
        resData();
        addData();
    }

    /**
     * Starts a background thread for the fetch because the HTTP call blocks; the user id comes
     * from identity.xml and is empty if it was never saved.
     */
    private void resData() {

        //读取用户登录信息
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        final String memberId = sp.getString("userId", "");
        final String token = sp.getString("token", "");

        new Thread(){
            @Override
            public void run() {
                super.run();

                String productURL = Url.BASEURL + Url.MYMESSAGE;
                HttpPost httpPost = new HttpPost(productURL);
                //添加请求参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("userId", memberId));
                params.add(new BasicNameValuePair("type", type));
                // Requests only the first page: offset 0 and at most 20 messages.
                params.add(new BasicNameValuePair("limitStart", "0"));
                params.add(new BasicNameValuePair("pageSize", "20"));
                LogUtil.i(TAG,"消息通知的请求参数=="+productURL+params);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Non-200 statuses are ignored and exceptions are only printed, so after a
                    // failed load neither the list nor the empty view changes.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG,"消息通知的请求结果=="+result);
                        json2Bean(result);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Called on the worker thread. The body must parse as a JSON object, or JSONException is
     * printed and nothing is posted; otherwise GsonUtil maps it to MyMessage, which travels to
     * handler as message.obj with what set to 1.
     */
    private void json2Bean(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            // Message.obtain takes a Message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();
            message.what = 1;
            MyMessage myMessage = GsonUtil.json2Bean(jsonObject.toString(),MyMessage.class);
            LogUtil.i(TAG,"myMessage====="+myMessage);
            message.obj = myMessage;
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Bound at construction to the looper of the constructing thread, which lets addMess update
     * the views there after the worker thread posts.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled here; whether the host is still attached is checked later,
            // inside addMess, just before the first count report.
            if (msg.what == 1) {
               MyMessage myMessage = (MyMessage) msg.obj;
               addMess(myMessage);
            }
        }
    };

    /**
     * Rebuilds the list from the reply: no entries shows mess_empty and hides the ListView, while
     * any entries reverse that, report the unread total and install a fresh adapter over the same
     * list the click handler reads. A null reply changes nothing.
     */
    private void addMess(MyMessage myMessage) {

        if (myMessage != null) {
            myMessages = myMessage.getReadlist();
            int size = myMessages.size();
            if (size == 0) {
                mess_empty.setVisibility(View.VISIBLE);
                lv_mes_notice.setVisibility(View.GONE);
            } else {
                mess_empty.setVisibility(View.GONE);
                lv_mes_notice.setVisibility(View.VISIBLE);

                int allNum = getNum(myMessages);
                // Skipped once the fragment has been detached, so a late reply still fills the
                // list but reports no count.
                if (getMessageCount != null) {
                    getMessageCount.getCount(allNum,type);
                }
                myMessageAdapter = new MyMessageAdapter(context, myMessages);
                lv_mes_notice.setAdapter(myMessageAdapter);

                lv_mes_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The read flag is set locally first and the adapter redrawn, so the
                        // recount right after already excludes this message, for example three
                        // unread become two; the server update runs separately in postMess.
                        Readlist message = myMessages.get(position);
                        message.setViewStatus(1);
                        myMessageAdapter.notifyDataSetChanged();
                        postMess(message);

                        int num = getNum(myMessages);

                        getMessageCount.getCount(num,type);
                        //跳转
                        intentTo(message);
                    }
                });
            }
        }

    }

    /**
     * Maps the category string to a destination screen; a null message or an unmatched category
     * leads nowhere.
     */
    private void intentTo(Readlist message) {
        if (message != null) {
            String category = message.getMsgCategory();
            SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
            if ("265".equals(category) || "266".equals(category)) {
                //列表页面
                Intent giftCardIntent = new Intent(context, MingxiActivity.class);
                context.startActivity(giftCardIntent);
            } else if ("272".equals(category)) {
                //我的订单
                Intent orderIntent = new Intent(context, NewMyOrderActivity.class);
                // The order screen receives orderType "1"; this branch launches through the
                // fragment's own startActivity instead of context.
                orderIntent.putExtra("orderType","1");
                startActivity(orderIntent);
            } else if ("267".equals(category)) {
                //会员等级变更
                String userLevel = sp.getString("userLevel","普通会员");
                Intent myRatingIntent = new Intent(context, MyRatingItemActivity.class);
                //用户级别
                myRatingIntent.putExtra("userLevel",userLevel);
                context.startActivity(myRatingIntent);
            } else if ("275".equals(category)) {
            }
        }
    }

    /**
     * Returns how many entries still have viewStatus 0; for statuses 1, 0, 0, 1 the result is 2.
     */
    private int getNum(List<Readlist> myMessages) {
        int allNum = 0;
        for (Readlist mm:myMessages) {
            if (mm.getViewStatus() == 0) {
                allNum ++;
            }
        }
        return allNum;
    }

    private void findView() {
        lv_mes_notice = (ListView) view.findViewById(R.id.lv_mes_notice);
        mess_empty = (TextView) view.findViewById(R.id.mess_empty);
    }

    private void addData() {

    }

    /**
     * Posts userId and msgId to the update endpoint on a new thread; the reply is only logged, and
     * the local read flag stays set even if the request fails.
     */
    private void postMess(Readlist message) {

        //读取用户登录信息
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        final String memberId = sp.getString("userId", "");
        //消息的信息
        final String msgId = "" + message.getMsgId();

        new Thread(){
            @Override
            public void run() {
                super.run();

                String productURL = Url.BASEURL + Url.MYMESSAGEUPDATE;
                HttpPost httpPost = new HttpPost(productURL);
                //添加请求参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("userId", memberId));
                params.add(new BasicNameValuePair("msgId", msgId));
                LogUtil.i(TAG,"消息修改通知的请求参数=="+productURL+params);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG,"消息修改通知的请求结果=="+result);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }
}
