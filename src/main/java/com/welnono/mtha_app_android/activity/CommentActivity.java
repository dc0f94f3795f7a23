/*
 * Lets the user rate and review each product of an order, then submits the reviews. setupView
 * reads a MyOrderGk from the intent and builds one Comment per product holding its image URL. It
 * hands that list and an empty position-keyed map to CommentAdapter; on submit, ratings come from
 * the Comment objects and texts from the map, both by row index. requestOrderData posts one JSON
 * object per product, and processData turns the reply into a Message for handler. handler either
 * shows the error, or closes the second-to-last tracked activity, reopens NewMyOrderActivity with
 * the same orderType and finishes.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.CommentAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.Comment;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.welnono.mtha_app_android.bean.myorder.ProductGK;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private static final int SUCCESS_ORDER = 1;
    private static final int FAIL_ORDER = 2;
    private ImageView iv_commentactivity_back;
    private ListView nslv_commentactivity;
    private TextView tv_comment_submit;
    private List<ProductGK> productGKList;
    private ArrayList<Comment> lists;
    /**
     * Maps row index to typed review text and is shared with CommentAdapter; a row with no entry
     * gives null here.
     */
    private HashMap<Integer, String> hashMap;
    private String orderType;
    private MyOrderGk myOrderGk;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void setupView() {
        initViews();
        initListener();
        orderType = getIntent().getStringExtra("orderType");
        // The intent must carry a MyOrderGk under "myOrderGk"; without it the next line throws
        // NullPointerException.
        myOrderGk = (MyOrderGk) getIntent().getSerializableExtra("myOrderGk");
        productGKList = myOrderGk.getProductGKList();
        lists = new ArrayList<>();
        // Rows follow the order of getProductGKList, so row i maps back to product i in
        // requestOrderData.
        for (int i = 0; i < productGKList.size(); i++) {
            Comment comment=new Comment();
            comment.setUrl(productGKList.get(i).getItemImage());
            lists.add(comment);
        }
        hashMap = new HashMap<>();
        CommentAdapter commentAdapter = new CommentAdapter(context,lists,hashMap);
        nslv_commentactivity.setAdapter(commentAdapter);

    }
    private void initListener() {
        tv_comment_submit.setOnClickListener(this);
        iv_commentactivity_back.setOnClickListener(this);
    }

    private void initViews() {
        iv_commentactivity_back = getImageView(R.id.iv_commentactivity_back);
        nslv_commentactivity = getListView(R.id.nslv_commentactivity);
        tv_comment_submit = getTextView(R.id.tv_comment_submit);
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
        switch (v.getId()) {
            case R.id.iv_commentactivity_back:
                //返回键
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_comment_submit:
                //确认用户的评价信息
                List<String> listScore = new ArrayList<>();
                List<String> listComment = new ArrayList<>();
                for (int i = 0; i < lists.size(); i++) {
                    String rating = lists.get(i).getRating();
                    String reply = hashMap.get(i);
                    listScore.add(rating);
                    listComment.add(reply);
                }
                // score starts as "" and becomes the last rating that is null or "0.0". For
                // example, ratings "4.0", null, "5.0" leave score null, so the check below stops
                // submission, while fully rated rows leave it "".
                String score="";
                for (String s : listScore) {
                    LogUtil.i(s + "...");
                    if(s==null||"0.0".equals(s)){
                        score = s;
                    }
                }
                if(score==null||"0.0".equals(score)){
                    T.showLong(context, "评分不能为空!");
                    return;
                }
                //遍历当前listView中的子条目
                ListView listView = (ListView) findViewById(R.id.nslv_commentactivity);
                for (int i = 0; i < listView.getChildCount(); i++) {
                    // Each visible row's root must be a LinearLayout containing et_comment, or the
                    // cast or getText call throws.
                    LinearLayout linearLayout = (LinearLayout) listView.getChildAt(i);
                    EditText et_comment = (EditText) linearLayout.findViewById(R.id.et_comment);
                    String replyComment = et_comment.getText().toString();
                    listComment.add(replyComment);
                }
                requestOrderData(listScore,listComment);
                break;
            default:
                break;

        }
    }

    //提交订单中各商品的评价
    private void requestOrderData(List<String> listScore,List<String> listComment) {
        // userId and token come from the identity.xml preferences and are sent as empty strings
        // when missing.
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        String memberId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        ArrayList<JSONObject> commentlist = new ArrayList<>();
        for (int i = 0; i < listScore.size(); i++) {
            try {
                JSONObject commentjsonobbject = new JSONObject();
                commentjsonobbject.put("orderId", myOrderGk.getOrderInfoGk().getOrderId());
                commentjsonobbject.put("productUserId",memberId);
                commentjsonobbject.put("productUserIp", "");
                // Keeps the part before the dot, so "4.5" sends "4"; the check in onClick ensures
                // no rating here is null.
                String scoreone = listScore.get(i).split("\\.")[0];
                commentjsonobbject.put("productCommentRecord", scoreone);
                commentjsonobbject.put("commentProductId", myOrderGk.getProductGKList().get(i).getItemId());
                commentjsonobbject.put("productStandardCode", myOrderGk.getProductGKList().get(i).getProductStandard());
                String commentOne = listComment.get(i);
                // A row never typed in gives null from the map, and the literal text "null" is
                // replaced as well, so the server always gets a string.
                if(TextUtils.isEmpty(commentOne)||commentOne.equals("null")){
                    commentOne="";
                }
                commentjsonobbject.put("productCommentContent",commentOne);
                commentlist.add(commentjsonobbject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpUtils utils = new HttpUtils();
        // Sets xUtils' response cache expiry for this HttpUtils instance to 1000 ms.
        utils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("memberId", memberId);
        params.addQueryStringParameter("token", token);
        // ArrayList.toString joins the objects as "[{...}, {...}]", which is also valid JSON array
        // text.
        params.addQueryStringParameter("orderComment", commentlist.toString());
        utils.send(HttpRequest.HttpMethod.POST, Url.BASEURL + Url.SUBMITCOMMENT, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged; the user gets no toast and can tap submit
                // again.
                LogUtil.i("数据解析失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                processData(responseInfo.result);
            }
        });

    }

    /**
     * success and resultMessage must both be present; otherwise the JSONException is printed,
     * handler is never called, and the screen stays as it is.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS_ORDER;
            } else {
                message.what = FAIL_ORDER;
            }

            message.obj = resultMessage;
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS_ORDER) {
                String message = (String) msg.obj;
                T.showLong(context, message);
                BaseApplication instance = BaseApplication.getInstance();
                // Index size() - 2 is the entry just below the newest in BaseApplication's list,
                // so the list needs at least two entries or get throws IndexOutOfBoundsException.
                // That activity is finished, then a fresh NewMyOrderActivity opens with the
                // orderType received in the intent.
                Activity activity = BaseApplication.unDestroyActivityList.get(BaseApplication.unDestroyActivityList.size() - 2);
                activity.finish();
                Intent intent1=new Intent(CommentActivity.this, NewMyOrderActivity.class);
                intent1.putExtra("orderType",orderType);
                startActivity(intent1);
                finish();

            } else if (msg.what == FAIL_ORDER) {
                String message = (String) msg.obj;
                T.showLong(context, message);
            }


        }
    };

}
