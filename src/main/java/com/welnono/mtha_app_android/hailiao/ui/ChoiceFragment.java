/*
 * Shows a paged feed of posts for one label in a pull-to-refresh list. Pages of ten are fetched
 * from the server and parsed with Gson into HeychatBean rows that the list adapter displays. The
 * first load waits until the view is built and the fragment is visible, through fillData or
 * setUserVisibleHint; after that, pulling down reloads page 1 and reaching the last item asks for
 * the next page. Row taps and row buttons open detail screens by post type, send likes, or open a
 * share popup whose collect and report actions go through ItemOnclick. clickPosition remembers the
 * last tapped row so that status broadcasts and like replies can patch it, and listeners on four
 * managers are added in setListener and removed in onDestroy.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.welnono.mtha_app_android.hailiao.adpter.JingxuanListAdapter;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusLisntener;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.hailiao.utils.MediaHelp;
import com.welnono.mtha_app_android.hailiao.view.ShareContentPopupWindow;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 精选界面
 */
@SuppressLint("ValidFragment")
public class ChoiceFragment extends BaseFragment implements AddTopicManager.IAddTopicSuccess {
    private PullToRefreshListView lv_jingxuan;
    /**
     * Footer shown under the list: loadShowPro is the spinner shown while a further page loads,
     * and loadNoMore is the image shown once a page comes back with fewer than ten rows.
     */
    private View loadMoreView;
    private LinearLayout loadShowPro;
    private ImageView loadNoMore;
    /**
     * Page number sent as pageStart. 1 means reload from the top, it is incremented before a
     * load-more request, and it is stepped back when that request fails.
     */
    private int toPage = 1;
    private JingxuanListAdapter jingxuanListAdapter;
    /**
     * Rows handed to the adapter. Assigned only in initData and afterwards changed with clear and
     * addAll, so the adapter keeps working on this same list object.
     */
    private List<HeychatBean> haiLiaoBeans;
    /**
     * Last page parsed by json2beanList. Its size decides whether scrolling to the end may request
     * another page: ten or more means one more is tried.
     */
    private List<HeychatBean> listRequest;
    /**
     * isPlaying and indexPostion are read and reset together in onScroll: once indexPostion leaves
     * the visible range while isPlaying is set, both are cleared and the adapter is redrawn.
     */
    private boolean isPlaying;
    private int indexPostion = -1;
    /**
     * Index into haiLiaoBeans of the row last tapped, or -1 when there is none. It is reset in
     * onResume and when page 1 replaces the list.
     */
    private int clickPosition = -1;
    /**
     * True from onResume until onStop. It controls whether a deletion reload shows the loading
     * dialog.
     */
    private boolean isShow = true;
    /**
     * Set when fillData builds the list while the fragment is not visible, so that the first load
     * runs later from setUserVisibleHint(true).
     */
    private boolean isCreate;
    private ShareContentPopupWindow shareContentPopupWindow;
    private UserManager.LoginListener loginListener;
    private DeleteTopicManager.ITopicDelete deleteListener;
    private HailiaoStatusLisntener statusListener;
    /**
     * Every message, whatever its what value, ends the pull-to-refresh animation. Callers post
     * them with a 200 or 300 ms delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lv_jingxuan.onRefreshComplete();
        }
    };
    /**
     * Label id sent as labelId; it also picks which add-topic event triggers a reload (2 or 6).
     */
    private int flag;
    public ChoiceFragment() {
    }

    /**
     * The flag is also stored in the arguments so that initData can restore it when the system
     * recreates the fragment through the empty constructor.
     */
    public ChoiceFragment(int flag) {
        this.flag = flag;
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_jingxuan, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        lv_jingxuan = ((PullToRefreshListView) _rootView.findViewById(R.id.lv_jingxuan));

    }

    @Override
    public void onDestroy() {
        // Media is released before the base class tears down; the listeners registered in
        // setListener are removed here.
        MediaHelp.release();
        super.onDestroy();
        AddTopicManager.getInstance().removeTopicListener(this);
        UserManager.getInstance().removeLoginListener(loginListener);
        DeleteTopicManager.getInstance().removeListener(deleteListener);
        HailiaoStatusManager.getInstnce().removeListener(statusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes media paused in onPause, clears the tapped row and closes any share popup still
        // open when the user returns.
        MediaHelp.resume();
        isShow = true;
        clickPosition = -1;
        if (shareContentPopupWindow != null) {
            shareContentPopupWindow.dismiss();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        isShow = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaHelp.pause();
    }

    @Override
    protected void initData() {
        // Arguments override the field. With the empty constructor and no arguments, flag stays 0.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
        }
        gson = new Gson();
        haiLiaoBeans = new ArrayList<HeychatBean>();
        listRequest = new ArrayList<HeychatBean>();
        jingxuanListAdapter = new JingxuanListAdapter(mContext, haiLiaoBeans);

        // The footer is inflated once here and attached in fillData before the adapter is set.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = ((ImageView) loadMoreView
                .findViewById(R.id.search_load_img));
        loadShowPro = ((LinearLayout) loadMoreView
                .findViewById(R.id.search_load_linear));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A login change always reloads page 1 with the loading dialog, since the rows' like and
        // collect states depend on the user.
        UserManager.getInstance().addLoginListener(loginListener = new UserManager.LoginListener() {

            @Override
            public void loginChangeListener(boolean isLogin) {
                showLoadDialog();
                toPage = 1;
                getList();
            }
        });
        // A deletion reloads page 1 even while the fragment is hidden, but shows the dialog only
        // when isShow is true.
        DeleteTopicManager.getInstance().addListener(deleteListener = new DeleteTopicManager.ITopicDelete() {

            @Override
            public void topicDelete() {
                if (isShow) {
                    showLoadDialog();
                }
                toPage = 1;
                getList();
            }
        });
        AddTopicManager.getInstance().addTopicSuccessListener(this);
        // Only pulling down refreshes; further pages come from the last-item listener below, so
        // onPullUpToRefresh just ends the animation.
        lv_jingxuan.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_jingxuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lv_jingxuan.getLoadingLayoutProxy().setRefreshingLabel(
                        "更新中...");
                refreshView
                        .getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                "最后更新时间:" + StringUtil.getLastDate());
                toPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mHandler.sendEmptyMessageDelayed(0, 200);

            }
        });
        lv_jingxuan.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // A next page is requested only when no load is in flight and the last page was
                // full. For example, a page of 10 raises toPage from 1 to 2 and fetches again,
                // while a page of 7 requests nothing. The refresh animation is ended after 200 ms
                // in every case.
                if (!isLoading) {
                    if (listRequest != null && listRequest.size() >= 10) {
                        // 执行加载更多操作
                        isLoading = true;
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        toPage++;
                        getList();
                    }
                }
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        lv_jingxuan.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The visible range is firstVisibleItem through firstVisibleItem +
                // visibleItemCount - 1. For example, first 3 and count 5 covers 3..7, so an
                // indexPostion of 9 falls outside it and stops the playing state.
                if (indexPostion >= firstVisibleItem && indexPostion <= (firstVisibleItem + visibleItemCount - 1)) {

                } else {
                    if (isPlaying) {
                        indexPostion = -1;
                        isPlaying = false;
                        jingxuanListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        lv_jingxuan.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one to index haiLiaoBeans, so position 1
                // maps to the first bean. An empty list ignores taps.
                if (haiLiaoBeans.size() != 0) {
                    clickPosition = position - 1;
                    HeychatBean heychatBean = haiLiaoBeans.get(position - 1);
                    int ids = heychatBean.getId();
                    int type = heychatBean.gettType();
                    // A photo row (type 2) tapped here opens PhotoDetailActivity, while the row
                    // buttons go through toActivity, which opens PhotoCommentActivity for the same
                    // type.
                    if (type == 2) {
                        Intent intent;
                        intent = new Intent(mContext, PhotoDetailActivity.class);
                        intent.putExtra("flag", 2);
                        intent.putExtra("type", "0");
                        intent.putExtra("titleId", heychatBean.getId());
                        startActivityForResult(intent, 1);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    } else {
                        toActivity(type, ids);
                    }
                }
            }


        });

        // Adapter button actions: 5 opens the author's profile, 6 and 7 open the detail screen, 8
        // likes, and 9 opens the share popup. Every action first starts an asynchronous load of
        // the row's thumbnail for sharing.
        jingxuanListAdapter.setItemListener(new ListViewItemListener() {

            @Override
            public void doPassActionListener(Object obj, int action, int position,
                                             String str) {
                // position is used directly as the index into haiLiaoBeans (no -1 header offset),
                // unlike the item click handler.
                clickPosition = position;
                HeychatBean heychatBean = haiLiaoBeans.get(position);
                // 获取分享的图片
                getShareBitmap(heychatBean.getThumbnailUrl());
                switch (action) {
                    case 5:// 用户信息
                        Intent intent = new Intent(mContext, UserInforActivity.class);
                        intent.putExtra("memberId", heychatBean.getUserId());
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                        break;
                    case 6:
                    case 7:
                        toActivity(heychatBean.gettType(), heychatBean.getId());
                        break;
                    case 8: {
                        // 点赞
                        int selectId = heychatBean.getId();
                        // Type 0 is sent as the like target type, with the row's id as refId; the
                        // reply is applied to the row in clickPosition.
                        requestGood(0, selectId);
                    }
                    break;
                    case 9: {
                        int selectId = heychatBean.getId();
                        String topic = heychatBean.getTopicTitle();
                        // Share text: empty for type 0, the music writer for type 3, and the
                        // abstract for any other type.
                        String content;
                        if (heychatBean.gettType() == 0) {
                            content = "";
                        } else {
                            if (3 == heychatBean.gettType()) {
                                content = heychatBean.getMusicWriter();
                            } else {
                                content = heychatBean.getAbstractContent();
                            }
                        }
                        int cid = heychatBean.getCid();
                        shareContentPopupWindow = new ShareContentPopupWindow(
                                getActivity(), 2, new ItemOnclick(selectId, topic));
                        shareContentPopupWindow.showAtLocation(
                                getActivity().getWindow().getDecorView(),
                                Gravity.CENTER, 0, 0);
                        shareContentPopupWindow.startAnim();
                        // A cid of 1 marks the row as collected, the same value that requestSave's
                        // broadcast writes through statusListener, so the popup offers to undo it.
                        if (cid == 1) {
                            shareContentPopupWindow.setCollectText("取消收藏");
                        } else {
                            shareContentPopupWindow.setCollectText("收藏");
                        }
                        shareContentPopupWindow.setShareTitle(""
                                + topic);
                        shareContentPopupWindow.setShareContent(" "
                                + content);
                        shareContentPopupWindow.setShareUrl(heychatBean
                                .getShareUrl());
                        shareContentPopupWindow.setShareImgUrl(""
                                + heychatBean.getThumbnailUrl());
                        // thumb is set only when a load completes, so the popup gets the bitmap
                        // from whichever load finished last before this line, or null if none has.
                        shareContentPopupWindow.setShareBitmap(thumb);
                    }
                    break;
                    default:
                        break;
                }

            }
        });
        HailiaoStatusManager.getInstnce().addListener(statusListener = new HailiaoStatusLisntener() {

            @Override
            public void statusChangeListener(int flag, int status, int num) {
                // Status updates are applied to the row that was last tapped; a reload from page
                // 1 forgets that row (setList), so a change that arrives after it is dropped.
                if (haiLiaoBeans.size() != 0) {
                    if (clickPosition != -1) {
                        // Flag 1 writes the collect state into cid, 2 writes the like count and
                        // mid, 3 sets the comment count and 4 lowers it by one. For example, a
                        // collect reply of (1, 1, 0) makes the tapped row's cid 1.
                        switch (flag) {
                            case 1:
                                haiLiaoBeans.get(clickPosition).setCid(status);
                                jingxuanListAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                haiLiaoBeans.get(clickPosition).setLikeNum(num);
                                haiLiaoBeans.get(clickPosition).setMid(status);
                                jingxuanListAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                haiLiaoBeans.get(clickPosition).setCommentNum(num);
                                jingxuanListAdapter.notifyDataSetChanged();
                                break;
                            case 4:
                                haiLiaoBeans
                                        .get(clickPosition)
                                        .setCommentNum(
                                                haiLiaoBeans.get(clickPosition)
                                                        .getCommentNum() - 1);
                                jingxuanListAdapter.notifyDataSetChanged();
                                break;

                            default:
                                break;
                        }
                    }

                }
            }
        });
    }

    /**
     * Bitmap from the latest completed thumbnail load, used for sharing. It is null until a load
     * finishes, and a failed load leaves the previous one in place.
     */
    private Bitmap thumb;

    /**
     * 获取分享的图片
     *
     * @param thumbnailUrl
     */
    private void getShareBitmap(String thumbnailUrl) {
        // An empty or null URL starts no load and keeps the current thumb.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader.getInstance().loadImage(thumbnailUrl,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            thumb = loadedImage;
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    /**
     * 添加问话成功后需要更新列表
     */
    @Override
    public void addTopicSuccess(int successFlag) {
        // Label 2 reloads after ADD_TOPIC_SUCCESS and label 6 after ADD_TOPIC_ASK. Every other
        // label ignores new topics.
        if (flag == 2) {
            if (successFlag == AddTopicManager.getInstance().ADD_TOPIC_SUCCESS) {
                toPage = 1;
                getList();
            }
        } else if (flag == 6) {
            if (successFlag == AddTopicManager.getInstance().ADD_TOPIC_ASK) {
                toPage = 1;
                getList();
            }
        }
    }

    /**
     * Maps post type to its detail screen: 0 to video, 1 and 6 to text, 2 to photo comments, and 3
     * to audio. Any other type does nothing. Each screen is started with request code 1, the same
     * slide animation, and its own flag extra.
     */
    private void toActivity(int type, int titleId) {
        switch (type) {
            case 0: {// 视频
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                intent.putExtra("titleId", titleId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
            break;
            case 1:
            case 6: {
                Intent intent = new Intent(mContext,
                        TextDetailActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("type", "");
                intent.putExtra("titleId", titleId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
            break;
            case 2: {
                Intent intent;
                intent = new Intent(mContext, PhotoCommentActivity.class);
                intent.putExtra("flag", 8);
                intent.putExtra("type", "0");
                intent.putExtra("titleId", titleId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
            break;
            case 3: {
                Intent intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("type", "");
                intent.putExtra("titleId", titleId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        isCreate = true;
        // The footer is added as a non-selectable view before setAdapter; older ListView versions
        // accept footers only before the adapter is set.
        lv_jingxuan.getRefreshableView().addFooterView(loadMoreView, null,
                false);
        lv_jingxuan.setAdapter(jingxuanListAdapter);
        // If the fragment is already visible, load now and clear isCreate so setUserVisibleHint
        // does not load a second time.
        if (getUserVisibleHint()) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before fillData; isCreate is still false then, so nothing
        // loads until fillData runs.
        if (isVisibleToUser && isCreate) {
            isCreate = false;
            // loading..
            showLoadDialog(1);
            getList();
        }
    }

    /**
     * Requests page toPage of label flag, ten rows per page. On success it marks the header
     * finished, ends the refresh after 300 ms and parses the rows. On error a load-more page is
     * rolled back, so page 3 failing leaves toPage at 2 and the next scroll asks for 3 again.
     */
    private void getList() {
        RequestParams params = new RequestParams("https://api.appserver.example/v1/hiliao/hiliaoIndex?");
        params.addParameter("labelId", "" + flag);
        params.addParameter("pageStart", toPage);
        params.addParameter("pageSize", "10");
        params.addParameter("sectionId", "0");
        getRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                lv_jingxuan.mHeaderLoadingView.setFinishText("更新成功");
                mHandler.sendEmptyMessageDelayed(0, 300);
                json2beanList(result.data);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (toPage > 1) {
                    toPage -= 1;
                    loadShowPro.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessageDelayed(0, 200);

            }
        });
    }

    /**
     * Posts a like for refId with the device IMEI. The reply's id becomes the row's mid and
     * likeNum its count, and errors are ignored.
     */
    public void requestGood(int type, int titleId) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.appserver.example/v1/community/like/do");
        params.addParameter("type", "" + type);
        params.addParameter("refId", "" + titleId);
        params.addParameter("imei", getIMEI());
        // Copied now because clickPosition can change or be reset before the reply arrives.
        final int position = clickPosition;
        postRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        int id = obj.optInt("id");
                        int likeNum = obj.optInt("likeNum");
                        // The like response is written to the row remembered when the like button
                        // was tapped, if it is still in the list; if the list changes before the
                        // reply arrives, another row gets the update.
                        if (position >= 0 && position < haiLiaoBeans.size()) {
                            haiLiaoBeans.get(position).setMid(id);
                            haiLiaoBeans.get(position).setLikeNum(likeNum);
                            jingxuanListAdapter.notifyDataSetChanged();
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

    /**
     * Posts a collect for the topic. A reply id of 0 means it was removed; any other id means it
     * was collected. The result is broadcast with flag 1, which this fragment's own statusListener
     * applies to the tapped row.
     */
    public void requestSave(int selectId) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.appserver.example/v1/community/collect/do");
        params.addParameter("topicId", "" + selectId);
        params.addParameter("fromTopicLabel", "");
        postRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        int id = obj.optInt("id");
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

    /**
     * A TypeToken is needed because Gson cannot read the element type of List<HeychatBean> from a
     * plain class. Fewer than ten rows switches the footer to the no-more image. For example, page
     * 1 returning 4 rows shows that image and replaces the list with those 4. A null parse result
     * changes nothing.
     */
    private void json2beanList(String data) {
        Type listType = new TypeToken<List<HeychatBean>>() {
        }.getType();
        listRequest = gson.fromJson(data, listType);
        if (listRequest != null && listRequest.size() < 10) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }

        if (listRequest != null) {
            // An empty later page leaves the current list untouched and an empty first page
            // clears it, so setList's hide branch is never reached from here.
            if (listRequest.size() > 0) {
                setList(listRequest);
            } else if (toPage == 1) {
                haiLiaoBeans.clear();
                jingxuanListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the list when given no rows and shows it otherwise before the rows are merged in.
     */
    private void setList(List<HeychatBean> resultList) {
        if (resultList == null || resultList.size() == 0) {
            lv_jingxuan.setVisibility(View.GONE);
        } else {
            lv_jingxuan.setVisibility(View.VISIBLE);
            // Page 1 replaces the list, and the tapped row with it; later pages append to it.
            if (toPage == 1) {
                haiLiaoBeans.clear();
                clickPosition = -1;
            }
            haiLiaoBeans.addAll(resultList);
            jingxuanListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the id and title of the row whose share popup is open. Both actions require login,
     * otherwise LoginActivity opens, and the popup is dismissed either way.
     */
    class ItemOnclick implements android.view.View.OnClickListener {
        int selectId;
        String topic;

        public ItemOnclick(int selectId, String topic) {
            this.selectId = selectId;
            this.topic = topic;

        }

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.tv_share_collect: {
                    // 判断是否登录
                    if (UserManager.getInstance().getLogin()) {
                        requestSave(selectId);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                    if (shareContentPopupWindow != null) {
                        shareContentPopupWindow.dismiss();
                    }
                }
                break;
                case R.id.tv_share_report: {
                    // 判断是否登录
                    if (UserManager.getInstance().getLogin()) {
                        Intent intent = new Intent(mContext, UserReportActivity.class);
                        // The report screen gets the topic id and title as strings, with type 0.
                        intent.putExtra("type", 0);
                        intent.putExtra("refId", "" + selectId);
                        intent.putExtra("refContent", "" + topic);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                    }
                    if (shareContentPopupWindow != null) {
                        shareContentPopupWindow.dismiss();
                    }
                }
                break;
                default:
                    break;
            }
        }

    }
}
