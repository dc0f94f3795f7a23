/*
 * Loads and shows the user's friendship ranking through two chained requests. setupView reads
 * token, userId and userName from the "identity.xml" preferences and sends a GET for the ranking
 * entries. processShipData parses those into friendShipPaiHangs and posts SUCCESS or FAIL to the
 * handler. On SUCCESS the handler sends a POST for the friend list, and processData fills lists
 * and posts SUCCESS_ONE or FAIL_ONE. The handler then sorts the friends and shows them together
 * with the ranking data, or switches to the empty layout rl_friendship.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.FriendShipAdapterGCD;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.FriendShip;
import com.welnono.mtha_app_android.bean.FriendShipPaiHang;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendShipActivity extends BaseActivity {

    /**
     * Message codes. SUCCESS and FAIL answer the ranking request; SUCCESS_ONE and FAIL_ONE answer
     * the friend-list request.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_ONE = 3;
    private static final int FAIL_ONE = 4;
    private ArrayList<FriendShip> lists;
    private ListView lv_friendship;
    private RelativeLayout rl_friendship;
    private String token;
    private String userId;
    private String userName;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. All
     * view changes posted from the response parsers therefore run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the shared progress dialog.
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {//排行成功
                // The friend-list request starts only after the ranking data has been parsed, so
                // friendShipPaiHangs is ready when the adapter is built.
                requestDataByPost(Url.BASEURL + Url.FRIENDSHIP);
            } else if (msg.what == SUCCESS_ONE) {//数据列表成功
                int size = lists.size();
                if (size != 0) {
                    lv_friendship.setVisibility(View.VISIBLE);
                    rl_friendship.setVisibility(View.GONE);
                    // 对list进行排序
                    Collections.sort(lists, comparator);
                    FriendShipAdapterGCD friendShipAdapter = new FriendShipAdapterGCD(context, lists, friendShipPaiHangs);
                    lv_friendship.setAdapter(friendShipAdapter);
                } else {
                    lv_friendship.setVisibility(View.GONE);
                    rl_friendship.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == FAIL_ONE) {//数据列表失败
                lv_friendship.setVisibility(View.GONE);
                rl_friendship.setVisibility(View.VISIBLE);
            } else {
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            }

        }
    };
    private ImageView iv_friendship_back;
    private ArrayList<FriendShipPaiHang> friendShipPaiHangs;

    Comparator<FriendShip> comparator = new Comparator<FriendShip>() {
        @Override
        public int compare(FriendShip f1, FriendShip f2) {
            int flag;
            if (f1.getFriendScore() != f2.getFriendScore()) {
                // Subtracting first from second gives descending order. For scores 80 and 95,
                // compare(80, 95) returns 95 - 80 = 15, which is positive, so the 95 entry sorts
                // first.
                flag = f2.getFriendScore() - f1.getFriendScore();
            } else {//处理可能为null的情况
                String name1 = f1.getUserName();
                String name2 = f2.getUserName();
                // A null name counts as an empty string, so under the reversed compare it sorts
                // after any non-empty name.
                name1 = name1 == null ? "" : name1;
                name2 = name2 == null ? "" : name2;
                // The arguments are swapped, so names run from Z to A. compare("a", "b") returns
                // "b".compareTo("a") > 0, which puts "b" first.
                flag = name2.compareTo(name1);
            }
            return flag;
        }
    };



    @Override
    public void setContent() {
        setContentView(R.layout.activity_friend_ship);
    }

    @Override
    public void setupView() {
        initViews();
        // Missing keys give empty strings, and those empty values are still sent in both requests.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        // The ranking GET carries token and memberId in the URL. The later POST sends the same two
        // values as query parameters, plus userName as applyPhone.
        String param = "?token=" + token + "&memberId=" + userId;
        requestDataShip(Url.BASEURL + Url.FRIENDSHIPPAIHANG + param);
        LogUtil.i(Url.BASEURL + Url.FRIENDSHIPPAIHANG);
        iv_friendship_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    private void initViews() {
        iv_friendship_back = getImageView(R.id.iv_friendship_back);
        lv_friendship = getListView(R.id.lv_friendship);
        rl_friendship = getRelativeLayout(R.id.rl_friendship);
    }

    /**
     * 请求数据
     */
    public void requestDataShip(String url) {
        // The HttpUtils timeout is set to 100000. The cache expiry is set to 1000, which lets a
        // repeated GET within that window be answered from cache.
        HttpUtils httpUtils = new HttpUtils(100000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String body) {
                // A network failure dismisses the dialog and shows a toast. Nothing is posted to
                // the handler, so the views stay as they were.
                DiolagUtil.diolagDismiss();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> successInfo) {
                LogUtil.i(successInfo.result);
                //处理数据
                processShipData(successInfo.result);
            }
        });
    }

    /**
     * Parses the ranking response. The keys success and resultMessage are required; if one is
     * missing, the JSONException is only printed and no message reaches the handler.
     */
    private void processShipData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            boolean success = obj.getBoolean("success");
            String messageStr = obj.getString("resultMessage");
            // The list is replaced on each response, so a FAIL response leaves it empty rather
            // than holding stale entries.
            friendShipPaiHangs = new ArrayList<FriendShipPaiHang>();
            // Message.obtain takes a Message from the shared pool instead of allocating one.
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS;
                JSONObject resultObj = obj.getJSONObject("result");
                JSONArray friendScoreValue = resultObj.getJSONArray("friendScoreValue");
                for (int i = 0; i < friendScoreValue.length(); i++) {
                    JSONObject pObj = friendScoreValue.getJSONObject(i);
                    FriendShipPaiHang fr = GsonUtil.json2Bean(pObj.toString(), FriendShipPaiHang.class);
                    friendShipPaiHangs.add(fr);
                }
            } else {
                message.what = FAIL;
                message.obj = messageStr;
            }
            // The follow-up POST and all view updates happen in the handler, not in this parser.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestDataByPost(String url) {
        HttpUtils httpUtils = new HttpUtils(100000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("applyPhone", userName);
        LogUtil.i(userName+"...........");
        // Same timeout and cache settings as the GET, but sent as POST with the parameters built
        // above.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String body) {
                // As with the ranking request, a failure only dismisses the dialog and shows a
                // toast.
                DiolagUtil.diolagDismiss();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> successInfo) {
                LogUtil.i(successInfo.result);
                //处理数据
                processData(successInfo.result);
            }
        });
    }

    /**
     * Mirrors processShipData, but reads result.friendship into lists. On FAIL_ONE the handler
     * shows the empty layout without displaying the server message.
     */
    private void processData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            boolean success = obj.getBoolean("success");
            String messageStr = obj.getString("resultMessage");
            // A new list is created per response; on FAIL_ONE it stays empty.
            lists = new ArrayList<FriendShip>();
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS_ONE;
                JSONObject resultObj = obj.getJSONObject("result");
                JSONArray friendScoreValue = resultObj.getJSONArray("friendship");
                for (int i = 0; i < friendScoreValue.length(); i++) {
                    JSONObject pObj = friendScoreValue.getJSONObject(i);
                    FriendShip fr = GsonUtil.json2Bean(pObj.toString(), FriendShip.class);
                    lists.add(fr);
                }
            } else {
                message.what = FAIL_ONE;
                message.obj = messageStr;
            }
            // The handler reads lists only after this message arrives, which is after the loop
            // above has finished filling it.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
