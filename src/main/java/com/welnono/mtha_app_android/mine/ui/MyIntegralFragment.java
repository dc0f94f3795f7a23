/*
 * Shows paged points records in a pull-to-refresh list, income for flag 0 and expenditure for flag
 * 1, fetched 10 at a time from `memberIntegral/getList`. The first load happens once, in
 * `fillData` if the fragment is already visible or in `setUserVisibleHint` when it becomes
 * visible, and `isCreate` prevents a second one. Pull-down reloads page 1, and reaching the last
 * item requests the next page. `json2beanList` passes the total to `MyIntegralActivity`, and
 * `setList` merges each page into the adapter's `mDatas`.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.adapter.MyIntegralAdapter;
import com.welnono.mtha_app_android.mine.bean.MyIntegral;
import com.welnono.mtha_app_android.mine.bean.MyIntegralBean;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class MyIntegralFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private List<MyIntegralBean> mDatas;
	private MyIntegralAdapter adapter;
	private ArrayList<MyIntegralBean> listRequest;
	private TextView title;
	private View loadMoreView;
	private ImageView loadNoMore;
	private LinearLayout loadShowPro ,ll_layout;
	public Gson gson = new Gson();
	private int pageStart = 1;
	private boolean isCreate;
	private RelativeLayout rl_empty;
	private String integralRule;
	/**
	 * Any message ends the refresh animation and hides the footer spinner.
	 */
	private Handler complateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
			loadShowPro.setVisibility(View.GONE);
		}
	};
	
	public MyIntegralFragment() {
	}
	private int flag;

	/**
	 * The flag is also stored in the arguments, which Android restores when it recreates the
	 * fragment with the empty constructor; `initData` reads it back from there.
	 */
	public MyIntegralFragment(int flag) {
		this.flag = flag;
		Bundle args=new Bundle();
		args.putInt("flag", flag);
		setArguments(args);
	}
	
	@Override
	protected View setView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_my_integral, null);
		hidenTop();
		return view;
	}

	@Override
	protected void initView() {
		title = (TextView) _rootView.findViewById(R.id.integral_title);
		listView = (PullToRefreshListView) _rootView
				.findViewById(R.id.fg_integral_listview);
		ll_layout = (LinearLayout) _rootView.findViewById(R.id.linear_layout);
		rl_empty=(RelativeLayout) _rootView.findViewById(R.id.fg_integral_el_empty);
	}

	@Override
	protected void initData() {
		if(getArguments()!=null){
			flag=getArguments().getInt("flag");
		}
		ScrollTop();
		// Flags other than 0 and 1 leave the title as the layout set it.
		if (flag == 0) {
			title.setText("积分收入明细");
		}else if (flag == 1) {
			title.setText("积分支出明细");
		
		}
		
		mDatas = new ArrayList<MyIntegralBean>();
		adapter = new MyIntegralAdapter(mContext, mDatas);
		loadMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.search_load_more, null);
		loadNoMore = (ImageView) loadMoreView
				.findViewById(R.id.search_load_img);
		loadShowPro = (LinearLayout) loadMoreView
				.findViewById(R.id.search_load_linear);
		listView.setMode(Mode.PULL_FROM_START);
	}
	
	private void ScrollTop(){
        ll_layout.setFocusable(true);
        ll_layout.setFocusableInTouchMode(true);
        ll_layout.requestFocus();
    }

	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + StringUtil.getLastDate());
				pageStart = 1;
				doRequestList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The next page is fetched only when no load is running and the last response was
				// full. For example, 10 rows request page 2, and 7 rows request nothing.
				if (!isLoading) {
					if (listRequest != null && listRequest.size() >= 10) {
						isLoading = true;
						loadShowPro.setVisibility(View.VISIBLE);
						loadNoMore.setVisibility(View.GONE);
						pageStart++;
						doRequestList();
					}
				}
				// Runs on every last-item event, so the spinner is hidden after 200 ms even when a
				// page was requested.
				complateHandler.sendEmptyMessageDelayed(0, 200);
			}
		});
	}

	@Override
	protected void fillData() {
		super.fillData();
		// Marks the view as ready; if the fragment is not visible yet, `setUserVisibleHint` does
		// the first load later and clears the mark.
		isCreate = true;
		listView.getRefreshableView().addFooterView(loadMoreView);
		listView.setAdapter(adapter);
		if (getUserVisibleHint()) {
			isCreate = false;
			showLoadDialog(1);
			doRequestList();
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isCreate) {
			isCreate = false;
			showLoadDialog(1);
			doRequestList();
		}
	}
	private void doRequestList() {
		RequestParams params = new RequestParams("memberIntegral/getList?");
		// `showType` carries the flag, and `pageNow` carries `pageStart`.
		params.addParameter("showType", flag);
		params.addParameter("pageNow", "" + pageStart);
		params.addParameter("pageSize", "10");
		getRequest(params, new RequestResultListener() {
			
			@Override
			public boolean onSuccess(BaseBean result) {
				listView.mHeaderLoadingView.setFinishText("更新成功");
					complateHandler.sendEmptyMessageDelayed(0,300);
	                json2beanList(result.data);
				return false;
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				complateHandler.sendEmptyMessageDelayed(0,300);
			}
		});
	}

	private void json2beanList(String data) {
		MyIntegral myIntegral = gson.fromJson(data,MyIntegral.class);
		((MyIntegralActivity)getActivity()).setIntegral(myIntegral.getTotalIntegral());
	 if (myIntegral.getIntegralList()!=null) {
		 listRequest = myIntegral.getIntegralList();
		 // Fewer than 10 rows marks the last page, so the footer shows the no-more image. For
		 // example, 4 rows on page 3 end paging.
		 if (listRequest.size() < 10) {
				loadShowPro.setVisibility(View.GONE);
				loadNoMore.setVisibility(View.VISIBLE);
			}
		 setList(listRequest);
	}else {
		// A null list shows the empty view without touching `mDatas`.
		rl_empty.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	}

	private void setList(List<MyIntegralBean> listRequest) {
		if (listRequest != null && listRequest.size() != 0) {
			rl_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Page 1 replaces the rows, and later pages append.
			if (pageStart == 1) {
				mDatas.clear();
			}
			mDatas.addAll(listRequest);
			adapter.notifyDataSetChanged();
		}else {
			// An empty page shows the empty view, but the check below restores the list if
			// `mDatas` still has rows. For example, an empty page 2 after 10 rows keeps the list
			// visible.
			rl_empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		if (mDatas.size() == 0) {
			rl_empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			rl_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

}
