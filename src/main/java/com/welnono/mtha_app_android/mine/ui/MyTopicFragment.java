/*
 * Shows the signed-in user's own topics for one section (flag 0 or 1) as a paged list, with
 * pull-down refresh and automatic loading of the next page when the last row becomes visible.
 * getMyTopic is the single loader: it fetches page pageStart, replaces mDatas on page 1 or appends
 * otherwise, then switches between the list and the empty view. Row taps open a detail screen
 * chosen by section and topic type. Row actions from the adapter can delete a topic or show its
 * audit reason. Deletions reported through DeleteTopicManager while the user is away from this
 * screen set a flag, and the first page is reloaded in onResume.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.adpter.UserHomeTopicAdapter;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.mine.bean.MyTopicBean;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的话题列表
 */
@SuppressLint("ValidFragment")
public class MyTopicFragment extends BaseFragment implements ListViewItemListener, DeleteTopicManager.ITopicDelete {

    private PullToRefreshListView listView;
    /**
     * Backing list handed to the adapter in initData, so it is only mutated in place and followed
     * by notifyDataSetChanged, never reassigned.
     */
    private List<MyTopicBean> mDatas;
    private UserHomeTopicAdapter adapter;
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    /**
     * True once fillData has attached the adapter; the flag 1 section uses it to run its first
     * load only once.
     */
    private boolean isCreate = false;
    /**
     * One-based page index sent to the server: reset to 1 for a refresh, incremented by one for
     * each load-more.
     */
    private int pageStart = 1;

    /**
     * Most recent page parsed from the server; its size decides whether another page may exist.
     */
    private List<MyTopicBean> requestList;
    private RelativeLayout llEmpty;
    private int selectPosition;

    /**
     * True while this screen is covered by a detail screen or stopped; only then does a deletion
     * reported by DeleteTopicManager schedule a reload.
     */
    private boolean isDetilDelete;
    /**
     * Set by topicDelete and consumed once in onResume, which reloads page 1.
     */
    private boolean dataChange = false;

    /**
     * Ends the pull-to-refresh animation on the main thread; callers post to it with a 200 or 300
     * ms delay instead of calling onRefreshComplete directly.
     */
    private Handler complateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        }
    };
    private TextView tvHint;
    /**
     * Section id: 0 loads as soon as the view is filled and routes taps by topic type, 1 loads on
     * the first visibility hint and always opens the glutton detail screen.
     */
    private int flag;

    public MyTopicFragment() {

    }

    /**
     * The flag is also put into the arguments because a recreated fragment is built through the
     * empty constructor and gets its flag back only from the arguments in initData.
     */
    public MyTopicFragment(int flag) {
        this.flag = flag;
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fg_my_topic, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_my_topic_listview);
        llEmpty = (RelativeLayout) _rootView.findViewById(R.id.fg_topic_ll_empty);
        tvHint = (TextView) _rootView.findViewById(R.id.fg_my_topic_tv_hint);
    }

    @Override
    protected void initData() {
        // Restores flag after recreation; without arguments the field keeps its constructor value.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
        }
        mDatas = new ArrayList<MyTopicBean>();
        adapter = new UserHomeTopicAdapter(mContext, mDatas);
        // 上拉加载更多
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);

        // Row actions (delete, show reason) come back through doPassActionListener.
        adapter.setListener(this);
        adapter.setIsSelf(1);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 下拉刷新
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // A refresh always starts again from the first page, so the success handler clears
                // mDatas before adding.
                pageStart = 1;
                getMyTopic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No loading happens on pull-up; the refresh is simply ended after 200 ms.
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        // 上拉加载更多
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A page of fewer than 10 items is treated as the last one, so no further request
                // is made; e.g. a page of 7 topics stops loading here.
                if (!isLoading && requestList != null && requestList.size() >= 10) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    pageStart++;
                    getMyTopic();
                }
            }
        });

        listView.setOnItemClickListener(new NoDoubleItemClickListener() {

            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 turns the list position into an mDatas index, because the
                // refreshable list counts one header row first; the first topic arrives as
                // position 1.
                if (mDatas.size() != 0) {
                    isDetilDelete = true;
                    if (flag == 0) {
                        toHeyChatActivity(position - 1);
                    } else if (flag == 1) {
                        toGluttonActivity(position - 1);
                    }
                }
            }
        });
        // The matching removeListener is in onDestroy.
        DeleteTopicManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in front, so deletions reported from now on are handled by this screen itself and
        // need no later reload.
        isDetilDelete = false;
        if (dataChange) {
            dataChange = false;
            pageStart = 1;
            showLoadDialog();
            getMyTopic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Deletions made while stopped will mark dataChange, and the list is reloaded on the next
        // onResume.
        isDetilDelete = true;
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added before setAdapter, the order older ListView versions require;
        // passing false makes it non-selectable.
        listView.getRefreshableView().addFooterView(loadMoreView, null, false);
        listView.setAdapter(adapter);
        isCreate = true;
        // Both sections show the same empty hint; only section 0 loads here.
        if (flag == 0) {
            tvHint.setText("您还未发表过相关话题");

            showLoadDialog(1);
            getMyTopic();
        } else {
            tvHint.setText("您还未发表过相关话题");

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Section 1 defers its first load to the first visibility hint after fillData; clearing
        // isCreate makes later hints do nothing.
        if (flag == 1) {
            if (isCreate) {
                isCreate = false;

                showLoadDialog(1);
                getMyTopic();
            }
        }
    }

    private void getMyTopic() {
        // Query sends the current page and the section flag as sectionId; the list shown therefore
        // always matches flag and pageStart.
        RequestParams params = new RequestParams("communityTitle/userIndexTopic");
        params.addQueryStringParameter("pageStart", pageStart + "");
        params.addQueryStringParameter("sectionId", flag + "");
        params.addParameter("userId", "");
        getRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // 隐藏头部提醒
                    listView.mHeaderLoadingView.setFinishText("更新成功");
                    // The refresh animation is ended with a delay so the finish text stays visible
                    // briefly.
                    complateHandler.sendEmptyMessageDelayed(0, 300);

                    Type listType = new TypeToken<List<MyTopicBean>>() {
                    }.getType();
                    requestList = gson.fromJson(result.data, listType);

                    // Page 1 replaces the list; any other page appends to what is already shown.
                    if (pageStart == 1) {
                        mDatas.clear();
                    }

                    // A short or missing page switches the footer from the progress bar to the "no
                    // more" image.
                    if (requestList == null || requestList.size() < 10) {
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                    if (requestList != null && requestList.size() > 0) {
                        mDatas.addAll(requestList);
                        adapter.notifyDataSetChanged();
                    }

                    // The empty view is decided by the accumulated mDatas, not by this page, so an
                    // empty later page keeps the existing rows visible.
                    if (mDatas.size() == 0) {
                        llEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        llEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a failed response the rows already loaded stay, and the empty view is
                    // shown only when nothing was loaded before.
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                    if (mDatas.size() == 0) {
                        llEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        llEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                complateHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    private void toGluttonActivity(int position) {
        // Section 1 ignores the topic type; every row opens the same detail screen with fixed flag
        // 7 and type "1" extras.
        MyTopicBean topicBean = mDatas.get(position);

        Intent intent = new Intent(mContext, GluttonDetailActivity.class);
        intent.putExtra("flag", 7);
        intent.putExtra("type", "1");
        intent.putExtra("titleId", topicBean.id);
        startActivity(intent);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    /**
     * 页面跳转
     */

    private void toHeyChatActivity(int position) {
        MyTopicBean topicBean = mDatas.get(position);
        Intent intent = null;

        int type = topicBean.tType;
        // tType picks the screen: 0 video, 3 audio, 2 photo, 1 and 6 the React page
        // "CommunityDetail", 7 the React page "CatalogDetail"; any other value opens nothing.
        switch (type) {

            case 0:
                // 视频详情
                intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                break;

            case 3:
                // 音频详情
                intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("type", "");
                break;

            case 2:
                // 图片详情
                intent = new Intent(mContext, PhotoDetailActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("type", "0");
                break;

            // The React pages take the id as a string extra rather than titleId.
            case 1:
            case 6:
                // 文本类型
                intent = new Intent(mContext, PublicReactActivity.class);
                String rnName = "CommunityDetail";
                intent.putExtra("public_rn_name", rnName);
                // titleId属性为 id ，记得传递的时候转字串
                intent.putExtra("public_rn_detailId", topicBean.id + "");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                // Returns early so the React page is not started a second time by the shared tail
                // below.
                return;
            case 7:

                // 目录按钮跳转 rn 详情页
                intent = new Intent(mContext, PublicReactActivity.class);
                rnName = "CatalogDetail";
                intent.putExtra("public_rn_name", rnName);
                // titleId属性为 id ，记得传递的时候转字串
                intent.putExtra("public_rn_detailId", topicBean.id + "");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                return;
            // Unknown types return before the tail, which would otherwise use a null intent.
            default:
                return;
        }

        // Shared tail for the three native detail screens: adds titleId and starts with request
        // code 1.
        intent.putExtra("titleId", topicBean.id);
        startActivityForResult(intent, 1);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    private void deleteTopic(String id) {
        showLoadDialog();
        RequestParams params = new RequestParams("communityTitle/delTopicTitle");
        params.addParameter("titleId", id);
        getRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "删除成功");
                    // Notifies every registered listener, this one included; because this screen
                    // is in front, isDetilDelete is false and its own topicDelete leaves
                    // dataChange unset, so the reload below is the only one.
                    DeleteTopicManager.getInstance().notifyDelete();
                    // Reloads from the first page so the deleted row disappears and paging
                    // restarts.
                    pageStart = 1;
                    showLoadDialog();
                    getMyTopic();
                } else {
                    DialogUtil.showSignFailDiolag(mContext, "删除失败");
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void doPassActionListener(Object object, int action, final int position, String text) {
        selectPosition = position;
        switch (action) {
            case 0:
                // 删除
                DialogUtil.showDialog(mContext, "删除后不可恢复，是否确认删除？", "删除", "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The click listener receives both dialog buttons; only the
                                // confirm button sends the delete request.
                                switch (v.getId()) {
                                    case R.id.dialog_sure:
                                        deleteTopic("" + mDatas.get(position).id);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            // Action 2 shows the topic's audit reason in a one-button dialog; actions other than 0
            // and 2 are ignored.
            case 2:
                // 查看原因
                MyTopicBean topicBean = mDatas.get(position);
                DialogUtil.showDialog(mContext, topicBean.auditReason, "我知道了");
                break;
        }
    }

    @Override
    public void topicDelete() {
        // Only records the change; the reload itself waits for onResume so a hidden screen does
        // not send requests.
        if (isDetilDelete) {
            dataChange = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared manager so it no longer calls back into a destroyed
        // fragment.
        DeleteTopicManager.getInstance().removeListener(this);
    }
}
