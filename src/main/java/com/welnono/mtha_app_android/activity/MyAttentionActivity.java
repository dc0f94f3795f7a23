/*
 * Loads a member's followed products in one of two modes, lets the user tick and delete some, and
 * opens a detail screen for a tapped row. The two modes are titled "品鉴关注" (productFlag=1) and
 * "兑换关注" (productFlag=2). Every server call goes through requestDataByGet, whose request code
 * picks the parser: 1 loads the list, 2 deletes, 3 fetches the member integral. The parsers
 * rebuild the shared lists field or memberIntegral and post a code to handler, which switches
 * between the list and the empty view and rebinds the adapter. The title text also holds the
 * current mode; item clicks and deletes read it to choose the flag.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.MyAttentionAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.MyHeart;
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Current rows, replaced as a whole by processPersonData and processDeleteData and shared with
     * the adapter. Each MyHeart also carries per-row edit state: setIsVisible for the selection
     * control and isFlag for whether it is ticked.
     */
    private ArrayList<MyHeart> lists;
    /**
     * Codes posted to handler: SUCCESS/FAIL come from the list load (code 1), the DELETE pair from
     * code 2, and the JIFEN pair from the integral request (code 3).
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int FAIL_DELETE = 3;
    private static final int SUCCESS_DELETE = 4;
    private static final int SUCCESS_JIFEN = 5;
    private static final int FAIL_JIFEN = 6;

    private RelativeLayout tv_attention_empty;
    private ImageView iv_myattention_back;
    private LinearLayout ll_attentaiontitle;
    private TextView tv_attentionname;
    private ImageView iv_attention_down;
    private TextView tv_myattentionedit;
    private TextView tv_myattentionfinish;
    private ListView lv_myattention;
    private MyAttentionAdapter adapter;
    private LinearLayout ll_myattentionbottom;
    private TextView tv_attentiondelete;
    private PopupWindow popupWindow;
    private String userId;
    private String token;
    private TextView attention_togo;
    private String memberIntegral;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity. The
     * parsers post here, and all view changes happen in this method; every message first dismisses
     * the loading dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                tv_myattentionedit.setVisibility(View.VISIBLE);
                tv_attention_empty.setVisibility(View.GONE);
                lv_myattention.setVisibility(View.VISIBLE);
                // A successful load with an empty attention array still falls back to the empty
                // view and hides the edit button, so edit mode cannot be entered with no rows.
                if (lists.size() > 0) {
                    adapter = new MyAttentionAdapter(context, lists);
                    lv_myattention.setAdapter(adapter);
                } else {
                    tv_myattentionedit.setVisibility(View.GONE);
                    tv_attention_empty.setVisibility(View.VISIBLE);
                    lv_myattention.setVisibility(View.GONE);
                }
            } else if (msg.what == FAIL) {
                tv_myattentionedit.setVisibility(View.GONE);
                tv_attention_empty.setVisibility(View.VISIBLE);
                lv_myattention.setVisibility(View.GONE);
            } else if (msg.what == SUCCESS_DELETE) {
                T.showLong(context, "删除成功！");
                // processDeleteData has already replaced lists with the server's remaining rows. A
                // new adapter is built on that list, and the edit/finish buttons return to the
                // non-edit state.
                if (lists.size() > 0) {
                    tv_myattentionedit.setVisibility(View.VISIBLE);
                    tv_attention_empty.setVisibility(View.GONE);
                    lv_myattention.setVisibility(View.VISIBLE);
                    adapter = new MyAttentionAdapter(context, lists);
                    lv_myattention.setAdapter(adapter);
                    tv_myattentionedit.setVisibility(View.VISIBLE);
                    tv_myattentionfinish.setVisibility(View.GONE);
                } else {
                    tv_myattentionedit.setVisibility(View.GONE);
                    tv_attention_empty.setVisibility(View.VISIBLE);
                    lv_myattention.setVisibility(View.GONE);
                }
            } else if (msg.what == FAIL_DELETE) {
                T.showLong(context, "删除失败！");
            } else if (msg.what == SUCCESS_JIFEN) {
                // memberIntegral was set by processJiFenData before this message was sent. An
                // empty value or the literal text "null" becomes "0", so the exchange item click
                // passes "0" instead.
                if (TextUtils.isEmpty(memberIntegral) || memberIntegral.equals("null")) {
                    memberIntegral = "0";
                }
            } else if (msg.what == FAIL_JIFEN) {
                // A response with success=false also sets the integral to "0". An HTTP failure on
                // code 3 posts no message, so the field keeps its earlier value.
                memberIntegral="0";
            }
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_my_attention);
    }

    @Override
    public void setupView() {
        // Views must be looked up before listeners are attached and before the branches below
        // change their visibility.
        initViews();
        intiListener();
        // Missing keys give empty strings, which are then placed into the request URLs as empty
        // values.
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");

        // The extra picks the starting mode. Any other value, or no extra, still loads flag 1 but
        // leaves the title and button visibility as the layout defines them.
        String attentionFlay = getIntent().getStringExtra("attentionFlay");
        if ("1".equals(attentionFlay)) {
            requestDataByGet(Url.BASEURL + Url.PINJIANATTENTION + "memberId=" + userId + "&productFlag=1&token=" + token, 1);
            tv_attentionname.setText("品鉴关注");
            tv_myattentionedit.setVisibility(View.VISIBLE);
            tv_myattentionfinish.setVisibility(View.GONE);
            ll_myattentionbottom.setVisibility(View.GONE);

        } else if ("2".equals(attentionFlay)) {
            requestDataByGet(Url.BASEURL + Url.PINJIANATTENTION + "memberId=" + userId + "&productFlag=2&token=" + token, 1);
            LogUtil.i(Url.BASEURL + Url.PINJIANATTENTION + "memberId=" + userId + "&productFlag=2");
            tv_attentionname.setText("兑换关注");
            tv_myattentionedit.setVisibility(View.VISIBLE);
            tv_myattentionfinish.setVisibility(View.GONE);
            ll_myattentionbottom.setVisibility(View.GONE);
        } else {
            requestDataByGet(Url.BASEURL + Url.PINJIANATTENTION + "memberId=" + userId + "&productFlag=1&token=" + token, 1);
        }
        // One loading dialog covers both requests. The handler dismisses it on whichever message
        // arrives first.
        DiolagUtil.diolagShow(context);
        // Request code 3: the result only feeds the integral string passed to
        // ExchangeDetailActivity.
        requestDataByGet(Url.BASEURL + Url.SUMJINFEN + userId + "&token=" + token, 3);

        // Position i indexes lists directly, because the adapter is always built on that same
        // list. The target screen is chosen by comparing the title text.
        lv_myattention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if ("品鉴关注".equals(tv_attentionname.getText().toString())) {
                    // Tasting mode sends a NewProductEntity built from the row's id, name, picture
                    // URL and price. Exchange mode below sends only productId and the current
                    // integral string.
                    Intent intent = new Intent(MyAttentionActivity.this, NewProductDetailActivity.class);
                    NewProductEntity product = new NewProductEntity();
                    product.setProductId(lists.get(i).getProductId());
                    product.setProductName(lists.get(i).getProductName());
                    product.setProductPicUrl(lists.get(i).getProductUrl());
                    product.setProductPrice(lists.get(i).getProductPrice());
                    intent.putExtra("allproduct", product);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyAttentionActivity.this, ExchangeDetailActivity.class);
                    intent.putExtra("productId", lists.get(i).getProductId());
                    intent.putExtra("jifen", memberIntegral);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * All six clickable views route to this activity's onClick, which tells them apart by id.
     */
    private void intiListener() {
        tv_myattentionedit.setOnClickListener(this);
        tv_attentiondelete.setOnClickListener(this);
        tv_myattentionfinish.setOnClickListener(this);
        iv_myattention_back.setOnClickListener(this);
        ll_attentaiontitle.setOnClickListener(this);
        attention_togo.setOnClickListener(this);
    }

    private void initViews() {
        attention_togo = getTextView(R.id.attention_togo);
        tv_attention_empty = getRelativeLayout(R.id.tv_attention_empty);
        iv_myattention_back = getImageView(R.id.iv_myattention_back);
        ll_attentaiontitle = getLinearLayout(R.id.ll_attentaiontitle);
        tv_attentionname = getTextView(R.id.tv_attentionname);
        iv_attention_down = getImageView(R.id.iv_attention_down);
        tv_myattentionedit = getTextView(R.id.tv_myattentionedit);
        tv_myattentionfinish = getTextView(R.id.tv_myattentionfinish);
        lv_myattention = getListView(R.id.lv_myattention);
        ll_myattentionbottom = getLinearLayout(R.id.ll_myattentionbottom);
        tv_attentiondelete = getTextView(R.id.tv_attentiondelete);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    /**
     * Builds a new full-screen, focusable popup each time the title is tapped. Picking an entry,
     * or pressing back, dismisses it and sets popupWindow to null. onKeyDown checks that field to
     * decide whether back closes the popup or goes to default handling.
     */
    private void initPopuplWindow() {
        View view = View.inflate(context, R.layout.item_popu_attention, null);
        popupWindow = new PopupWindow(view,
                getWindowManager().getDefaultDisplay().getWidth(),
                getScreenHeight(), true);
        popupWindow.setFocusable(true);//设置PopupWindow可获得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow的背景
        popupWindow.setOutsideTouchable(true);//设置PopupWindow是否能响应外部点击事件
        TextView tv_pianjianattention = (TextView) view.findViewById(R.id.tv_pianjianattention);
        TextView tv_duihuanattention = (TextView) view.findViewById(R.id.tv_duihuanattention);

        // Each entry reloads the list with its own flag (request code 1), sets the title that
        // later clicks read, and leaves edit mode. No loading dialog is shown here, though the
        // handler still calls dismiss.
        tv_pianjianattention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDataByGet(Url.BASEURL + Url.PINJIANATTENTION + "memberId=" + userId + "&productFlag=1&token=" + token, 1);
                tv_attentionname.setText("品鉴关注");
                tv_myattentionedit.setVisibility(View.VISIBLE);
                tv_myattentionfinish.setVisibility(View.GONE);
                ll_myattentionbottom.setVisibility(View.GONE);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        tv_duihuanattention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDataByGet(Url.BASEURL + Url.PINJIANATTENTION + "memberId=" + userId + "&productFlag=2&token=" + token, 1);
                LogUtil.i(Url.BASEURL + Url.PINJIANATTENTION + "memberId=" + userId + "&productFlag=2");

                tv_attentionname.setText("兑换关注");
                tv_myattentionedit.setVisibility(View.VISIBLE);
                tv_myattentionfinish.setVisibility(View.GONE);
                ll_myattentionbottom.setVisibility(View.GONE);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * Used as the popup height so it covers the whole screen below its anchor.
     */
    private int getScreenHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 重写物理按键返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a popup is held, back only closes it: super is not called, so the activity stays.
        // Otherwise the key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            return false;
        } else {
            return super.onKeyDown(keyCode, event);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_myattention_back:
                finish();
                break;
            // A new popup is built each time and shown at the top of the title bar.
            case R.id.ll_attentaiontitle:
                initPopuplWindow();
                popupWindow.showAtLocation(ll_attentaiontitle, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_myattentionedit:
                // Edit mode: every row is marked visible so the adapter shows its selection
                // control. Edit is swapped for finish and the delete bar is shown; both branches
                // below show the bar.
                for (MyHeart heart : lists) {
                    heart.setIsVisible(true);
                }
                adapter.notifyDataSetChanged();
                tv_myattentionedit.setVisibility(View.GONE);
                tv_myattentionfinish.setVisibility(View.VISIBLE);
                if ("品鉴关注".equals(tv_attentionname.getText().toString().trim())) {
                    ll_myattentionbottom.setVisibility(View.VISIBLE);
                } else {
                    ll_myattentionbottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_myattentionfinish:
                // Leaves edit mode by hiding every row's selection control and the delete bar.
                for (MyHeart myHeart : lists) {
                    myHeart.setIsVisible(false);
                }
                adapter.notifyDataSetChanged();
                tv_myattentionedit.setVisibility(View.VISIBLE);
                tv_myattentionfinish.setVisibility(View.GONE);
                ll_myattentionbottom.setVisibility(View.GONE);
                break;
            case R.id.attention_togo:
                // Calls delete() on the application instance, then opens NewHomeActivity.
                BaseApplication myApplication = BaseApplication.getInstance();
                myApplication.delete();
                Intent intent = new Intent(this, NewHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_attentiondelete:
                DiolagUtil.diolagShow(context);
                // Collects the productId of every row whose isFlag is set.
                ArrayList<String> urls = new ArrayList<>();
                int i;
                for (i = 0; i < lists.size(); ++i) {
                    if (lists.get(i).isFlag()) {
                        String url = lists.get(i).getProductId();
                        urls.add(url);
                    }
                }
                // Builds one repeated query parameter per id. For example, ids A and B give
                // "&productIds=A&productIds=B", and a single id A gives "&productIds=A".
                String params = "&productIds=";
                for (i = 0; i < urls.size(); i++) {
                    if (i != urls.size() - 1) {
                        params += urls.get(i) + "&productIds=";
                    } else {
                        params += urls.get(i);
                    }
                }
                // With nothing ticked, no request is sent; the dialog is dismissed at once and a
                // prompt is shown.
                if (urls.size() == 0) {
                    DiolagUtil.diolagDismiss();
                    T.showLong(context, "请选择商品！");
                } else {
                    // The flag again comes from the title text. Request code 2 routes the response
                    // to processDeleteData.
                    if ("品鉴关注".equals(tv_attentionname.getText().toString().trim())) {
                        requestDataByGet(Url.BASEURL + Url.PINJIANDELETE + "memberId=" + userId + "&productFlag=1" + params + "&token=" + token, 2);
                    } else {
                        requestDataByGet(Url.BASEURL + Url.PINJIANDELETE + "memberId=" + userId + "&productFlag=2" + params + "&token=" + token, 2);
                        LogUtil.i(Url.BASEURL + Url.PINJIANDELETE + "memberId=" + userId + "&productFlag=2" + params);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void requestDataByGet(String url, final int requestCode) {
        // Each call uses a new HttpUtils instance, with a GET cache expiry of 1000 ms set on that
        // instance only.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DiolagUtil.diolagDismiss();
                        T.showLong(MyAttentionActivity.this, "后台数据解析失败！");
                        if (requestCode == 1) {
                            handler.sendEmptyMessage(FAIL);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfos) {
                        LogUtil.i(responseInfos.result);
                        // Any other request code is ignored.
                        switch (requestCode) {
                            case 1:
                                processPersonData(responseInfos.result);
                                break;
                            case 2:
                                processDeleteData(responseInfos.result);
                                break;
                            case 3:
                                processJiFenData(responseInfos.result);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Replaces lists with the server's post-delete list on success. On failure lists is left
     * as it is, matching the rows the adapter already shows.
     */
    private void processDeleteData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean and getString throw JSONException when a key is missing. The catch only
            // prints the trace, so no message reaches the handler in that case.
            boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            android.os.Message message = android.os.Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_DELETE;
                // lists is replaced here, before the message is sent, so the handler rebinds the
                // post-delete rows.
                lists = new ArrayList<>();
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                JSONArray attention = jsonObject1.getJSONArray("attention");
                for (int i = 0; i < attention.length(); i++) {
                    // Each array element is serialised back to text and mapped to a MyHeart
                    // through GsonUtil.
                    MyHeart myHeart = GsonUtil.json2Bean(attention.get(i).toString(), MyHeart.class);
                    lists.add(myHeart);
                }
            } else {
                message.what = FAIL_DELETE;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void processPersonData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // lists is reset before success is checked. After FAIL the field therefore holds an
            // empty list. A parse error partway through the array leaves only the rows read so
            // far, and no message is sent.
            lists = new ArrayList<>();
            boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            android.os.Message message = android.os.Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                JSONArray attention = jsonObject1.getJSONArray("attention");
                // Each array element is serialised back to text and mapped to a MyHeart.
                for (int i = 0; i < attention.length(); i++) {
                    MyHeart myHeart = GsonUtil.json2Bean(attention.get(i).toString(), MyHeart.class);
                    lists.add(myHeart);
                }
            } else {
                // resultMessage is attached to the message, but the FAIL branch of the handler
                // only switches views.
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the member integral for the exchange detail screen. It is read as a string, so the
     * handler can normalise empty or "null" values to "0".
     */
    private void processJiFenData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            android.os.Message message = android.os.Message.obtain();
            if (isSuccess) {
                JSONObject jobject = jsonObject.getJSONObject("result");
                message.what = SUCCESS_JIFEN;
                // Stored in the field before the message is sent, so the handler sees the new
                // value.
                memberIntegral = jobject.getString("memberIntegral");
            } else {
                message.what = FAIL_JIFEN;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
