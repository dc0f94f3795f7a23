/*
 * Shows one tab of the follow screen as a pull-to-refresh list. Flag 0 requests the iFollowList
 * endpoint and shows iFollowList, and flag 1 does the same with followMeList. The flag is saved in
 * the arguments so it survives recreation, and initData reads it back before binding the adapter
 * to mDatas. fillData loads tab 0 at once, while tab 1 waits for setUserVisibleHint. Each load
 * refills mDatas, pushes both counts to the hosting MyAttentionActivity, and sorts rows with
 * pinyin-less rows last; events from two singleton managers set refreshFlag so that the next
 * onResume reloads.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusLisntener;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.hailiao.utils.UserAttentionManager;
import com.welnono.mtha_app_android.mine.adapter.MyAttentionAdapter;
import com.welnono.mtha_app_android.mine.bean.MyAttentionBean;
import com.welnono.mtha_app_android.mine.util.PingYinUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class MyAttentionFragment extends BaseFragment{
	private PullToRefreshListView listView;
	private TextView tvHint;
	/**
	 * mDatas is the list the adapter displays, so it is edited in place and then followed by
	 * notifyDataSetChanged. emptyList is scratch space that holds rows with no pinyin during a
	 * sort.
	 */
	private List<MyAttentionBean.IFollowListBean>mDatas,emptyList;
	private MyAttentionAdapter adapter;
	/**
	 * isCreate turns true once fillData has bound the adapter and is cleared by tab 1's deferred
	 * first load. refreshFlag records a status or attention event so that onResume reloads.
	 */
	private boolean isCreate=false,refreshFlag=false;
	private int flag;
	private MyAttentionBean attentionBean;
	private MyAttentionActivity attentionActivity;
	private RelativeLayout llEmpty;
	private HailiaoStatusLisntener statusListener;
	private UserAttentionManager.IAttentionChange attentionListener;
	/**
	 * Ends the pull-to-refresh animation; callers post to it with a 200 or 300 ms delay rather
	 * than stopping the indicator directly.
	 */
	private Handler complateHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
		}
	};
	/**
	 * Needed so the framework can recreate the fragment; in that case the flag comes only from the
	 * saved arguments.
	 */
	public MyAttentionFragment() {
		super();
	}
	/**
	 * Stores the flag both in the field and in the arguments Bundle, which initData reads back.
	 */
	@SuppressLint("ValidFragment")
	public MyAttentionFragment(int flag) {
		super();
		this.flag = flag;
		Bundle args=new Bundle();
		args.putInt("flag", flag);
		setArguments(args);
	}
	@Override
	protected View setView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_my_attention, null);
		hidenTop();
		return view;
	}
	
	@Override
	protected void initView() {
		listView=(PullToRefreshListView) _rootView.findViewById(R.id.fg_my_attention_listview);
		llEmpty = (RelativeLayout) _rootView.findViewById(R.id.fg_attention_ll_empty);
		tvHint=(TextView) _rootView.findViewById(R.id.fg_my_attention_tv_hint);
		   
	}
	@Override
	protected void initData() {
		if(getArguments()!=null){
			flag=getArguments().getInt("flag");
		}
		mDatas=new ArrayList<MyAttentionBean.IFollowListBean>();
		emptyList=new ArrayList<MyAttentionBean.IFollowListBean>();
		adapter=new MyAttentionAdapter(mContext,mDatas);
		adapter.setFlag(flag);
		// This cast ties the fragment to MyAttentionActivity; any other host throws
		// ClassCastException here.
		attentionActivity=(MyAttentionActivity) getActivity();
	}
	@Override
	public void onResume() {					
		super.onResume();	
		// Cleared first so that however many events arrived while away, only one reload runs.
		if (refreshFlag) {
			refreshFlag=false;
			showLoadDialog();
			getMyAttention();
		}
	}
	@Override
	protected void setListener() {
		super.setListener();	
		// Only pulling down from the top is enabled; the pull-up callback just stops the indicator
		// after 200 ms.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel( "最后更新时间:" + StringUtil.getLastDate());
				// Clears the rows before requesting, so if the request fails, the row count is
				// zero and the empty view is shown.
				mDatas.clear();
				adapter.notifyDataSetChanged();
				getMyAttention();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {						
				complateHandler.sendEmptyMessageDelayed(0, 200);
			}
		});
		listView.setOnItemClickListener(new NoDoubleItemClickListener() {
			
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, UserInforActivity.class);
				// Subtracts one because position counts the list's header row. Tab 0 opens the
				// profile from memberId and tab 1 from followMemberId.
				if(flag==0){
					intent.putExtra("memberId", mDatas.get(position - 1).memberId);
				}else{
					intent.putExtra("memberId", mDatas.get(position - 1).followMemberId);
				}
				mContext.startActivity(intent);
				AnimUtil.pushLeftInAndOut(getActivity());
			}
		});
		// Both listeners are kept in fields so that onDestroy can unregister them from the
		// singleton managers.
		HailiaoStatusManager.getInstnce().addListener(statusListener=new HailiaoStatusLisntener() {
			
			@Override
			public void statusChangeListener(int flag, int status, int num) {
				// Only status flag 5 marks the list stale; the reload waits for onResume.
				if(flag == 5){
					refreshFlag=true;
				}
			}
		});
		UserAttentionManager.getInstnce().addListener(attentionListener=new UserAttentionManager.IAttentionChange() {
			
			@Override
			public void isAttention(String memberId, int isFollow, int type) {
				// Only an isFollow of 0 marks the list stale; the reload waits for onResume.
				if(isFollow == 0){
					refreshFlag=true;
				}
				
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in setListener so no listener outlives the fragment.
		HailiaoStatusManager.getInstnce().removeListener(statusListener);
		UserAttentionManager.getInstnce().removeListener(attentionListener);
	}
	@Override
	protected void fillData() {
		super.fillData();
		listView.setAdapter(adapter);
		// Marks the adapter as bound so that setUserVisibleHint may start tab 1's first load.
		isCreate=true;
		// Tab 0 loads immediately behind a loading dialog; tab 1 only sets its empty hint and
		// waits.
		if(flag==0){
			tvHint.setText("您还未关注过任何用户");
			showLoadDialog(1);
			getMyAttention();
		}else{
			tvHint.setText("还没有用户关注您");
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads tab 1 on the first visibility change after fillData, visible or not. Clearing
		// isCreate stops later calls from reloading, and calls made before fillData are skipped.
		if(flag==1&&isCreate){
			isCreate=false;
			showLoadDialog(1);
			getMyAttention();
		}
	}
	private void getMyAttention() {
		// Any flag other than 0 or 1 leaves the URL empty.
		String url="";
		if(flag==0){
			url="https://api.sample-app.example/v1/community/follow/iFollowList";
		}else if(flag==1){
			url="https://api.sample-app.example/v1/community/follow/followMeList";
		}
		
		RequestParams params = new RequestParams(url);
		getRequest(params, new RequestResultListener() {
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				complateHandler.sendEmptyMessageDelayed(0, 300);
				// Keeps existing rows on failure; the empty view replaces the list only when there
				// is nothing to show.
				if(mDatas.size()==0){
					llEmpty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {					
					listView.mHeaderLoadingView.setFinishText("更新成功");
					complateHandler.sendEmptyMessageDelayed(0, 300);
					// Parses result.data into MyAttentionBean; both counts reach the activity's
					// tab labels, whichever tab made the request.
					attentionBean=gson.fromJson(result.data, MyAttentionBean.class);
					List<MyAttentionBean.IFollowListBean>list=null;
					if(attentionBean!=null){
						int iFollowCount=attentionBean.iFollowCount;
						int followMeCount=attentionBean.followMeCount;
						attentionActivity.setTitle(iFollowCount, followMeCount);
						list=new ArrayList<MyAttentionBean.IFollowListBean>();
						if(flag==0){
							list=attentionBean.iFollowList;
						}else if(flag==1){
							list=attentionBean.followMeList;
						}
						for (MyAttentionBean.IFollowListBean b : list) {
							// Pinyin comes from memberName on tab 0 and from followMemberName on
							// tab 1; rows with an empty name get no computed pinyin.
							if(flag==0){
								if(!TextUtils.isEmpty(b.memberName)){
									b.pinyin = PingYinUtil.getPingYin(b.memberName);
								}
							}else{
								if(!TextUtils.isEmpty(b.followMemberName)){
									b.pinyin = PingYinUtil.getPingYin(b.followMemberName);
								}
							}							
						}
						mDatas.clear();
						mDatas.addAll(list);
						emptyList.clear();
						// entries without pinyin are moved to the end of the sorted list
						for (int i = mDatas.size() - 1; i >= 0; i--) {
							if (TextUtils.isEmpty(mDatas.get(i).pinyin)) {
								emptyList.add(mDatas.get(i));
								mDatas.remove(i);
							}
						}
						// Both parts use the bean's natural ordering, so IFollowListBean must be
						// Comparable.
						Collections.sort(mDatas);
						Collections.sort(emptyList);
						for (MyAttentionBean.IFollowListBean b : emptyList) {
							mDatas.add(b);
						}
						adapter.notifyDataSetChanged();
					}
					// Decides between the empty view and the list from the final row count.
					if(mDatas.size()==0){
						llEmpty.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						llEmpty.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

				} else {
					complateHandler.sendEmptyMessageDelayed(0, 300);
					if(mDatas.size()==0){
						llEmpty.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});
		
		
	}
}
