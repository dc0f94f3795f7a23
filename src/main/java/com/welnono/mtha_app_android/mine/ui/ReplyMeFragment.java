/*
 * Shows a pull-to-refresh list of MyCommentBean.ICommentBoListBean items through MyCommentAdapter.
 * The list starts empty in initData and is attached to the view in fillData, so initData must run
 * before fillData, and initView before setListener. Pulling in either direction fetches nothing.
 * Each pull posts a message to complateHandler, which ends the refresh indicator 200 ms later.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.adapter.MyCommentAdapter;
import com.welnono.mtha_app_android.mine.bean.MyCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage: 回复我的
 */
public class ReplyMeFragment extends BaseFragment {
      private PullToRefreshListView listView;
      private MyCommentAdapter myReplyAdapter;
      private List<MyCommentBean.ICommentBoListBean> mDatas;

    /**
     * Built with no looper, the handler uses the looper of the thread that creates the fragment.
     * Every message ends the refresh, whatever its what value.
     */
    private Handler complateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        }
    };


    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_my_comment,null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_my_comment_listview);

    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<MyCommentBean.ICommentBoListBean>();
        myReplyAdapter = new MyCommentAdapter(mContext,mDatas);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // BOTH allows a pull down at the top and a pull up at the bottom.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                complateHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        listView.setAdapter(myReplyAdapter);
    }
}
