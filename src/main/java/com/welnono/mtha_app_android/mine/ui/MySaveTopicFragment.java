/*
 * Shows the user's saved topics as a paged pull-to-refresh list, fetched ten at a time from
 * "memberCollect/list" with collectType 0. loadData, pull-down, the "collection" event and a
 * cancel-save all reset pageNow to 1 and call requestList. Scrolling to the last row requests the
 * next page only when the previous page came back full. Its success callback either replaces or
 * appends to mDatas, which the adapter displays. Item actions arrive through doPassActionListener
 * and either open a detail screen chosen by topicType or cancel the save. Listeners added in
 * setListener are removed in onDestroy.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.LazyLoadFragment;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.mine.adapter.MySaveTopicAdapter;
import com.welnono.mtha_app_android.mine.bean.MySaveShopBean;
import com.welnono.mtha_app_android.mine.util.SaveManager;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/*
我的收藏--话题
 */
public class MySaveTopicFragment extends LazyLoadFragment implements ListViewItemListener, SaveManager.ISaveChangeListener , DeleteTopicManager.ITopicDelete {
    /**
     * Pull-to-refresh wrapper; its inner ListView gets the footer and adapter in fillData.
     */
    private PullToRefreshListView refreshListView;
    /**
     * Holds only the most recent page; its size (10 means a full page) decides whether another
     * page may exist.
     */
    private List<MySaveShopBean.TopicCollectListBean> requestList; // 接口请求数据
    /**
     * The adapter is built on this same list, so changing it and calling notifyDataSetChanged
     * updates the rows; page 1 clears it, later pages append.
     */
    private List<MySaveShopBean.TopicCollectListBean> mDatas; // 显示数据
    private MySaveShopBean saveShopBean;
    private RelativeLayout llEmpty;
    private ImageView imgEmpty;
    private MySaveActivity mySaveActivity;
    private MySaveTopicAdapter myTopicAdapter;
    /**
     * 1-based page index sent as pageNow; every full reload sets it back to 1 before requesting.
     */
    private int pageNow =1;
    private boolean refreshData = false;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    private View loadMoreView;
    /**
     * Ends the refresh animation after a short delay (200 or 300 ms as posted), so the header's
     * finish text stays visible briefly.
     */
    private Handler complateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshListView.onRefreshComplete();
        }
    };
    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_my_topic,null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.activity_my_topic_listview);
        llEmpty = (RelativeLayout) _rootView.findViewById(R.id.activity_my_topic_ll_empty);
        imgEmpty = (ImageView) _rootView.findViewById(R.id.activity_my_save_image);
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        imgEmpty.setImageResource(R.mipmap.empty_save_topic);

        // The footer is inflated once; the code switches its progress row and its "no more" image
        // as pages arrive.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        loadNoMore.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more_white));

        // The host must be a MySaveActivity; the reference is used after each load to update the
        // title counts.
        mySaveActivity = (MySaveActivity) getActivity();
        saveShopBean = new MySaveShopBean();

        // Flag 1 is set on the adapter, and row actions are routed back to this fragment's
        // doPassActionListener.
        myTopicAdapter = new MySaveTopicAdapter(mContext,mDatas);
        myTopicAdapter.setListener(this);
        myTopicAdapter.setFlag(1);

    }

    @Override
    protected void loadData() {
        // First load always starts from page 1.
        showLoadDialog(1);
        pageNow =1;
        requestList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // These registrations are undone in onDestroy; keep both sides in step so no callbacks
        // reach a destroyed fragment.
        SaveManager.getInstance().addSaveChangeListener(this);
        DeleteTopicManager.getInstance().addListener(this); // 删除话题
        // Only pull-down is enabled; further pages load through the last-item-visible listener
        // instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                                 @Override
                                                 public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                     refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                                                     refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                                                     pageNow = 1;
                                                     requestList();
                                                 }

                                                 @Override
                                                 public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                    // Pull-up fetches nothing; it only ends the refresh
                                                    // indicator after 200 ms.
                                                    complateHandler.sendEmptyMessageDelayed(0,200);
                                                 }
                                             }
        );

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // isLoading blocks a second page request while one is in flight; both requestList
                // callbacks clear it.
                if (!isLoading) {
                    // A page of fewer than 10 means the end was reached, e.g. a last page of 7
                    // rows triggers no further request; before any response, requestList is null
                    // and nothing happens.
                    if (requestList != null && requestList.size() >= 10) {
                        isLoading = true;
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        pageNow++;
                        showLoadDialog();
                        requestList();
                    }
                }
            }
        });
        EventBus.getDefault().register(this);
    }


    /**
     * Runs on the main thread for events tagged "collection"; any non-empty message reloads from
     * page 1.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "collection")
    public void getEventBus(String message) {
        if (!TextUtils.isEmpty(message)) {
            pageNow = 1;
            requestList();
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        refreshListView.getRefreshableView().addFooterView(loadMoreView);
        refreshListView.setAdapter(myTopicAdapter);
    }



    private void requestList() {
        // collectType 0 selects topics; pageSize 10 matches the full-page threshold checked when
        // scrolling and after each response.
        RequestParams params = new RequestParams("memberCollect/list");
        params.addQueryStringParameter("collectType","0"); // 0:话题
        params.addQueryStringParameter("pageNow", pageNow + "");
        params.addQueryStringParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
               // Cleared before the result is examined, so the next scroll to the bottom can page
               // again whether or not this call succeeded.
               isLoading = false;
                if(result.success){
                    refreshListView.mHeaderLoadingView.setFinishText("更新成功");
                    complateHandler.sendEmptyMessageDelayed(0, 300);

                    // Both branches parse result.data into a MySaveShopBean: through the
                    // monitoring wrapper when gson is a Gson, directly otherwise.
                    saveShopBean = (MySaveShopBean) (!(gson instanceof Gson)
                            ? gson.fromJson(result.data, MySaveShopBean.class)
                            : NBSGsonInstrumentation.fromJson(gson, result.data, MySaveShopBean.class));
                    if(saveShopBean.topicCollectList !=  null){
                        requestList = saveShopBean.topicCollectList;

                        // A short page is the last one, so the footer shows the "no more" image
                        // instead of the spinner.
                        if(requestList.size() < 10){
                            loadShowPro.setVisibility(View.GONE);
                            loadNoMore.setVisibility(View.VISIBLE);
                        }
                        // Page 1 replaces the rows; later pages append, e.g. a full page 2 takes
                        // mDatas from 10 to 20 rows.
                        if(pageNow == 1){mDatas.clear();}
                        mDatas.addAll(requestList);
                        myTopicAdapter.notifyDataSetChanged();

                        // Topic and product totals from every response refresh the host activity's
                        // title counts.
                        mySaveActivity.setTitleCount(saveShopBean.topicNum,saveShopBean.productNum);
                    }

                    // The empty view is decided only on page 1; an empty later page leaves the
                    // rows already shown.
                    if(pageNow == 1){
                        if( requestList ==null || requestList.size() ==0){
                            llEmpty.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
                        } else {
                            llEmpty.setVisibility(View.GONE);
                            refreshListView.setVisibility(View.VISIBLE);
                        }
                    }

                } else{
                    // On a failed response the list is hidden for page 1 only; a failed later page
                    // keeps the rows already loaded.
                    complateHandler.sendEmptyMessageDelayed(0, 300);

                    if(pageNow == 1){
                        llEmpty.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }

                }

                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               isLoading = false;
                complateHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    private void toActivity(int position){
        Intent intent;
       // 话题类型 0 视频;1 文章；2 相册；3 音频；4话题时令；5热文推荐；6话题文章；7目录
        if(!TextUtils.isEmpty( mDatas.get(position).topicType)){
            int type = Integer.valueOf(mDatas.get(position).topicType);
            switch (type){
                case 0:
                    // Video, photo and audio screens are started for result with request code 1
                    // and receive the topicId as titleId plus their own flag (0, 2, 1) and type
                    // values.
                    intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("flag", 0);
                    intent.putExtra("type", "");
                    intent.putExtra("titleId", mDatas.get(position).topicId);
                    startActivityForResult(intent, 1);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                case 1: // 文章
                case 6: // 话题文章
                    // Articles (1) and topic articles (6) open the same React Native screen,
                    // "CommunityDetail", with the topicId passed as a string.
                    intent = new Intent(mContext, PublicReactActivity.class);
                    intent.putExtra("public_rn_name", "CommunityDetail");
                    intent.putExtra("public_rn_detailId", "" + mDatas.get(position).topicId);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                case 2:
                    intent = new Intent(mContext, PhotoDetailActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("type", "0");
                    intent.putExtra("titleId", mDatas.get(position).topicId);
                    startActivityForResult(intent, 1);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                case 3:
                    intent = new Intent(mContext, AudioDetailActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("type", "");
                    intent.putExtra("titleId", mDatas.get(position).topicId);
                    startActivityForResult(intent, 1);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                case 4: // 话题时令
                case 5: // 热文
                    // Seasonal topics (4) and hot articles (5) share one detail screen with flag 7
                    // and type "1".
                    intent = new Intent(mContext, GluttonDetailActivity.class);
                    intent.putExtra("flag", 7);
                    intent.putExtra("type", "1");
                    intent.putExtra("titleId", mDatas.get(position).topicId);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                case 7: // 目录
                    // Catalogs open the React Native screen "CatalogDetail", keyed by topicId as a
                    // string.
                    intent = new Intent(mContext, PublicReactActivity.class);
                    intent.putExtra("public_rn_name", "CatalogDetail");
                    intent.putExtra("public_rn_detailId", "" + mDatas.get(position).topicId);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void doPassActionListener(Object obj, int action, int position, String tag) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // 800 ms tap debounce on the static StringUtil.lastClickTime, which any other code using
        // that field shares; a tap 500 ms after the last accepted one is ignored.
        if (currentTime - StringUtil.lastClickTime > 800) {
            StringUtil.lastClickTime = currentTime;
            switch (action) {
                case 0: // item
                case 1: // 话题详情
                    toActivity(position);
                    break;
                case 3: // 删除取消收藏
                    // Sends the collection record's id, not its topicId, to the cancel request.
                    cancelTopic(""+mDatas.get(position).id);
                    break;
                default:
                    break;
            }
        }

    }

    // 取消收藏话题
    private void cancelTopic(String titleId) {
        showLoadDialog();
        RequestParams params = new RequestParams("community/collect/do");
        // The record id is sent under the parameter name topicId, with an empty fromTopicLabel.
        params.addParameter("topicId","" + titleId);
        params.addParameter("fromTopicLabel","");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.data);
                        // optInt yields 0 when "id" is missing, so a response without it also
                        // shows the success message.
                        int resultCode = jsonObject.optInt("id");

                        // 返回数字为 0 时，显示 取消收藏成功
                        if(resultCode == 0){
                            DialogUtil.showSignDiolag(mContext, "取消收藏成功");
                        }
                       // Notifies every SaveManager listener, this fragment included through
                       // saveStatusChange, then reloads the list from page 1.
                       SaveManager.getInstance().notifyListener(SaveManager.getInstance().SAVE_TOPIC);
                       pageNow = 1;
                       requestList();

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in setListener.
        SaveManager.getInstance().removeSaveChangeListener(this);
        DeleteTopicManager.getInstance().removeListener(this); // 删除话题
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void saveStatusChange(int flag) {
        // Only topic save changes set refreshData; other flags are ignored here.
        if(flag == SaveManager.getInstance().SAVE_TOPIC){
            this.refreshData = true;
        }
    }

    /**
     * 删除话题
     */
    @Override
    public void topicDelete() {
        // A deleted topic also sets refreshData.
        this.refreshData = true;
    }

}
