/*
 * Shows one of two follow lists for the current member, chosen by the "fansType" extra: 0 loads
 * the members this user follows, and any other value loads the members who follow this user.
 * initView binds the views, initData sets the title, the empty hint and the adapter mode, and
 * fillData attaches the adapter and row clicks before the first GET. The reply replaces the
 * contents of mDatas, the list the adapter was built on, so notifyDataSetChanged redraws it.
 * Tapping a row opens that member's profile. Adapter action 0 posts a follow request and stores
 * the server's answer in the row's isFollow.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.mine.adapter.MyFansAdapter;
import com.welnono.mtha_app_android.mine.bean.MyAttentionBean;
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
 * 我的关注(fansType 0) / 我的粉丝(fansType 1)
 */
public class MyFansActivity extends BaseActivity implements ListViewItemListener {
    private ListView listView;
    private LinearLayout llEmpty;
    private TextView tvHint;
    private MyFansAdapter adapter;
    /**
     * Backing list owned by this activity and handed to the adapter; it is only cleared and
     * refilled, never replaced, so the adapter keeps rendering the same object.
     */
    private List<MyAttentionBean.IFollowListBean> mDatas = new ArrayList<>();
    /**
     * 0 for the followed list, any other value for the followers list; it picks the endpoint, the
     * response field and which id a row click sends.
     */
    private int fansType;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_my_fans);
        listView = findView(R.id.activity_my_fans_listview);
        llEmpty = findView(R.id.activity_my_fans_ll_empty);
        tvHint = findView(R.id.activity_my_fans_tv_hint);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0, the followed list.
        fansType = getIntent().getIntExtra("fansType", 0);
        if (fansType == 0) {
            setTitleMsg("我的关注");
            tvHint.setText("您还未关注过任何用户");
        } else {
            setTitleMsg("我的粉丝");
            tvHint.setText("还没有用户关注您");
        }
        adapter = new MyFansAdapter(this, mDatas);
        adapter.setFlag(fansType);
        // Row actions from the adapter come back through doPassActionListener.
        adapter.setListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDatas directly, because the adapter renders that same list.
                MyAttentionBean.IFollowListBean bean = mDatas.get(position);
                Intent intent = new Intent(mContext, UserInforActivity.class);
                // With fansType 0 the row's memberId is sent, otherwise its followMemberId.
                intent.putExtra("memberId", fansType == 0 ? bean.memberId : bean.followMemberId);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(MyFansActivity.this);
            }
        });
        // fillData runs after initData, so fansType and the adapter are already set when
        // requestList reads them.
        showLoadDialog(1);
        requestList();
    }

    private void requestList() {
        RequestParams params = new RequestParams(fansType == 0 ? Urls.url_my_attention : Urls.url_attention_me);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    MyAttentionBean bean = gson.fromJson(result.data, MyAttentionBean.class);
                    // Cleared only after a successful reply, so a failed request leaves earlier
                    // rows on screen; a null bean or list leaves it empty.
                    mDatas.clear();
                    if (bean != null) {
                        // The field read matches the endpoint chosen above: iFollowList for 0,
                        // followMeList otherwise.
                        List<MyAttentionBean.IFollowListBean> list = fansType == 0 ? bean.iFollowList : bean.followMeList;
                        if (list != null) {
                            mDatas.addAll(list);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Exactly one of the empty view and the list is visible; an empty reply shows
                    // llEmpty with the hint set in initData.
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
     * 粉丝列表中回关
     */
    @Override
    public void doPassActionListener(Object obj, int action, int position, String text) {
        // Only action 0 is handled; other adapter actions are ignored.
        if (action == 0) {
            // Captured as final so the callback updates this same row object when the reply
            // arrives.
            final MyAttentionBean.IFollowListBean bean = mDatas.get(position);
            RequestParams params = new RequestParams(Urls.url_attention);
            params.addParameter("memberId", bean.followMemberId);
            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean result) {
                    if (result.success) {
                        try {
                            int id = new JSONObject(result.data).optInt("id");
                            // The server's reply decides the new state: id 0, or a missing id
                            // (optInt gives 0), means not followed and stores "0"; any other id
                            // stores "1".
                            bean.isFollow = id == 0 ? "0" : "1";
                            adapter.notifyDataSetChanged();
                            DialogUtil.showSignDiolag(mContext, id == 0 ? "取消成功" : "关注成功");
                        } catch (JSONException e) {
                            // Reply data that is not a JSON object leaves the row and its icon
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
