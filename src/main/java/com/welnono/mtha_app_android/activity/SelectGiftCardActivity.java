/*
 * Fetches the user's gift cards with a GET request and lets the user choose one, returning the
 * choice with result code 2. addData builds the URL from the memberId and token in identity.xml,
 * and requestDataByGet sends it. processPersonData turns the JSON into GiftCard objects and posts
 * them to handler, which either shows the empty view or binds the list. Tapping a card puts its
 * value under "name" in the launching Intent and finishes, and the left header button returns "0"
 * the same way.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.SelectGiftCardAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.GiftCard;
import com.welnono.mtha_app_android.bean.GiftCardValid;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGiftCardActivity extends BaseActivity implements View.OnClickListener{
    private ListView lv_giftcard;
    /**
     * Holds the launching Intent, reused as the result data, so the caller gets back its own
     * extras plus "name".
     */
    private Intent intent;
    private SelectGiftCardAdapter selectGiftCardAdapter;
    private String userId;
    private List<GiftCard> lists;
    private LinearLayout tv_giftcard_empty;
    private TextView left;
    private TextView middle;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;

    /**
     * Runs on the main thread, so list and visibility changes made from the network reply happen
     * there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS){
                //成功后
                lists = (ArrayList<GiftCard>) msg.obj;
                LogUtil.i("lists" + lists.toString());
                if (lists.size() == 0) {
                    //没有礼品卡
                    lv_giftcard.setVisibility(View.GONE);
                    tv_giftcard_empty.setVisibility(View.VISIBLE);
                } else {
                    lv_giftcard.setVisibility(View.VISIBLE);
                    tv_giftcard_empty.setVisibility(View.GONE);
                    selectGiftCardAdapter = new SelectGiftCardAdapter(SelectGiftCardActivity.this, lists);
                    lv_giftcard.setAdapter(selectGiftCardAdapter);
                    lv_giftcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Clears every other flag so only one card is selected, e.g. tapping
                            // position 1 of three leaves false, true, false.
                            for (int j=0; j<lists.size(); j++) {
                                if (j != position) {
                                    lists.get(j).setIsSelect(false);
                                } else {
                                    lists.get(position).setIsSelect(true);
                                }
                            }
                            // The card value goes back as text, e.g. a value of 100 is sent as
                            // "100".
                            intent.putExtra("name", lists.get(position).getCardValue() + "");
                            selectGiftCardAdapter.notifyDataSetChanged();
                            setResult(2, intent);
                            finish();
                        }
                    });
                }
            }else if(msg.what == FAIL){
                T.showLong(SelectGiftCardActivity.this, "数据解析失败！");
            }
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_gift_card);
    }

    @Override
    public void setupView() {
        //初始化控件
        initViews();
        //添加数据
        addData();
        // Assigned after addData starts the request; the reply is handled later through handler,
        // so intent is set by the time an item can be clicked.
        intent = getIntent();
        left.setBackgroundResource(R.mipmap.img_gk_right_black);
        middle.setText("礼品卡");
        initListener();
    }

    private void addData() {
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        // Missing preferences give empty strings, which are still put into the URL.
        String token = sp.getString("token", "");
        //创建URL
        String url = Url.BASEURL + Url.GIFECARDALL + "memberId" + "=" + userId +
                "&cardStatus=0" + "&token=" + token;
        // cardStatus=0 is fixed in the query, so every request asks for status 0; SUCCESS also
        // serves as the request code that routes the reply.
        requestDataByGet(url, SUCCESS);
    }

    private void initListener() {
        left.setOnClickListener(this);
    }

    private void initViews() {
        left = getTextView(R.id.left);
        middle = getTextView(R.id.middle);
        lv_giftcard = getListView(R.id.lv_gc);
        tv_giftcard_empty = getLinearLayout(R.id.tv_giftcard_empty);
    }

    @Override
    public void setModel() {

    }

    /**
     * 通过get的方式请求数据
     */
    public void requestDataByGet(String url, final int requestCode) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures go to T.showLong directly here instead of through handler,
                // and leave the list unbound.
                T.showLong(SelectGiftCardActivity.this, "后台数据解析失败！");
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                LogUtil.i(info.result);
                switch (requestCode) {
                    case SUCCESS:
                        //请求成功时，解析数据
                        processPersonData(info.result);
                        break;
                }
            }
        });
    }

    //解析数据
    private void processPersonData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            lists = new ArrayList<>();
            // success, resultCode and resultMessage are required keys: if any is missing the
            // JSONException is only printed and no message reaches handler, so the screen keeps
            // its layout state.
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                //成功
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                JSONArray giftCards = jsonObj.getJSONArray("giftCards");
                for (int i = 0; i < giftCards.length(); i++) {
                    GiftCardValid giftCardValid = GsonUtil.json2Bean(giftCards.get(i).toString(), GiftCardValid.class);
                    // Every card starts unselected; the selection flag is set only by an item
                    // click.
                    GiftCard giftCard = new GiftCard(giftCardValid.getId(),giftCardValid.getCardValue(),giftCardValid.getEndTime(),
                            giftCardValid.getCardStatus(),giftCardValid.getUserTime(),giftCardValid.getOrderId(),giftCardValid.getMemberId(),
                            giftCardValid.getCreateTime(),false);
                    lists.add(giftCard);
                }
                message.obj = lists;
            } else {
                //失败
                message.what = FAIL;
                // The server's resultMessage is attached, though handler shows a fixed text for
                // FAIL.
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // Going back this way still reports result code 2, with "0" as the name.
                intent.putExtra("name", "0");
                setResult(2, intent);
                finish();
                break;
        }
    }
}
