/*
 * Builds a member profile screen: a fixed eight-entry menu whose rows open other activities, plus
 * a header filled from one GET request. onCreateView inflates the layout, binds the views, builds
 * the menu and wires the click handlers. It then reads userId, token and userName from the
 * identity.xml preferences and requests the member-center endpoint with request code 2. The xUtils
 * callback passes the response body to the parser chosen by that code, which turns it into a
 * Message for the Handler to apply to the views. The parsed profile travels through the
 * newMemberCenter field rather than the message, so that field must be set before the message is
 * sent.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.IdentifyActivity;
import com.welnono.mtha_app_android.activity.MingxiActivity;
import com.welnono.mtha_app_android.activity.MyAttentionActivity;
import com.welnono.mtha_app_android.mine.ui.MyMessageActivity;
import com.welnono.mtha_app_android.activity.MyRatingItemActivity;
import com.welnono.mtha_app_android.activity.NewMyFriendsActivity;
import com.welnono.mtha_app_android.activity.NewMyOrderActivity;
import com.welnono.mtha_app_android.activity.PersonalDataActivity;
import com.welnono.mtha_app_android.activity.SettingActivity;
import com.welnono.mtha_app_android.adpter.MemberCenterAdapter;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.MemberCenter;
import com.welnono.mtha_app_android.bean.NewMemberCenter;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.parallaxheaderview.NewMyIntegrationActivity;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MemberCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initViews looks up every widget inside it, so it must be
     * assigned first.
     */
    private View view;
    private ImageView iv_member_center_phone;
    private ImageView iv_member_center_selfpic;
    private TextView tv_member_center_name;
    private ImageView iv_member_center_des;
    private TextView tv_membercenter_days;
    private TextView tv_membercenter_count;
    private TextView tv_membercenter_jifen;
    private TextView tv_membercenter_gifts;
    private NoScrollListView nslv_memebrcenter;
    /**
     * Handler message codes: SUCCESS and FAIL come from processData, SUCCESS_CENTER and
     * FAIL_CENTER from processMemberCenterData.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_CENTER = 3;
    private static final int FAIL_CENTER = 4;
    private SharedPreferences sp;
    /**
     * Set from getActivity() in onCreateView before initData runs, which passes it to the adapter
     * and to every Intent.
     */
    private Context context;

    /**
     * Receives the Messages built by the two parsers and writes them into the views; a what value
     * other than the four codes is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                String memberIntegral = (String) msg.obj;
                // A missing integral, or the literal text "null", is shown and stored as "0".
                if (TextUtils.isEmpty(memberIntegral) || memberIntegral.equals("null")) {
                    memberIntegral = "0";
                }
                // Only the displayed string goes through addComma; the raw value is what gets
                // saved below.
                String integral = StringUtil.addComma(memberIntegral);

                tv_membercenter_jifen.setText(integral + "分");
                // The unformatted value is saved under memberIntegral in identity.xml, the same
                // file that holds userId and token; commit writes synchronously.
                SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE); //私有数据
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("memberIntegral", memberIntegral);
                edit.commit();
            } else if (msg.what == FAIL) {

                // The FAIL message carries resultMessage in obj, but this branch ignores it and
                // shows zero points.
                tv_membercenter_jifen.setText("0分");

            } else if (msg.what == SUCCESS_CENTER) {

                // 会员成就
                int clubAge = newMemberCenter.getClubAge();
                // obj is empty for this code; every value in this branch comes from the
                // newMemberCenter field, which processMemberCenterData assigns just before sending
                // the message.
                tv_membercenter_days.setText(clubAge + "天");

                int memberConsumeAccount = newMemberCenter.getMemberConsumeAccount();
                tv_membercenter_count.setText(memberConsumeAccount + "瓶");

                // 会员名字
                String userName = newMemberCenter.getUserName();
                tv_member_center_name.setText(userName);


                // 头像
                String userHeadPhoto = newMemberCenter.getUserHeadPhoto();
                // The empty-string test comes first, but "".equals(null) is false, so a null URL
                // also reaches the else branch and shows the bundled default image; both paths use
                // the circular display options.
                if (!"".equals(userHeadPhoto) && userHeadPhoto != null) {
                    //给imageview设置图片
                    ImageLoader.getInstance().displayImage(userHeadPhoto, iv_member_center_selfpic, ImageLoaderOptions.options_circle);
                } else {
                    //给imageview设置图片
                    ImageLoader.getInstance().displayImage("drawable://2130903137", iv_member_center_selfpic, ImageLoaderOptions.options_circle);
                }

                // 礼品卡
                int giftSize = newMemberCenter.getGiftSize();
                tv_membercenter_gifts.setText(giftSize + "份");

                // 会员等级
                String userLevel = newMemberCenter.getUserLevel();
                // Only these four level strings change the badge; any other value, including null,
                // leaves the background as it was.
                if ("普通会员".equals(userLevel)) {
                    iv_member_center_des.setBackgroundResource(R.mipmap.img_newmembercenter_rate_nomal);
                } else if ("金卡会员".equals(userLevel)) {
                    iv_member_center_des.setBackgroundResource(R.mipmap.img_newmembercenter_rate);
                } else if ("白金卡会员".equals(userLevel)) {
                    iv_member_center_des.setBackgroundResource(R.mipmap.img_newmembercenter_rate_white);

                } else if ("VIP会员".equals(userLevel)) {
                    iv_member_center_des.setBackgroundResource(R.mipmap.img_newmembercenter_rate_vip);
                }
                // 积分
                String memberIntegral = newMemberCenter.getMemberIntegral();
                // Unlike the SUCCESS branch, this value is shown without addComma formatting and
                // is not written to preferences.
                tv_membercenter_jifen.setText(memberIntegral + "分");


            } else if (msg.what == FAIL_CENTER) {
                String message = (String) msg.obj;
                // Shows the server's resultMessage as a long toast.
                T.showLong(context, message);

            }
        }
    };
    /**
     * Written by processMemberCenterData on a successful response and read by the SUCCESS_CENTER
     * branch; it stays null until the first success.
     */
    private NewMemberCenter newMemberCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: view and context must exist before initViews, initData and initListener,
        // which dereference them.
        view = View.inflate(getActivity(), R.layout.fragment_me, null);
        context = getActivity();
        initViews();
        initData();
        initListener();

        // Missing keys default to empty strings, which are still sent as empty query values.
        sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE); //私有数据
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        String userName = sp.getString("userName", "");

        // 拨打客服
        iv_member_center_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a confirmation dialog for the customer service number through DiolagUtil.
                DiolagUtil.showConfirmDiolag(context,"010-55500100");


            }
        });
        // 个人中心
        String params_center = "memberId="+userId+"&token="+token+"&memberPhone="+userName;
        // params_center is concatenated directly after Url.NEWMEMBERCENTER with no separator or
        // encoding added here. The stored userName is sent as memberPhone, and code 2 routes the
        // response to processMemberCenterData.
        requestDataByGet(Url.BASEURL + Url.NEWMEMBERCENTER+params_center, 2);

        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        iv_member_center_phone = (ImageView) view.findViewById(R.id.iv_member_center_phone); //客服
        iv_member_center_selfpic = (ImageView) view.findViewById(R.id.iv_member_center_selfpic); //自己头像
        tv_member_center_name = (TextView) view.findViewById(R.id.tv_member_center_name); // 会员名字
        iv_member_center_des = (ImageView) view.findViewById(R.id.iv_member_center_des); // 会员等级
        tv_membercenter_days = (TextView) view.findViewById(R.id.tv_membercenter_days); // 会员成就-天数
        tv_membercenter_count = (TextView) view.findViewById(R.id.tv_membercenter_count); // 会员成就-购物瓶数
        tv_membercenter_jifen = (TextView) view.findViewById(R.id.tv_membercenter_jifen); // 会员成就-积分
        tv_membercenter_gifts = (TextView) view.findViewById(R.id.tv_membercenter_gifts); // 会员成就-礼品卡
        nslv_memebrcenter = (NoScrollListView) view.findViewById(R.id.nslv_memebrcenter); // 会员中心菜单
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The menu comes from two parallel arrays. The loop runs over imgs, so names needs at
        // least as many entries, and each index is also the list position handled in the switch
        // below.
        ArrayList<MemberCenter> lists = new ArrayList<>();
        int[] imgs = new int[]{R.mipmap.img_newmembercenter_friend, R.mipmap.img_newmembercenter_order, R.mipmap.img_newmembercenter_jifen, R.mipmap.img_newmembercenter_attention, R.mipmap.img_newmembercenter_scanning,
                R.mipmap.img_newmembercenter_gift, R.mipmap.img_newmembercenter_news, R.mipmap.img_newmembercenter_setting};
        String[] names = new String[]{"我的好友", "我的订单", "我的积分", "我的关注", "茅台鉴定", "我的礼品卡", "我的消息", "设置"};
        for (int i = 0; i < imgs.length; i++) {
            MemberCenter memberCenter = new MemberCenter();
            memberCenter.setName(names[i]);
            // The value stored through setPicUrl is a mipmap resource id from imgs.
            memberCenter.setPicUrl(imgs[i]);
            lists.add(memberCenter);
        }
        MemberCenterAdapter memberCenterAdapter = new MemberCenterAdapter(context, lists);
        nslv_memebrcenter.setAdapter(memberCenterAdapter);
        nslv_memebrcenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 7 follow the array order above. If either array is reordered
                // without this switch, rows open the wrong screen; any other position does
                // nothing.
                switch (position) {
                    case 0:
                        // 我的好友
                        Intent intent = new Intent(context, NewMyFriendsActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 我的订单
                        Intent orderIntent = new Intent(context, NewMyOrderActivity.class);
                        // These extras are passed as String values, not ints.
                        orderIntent.putExtra("orderType", "1");
                        startActivity(orderIntent);
                        break;
                    case 2:
                        // 我的积分
                        Intent intentIntegratiion = new Intent(context,NewMyIntegrationActivity.class);
                        intentIntegratiion.putExtra("integrationType","4");
                        startActivity(intentIntegratiion);
                        break;
                    case 3:
                        // 我的关注
                        Intent intentAttention = new Intent(context, MyAttentionActivity.class);

                        intentAttention.putExtra("attentionFlay","1");
                        startActivity(intentAttention);


                        break;
                    case 4:
                        // 茅台鉴定
                        Intent intentScanning = new Intent(context, IdentifyActivity.class);
                        startActivity(intentScanning);
                        break;
                    case 5:
                        //明细（礼品卡）
                        Intent MingxiIntent = new Intent(context, MingxiActivity.class);
                        startActivity(MingxiIntent);
                        break;
                    case 6:
                        // 我的消息
                        Intent messageIntent = new Intent(context, MyMessageActivity.class);
                        startActivity(messageIntent);
                        break;
                    case 7:
                        // 设置
                        Intent settingIntent = new Intent(context, SettingActivity.class);
                        startActivity(settingIntent);
                        break;

                }
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Both views route to this fragment's onClick, which switches on the view id.
        iv_member_center_selfpic.setOnClickListener(this);
        iv_member_center_des.setOnClickListener(this);
    }

    /**
     * 发送请求
     */
    public void requestDataByGet(String url, final int requestCode) {
        // 10*1000 gives HttpUtils a 10000 ms timeout. With a cache expiry of 1000 ms, a repeated
        // GET of the same URL within a second may be answered from the xUtils cache.
        HttpUtils httpUtils = new HttpUtils(10*1000);
        //设置缓存时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                // Every network or HTTP failure ends in this same toast, whatever the requestCode;
                // no Message is sent, so the views keep their current contents.
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                LogUtil.i("gk:::::" + info.result);
                // requestCode picks the parser: 1 goes to processData, 2 to
                // processMemberCenterData, and any other code drops the response after it is
                // logged.
                switch (requestCode) {
                    case 1:
                        processData(info.result);
                        break;
                    case 2:
                        processMemberCenterData(info.result);
                        break;
                }
            }
        });
    }

    private void processMemberCenterData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean and getString throw JSONException when a key is missing, so a body
            // without success or resultMessage ends in the catch and no Message reaches the
            // handler.
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {

                JSONObject jobject = jsonObject.getJSONObject("result");
                message.what = SUCCESS_CENTER;
                // The bean is stored in the field, not in message.obj, and is assigned before
                // sendMessage so the handler can read it; for example
                // {"success":true,"resultMessage":"","result":{...}} yields what = SUCCESS_CENTER.
                newMemberCenter = GsonUtil.json2Bean(jobject.toString(), NewMemberCenter.class);
            } else {
                message.what = FAIL_CENTER;
                // The server text goes in obj so the FAIL_CENTER branch can toast it.
                message.obj = resultMessage;

            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same success/resultMessage/result envelope as processMemberCenterData, but extracts
     * only result.memberIntegral and sends it as obj.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {

                JSONObject jobject = jsonObject.getJSONObject("result");
                message.what = SUCCESS;
                // getString turns a numeric memberIntegral into text (1200 becomes "1200") and a
                // JSON null into "null", which the handler maps to "0".
                String memberIntegral = jobject.getString("memberIntegral");
                message.obj = memberIntegral;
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
        // Only the avatar and the level badge register this listener, so no other ids reach this
        // switch.
        switch (v.getId()) {
            case R.id.iv_member_center_selfpic:
                // 头像跳转-个人信息
                Intent intent = new Intent(context,PersonalDataActivity.class);
                startActivity(intent);

                break;
            case R.id.iv_member_center_des:
                // 会员等级跳转-会员等级
                Intent ratingIntent = new Intent(context,MyRatingItemActivity.class);
                SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE); //私有数据
                // The level passed on comes from preferences, with "普通会员" as the default, not from
                // the newMemberCenter response shown in the badge.
                String userLevel = sp.getString("userLevel", "普通会员");
                ratingIntent.putExtra("userLevel",userLevel);
                startActivity(ratingIntent);
                break;
        }
    }
}
