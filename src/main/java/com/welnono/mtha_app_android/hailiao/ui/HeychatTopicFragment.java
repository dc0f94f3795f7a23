/*
 * A lazily loaded fragment that shows a pull-to-refresh list of topics, fetched ten at a time from
 * "hiliao/hiliaoIndex?", and opens a detail screen that depends on each topic's type. A pull-down
 * refresh, an added or deleted topic, or a login change each reset toPage to 1 and refetch.
 * Reaching the last row asks for the next page only when the previous page was full. Each response
 * is parsed into listRequest and then merged into haiLiaoBeans, which the adapter renders: page 1
 * replaces the list and later pages append to it. The manager listeners registered in setListener
 * are removed again in onDestroy.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.os.Handler;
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
import com.welnono.mtha_app_android.hailiao.adpter.ChowanListAdapter;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public class HeychatTopicFragment extends LazyLoadFragment implements AddTopicManager.IAddTopicSuccess, DeleteTopicManager.ITopicDelete, ListViewItemListener, UserManager.LoginListener {
    // Holds only the most recently parsed page, not the whole list; its size decides whether
    // another page may exist.
    private List<HeychatBean> listRequest;
    private PullToRefreshListView lv_jingxuan;
    private ChowanListAdapter chowanListAdapter;
    // The adapter is built on this same list instance, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private List<HeychatBean> haiLiaoBeans;
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    // One-based page number sent as pageStart; it is incremented before a load-more request and
    // decremented again if that request fails.
    private int toPage = 1;
    // Data index of the row last acted on, or -1 when there is none; requestGood reads it to know
    // which row to update.
    private int clickPosition = -1;
    // True between onResume and onStop; topicDelete uses it to show the loading dialog only while
    // the fragment is visible.
    private boolean isShow = true;

    @Override
    protected View setView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_jingxuan, null);
        hidenTop();
        return inflate;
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
        chowanListAdapter = new ChowanListAdapter(mContext, haiLiaoBeans);
        // The footer contains both a progress row and a "no more" image, and json2beanList and the
        // listeners switch between the two.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only pull-down is enabled, so paging is driven by the last-item listener instead of
        // pull-up.
        lv_jingxuan.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_jingxuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1, so the next successful response
                // replaces the list instead of appending to it.
                lv_jingxuan.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                toPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only ends any refresh state after 200 ms; it never requests data.
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        lv_jingxuan.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The isLoading guard stops a second page request while one is in flight, and a
                // last page shorter than 10 means the server has no more items. For example, a
                // first page of 7 items never triggers a page-2 request.
                if (!isLoading) {
                    if (listRequest.size() >= 10) {
                        isLoading = true;
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        toPage += 1;
                        getList();
                    }
                }
                // Scheduled on every call, even when no page is requested, so a stuck refresh
                // indicator still gets cleared.
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        lv_jingxuan.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one past the data index, so position 1 maps to
                // haiLiaoBeans index 0.
                if (haiLiaoBeans.size() != 0) {
                    clickPosition = position - 1;
                    HeychatBean heychatBean = haiLiaoBeans.get(position - 1);
                    int ids = heychatBean.getId();
                    int type = heychatBean.gettType();
                    // A click on a picture topic opens PhotoDetailActivity with flag 2, while the
                    // same type routed through toActivity opens PhotoCommentActivity with flag 8.
                    if (type == 2) { //图片
                        Intent photoIntent = new Intent(mContext, PhotoDetailActivity.class);
                        photoIntent.putExtra("flag", 2);
                        photoIntent.putExtra("type", "0");
                        photoIntent.putExtra("titleId", heychatBean.getId());
                        startActivityForResult(photoIntent, 1);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    } else {
                        toActivity(type, ids);
                    }
                }
            }
        });
        UserManager.getInstance().addLoginListener(this);
        DeleteTopicManager.getInstance().addListener(this);
        AddTopicManager.getInstance().addTopicSuccessListener(this);
        chowanListAdapter.setItemListener(this);
    }

    @Override
    public void addTopicSuccess(int successFlag) {
        // Only the success flag triggers a reload from page 1; any other flag is ignored.
        if (successFlag == AddTopicManager.getInstance().ADD_TOPIC_SUCCESS) {
            toPage = 1;
            getList();
        }
    }

    @Override
    public void topicDelete() {
        if (isShow) {
            showLoadDialog();
        }
        toPage = 1;
        getList();
    }

    @Override
    public void doPassActionListener(Object obj, int actionType, int position, String text) {
        // Here position is already a data index, so unlike the row click no offset is subtracted.
        clickPosition = position;
        HeychatBean heychatBean = haiLiaoBeans.get(position);
        switch (actionType) {
            case 5:
                Intent userIntent = new Intent(mContext, UserInforActivity.class);//点击用户头像
                userIntent.putExtra("memberId", heychatBean.getUserId());      //用户ID
                startActivity(userIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 6:
            case 7:
                toActivity(heychatBean.gettType(), heychatBean.getId());
                break;
            case 8:
                int titleId = heychatBean.getId();
                // Type 0 is sent for every like request from this list; the row to update is taken
                // from clickPosition, which was set just above.
                requestGood(0, titleId);//进行点赞点赞
                break;
        }
    }

    // Maps a topic type to a screen: 0 video, 3 audio, 2 picture comments, 1 or 6 the React Native
    // "CommunityDetail" page. Any other type opens nothing.
    private void toActivity(int type, int titleId) {
        switch (type) {
            case 0: //视频
                
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                intent.putExtra("titleId", titleId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 3: //音频
            
                Intent audioIntent = new Intent(mContext, AudioDetailActivity.class);
                audioIntent.putExtra("flag", 1);
                audioIntent.putExtra("type", "");
                audioIntent.putExtra("titleId", titleId);
                startActivityForResult(audioIntent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 2: //图片
                
                Intent photoIntent = new Intent(mContext, PhotoCommentActivity.class);
                photoIntent.putExtra("flag", 8);
                photoIntent.putExtra("type", "0");
                photoIntent.putExtra("titleId", titleId);
                startActivityForResult(photoIntent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 1: // 1文章
            case 6:
                Intent textIntent = new Intent(mContext, PublicReactActivity.class);
                textIntent.putExtra("public_rn_name", "CommunityDetail");
                // The id is passed as a String here, while the other screens receive it as an int
                // extra.
                textIntent.putExtra("public_rn_detailId", "" + titleId);
                startActivity(textIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added before setAdapter because older ListView versions require footers to
        // be added first. Passing false makes the footer row unselectable.
        lv_jingxuan.getRefreshableView().addFooterView(loadMoreView, null, false);
        lv_jingxuan.setAdapter(chowanListAdapter);
    }

    @Override
    protected void loadData() {
        // Called once by the lazy-load base class on the first show; it starts from the default
        // page 1.
        showLoadDialog(1);
        getList();
    }

    private void getList() {
        RequestParams params = new RequestParams("hiliao/hiliaoIndex?");
        // Fixed query: label 2, section 0, 10 items per page. The 10 must match the page-full
        // checks in onLastItemVisible and json2beanList.
        params.addParameter("labelId", "2");
        params.addParameter("pageStart", toPage);
        params.addParameter("pageSize", "10");
        params.addParameter("sectionId", "0");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                lv_jingxuan.mHeaderLoadingView.setFinishText("更新成功");
                // The refresh indicator is closed after 300 ms on success and 200 ms on error, so
                // every request ends the pull-to-refresh state.
                mHandler.sendEmptyMessageDelayed(0, 300);
                json2beanList(result.data);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls a failed load-more back so the next scroll retries the same page. For
                // example, toPage 3 fails, becomes 2, and the next load-more asks for 3 again. A
                // failed page-1 request leaves toPage at 1.
                if (toPage > 1) {
                    toPage -= 1;
                    isLoading = false;
                    loadShowPro.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    public void requestGood(int type, int titleId) { //点赞取消点赞
        showLoadDialog();
        String IMEI = SharedPrefUtil.get("phoneImei", "");
        RequestParams params = new RequestParams("community/like/do");
        params.addParameter("type", "" + type);
        params.addParameter("refId", "" + titleId);
        params.addParameter("imei", IMEI);
        // The row is captured when the request is sent, so a later tap that changes clickPosition
        // cannot redirect this response to another row.
        final int position = clickPosition;
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        int id = obj.optInt("id");
                        int likeNum = obj.optInt("likeNum");
                        // Uses the row remembered when the request was sent, if it is still in
                        // the list.
                        if (position >= 0 && position < haiLiaoBeans.size()) {
                            // The response's id is stored as the row's mid and its likeNum
                            // replaces the displayed count, so the row shows the server's state
                            // rather than a local toggle.
                            haiLiaoBeans.get(position).setMid(id);
                            haiLiaoBeans.get(position).setLikeNum(likeNum);
                            chowanListAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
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

    public void requestSave(int selectId) {
        showLoadDialog();
        RequestParams params = new RequestParams("community/collect/do");
        params.addParameter("topicId", "" + selectId);
        params.addParameter("fromTopicLabel", "");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        int id = obj.optInt("id");
                        // A returned id of zero is reported as uncollected (second argument 0) and
                        // any other id as collected (1), both through HailiaoStatusManager.
                        if (id == 0) {
                            HailiaoStatusManager.getInstnce().notifyListener(1, 0, 0);
                            showToast("取消收藏");
                        } else {
                            HailiaoStatusManager.getInstnce().notifyListener(1, 1, 0);
                            showToast("已收藏");
                        }
                    } catch (JSONException e) {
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

    private void json2beanList(String data) {
        Type type = new TypeToken<List<HeychatBean>>() {
        }.getType();
        listRequest = gson.fromJson(data, type);
        // Gson yields null for empty or "null" data
        if (listRequest == null) {
            listRequest = new ArrayList<>();
        }
        // A page shorter than 10 hides the spinner and shows the "no more" image. The full-page
        // check in onLastItemVisible then also stops further requests.
        if (listRequest.size() < 10) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }
        // An empty later page leaves the current items untouched; an empty page-1 refresh
        // clears the list.
        if (listRequest != null && listRequest.size() > 0) {
            // In this flow setList only receives a non-empty list, so it always takes its visible
            // branch.
            setList(listRequest);
        } else if (toPage == 1) {
            haiLiaoBeans.clear();
            chowanListAdapter.notifyDataSetChanged();
        }
    }

    private void setList(List<HeychatBean> resultList) {
        if ((resultList == null) || (resultList.size() == 0)) {
            lv_jingxuan.setVisibility(View.GONE);
        } else {
            lv_jingxuan.setVisibility(View.VISIBLE);
            // Page 1 replaces the current items, while any later page is appended after them.
            if (toPage == 1) {
                haiLiaoBeans.clear();
            }
            haiLiaoBeans.addAll(resultList);
            chowanListAdapter.notifyDataSetChanged();
        }
    }

    // Any message, whatever its content, just ends the pull-to-refresh animation. Callers post
    // delayed empty messages so the finish text stays visible briefly.
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            lv_jingxuan.onRefreshComplete();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the three singletons registered in setListener, so they stop calling
        // back into this fragment after it is destroyed.
        AddTopicManager.getInstance().removeTopicListener(this);
        DeleteTopicManager.getInstance().removeListener(this);
        UserManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // Forgets the last acted-on row whenever the fragment comes back into view.
        clickPosition = -1;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShow = false;
    }

    @Override
    public void loginChangeListener(boolean isLogin) {
        // A login change reloads page 1 because the list contents may depend on the signed-in
        // user.
        showLoadDialog();
        toPage = 1;
        getList();
    }
}
