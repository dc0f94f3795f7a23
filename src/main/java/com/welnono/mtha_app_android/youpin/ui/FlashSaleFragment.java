/*
 * Fragment showing a pull-to-refresh list of flash-sale entries for the section given by an int
 * flag passed through the arguments. initData reads the flag and builds the adapter over an empty
 * list. fillData attaches a hidden footer image and that adapter to the MyFullListView rather than
 * to the pull-to-refresh view. Pulling down resets the page and sends a request. Whether the reply
 * succeeds or fails, it ends with a delayed message to a handler that closes the refresh header.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.welnono.mtha_app_android.youpin.adapter.FlashSaleAdapter;
import com.welnono.mtha_app_android.youpin.bean.FlashSaleBean;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 优品会秒杀页面
 */
@SuppressLint("ValidFragment")
public class FlashSaleFragment extends BaseFragment implements ListViewItemListener {

    /**
     * Section selector: it is sent as sectionId, passed to the adapter and checked against 1 in
     * setUserVisibleHint. initData restores it from the arguments.
     */
    private int flag;
    private PullToRefreshListView listView;
    private ArrayList<FlashSaleBean> mDatas;
    private FlashSaleAdapter adapter;
    private ImageView imgFoot;
    /**
     * Page number sent as pageStart; each pull-down sets it back to 1.
     */
    private int pageStart;
    private MyFullListView fullListView;
    private RelativeLayout llEmpty;
    private TextView tvHint;

    /**
     * Used when the system recreates the fragment. The flag field stays 0 until initData reads it
     * from the saved arguments.
     */
    public FlashSaleFragment() {
    }

    /**
     * Non-default constructor is why ValidFragment lint is suppressed; flag is also kept in the
     * arguments, which a fragment recreated by the system through the no-arg constructor gets back.
     */
    public FlashSaleFragment(int flag) {
        this.flag = flag;
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fg_flash_sale, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_flash_sale_listview);
        fullListView = (MyFullListView) _rootView.findViewById(R.id.fg_flash_sale_fulllistview);
        llEmpty = (RelativeLayout) _rootView.findViewById(R.id.fg_flash_sale_ll_empty);
        tvHint = (TextView) _rootView.findViewById(R.id.fg_flash_sale_tv_hint);
    }

    @Override
    protected void initData() {
        // Precondition: arguments must have been set, as the int constructor does, because
        // getArguments() returns null for a fragment that never received any. Reading from the
        // arguments gives the same flag whichever constructor built the fragment.
        flag = getArguments().getInt("flag");
        mDatas = new ArrayList<>();
        adapter = new FlashSaleAdapter(mContext, mDatas);
        adapter.setFlag(flag);
        adapter.setItemListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only pull-down is enabled. If onPullUpToRefresh is ever called, it still closes the
        // header after 200 ms.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Reloads from the first page; the request's answer closes the header.
                pageStart = 1;
                getMyTopic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing loads on pull-up. The delayed message only ends the refresh state, so
                // the header does not stay open.
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        // The footer image is created in code and hidden (GONE) right after it is attached. It is
        // added before setAdapter, which older ListView versions require for footers.
        imgFoot = new ImageView(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgFoot.setLayoutParams(params);
        imgFoot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgFoot.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more));
        fullListView.addFooterView(imgFoot);
        fullListView.setAdapter(adapter);
        imgFoot.setVisibility(View.GONE);

        // Records that the views exist. setUserVisibleHint can run before the view is built, so it
        // needs this mark.
        isCreate = true;
    }

    private boolean isCreate;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // For flag 1, the first visible-hint call after fillData resets the mark, so later calls
        // skip this branch.
        if (flag == 1 && isCreate) {
            isCreate = false;
        }

    }

    /**
     * 获取我的帖子列表
     */
    private void getMyTopic() {
        // Sends pageStart and sectionId as query values, plus a userId parameter with an empty
        // value, through the base fragment's getRequest.
        RequestParams params = new RequestParams("communityTitle/userIndexTopic");
        params.addQueryStringParameter("pageStart", "" + pageStart);
        params.addQueryStringParameter("sectionId", "" + flag);
        params.addParameter("userId", "");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {

                // The header closes whatever the answer; only success shows the finish text.
                if (result.success) {
                    listView.mHeaderLoadingView.setFinishText("更新成功");
                }
                complateHandler.sendEmptyMessageDelayed(0, 300);

                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the header closes after the same 300 ms, and the user gets no
                // message.
                complateHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    private void toGluttonActivity(int position) {
    }

    /**
     * This Handler is built with the looper of the constructing thread, and every message ends the
     * refresh whatever its what value is. Callers therefore only need the delay to choose when the
     * header closes.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        }
    };

    @Override
    public void doPassActionListener(Object data, int action, int position, String text) {
        switch (action) {
            default:
                return;
        }
    }
}
