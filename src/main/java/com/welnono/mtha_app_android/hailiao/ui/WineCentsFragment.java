/*
 * Shows a pull-to-refresh page with a banner carousel on top and a member list below, both filled
 * from one GET response. getList sends the request and passes the response data to json2beanList.
 * That method parses the "banner" and "mbbList" arrays with Gson and hands them to setBannerList
 * and setWineCentList, which refill lists shared with the carousel and the adapter in place.
 * Follow taps go through attentionUser, which updates the tapped row's follow type and count.
 * Follow changes reported from elsewhere arrive through isAttention, and login changes or status
 * flag 5 trigger a reload. fillData relies on the views from initView and the adapter from
 * initData, and the listeners registered in setListener are removed again in onDestroy.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.adpter.WineCentsListAdapter;
import com.welnono.mtha_app_android.hailiao.bean.WineCentBean;
import com.welnono.mtha_app_android.hailiao.bean.WinerBannerBean;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusLisntener;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.hailiao.utils.UserAttentionManager;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.ImageCycleView;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Implements three listener interfaces so the page can reload or update rows when status, follow
 * state or login changes elsewhere.
 */
public class WineCentsFragment extends BaseFragment implements HailiaoStatusLisntener, UserAttentionManager.IAttentionChange, UserManager.LoginListener {

    private PullToRefreshScrollView jiuxian_pullscroll;
    private MyFullListView jiuxian_list;
    private WineCentsListAdapter wineCentsAdapter;
    private ImageView imageView;
    /**
     * Set to true by fillData once the adapter is attached; setUserVisibleHint loads the list on
     * the first visible transition after that and then clears it.
     */
    private boolean isCreate;
    /**
     * The adapter is constructed on this same list, so it is always cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<WineCentBean> wineCentList;
    private ImageCycleView jiuxian_imagecycle;
    /**
     * Filled in the same order as bannerList, so the carousel index passed to onImageClick picks
     * the matching banner bean.
     */
    private ArrayList<String> imageList;
    private List<WinerBannerBean> bannerList;

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_jiuxian, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        jiuxian_pullscroll = (PullToRefreshScrollView) _rootView.findViewById(R.id.fg_jiuxian_pullscroll);
        jiuxian_imagecycle = (ImageCycleView) _rootView.findViewById(R.id.fg_jiuxian_imagecycle);
        jiuxian_list = (MyFullListView) _rootView.findViewById(R.id.fg_jiuxian_list);
        ScrollTop();
    }

    /**
     * Gives focus to the carousel at the top of the scroll content, so the scroll view stays on
     * the carousel rather than on the list below it.
     */
    private void ScrollTop() {
        jiuxian_imagecycle.setFocusable(true);
        jiuxian_imagecycle.setFocusableInTouchMode(true);
        jiuxian_imagecycle.requestFocus();
    }

    @Override
    protected void initData() {
        imageList = new ArrayList<String>();
        bannerList = new ArrayList<>();
        wineCentList = new ArrayList<WineCentBean>();
        wineCentsAdapter = new WineCentsListAdapter(mContext, wineCentList);
        // A single footer image instance is built here and reused; setWineCentList detaches and
        // re-attaches this same view.
        imageView =new ImageView(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more));
        DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Only pull-down refresh is enabled: each refresh replaces the whole list, and there is no
        // paging from the bottom.
        jiuxian_pullscroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void setListener() {
        super.setListener();
        HailiaoStatusManager.getInstnce().addListener(this);
        UserManager.getInstance().addLoginListener(this);
        jiuxian_pullscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Both labels are set on every pull, so the "last updated" text shows the time of
                // this refresh.
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                getList();
            }
        });
        jiuxian_list.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards taps outside the list rows, for example on the footer image, whose
                // position equals the list size.
                if (position >= wineCentList.size()) {
                    return;
                }
                WineCentBean wineCentBean = wineCentList.get(position);
                Intent intent = new Intent(mContext, UserInforActivity.class);
                intent.putExtra("memberId", wineCentBean.memberId);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
        });
        // Action 0 is the follow button; a logged-out user is sent to the login screen instead of
        // sending the request.
        wineCentsAdapter.setListener(new ListViewItemListener() {
            @Override
            public void doPassActionListener(Object item, int action, int position, String progress) {
                // The adapter's position indexes wineCentList directly because the adapter wraps
                // that same list.
                final WineCentBean wineCentBean = wineCentList.get(position);
                switch (action) {
                    case 0:
                        if (UserManager.getInstance().getLogin()) {
                            attentionUser(wineCentBean.memberId,position);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            AnimUtil.pushLeftInAndOut(getActivity());
                        }
                        break;
                }
            }
        });
        UserAttentionManager.getInstnce().addListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer is added before setAdapter, which older ListView versions require.
        jiuxian_list.addFooterView(imageView);
        jiuxian_list.setAdapter(wineCentsAdapter);
        isCreate = true;
        // Loads at once if the page is already visible when its views are ready; otherwise the
        // first later visible call to setUserVisibleHint loads it.
        if (getUserVisibleHint()) {
            showLoadDialog(1);
            getList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before the views exist; requiring isCreate keeps getList from
        // touching jiuxian_pullscroll before fillData has run.
        if (isVisibleToUser && isCreate) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }
    }

    private void getList() {
        RequestParams params = new RequestParams("memberBrewmaster/brewmaster");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // On success the header shows the finished text and the refresh is closed after
                // 500 ms so the text stays visible; on error it closes after 200 ms.
                jiuxian_pullscroll.mHeaderLayout.setFinishText("更新成功");
                complateHandler.sendEmptyMessageDelayed(0, 500);
                json2beanList(result.data);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    /**
     * A Handler created without a Looper binds to the creating thread's Looper, here the main
     * thread, so onRefreshComplete runs on the UI thread.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jiuxian_pullscroll.onRefreshComplete();
        }
    };

    /**
     * Example: for data {"banner":[...]} with no "mbbList" key, optString returns "" and Gson
     * returns null for empty input, so the null check skips the list and the current rows stay.
     */
    private void json2beanList(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Type bannerListType = new TypeToken<List<WinerBannerBean>>(){}.getType();
            List<WinerBannerBean> banList = gson.fromJson(jsonObject.optString("banner"),bannerListType);
            if(null != banList){
                setBannerList(banList);
            }
            Type wineListType = new TypeToken<List<WineCentBean>>(){}.getType();
            List<WineCentBean> wineList = gson.fromJson(jsonObject.optString("mbbList"),wineListType);
            if(null != wineList){
                setWineCentList(wineList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a follow toggle for memberId; the returned "id" decides the direction. Example: a row
     * with count 10 and response id 5 becomes followType "1" with 11; id 0 gives "2" with 9.
     */
    private void attentionUser(String memberId,final int position) {
        showLoadDialog();
        RequestParams params = new RequestParams("community/follow/do");
        params.addParameter("memberId",memberId);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                boolean success = result.success;
                try {
                    // Rows change only when the server reports success; the tapped position is
                    // read again from wineCentList when the response arrives.
                    if(success){
                        JSONObject jsonObject = new JSONObject(result.data);
                        int id = jsonObject.optInt("id");
                        if (id == 0) {
                            wineCentList.get(position).setFollowType("2");
                            wineCentList.get(position).setMemberNumber(wineCentList.get(position).getMemberNumber()-1);
                            DialogUtil.showSignDiolag(mContext, "取消成功");
                        } else {
                            wineCentList.get(position).setFollowType("1");
                            wineCentList.get(position).setMemberNumber(wineCentList.get(position).getMemberNumber()+1);
                            DialogUtil.showSignDiolag(mContext, "关注成功");
                        }
                        wineCentsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * A null or empty result leaves the current rows shown, so an empty response does not blank
     * the page.
     */
    private void setWineCentList(List<WineCentBean> wineList) {
        if (null == wineList || wineList.size() == 0) {
            return;
        }
        wineCentList.clear();
        // Removing and re-adding leaves the footer image attached exactly once after the refreshed
        // rows.
        if(jiuxian_list.getFooterViewsCount()>0){
            jiuxian_list.removeFooterView(imageView);
        }
        if(jiuxian_list.getFooterViewsCount()==0){
            jiuxian_list.addFooterView(imageView);
        }
        wineCentList.addAll(wineList);
        wineCentsAdapter.notifyDataSetChanged();
    }

    /**
     * An empty banner list keeps the previous carousel; otherwise both lists are rebuilt together
     * so their indices keep matching.
     */
    private void setBannerList(List<WinerBannerBean> banList){
        if (null == banList || banList.size() == 0) {
            return;
        }
        imageList.clear();
        bannerList.clear();
        bannerList.addAll(banList);
        for(WinerBannerBean bean:banList){
            imageList.add(bean.bannerPicture);
        }
        jiuxian_imagecycle.setImageResources(imageList, listener);
    }

    ImageCycleView.ImageCycleViewListener listener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            // Taps within 800 ms of the last click recorded in the static StringUtil.lastClickTime
            // are ignored; for example, taps at t and t+500 ms open only one page.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - StringUtil.lastClickTime > 800) {
                StringUtil.lastClickTime = currentTime;
                WinerBannerBean winerBannerBean = bannerList.get(position);
                Intent intent = new Intent(mContext,UserInforActivity.class);
                intent.putExtra("memberId",winerBannerBean.memberId);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
        }
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

    @Override
    public void statusChangeListener(int flag, int status, int num) {
        // Only status flag 5 reloads the list; every other flag is ignored.
        if (flag == 5) {
            getList();
        }
    }

    /**
     * Applies a follow change made on another screen, using the absolute count it reports. Type 0
     * sets followType "2" and any other type sets "1"; each row with a matching memberId is
     * updated and shows its own dialog.
     */
    @Override
    public void isAttention(String memberId, int type, int number) {
        for(WineCentBean wineCentBean : wineCentList){
            if(memberId.equals(wineCentBean.memberId)){
                if (type == 0) {
                    wineCentBean.setFollowType("2");
                    wineCentBean.setMemberNumber(number);
                    DialogUtil.showSignDiolag(mContext, "取消成功");
                } else {
                    wineCentBean.setFollowType("1");
                    wineCentBean.setMemberNumber(number);
                    DialogUtil.showSignDiolag(mContext, "关注成功");
                }
            }
        }
        wineCentsAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton managers so they stop calling back into this destroyed
        // fragment.
        HailiaoStatusManager.getInstnce().removeListener(this);
        UserManager.getInstance().removeLoginListener(this);
        UserAttentionManager.getInstnce().removeListener(this);
    }


    @Override
    public void loginChangeListener(boolean isLogin) {
        showLoadDialog();
        getList();
    }
}
