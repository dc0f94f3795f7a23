/*
 * Lists the friends this member invited and lets each row be followed or opened. fillData attaches
 * the adapter, which is built on mDatas, and issues one GET; the JSON array in the reply replaces
 * the contents of mDatas and switches between the list and the empty view. The adapter reports row
 * actions through doPassActionListener: 1 opens the friend's profile by fId, and 0 posts a follow
 * request for fId and stores the server's answer in isFollow as the int 0 or 1.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.mine.adapter.MyFriendAdapter;
import com.welnono.mtha_app_android.mine.bean.MemberFriend;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友(我邀请的好友)
 */
public class MyFriendActivity extends BaseActivity implements ListViewItemListener {
    private ListView listView;
    private LinearLayout llEmpty;
    private MyFriendAdapter adapter;
    /**
     * The same list instance the adapter renders; it is only cleared and refilled.
     */
    private List<MemberFriend> mDatas = new ArrayList<>();

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_my_friend);
        setTitleMsg("我的好友");
        listView = findView(R.id.activity_my_friend_listview);
        llEmpty = findView(R.id.activity_my_friend_ll_empty);
    }

    @Override
    protected void initData() {
        adapter = new MyFriendAdapter(this, mDatas);
        adapter.setListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        listView.setAdapter(adapter);
        // The list stays empty until the first reply arrives.
        showLoadDialog(1);
        requestList();
    }

    private void requestList() {
        RequestParams params = new RequestParams(Urls.url_my_friend);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // The data field is parsed as a bare JSON array of MemberFriend; a null result
                    // leaves mDatas empty.
                    List<MemberFriend> list = gson.fromJson(result.data, new TypeToken<List<MemberFriend>>() {}.getType());
                    // Cleared only on success, so a failed request keeps the rows already shown.
                    mDatas.clear();
                    if (list != null) {
                        mDatas.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // Exactly one of the empty view and the list is visible at a time.
                    llEmpty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                    listView.setVisibility(mDatas.size() == 0 ? View.GONE : View.VISIBLE);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * action 0 关注，1 打开个人主页
     */
    @Override
    public void doPassActionListener(Object obj, int action, int position, String text) {
        // The row is looked up before the action is checked, so position must be valid in mDatas
        // for every action.
        final MemberFriend friend = mDatas.get(position);
        if (action == 1) {
            Intent intent = new Intent(mContext, UserInforActivity.class);
            intent.putExtra("memberId", friend.fId);
            startActivity(intent);
            AnimUtil.pushLeftInAndOut(this);
        } else if (action == 0) {
            RequestParams params = new RequestParams(Urls.url_attention);
            params.addParameter("memberId", friend.fId);
            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean result) {
                    if (result.success) {
                        try {
                            // An id of 0 or no id in the reply gives 0, not followed; any other id
                            // gives 1, followed.
                            friend.isFollow = new JSONObject(result.data).optInt("id") == 0 ? 0 : 1;
                            adapter.notifyDataSetChanged();
                            // The message reads back the value just stored; for example, reply id
                            // 57 gives isFollow 1 and "关注成功".
                            DialogUtil.showSignDiolag(mContext, friend.isFollow == 1 ? "关注成功" : "取消成功");
                        } catch (JSONException e) {
                            // Reply data that is not a JSON object leaves isFollow and the row
                            // unchanged.
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }
}
