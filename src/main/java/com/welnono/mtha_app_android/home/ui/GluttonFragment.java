/*
 * Shows a paged, pull-to-refresh list of posts for one label and loads it lazily, the first time
 * the fragment is both built and visible. Every fetch goes through getList; its success callback
 * parses the page in json2beanList, which passes non-empty pages to setList to replace mDatas on
 * page 1 or append later pages. toPage, isLoading and the size of the last page gate paging from
 * the last-item listener. Listeners set up in setListener update the tapped row's comment count,
 * reload after a matching new post, or flag a reload on resume after a delete; onDestroy removes
 * them.
 */
package com.welnono.mtha_app_android.home.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.util.AddTopicManager;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusLisntener;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.home.adpter.GluttonHomeAdapter;
import com.welnono.mtha_app_android.home.bean.GluttonBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 *  描述:  美食与单个类
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
public class GluttonFragment extends BaseFragment implements AddTopicManager.IAddTopicSuccess,
        DeleteTopicManager.ITopicDelete {

    private PullToRefreshListView listView; // 下拉刷新
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    /**
     * Page number sent as pageStart; page 1 makes setList clear mDatas before adding rows.
     */
    private int toPage = 1;
    /**
     * Compared as PAGECOUNT-1, which is 10 and matches the pageSize sent in getList, so a page of
     * 10 items means another page may exist.
     */
    private final int PAGECOUNT = 11;
    //接收跳转到的fragment
    private int flag;

    /**
     * Rows shown by the adapter; it is handed to the adapter in initData, and every change here is
     * followed by notifyDataSetChanged.
     */
    private List<GluttonBean> mDatas;
    /**
     * Holds only the most recent page, not the total; its size decides whether another page is
     * requested.
     */
    private List<GluttonBean> listRequest; //美食的详细列表
    private GluttonHomeAdapter adapter;
    /**
     * True once fillData has set up the list while the first load still waits for the fragment to
     * become visible.
     */
    private boolean isCreate;
    /**
     * Index into mDatas of the last tapped row, or -1 for none; the status listener only edits
     * that row.
     */
    private int clickPosition = -1;
    /**
     * Set by topicDelete so that the next onResume reloads page 1.
     */
    private boolean refreshData = false;
    /**
     * Kept so that the same listener instance can be removed in onDestroy.
     */
    private HailiaoStatusLisntener statusListener;

    /**
     * No-arg constructor is needed for the system to recreate the fragment; flag then comes from
     * the arguments.
     */
    public GluttonFragment() {
    }

    /**
     * Non-default constructor, hence the ValidFragment suppression; flag is also kept in the
     * arguments, which initData reads back if the fragment is recreated.
     */
    public GluttonFragment(int flag) {
        super();
        this.flag = flag;
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_glutton_layout, null);
        hidenTop();//隐藏头部
        return view;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_glutton_listview);
    }

    @Override
    protected void initData() {
        // Reads flag back from the arguments, so a fragment recreated through the no-arg
        // constructor still requests its own label.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
        }
        gson = new Gson();
        mDatas = new ArrayList<>();
        listRequest = new ArrayList<>();
        // The adapter is built here but attached in fillData, after the footer has been added.
        adapter = new GluttonHomeAdapter(mContext, mDatas);

        // Footer row holding a progress indicator and a no-more image, which the paging code
        // toggles.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);

        // 设置上次更新的时间
        String lableString = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Only pull-down refresh is enabled; further pages come from the last-item listener
        // instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset so that status changes arriving after the return are not applied to the previously
        // tapped row.
        clickPosition = -1;
        // After a delete elsewhere, reload from page 1 with a loading dialog, so the list matches
        // the server again.
        if (refreshData) {
            refreshData = false;
            showLoadDialog();
            toPage = 1;
            getList();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Registered here and removed in onDestroy, like the delete and status listeners below.
        AddTopicManager.getInstance().addTopicSuccessListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Pull-down always restarts from page 1, so setList replaces the rows rather than
                // appending.
                toPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only ends the refresh state after 200 ms and loads nothing, since the
                // mode allows pulling from the start only.
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fetches the next page only when no load is running and the last page was full,
                // meaning at least 10 items; for example, a last page of 7 means the end was
                // reached and nothing is requested.
                if (!isLoading && listRequest.size() >= PAGECOUNT-1) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    toPage++;
                    getList();
                }
                // Runs whether or not a page was requested, so that any refresh state is ended.
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });

        listView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDatas.size() != 0) {
                    // Subtracts one for the header row the refreshable list places before the
                    // data, so list position 1 maps to mDatas index 0.
                    clickPosition = position - 1;
                    GluttonBean gluttonBean = mDatas.get(position - 1);
                    toActivity(gluttonBean.id);
                }
            }
        });

        adapter.setItemListener(new ListViewItemListener() {
            @Override
            public void doPassActionListener(Object obj, int action, int position, String content) {
                // The adapter reports its own position with no header offset, so it indexes mDatas
                // directly.
                GluttonBean gluttonBean = mDatas.get(position);
                clickPosition = position;
                switch (action) {
                    case 0://头像
                        Intent userIntent = new Intent(mContext, UserInforActivity.class);
                        userIntent.putExtra("memberId", gluttonBean.userId);
                        startActivity(userIntent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                        break;
                    case 1://条目
                        toActivity(gluttonBean.id);
                        break;
                }
            }
        });

        DeleteTopicManager.getInstance().addListener(this);

        HailiaoStatusManager.getInstnce().addListener(statusListener = new HailiaoStatusLisntener() {

            @Override
            public void statusChangeListener(int flag, int status, int num) {
                // Only the last tapped row is changed; while clickPosition is -1, as it is after
                // onResume, the event is ignored.
                if (mDatas.size() != 0) {//查询品鉴贴，往上点赞与收藏更改数据
                    if (clickPosition != -1) {
                        switch (flag) {
                            case 3://评论
                                if (clickPosition != -1)
                                    mDatas.get(clickPosition).commentNum = num;
                                adapter.notifyDataSetChanged();
                                break;
                            case 4://取消评论
                                if (clickPosition != -1)
                                    mDatas.get(clickPosition).commentNum = mDatas.get(clickPosition).commentNum - 1;
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the detail screen for the given post id, passed as titleId together with fixed flag
     * and type extras.
     */
    private void toActivity(int cid) {
        Intent intent = new Intent(mContext, GluttonDetailActivity.class);
        intent.putExtra("flag", 7);
        intent.putExtra("type", "1");
        intent.putExtra("titleId", cid);
        startActivity(intent);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    @Override
    protected void fillData() {
        super.fillData();
        isCreate = true;
        // The footer goes in before setAdapter, which older ListView versions require, and false
        // makes it non-selectable.
        listView.getRefreshableView().addFooterView(loadMoreView, null, false);
        listView.setAdapter(adapter);

        // If the page is already visible, load now; otherwise setUserVisibleHint does the first
        // load later. Clearing isCreate makes sure only one of the two paths runs.
        if (getUserVisibleHint()) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isCreate stays false until fillData has run, so a visibility change before the list
        // exists starts no request.
        if (isVisibleToUser && isCreate) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }
    }

    /**
     * The handler uses the looper of the thread that creates the fragment; the delayed empty
     * messages end the pull-to-refresh state on that thread.
     */
    Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        }
    };

    private void getList() {

        // Sends the label id from flag, the page from toPage, a fixed page size of 10 and a fixed
        // section id.
        RequestParams params = new RequestParams("hiliao/hiliaoIndex?");
        params.addParameter("labelId", flag + ""); //分类表id
        params.addParameter("pageStart", toPage); //当前页
        params.addParameter("pageSize", "10");  //页内条数
        params.addParameter("sectionId", "1"); //板块id

        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // Shows a finished label, then ends the refresh state 300 ms later.
                listView.mHeaderLoadingView.setFinishText("更新成功");
                complateHandler.sendEmptyMessageDelayed(0, 300);

                //返回的列表
                json2beanList(result.data);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed next-page load steps the page back and allows paging again.
                if (toPage > 1) {
                    toPage--;
                    loadShowPro.setVisibility(View.GONE);
                }
                isLoading = false;
                // Ends the refresh state on failure too, so a failed pull-down does not keep
                // showing progress.
                complateHandler.sendEmptyMessageDelayed(0, 300);
            }
        });

    }

    private void json2beanList(String data) {
        Type listType = new TypeToken<List<GluttonBean>>() {
        }.getType();
        // Parses the JSON array into a new list; a null result becomes an empty list so the size
        // checks below still work.
        listRequest = NBSGsonInstrumentation.fromJson(gson, data, listType);
        if (listRequest == null) {
            listRequest = new ArrayList<>();
        }
        // Fewer than 10 items marks the last page: the progress row hides and the no-more image
        // shows, so a first page of 4 posts shows the image at once.
        if (listRequest.size() < PAGECOUNT-1) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }

        // Empty pages skip setList, so the rows already shown stay unchanged.
        if (listRequest != null && listRequest.size() > 0) {
            setList(listRequest);
        }
    }

    private void setList(List<GluttonBean> resultList) {
        if (resultList == null || resultList.size() == 0) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);

        // Page 1 replaces the rows and later pages append; for example, page 2 with 10 items grows
        // a 10-row list to 20.
        if (toPage == 1) {
            mDatas.clear();
        }
        mDatas.addAll(resultList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering avoids callbacks into a destroyed fragment.
        AddTopicManager.getInstance().removeTopicListener(this);
        DeleteTopicManager.getInstance().removeListener(this);
        HailiaoStatusManager.getInstnce().removeListener(statusListener);
    }

    @Override
    public void addTopicSuccess(int successFlag) {
        // Reloads page 1 only when the new post's kind matches this fragment's flag: 5 with the
        // restaurant constant or 4 with the food constant; other pairs are ignored.
        if (flag == 5 && successFlag == AddTopicManager.getInstance().ADD_GLUTTON_RESTAURANT) {

            toPage = 1;
            getList();//更新美食餐厅
        } else if (flag == 4 && successFlag == AddTopicManager.getInstance().ADD_GLUTTON_FOOD) {

            toPage = 1;
            getList();//更新美食
        }
    }

    @Override
    public void topicDelete() {
        // Only marks the list; the reload itself happens in the next onResume.
        refreshData = true;
    }
}
