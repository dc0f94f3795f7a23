/*
 * Shows the signed-in user's shopping cart and handles edit, delete, follow, checkout and
 * select-all actions on it. setupView runs init, addData and setListener in that order: it finds
 * the views, loads the user's cart rows from DBManager into MemberWine objects, and then wires the
 * listeners. The userId read from "identity.xml" keys every database call and request.
 * memberWineList is the single list that every action reads and changes. Deleting rebuilds that
 * list from the database, so a new ShopCartAdapter is made to point at the new list.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.ShopCartAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.MemberWine;
import com.welnono.mtha_app_android.bean.Shop;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.database.DBManager;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShopCartActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Serves both as the request code passed to requestDataByGet and as the Message.what for a
     * response whose success flag is true; FAIL_ATTENTION is only used as a what value when that
     * flag is false.
     */
    private static final int SUCCESS_ATTENTION = 1;
    private static final int FAIL_ATTENTION = 2;

    private ListView shopcart_listview;
    private TextView right;
    private TextView right2;
    private TextView middle;
    private TextView left;
    private ShopCartAdapter sAdapter;
    private RelativeLayout cart_relative;//无购物车时显示
    private RelativeLayout shopcar_edit;
    private LinearLayout cart_linner;//有购物车时显示
    private LinearLayout shopcar_jiesuan;
    private TextView shopcar_delete;
    private TextView shopcar_add_follow;
    /**
     * Public and static, so these two views can be reached without a reference to the activity;
     * each call to init reassigns them to the current screen's views.
     */
    public static TextView to_jisuan;
    public static TextView sum_price;//合计的钱数
    private TextView shopcar_togo;
    private CheckBox cb_quan;
    private CheckBox cb_quana;
    private SharedPreferences sp;
    private DBManager dbManager;
    /**
     * Replaced by a new list when a delete reloads from the database, so any adapter built on the
     * old list stops matching it.
     */
    private List<MemberWine> memberWineList;

    @Override
    public void setupView() {
        init();
        addData();
        setListener();
        size = memberWineList.size();
        // The adapter is created even for an empty cart, so later calls to
        // sAdapter.notifyDataSetChanged() in the click and check handlers always have an object;
        // it is only attached to the ListView when there are rows.
        sAdapter = new ShopCartAdapter(memberWineList, ShopCartActivity.this);
        // With no rows, the list container and the edit button are hidden and the empty-cart
        // layout is shown instead.
        if (size > 0) {
            cart_linner.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            cart_relative.setVisibility(View.GONE);
            shopcart_listview.setAdapter(sAdapter);
            sAdapter.notifyDataSetChanged();
        } else {
            cart_linner.setVisibility(View.GONE);
            cart_relative.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
        }

    }


    protected void setListener() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        right2.setOnClickListener(this);
        shopcar_delete.setOnClickListener(this);
        shopcar_add_follow.setOnClickListener(this);
        to_jisuan.setOnClickListener(this);
        // Both select-all checkboxes share onCheckedChanged, so either one selects or clears every
        // row.
        cb_quan.setOnCheckedChangeListener(this);
        cb_quana.setOnCheckedChangeListener(this);
        shopcar_togo.setOnClickListener(this);

    }

    private void init() {
        shopcart_listview = getListView(R.id.shopcart_listview);
        left = getTextView(R.id.left);
        right = getTextView(R.id.right);
        right2 = getTextView(R.id.right2);
        middle = getTextView(R.id.middle);
        to_jisuan = getTextView(R.id.to_jisuan);
        shopcar_delete = getTextView(R.id.shopcar_delete);
        shopcar_add_follow = getTextView(R.id.shopcar_add_follow);
        shopcar_togo = getTextView(R.id.shopcar_togo);
        sum_price = getTextView(R.id.sum_price);
        cb_quan = getCheckBox(R.id.cb_quan);
        cb_quana = getCheckBox(R.id.cb_quana);
        cart_relative = getRelativeLayout(R.id.cart_relative);
        shopcar_edit = getRelativeLayout(R.id.shopcar_edit);
        shopcar_jiesuan = getLinearLayout(R.id.shopcar_jiesuan);
        cart_linner = getLinearLayout(R.id.cart_linner);
        left.setBackgroundResource(R.mipmap.img_gk_right_black);
        middle.setText("购物车");
        right.setText("编辑");
        sum_price.setText("0元");
        // Starting state: the list container is visible and the edit button is hidden until
        // setupView finds at least one row.
        cart_relative.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        cart_linner.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_shopcart);
    }

    @Override
    public void setModel() {

    }

    private String userId;

    /**
     * 加载数据
     */
    private void addData() {
        sp = getSharedPreferences("identity.xml",
                SpecialStateActivity.MODE_PRIVATE);
        // Falls back to an empty string when no userId is stored, and that empty id is then used
        // for the database and the queries.
        userId = sp.getString("userId", "");
        dbManager = new DBManager(context, userId);
        // Returns the stored Shop rows for this user, and each row is copied field by field into a
        // new MemberWine below.
        query = dbManager.query(new String[]{userId});
        memberWineList = new CopyOnWriteArrayList<MemberWine>();
        for (int i = 0; i < query.size(); i++) {
            String mw_name = query.get(i).getMw_name();
            String mw_price = query.get(i).getMw_price();
            String mw_imgurl = query.get(i).getMw_imgurl();
            int nw_count = query.get(i).getNw_count();
            int integralFlag = query.get(i).getIntegralFlag();
            MemberWine memberWine = new MemberWine(mw_name, "", "", mw_price,
                    nw_count, false, false, integralFlag);
            memberWine.setMw_imgurl(mw_imgurl);
            memberWine.setProductId(query.get(i).getProductId());
            memberWine.setStandard(query.get(i).getStandard());
            memberWine.setStandardCode(query.get(i).getStandardCode());
            // integralFlag is passed to the constructor and then set again through its setter, so
            // both paths carry the same value.
            memberWine.setIntegralFlag(query.get(i).getIntegralFlag());
            memberWineList.add(memberWine);
        }
    }

    /**
     * Holds the latest database result; the delete branch overwrites it when it reloads the cart.
     */
    private List<Shop> query;
    int size;

    @Override
    public boolean getIntentValue() {

        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.left:// 返回
                finish();
                break;
            case R.id.right://编辑
                // Entering edit mode swaps the checkout bar for the edit bar and "编辑" for "完成",
                // then marks every row as being edited and redraws the list.
                shopcar_jiesuan.setVisibility(View.GONE);
                shopcar_edit.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
                right2.setVisibility(View.VISIBLE);
                right2.setText("完成");
                for (MemberWine sd : memberWineList) {
                    sd.setIsedit(true);
                }
                sAdapter.notifyDataSetChanged();
                break;


            case R.id.shopcar_togo:
                // Calls delete on the application instance and then opens NewHomeActivity with
                // integrationType "2".
                BaseApplication myApplication = BaseApplication
                        .getInstance();
                myApplication.delete();
                Intent intent = new Intent(ShopCartActivity.this,
                        NewHomeActivity.class);
                intent.putExtra("integrationType", "2");
                startActivity(intent);
                break;
            case R.id.to_jisuan:// 结算
                // Collects the same MemberWine objects whose cb_xuan is true; the cast picks the
                // Serializable overload of putExtra for the list extra.
                List<MemberWine> shopCarWines = new ArrayList<MemberWine>();
                //循环自定义适配List<MemberWine> list中的getCb_xuan()属性,true即为被选商品
                for (MemberWine nw : memberWineList) {
                    if (nw.getCb_xuan()) {
                        MemberWine mem = nw;
                        shopCarWines.add(mem);

                    }
                }
                // With no selected rows, a toast is shown and no order screen is opened.
                int nums = shopCarWines.size();
                if (nums > 0) {
                    Intent in = new Intent(ShopCartActivity.this,
                            NewSubmitOrderActivity.class);
                    in.putExtra("flag", 2);
                    in.putExtra("shopCarWines", (Serializable) shopCarWines);
                    startActivity(in);
                } else {
                    T.showLong(context, "请先选择商品!");
                }

                break;
            case R.id.shopcar_delete:// 删除

                // Each selected row is deleted from the database right away, keyed by product id,
                // user id and standard code; indexes are collected only to tell whether anything
                // was selected.
                ArrayList<Integer> lists = new ArrayList<Integer>();
                // Deletion happens inside the loop, before the empty check; when nothing is
                // selected nothing is deleted, and the return skips the reload.
                for (int i = 0; i < memberWineList.size(); i++) {
                    if (memberWineList.get(i).getCb_xuan()) {//true被选中的
                        Shop shop = new Shop();
                        shop.setProductId(memberWineList.get(i).getProductId());
                        shop.setUserid(userId);
                        shop.setStandardCode(memberWineList.get(i).getStandardCode());
                        dbManager.deleteShop(shop);
                        lists.add(i);
                    }
                }
                if (lists.size() == 0) {
                    T.showLong(context, "请先选择在删除!");
                    return;
                }
                // Reloads from the database so the list shows only what is still stored; the
                // reloaded rows are new objects, so earlier selections are lost. Example: 3 rows
                // with 1 selected give 2 reloaded rows.
                query = dbManager.query(new String[]{userId});
                memberWineList = new CopyOnWriteArrayList<MemberWine>();
                for (int i = 0; i < query.size(); i++) {
                    String mw_name = query.get(i).getMw_name();
                    String mw_price = query.get(i).getMw_price();
                    String mw_imgurl = query.get(i).getMw_imgurl();
                    int nw_count = query.get(i).getNw_count();
                    int integralFlag = query.get(i).getIntegralFlag();

                    // This reload copies the same fields as addData, including standard and
                    // integral flag.
                    MemberWine memberWine = new MemberWine(mw_name, "", "",
                            mw_price, nw_count, false, false, integralFlag);
                    memberWine.setMw_imgurl(mw_imgurl);
                    memberWine.setProductId(query.get(i).getProductId());
                    memberWine.setStandard(query.get(i).getStandard());
                    memberWine.setStandardCode(query.get(i).getStandardCode());
                    memberWine.setIntegralFlag(query.get(i).getIntegralFlag());
                    memberWineList.add(memberWine);
                }

                int length = memberWineList.size();
                if (length > 0) {
                    cart_linner.setVisibility(View.VISIBLE);
                    cart_relative.setVisibility(View.GONE);
                    // A new adapter is built because the old one still refers to the list that was
                    // just replaced.
                    sAdapter = new ShopCartAdapter(memberWineList, ShopCartActivity.this);
                    shopcart_listview.setAdapter(sAdapter);
                    sAdapter.notifyDataSetChanged();
                } else {
                    cart_linner.setVisibility(View.GONE);
                    cart_relative.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.shopcar_add_follow:// 添加关注
                // Counts the selected rows; one GET is sent for each, so selecting 3 rows sends 3
                // requests and can show 3 toasts.
                int count = 0;
                for (int i = 0; i < memberWineList.size(); i++) {
                    if (memberWineList.get(i).getCb_xuan()) {//true被选中的
                        String params = "memberId=" + userId + "&productId="
                                + memberWineList.get(i).getProductId()
                                + "&standardCode="
                                + memberWineList.get(i).getStandardCode();
                        // Logs the full request URL before it is sent.
                        LogUtil.i(Url.BASEURL + Url.DUIHUANATTENTION + params);
                        requestDataByGet(Url.BASEURL + Url.DUIHUANATTENTION
                                + params, SUCCESS_ATTENTION);
                        count++;
                    }
                }
                if (count == 0) {
                    T.showLong(context, "请先选择商品！");
                }
                break;

            case R.id.right2:// 完成
                // Leaving edit mode reverses the visibility swaps made by the edit button and
                // clears the edit flag on every row.
                shopcar_edit.setVisibility(View.GONE);
                shopcar_jiesuan.setVisibility(View.VISIBLE);
                right2.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                for (MemberWine sd : memberWineList) {
                    sd.setIsedit(false);
                }
                // Writes the current count of every row, not only the selected ones, back to the
                // database, matched by product id, user id and standard code.
                for (int i = 0; i < memberWineList.size(); i++) {
                    Shop shop = new Shop();
                    shop.setProductId(memberWineList.get(i).getProductId());
                    shop.setNw_count(memberWineList.get(i).getNw_count());
                    shop.setUserid(userId);
                    shop.setStandardCode(memberWineList.get(i).getStandardCode());
                    dbManager.update(shop);
                }
                // The running sum keeps fractional parts: prices 12.5 and 3.6 with count 1 give
                // 16.1.
                double sum = 0;
                // num adds up units, not rows: selected rows with counts 2 and 3 show "结算(5)".
                int num = 0;
                for (MemberWine nw : memberWineList) {
                    if (nw.getCb_xuan()) {
                        // The price is parsed from its string with Double.valueOf, which throws
                        // NumberFormatException for text that is not a number.
                        sum = sum + Double.valueOf(nw.getMw_price())
                                * nw.getNw_count();
                        num += nw.getNw_count();
                    }
                }
                // The double is appended with its default string form, so a total of 16 shows as
                // "16.0元".
                sum_price.setText(sum + "元");
                to_jisuan.setText("结算(" + num + ")");
                sAdapter.notifyDataSetChanged();
                break;


            default:
                break;
        }
    }

    /**
     * Sends a GET through xUtils HttpUtils; on success the body is logged and passed to
     * processAttentionData when requestCode is SUCCESS_ATTENTION, and any request failure shows a
     * single toast.
     */
    public void requestDataByGet(String url, final int requestCode) {
        HttpUtils httpUtils = new HttpUtils();
        // Sets the xUtils cache expiry for this HttpUtils instance to 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        T.showLong(ShopCartActivity.this, "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);

                        switch (requestCode) {
                            case SUCCESS_ATTENTION:
                                processAttentionData(responseInfo.result);
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * The field is created when the activity is constructed, so the Handler is bound to that
     * thread's looper; both branches show the server's resultMessage as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS_ATTENTION) {
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == FAIL_ATTENTION) {
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            }
        }

    };

    /**
     * Reads "success" and "resultMessage" from the response and forwards the message to the
     * handler with a what code chosen by the flag; if either key is missing or the body is not
     * JSON, the JSONException is only printed and no toast appears.
     */
    public void processAttentionData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();

            if (isSuccess) {
                message.what = SUCCESS_ATTENTION;
            } else {
                message.what = FAIL_ATTENTION;
            }
            message.obj = resultMessage;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking sets every row as selected and unchecking clears every row, whatever each row's
        // earlier state; the total and count labels are not recomputed here.
        if (isChecked) {
            for (MemberWine sd : memberWineList) {
                sd.setCb_xuan(true);
            }

        } else {
            for (MemberWine sd : memberWineList) {
                sd.setCb_xuan(false);
            }
        }
        sAdapter.notifyDataSetChanged();
    }

}
