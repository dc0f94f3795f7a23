/*
 * Shows the question-and-answer feed as a paged pull-to-refresh list and opens a React Native
 * detail screen or user profile when a row is tapped. getList requests page toPage, json2beanList
 * parses the reply and marks the last page, and setList replaces or appends rows in haiLiaoBeans,
 * the list the adapter draws. Scrolling to the end fetches the next page only after a full page of
 * 10. The fragment registers itself with the delete-topic and add-topic managers and reloads from
 * page 1 when a topic is deleted or a question is added, unregistering both in onDestroy.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.welnono.mtha_app_android.base.LazyLoadFragment;
import com.welnono.mtha_app_android.hailiao.adpter.QAListAdapter;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 问答列表
 */
public class HeychatQAFragment extends LazyLoadFragment implements ListViewItemListener, AddTopicManager.IAddTopicSuccess, DeleteTopicManager.ITopicDelete {
    private PullToRefreshListView lv_jingxuan;
    private QAListAdapter qaListAdapter;
    private List<HeychatBean> haiLiaoBeans;
    /**
     * Last parsed page; its size alone decides whether another page may be requested.
     */
    private List<HeychatBean> listRequest;
    /**
     * One-based page number sent as pageStart; page 1 replaces rows, later pages append.
     */
    private int toPage = 1;
    private View loadMoreView;
    private LinearLayout loadShowPro;
    private ImageView loadNoMore;
    /**
     * True between onResume and onStop; decides whether a delete-triggered reload shows the
     * loading dialog.
     */
    private boolean isShow = true;

    @Override
    protected View setView(LayoutInflater mInflater) {
        View v = mInflater.inflate(R.layout.fragment_jingxuan, null);
        hidenTop();
        return v;
    }

    @Override
    protected void initView() {
        lv_jingxuan = (PullToRefreshListView) _rootView.findViewById(R.id.lv_jingxuan);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        haiLiaoBeans = new ArrayList<>();
        listRequest = new ArrayList<>();
        qaListAdapter = new QAListAdapter(mContext, haiLiaoBeans);

        // Footer with a progress area and a no-more image; json2beanList and onError switch
        // between them.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);

    }

    @Override
    protected void setListener() {
        super.setListener();
        lv_jingxuan.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_jingxuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_jingxuan.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Pull-down restarts at page 1 so the reply replaces every row.
                toPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches nothing; it only ends the refresh state after 200 ms.
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        lv_jingxuan.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only a full last page (10 rows) with no load flagged leads to another request; a
                // page of 4 rows stops paging.
                if (!isLoading && listRequest.size() >= 10) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    toPage++;
                    getList();
                }
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        lv_jingxuan.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (haiLiaoBeans.size() != 0) {
                    // Item-click positions run one ahead of the data, so position 1 is
                    // haiLiaoBeans index 0.
                    HeychatBean heychatBean = haiLiaoBeans.get(position - 1);
                    toActivity(heychatBean.getId());
                }
            }
        });
        // This fragment itself handles adapter callbacks and topic events, which is why it
        // implements those interfaces.
        qaListAdapter.setItemListener(this);
        DeleteTopicManager.getInstance().addListener(this);
        AddTopicManager.getInstance().addTopicSuccessListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added as not selectable before the adapter is attached.
        lv_jingxuan.getRefreshableView().addFooterView(loadMoreView, null, false);
        lv_jingxuan.setAdapter(qaListAdapter);
    }

    @Override
    protected void loadData() {
        showLoadDialog(1);
        getList();
    }

    private void toActivity(int id) {
        Intent photoIntent = new Intent(mContext, PublicReactActivity.class);
        // Same host activity as other detail screens, picked by screen name, with the id passed as
        // a string.
        photoIntent.putExtra("public_rn_name", "CommunityDetail");
        photoIntent.putExtra("public_rn_detailId", id + "");
        startActivity(photoIntent);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    private void getList() {
        RequestParams params = new RequestParams("hiliao/hiliaoIndex?");
        // Same endpoint as the catalog list, told apart by labelId; pageSize 10 matches the
        // full-page check.
        params.addParameter("labelId", "6");
        params.addParameter("pageStart", toPage);
        params.addParameter("pageSize", "10");
        params.addParameter("sectionId", "0");

        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean res) {

                json2beanList(res.data);
                lv_jingxuan.mHeaderLoadingView.setFinishText("更新成功");
                mHandler.sendEmptyMessageDelayed(0, 500);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed next page undoes the increment; e.g. page 2 fails, toPage goes back to
                // 1, and the next end-of-list event asks for page 2 again.
                if (toPage > 1) {
                    toPage -= 1;
                    loadShowPro.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessageDelayed(0, 200);

            }
        });
    }

    /**
     * Each delayed message ends the pull-to-refresh state; success waits 500 ms, so the finish
     * label set just before stays up that long.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            lv_jingxuan.onRefreshComplete();
        }
    };

    private void json2beanList(String result) {
        Type type = new TypeToken<List<HeychatBean>>() {
        }.getType();
        listRequest = gson.fromJson(result, type);
        // an empty response parses to null
        if (listRequest == null) {
            listRequest = new ArrayList<>();
        }
        // Fewer than 10 rows marks the last page, so the footer shows the no-more image instead of
        // progress.
        if (listRequest.size() < 10) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }
        // An empty later page keeps the current rows and an empty first page clears them, so
        // setList only receives non-empty lists.
        if (listRequest == null || listRequest.size() <= 0) {
            if (toPage == 1) {
                haiLiaoBeans.clear();
                qaListAdapter.notifyDataSetChanged();
            }
        } else {
            setList(listRequest);
        }

    }

    private void setList(List<HeychatBean> list) {
        if (list == null || list.size() == 0) {
            lv_jingxuan.setVisibility(View.GONE);
        } else {
            lv_jingxuan.setVisibility(View.VISIBLE);
            if (toPage == 1) {
                haiLiaoBeans.clear();
            }
            haiLiaoBeans.addAll(list);
            qaListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doPassActionListener(Object obj, int type, int position, String text) {
        // Adapter callbacks pass the data index directly, without the click offset; type 0 opens
        // the author's profile and type 1 the detail screen, other types do nothing.
        HeychatBean heychatBean = haiLiaoBeans.get(position);
        switch (type) {
            case 0:
                Intent userIntent = new Intent(mContext, UserInforActivity.class);
                userIntent.putExtra("memberId", heychatBean.getUserId());
                startActivity(userIntent);
                break;
            case 1:
                toActivity(heychatBean.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void topicDelete() {
        // The dialog only shows while the screen is in front; a reload caused by a deletion
        // elsewhere still runs, just without it.
        if (isShow) {
            showLoadDialog();
        }
        // Reloading from page 1 replaces the rows, so a deleted topic drops out of the list.
        toPage = 1;
        getList();
    }

    @Override
    public void addTopicSuccess(int successFlag) {
        // Only a new question causes a reload; other add flags are ignored.
        if (successFlag == AddTopicManager.getInstance().ADD_TOPIC_ASK) {
            toPage = 1;
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the singleton managers from calling back into a destroyed
        // fragment.
        AddTopicManager.getInstance().removeTopicListener(this);
        DeleteTopicManager.getInstance().removeListener(this);
    }
}
