/*
 * Shows one category of the user's messages in a pull-to-refresh list, opens the matching screen
 * when a row is tapped, and has an edit mode for deleting several rows at once. getList requests a
 * page by type, json2Bean parses the reply into listRequest, and setList copies it into list, the
 * same list the adapter draws. listSelect holds positions in that list, so selection and deletion
 * only hold while list keeps its order. Edit mode is switched from outside through
 * MessageEditManager; this fragment registers in initData and unregisters in onDestroy, and isShow
 * makes only the resumed fragment react.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.live.ui.LivePlayerActivity;
import com.welnono.mtha_app_android.mine.adapter.MyMessageAllAdapter;
import com.welnono.mtha_app_android.mine.bean.MyMessageAllBean;
import com.welnono.mtha_app_android.mine.ui.order.OrderDetailActivity;
import com.welnono.mtha_app_android.mine.util.MessageEditManager;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Implements ListViewItemListener to receive row taps and check changes from the adapter, and
 * MessageEditManager.MessageEditListener to receive edit-mode switches.
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
public class MyMessageAllFragment extends BaseFragment implements ListViewItemListener, MessageEditManager.MessageEditListener {


    private PullToRefreshListView pullToRefreshListView;
    private MyMessageAllAdapter adapter;
    private RelativeLayout rlButtom;
    private RelativeLayout rl_empty;
    private CheckBox checkBox;
    private TextView tvDelete;

    private MyMessageActivity messageActivity;
    /**
     * When false, the next check-box change came from code syncing the select-all box with
     * single-row picks, so the listener only resets the flag instead of selecting or clearing
     * every row.
     */
    private boolean notifyAdapter = true;
    /**
     * The adapter is built on this same instance, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<MyMessageAllBean> list;

    /**
     * Last page returned by the server; its size decides whether reaching the end asks for another
     * page and whether the no-more footer shows.
     */
    private List<MyMessageAllBean> listRequest;
    /**
     * Positions in list ticked for deletion; each add is guarded by a contains check so no
     * position appears twice.
     */
    private List<Integer> listSelect;

    /**
     * Message category sent as newsType; initData reads it back from the arguments, so it survives
     * recreation through the no-argument constructor.
     */
    private int type;

    public MyMessageAllFragment() {
    }

    /**
     * The bundle copy of type is the one initData restores, the field alone would be lost if the
     * system recreates the fragment.
     */
    public MyMessageAllFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_my_message_all, null);
        hidenTop();
        return view;
    }

    /**
     * Footer under the list: loadShowPro shows while a next page loads, loadNoMore shows once a
     * page comes back with fewer than 10 rows.
     */
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;

    @Override
    protected void initView() {
        pullToRefreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_message_listview);
        rlButtom = (RelativeLayout) _rootView.findViewById(R.id.fg_message_rl_buttom);
        rl_empty = (RelativeLayout) _rootView.findViewById(R.id.rl_fragment_message);
        checkBox = (CheckBox) _rootView.findViewById(R.id.fg_message_checkbox);
        tvDelete = (TextView) _rootView.findViewById(R.id.fg_message_tv_delete);
        // Inflated without a parent because fillData attaches it as a list footer.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        listSelect = new ArrayList<>();
        list = new ArrayList<>();
        // The cast means this fragment only works inside MyMessageActivity; that activity's isEdit
        // value gives the adapter its starting edit state.
        messageActivity = (MyMessageActivity) getActivity();
        adapter = new MyMessageAllAdapter(mContext, list);
        adapter.setIsEdit(messageActivity.isEdit);
        adapter.setListener(this);
        // Paired with removeListener in onDestroy; until then isEdit can be called at any time.
        MessageEditManager.getInstance().addListener(this);
    }

    /**
     * Ends the refresh animation; callers post a delayed empty message (200 or 300 ms) instead of
     * stopping it directly, so the finish label stays visible briefly.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Page sent as pageNow: reset to 1 by pull-down and raised by one for each load-more.
     */
    private int toPage = 1;
    /**
     * True only between onResume and onStop; gates isEdit.
     */
    private boolean isShow = false;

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
        MessageEditManager.getInstance().removeListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvDelete.setOnClickListener(this);
        // Only pulling from the top is enabled, so onPullUpToRefresh does nothing but close the
        // indicator after 200 ms.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Page 1 makes setList replace the rows and drop the selection instead of
                // appending.
                toPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when no load is running and the last page was full: a 10-row
                // page requests page 2, a 7-row page does not.
                if (!isLoading && listRequest != null && listRequest.size() >= 10) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    toPage++;
                    getList();
                }
                // Runs whether or not a load started, so the indicator never stays open.
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // A user tap selects or clears everything; a change made by doPassActionListener
                // to mirror single picks only restores the flag.
                if (notifyAdapter) {
                    if (isChecked) {
                        // Adds every position from 0 to size-1 so delete covers all rows;
                        // positions already picked one by one are not repeated.
                        for (int i = 0; i < list.size(); i++) {
                            if (!listSelect.contains(i)) {
                                listSelect.add(i);      //用来被删除
                            }
                        }
                        adapter.setIsAllSelect(1);
                    } else {
                        listSelect.clear();
                        adapter.setIsAllSelect(0);
                    }
                } else {
                    notifyAdapter = true;
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        // Footer goes on before the adapter is set, since older ListView versions reject footers
        // added after setAdapter.
        pullToRefreshListView.getRefreshableView().addFooterView(loadMoreView);
        pullToRefreshListView.setAdapter(adapter);

        // Marks the view ready; loads at once if already visible, otherwise setUserVisibleHint
        // loads on first becoming visible. Both paths clear isCreate so the first load runs once.
        isCreate = true;
        if (getUserVisibleHint()) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }
    }

    private boolean isCreate = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility reported before fillData finds isCreate false and does nothing; fillData then
        // does the first load itself.
        if (isVisibleToUser && isCreate) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }
    }

    private void getList() {
        // Sends newsType, pageNow and a fixed pageSize of 10000; every outcome ends the refresh
        // after 300 ms, and only a successful result is parsed.
        RequestParams params = new RequestParams("memberNews/getNews");
        params.addParameter("newsType", "" + type);
        params.addParameter("pageNow", toPage);
        params.addParameter("pageSize", "10000");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    pullToRefreshListView.mHeaderLoadingView.setFinishText("更新成功");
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

    /**
     * Parses the data string as a list of MyMessageAllBean, through the instrumentation wrapper
     * when the field holds a Gson instance.
     */
    private void json2Bean(String data) {
        Type listType = new TypeToken<List<MyMessageAllBean>>() {
        }.getType();
        Gson gson = this.gson;
        listRequest = (List<MyMessageAllBean>) (!(gson instanceof Gson) ? gson.fromJson(data, listType)
                : NBSGsonInstrumentation.fromJson(gson, data, listType));
        // A null or short page, say 4 rows, hides the spinner and shows the no-more image.
        if (listRequest == null || listRequest.size() < 10) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }
        setList(listRequest);
    }

    /**
     * A non-empty page on page 1 replaces all rows and clears every selection, since old positions
     * would point at new rows; later pages are appended. An empty page keeps the rows and shows
     * the empty view only when list is also empty.
     */
    private void setList(List<MyMessageAllBean> resultList) {
        if (resultList != null && resultList.size() > 0) {
            messageActivity.setEmpty(0);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            rl_empty.setVisibility(View.GONE);
            if (toPage == 1) {
                list.clear();
                listSelect.clear();
                adapter.clearSelect();
            }
            list.addAll(resultList);
            adapter.notifyDataSetChanged();
        } else if (list.size() == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            rl_empty.setVisibility(View.VISIBLE);
            messageActivity.setEmpty(1);
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.fg_message_tv_delete:
                if (listSelect.size() != 0) {
                    // Sorted ascending, then read from the end, so ids are joined from the highest
                    // position down: picks [3, 0] become [0, 3] and give the ids of rows 3 and 0
                    // in that order.
                    Collections.sort(listSelect, new Comparator<Integer>() {

                        @Override
                        public int compare(Integer lhs, Integer rhs) {
                            return (lhs > rhs ? 1 : (lhs < rhs ? -1 : 0));
                        }
                    });
                    String ids = "";
                    for (int i = listSelect.size() - 1; i >= 0; i--) {
                        ids += "" + list.get(listSelect.get(i)).id + ",";
                    }
                    // Removes the trailing comma; the size check above ensures at least one id was
                    // added.
                    ids = ids.substring(0, ids.length() - 1);
                    deleteMessage(ids);
                }
                break;
        }
    }

    /**
     * On success shows the server's data as a toast and removes rows from the highest position
     * down, relying on doClick's ascending sort, so each removal leaves lower indices valid: picks
     * [1, 4] remove 4 then 1. A failed request leaves rows and selection as they were.
     */
    private void deleteMessage(String ids) {
        RequestParams params = new RequestParams("memberNews/del");
        params.addParameter("ids", "" + ids);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    showToast("" + result.data);
                    for (int i = listSelect.size() - 1; i >= 0; i--) {
                        // intValue calls remove by index, not remove by object.
                        list.remove(listSelect.get(i).intValue());
                    }
                    adapter.clearSelect();
                    listSelect.clear();
                    // When nothing is left, notifies the edit manager with 1, calls clearEdit on
                    // the host and shows the empty view.
                    if (list.size() == 0) {
                        MessageEditManager.getInstance().notifyListener(1);
                        messageActivity.clearEdit();
                        pullToRefreshListView.setVisibility(View.GONE);
                        rl_empty.setVisibility(View.VISIBLE);
                        messageActivity.setEmpty(1);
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
     * Drops taps within 800 ms of the last one, timed by StringUtil.lastClickTime, a value other
     * screens can also update. Action 0 opens the row's target; action 1 carries the row's new
     * check state as a Boolean.
     */
    @Override
    public void doPassActionListener(Object value, int action, int position, String extra) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - StringUtil.lastClickTime > 800L) {
            StringUtil.lastClickTime = currentTime;
            switch (action) {
                case 0:
                    toDetail(position);
                    break;
                case 1:
                    boolean check = false;
                    check = (Boolean) value;
                    if (check) {
                        if (!listSelect.contains(position)) {
                            listSelect.add(position);
                        }
                    } else {
                        if (listSelect.contains(position)) {
                            // Integer.valueOf removes the position by value rather than by index.
                            listSelect.remove(Integer.valueOf(position));
                        }
                    }
                    // Mirrors single picks onto the select-all box: with 3 rows, ticking the third
                    // makes the sizes equal and checks the box. notifyAdapter stops the listener
                    // from selecting or clearing all rows again.
                    if (listSelect.size() == list.size()) {
                        if (!checkBox.isChecked()) {
                            notifyAdapter = false;
                            checkBox.setChecked(true);
                        }
                    } else {
                        if (checkBox.isChecked()) {
                            notifyAdapter = false;
                            checkBox.setChecked(false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 消息跳转  1:关联内容或个人主页   2:显示订单详情  3:运营消息（带url）
     *
     * @param position
     */
    private void toDetail(int position) {
        MyMessageAllBean messageBean = list.get(position);
        // Type 1 with refType "13" treats newsUrl as the member id; any other refType is parsed as
        // a content kind and sent with refId to toHeyChatActivity.
        switch (messageBean.type) {
            //refType 13:个人主页
            case 1:
                if (!TextUtils.isEmpty(messageBean.refType) && !TextUtils.isEmpty(messageBean.refId)) {
                    if ("13".equals(messageBean.refType)) {
                        //用户的主页
                        toUserActivity(messageBean.newsUrl);
                    } else {
                        Long refId = Long.valueOf(messageBean.refId);
                        // Only refId values from 1 to Integer.MAX_VALUE go on, so Integer.valueOf
                        // below cannot overflow.
                        if (refId > 0 && refId <= Integer.MAX_VALUE) {
                            toHeyChatActivity(Integer.valueOf(messageBean.refType), Integer.valueOf(messageBean.refId));
                        }
                    }
                }
                break;

            case 2:
                // refId is passed as the order number.
                if (!TextUtils.isEmpty(messageBean.refId)) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderNumber", messageBean.refId);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case 3:
                //refType:11:直播
                if ("11".equals(messageBean.refType)) {
                    Intent intent = new Intent(mContext, LivePlayerActivity.class);
                    intent.putExtra("live_path", "rtmp://live.example/live/stream");
                    intent.putExtra("live_title", messageBean.title);
                    mContext.startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "" + messageBean.newsUrl);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
        }
    }

    /**
     * Does nothing when the id is empty.
     */
    private void toUserActivity(String memberId) {
        if (!TextUtils.isEmpty(memberId)) {
            Intent intent = new Intent(mContext, UserInforActivity.class);
            intent.putExtra("memberId", memberId);
            startActivity(intent);
            AnimUtil.pushLeftInAndOut(getActivity());
        }
    }

    /**
     * Maps a content kind to a detail screen: 0 video, 2 photo and 3 audio open for result with
     * request code 1, 1 and 6 open the CommunityDetail React screen, 4 and 5 the glutton detail, 7
     * the CatalogDetail React screen; other kinds open nothing.
     */
    private void toHeyChatActivity(int type, int id) {
        switch (type) {
            case 0:
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                intent.putExtra("titleId", id);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 1:
            case 6:
                Intent textIntent = new Intent(mContext, PublicReactActivity.class);
                textIntent.putExtra("public_rn_name", "CommunityDetail");
                textIntent.putExtra("public_rn_detailId", id + "");
                startActivity(textIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 2:
                // Reuses the intent variable declared under case 0; a switch shares one scope, so
                // this works even when case 0 did not run.
                intent = new Intent(mContext, PhotoDetailActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("type", "0");
                intent.putExtra("titleId", id);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 3:
                intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("type", "");
                intent.putExtra("titleId", id);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 4:
            case 5:
                intent = new Intent(mContext, GluttonDetailActivity.class);
                intent.putExtra("flag", 7);
                intent.putExtra("type", "1");
                intent.putExtra("titleId", id);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            case 7:
                intent = new Intent(mContext, PublicReactActivity.class);
                intent.putExtra("public_rn_name", "CatalogDetail");
                intent.putExtra("public_rn_detailId", id + "");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
        }
    }

    /**
     * Only the resumed fragment reacts. Edit 0 hides the delete bar and drops the selection; any
     * other value shows the bar.
     */
    @Override
    public void isEdit(int edit) {
        if (isShow) {
            adapter.setIsEdit(edit);
            if (edit == 0) {
                rlButtom.setVisibility(View.GONE);
                listSelect.clear();
            } else {
                rlButtom.setVisibility(View.VISIBLE);
            }
        }
    }
}
