/*
 * Shows a paged list of comments that can be refreshed by pulling down, in one of two modes chosen
 * by flag: 0 lists the user's own comments, 1 lists comments on the user, each from its own
 * endpoint. getList requests page toPage with ten rows, and json2Bean merges the reply into
 * mDatas, updates the parent activity's counts and switches between the list and the empty view.
 * Scrolling to the end advances toPage. Mode 0 loads as soon as fillData runs; mode 1 waits until
 * the page is shown. Status changes, topic deletions, a "comment" event and a successful delete
 * all reload from page 1, and onDestroy removes the listeners registered in setListener.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusLisntener;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.mine.adapter.MyCommentAdapter;
import com.welnono.mtha_app_android.mine.bean.MyCommentBean;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * The flag is passed through a non-default constructor, which also keeps it in the arguments, so a
 * fragment the system recreates through the no-arg constructor reads it back in initData.
 */
@SuppressLint("ValidFragment")
public class MyCommentFragment extends BaseFragment implements ListViewItemListener {

    private PullToRefreshListView listView;
    private RelativeLayout rl_empty;
    private TextView tvHint;
    private MyCommentAdapter commentAdapter;
    private MyCommentBean commentBean;
    private List<MyCommentBean.ICommentBoListBean> mDatas;
    /**
     * Rows of the most recent response only; its size decides whether another page may exist.
     */
    private List<MyCommentBean.ICommentBoListBean> listRequest;
    private View loadMoreView;
    private LinearLayout loadShowPro;
    private ImageView loadNoMore;
    private int flag;   // 0为 我的评论，1为 评论我的，默认为0
    /**
     * One-based page index sent as nowPage; reset to 1 for every full reload.
     */
    private int toPage = 1;
    private MyCommentActivity commentActivity;
    /**
     * Set when the list is attached in fillData and cleared by the first visible hint after that,
     * so mode 1 loads this way only once.
     */
    private boolean isCreate;
    private HailiaoStatusLisntener statusListener;
    private DeleteTopicManager.ITopicDelete deleteListener;

    /**
     * Closes the refresh indicator after a short delay; every outcome of getList posts to it, so
     * the indicator stops on success, failure and error alike.
     */
    private Handler complateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        }
    };

    public MyCommentFragment() {
    }

    public MyCommentFragment(int flag) {
        this.flag = flag;
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_my_comment, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_my_comment_listview);
        rl_empty = (RelativeLayout) _rootView.findViewById(R.id.rl_fragment_comment);
        tvHint = (TextView) _rootView.findViewById(R.id.tv_my_comment_hint);
    }

    @Override
    protected void initData() {
        // Without arguments, flag keeps the constructor's value, or 0.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
        }
        mDatas = new ArrayList<>();
        listRequest = new ArrayList<>();
        // The footer shows either a progress row or a no-more image; json2Bean and the last-item
        // listener switch between the two.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        commentAdapter = new MyCommentAdapter(mContext, mDatas);
        commentAdapter.setMineFlag(flag);
        // Assumes the host is MyCommentActivity, whose title json2Bean updates with both counts;
        // any other host makes this cast fail.
        commentActivity = (MyCommentActivity) getActivity();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only pulling from the top is enabled, so the pull-up callback below just closes the
        // indicator; further pages come from the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // The list is emptied before the request, so it stays blank until page 1 arrives.
                mDatas.clear();
                commentAdapter.notifyDataSetChanged();
                toPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A new page is requested only when none is in flight and the last page was full.
                // Example: page 1 returns 10 rows, so reaching the end sets toPage to 2; if page 2
                // returns 4 rows, the footer switches to the no-more image and later scrolls
                // request nothing.
                if (!isLoading) {
                    if (listRequest.size() >= 10) {
                        isLoading = true;
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        toPage += 1;
                        getList();
                    }
                }
                // Runs whether or not a page was requested, closing any open indicator.
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        listView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDatas.size() == 0) {
                    return;
                }
                // The pull-to-refresh list counts its loading header as row 0, so the clicked
                // position is shifted down by one to index mDatas.
                toDetailActivity(position - 1);
            }
        });

        commentAdapter.setListener(this);
        // The listener is kept in a field so onDestroy can remove the same instance.
        HailiaoStatusManager.getInstnce().addListener(statusListener = new HailiaoStatusLisntener() {

            @Override
            public void statusChangeListener(int flag, int status, int num) {
                // Here flag is the callback's argument, which shadows the field; only value 4
                // reloads from page 1.
                switch (flag) {
                    case 4:
                        toPage = 1;
                        getList();
                        break;
                }
            }
        });

        /**
         * 删除话题之后，刷新list数据
         */
        DeleteTopicManager.getInstance().addListener(deleteListener = new DeleteTopicManager.ITopicDelete() {
            @Override
            public void topicDelete() {
                toPage = 1;
                getList();
            }
        });
        EventBus.getDefault().register(this);   // 该 fragment 注册事件
    }

    @Subscriber(mode = ThreadMode.MAIN,tag = "comment")
    public void getEventBus(String content){
        // An empty or null event string is ignored. Any other value reloads the list from page 1.
        if (!TextUtils.isEmpty(content)) {
            toPage = 1;
            getList();
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added before setAdapter, which older ListView versions require; passing
        // false keeps it from being selected.
        listView.getRefreshableView().addFooterView(loadMoreView, null, false);
        listView.setAdapter(commentAdapter);
        // Arming isCreate here lets the next visible hint in mode 1 trigger the single deferred
        // load.
        isCreate = true;
        // Mode 0 loads at once behind a dialog; mode 1 only sets its empty hint and waits for
        // setUserVisibleHint.
        if (flag == 0) {
            tvHint.setText("您还未发表过评论");
            showLoadDialog(1);
            getList();
        } else {
            tvHint.setText("暂无相关评论");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may report visibility before fillData has run; then isCreate is still false,
        // and nothing loads until a visible hint arrives after fillData.
        if (flag == 1) {
            if (isCreate) {
                isCreate = false;
                showLoadDialog(1);
                getList();
            }
        }
    }

    /**
     * 进入不同的详情页
     */
    private void toDetailActivity(int position) {
        // Types 0, 2 and 3 are started for a result with request code 1, types 1 and 4 to 7 are
        // started plainly, and any other topicType does nothing.
        MyCommentBean.ICommentBoListBean topicBean = mDatas.get(position);
        int type = topicBean.topicType;
        switch (type) {
            case 0:   // 视频
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                intent.putExtra("titleId", topicBean.topicId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 2:  // 图片
                Intent photoIntent = new Intent(mContext, PhotoDetailActivity.class);
                photoIntent.putExtra("flag", 2);
                photoIntent.putExtra("type", "0");
                photoIntent.putExtra("titleId", topicBean.topicId);
                startActivityForResult(photoIntent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 3:   // 音频
                Intent audioIntent = new Intent(mContext, AudioDetailActivity.class);
                audioIntent.putExtra("flag", 1);
                audioIntent.putExtra("type", "");
                audioIntent.putExtra("titleId", topicBean.topicId);
                startActivityForResult(audioIntent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 4:
            case 5:
                Intent gluttonIntent = new Intent(mContext, GluttonDetailActivity.class);
                gluttonIntent.putExtra("flag", 7);
                gluttonIntent.putExtra("type", "1");
                gluttonIntent.putExtra("titleId", topicBean.topicId);
                startActivity(gluttonIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 1:
            case 6:
                // Types 1 and 6 open the React Native screen named CommunityDetail with the topic
                // id as a string; type 7 opens CatalogDetail the same way.
                Intent textIntent = new Intent(mContext,
                        PublicReactActivity.class);
                textIntent.putExtra("public_rn_name",
                        "CommunityDetail");
                textIntent.putExtra("public_rn_detailId", topicBean.topicId
                        + "");
                startActivity(textIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 7:
                Intent eatseeIntent = new Intent(mContext, PublicReactActivity.class);
                eatseeIntent.putExtra("public_rn_name", "CatalogDetail");
                eatseeIntent.putExtra("public_rn_detailId", topicBean.topicId + "");
                startActivity(eatseeIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
        }
    }

    private void getList() {
        String url = "";
        // The endpoint follows the mode; pageSize 10 matches the ten-row threshold used to decide
        // whether more pages exist.
        if (flag == 0) {
            url = "community/comment/iCommentList";
        } else if (flag == 1) {
            url = "community/comment/commentMeList";
        }
        RequestParams params = new RequestParams(url);
        params.addParameter("nowPage", toPage);
        params.addParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // Sets the header's finish text, closes the indicator 300 ms later and merges
                    // the rows; a failed result only closes the indicator.
                    listView.mHeaderLoadingView.setFinishText("更新成功");
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                    json2Bean(result.data);
                } else {
                    complateHandler.sendEmptyMessageDelayed(0, 300);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                complateHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    private void json2Bean(String data) {
        // A null parse result shows the empty view; otherwise the counts and rows are applied.
        commentBean = gson.fromJson(data, MyCommentBean.class);
        if (commentBean != null) {
            int iCommentBoCount = commentBean.iCommentBoCount;
            int commentMeBoCount = commentBean.commentMeBoCount;
            // The parent title gets both totals on every page, whichever mode this fragment shows.
            commentActivity.setTitle(iCommentBoCount, commentMeBoCount);
            listRequest.clear();
            if (flag == 0) {
                // listRequest is replaced by the response's list for this mode, so its size
                // reflects only the latest page.
                listRequest = commentBean.iCommentBoList;
            } else if (flag == 1) {
                listRequest = commentBean.commentMeBoList;
            }
            // A short page marks the end, and the footer switches from progress to the no-more
            // image.
            if (listRequest.size() < 10) {
                loadShowPro.setVisibility(View.GONE);
                loadNoMore.setVisibility(View.VISIBLE);
            }
            // Page 1 replaces the rows and later pages append. Example: after pages 1 and 2 with
            // 10 and 4 rows, mDatas holds 14.
            if (toPage == 1) {
                mDatas.clear();
            }
            mDatas.addAll(listRequest);
            commentAdapter.notifyDataSetChanged();
        } else {
            rl_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // Visibility is decided from the accumulated rows, so after a null reply the list stays
        // visible if earlier rows remain.
        if (mDatas.size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doPassActionListener(Object obj, int actionType, final int position,String extra) {
        // The position comes from the adapter callback and indexes mDatas directly; only
        // actionType 1, delete, is handled.
        final MyCommentBean.ICommentBoListBean commentBoListBean = mDatas
                .get(position);
        switch (actionType) {

            // 删除
            case 1:
                DialogUtil.showDialog(
                        mContext,
                        "删除后不可恢复，是否确认删除？",
                        "删除",
                        "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.dialog_sure:
                                        // 2代表删除评论，其他代表删除回复
                                        if (mDatas.get(position).rcType == 2) {
                                            // The endpoint is chosen from the row read at click
                                            // time, while the id comes from the row captured when
                                            // the dialog opened.
                                            deteleComment(commentBoListBean
                                                    .id);
                                        } else {
                                            deleteReply(commentBoListBean.id);
                                        }
                                        break;

                                }
                            }
                        });
                break;
        }
    }

    /**
     * 删除评论
     */
    private void deteleComment(int id) {
        // Comments are deleted with a GET and replies with a POST; on success both reload page 1
        // behind a loading dialog, and a failed or erroring request leaves the list unchanged.
        RequestParams params = new RequestParams("community/comment/del");
        params.addParameter("id", id + "");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    toPage = 1;
                    showLoadDialog();
                    getList();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 删除回复
     */
    private void deleteReply(int id) {
        RequestParams params = new RequestParams("community/reply/del");
        params.addParameter("id", id + "");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    toPage = 1;
                    showLoadDialog();
                    getList();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in setListener, so the event bus and the two
        // managers stop calling into this fragment.
        EventBus.getDefault().unregister(this);
        HailiaoStatusManager.getInstnce().removeListener(statusListener);
        DeleteTopicManager.getInstance().removeListener(deleteListener);
    }
}
