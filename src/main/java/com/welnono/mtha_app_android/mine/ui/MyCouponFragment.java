/*
 * Shows the user's coupons for one status (`flag`) in a pull-to-refresh list, with an exchange bar
 * for redeeming a typed code. `loadData` and pull-down set `pageNow` to 1 and call `requestList`,
 * which fetches up to 10 coupons. `json2Bean` parses the reply into `couponBean`, pushes the used,
 * unused and expired counts to the hosting `MyCouponActivity`, and fills the adapter's `mDatas`.
 * `toExchange` sends the typed code and puts the returned coupons at the top of the same `mDatas`,
 * reusing the counts in `couponBean`. `complateHandler` closes the refresh indicator after a short
 * delay, and row actions arrive through `doPassActionListener`.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.LazyLoadFragment;
import com.welnono.mtha_app_android.mine.adapter.MyCouponAdapter;
import com.welnono.mtha_app_android.mine.bean.CouponMembersBean;
import com.welnono.mtha_app_android.mine.bean.MyCouponBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.welnono.mtha_app_android.youpin.ui.YouPinItemActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class MyCouponFragment extends LazyLoadFragment implements ListViewItemListener {
	private PullToRefreshListView listView;
	private List<CouponMembersBean> mDatas;
	private MyCouponAdapter adapter;
	private View loadMoreView;
	private ImageView loadNoMore;
	private LinearLayout loadShowPro;
	/**
	 * Page number sent as `pageStart`; it is set to 1 before each list request, and `json2Bean`
	 * clears `mDatas` only when it is 1.
	 */
	private int pageNow = 1;
	private RelativeLayout layout_empty;
	/**
	 * Holds the `couponMembers` list of the latest list response; `json2Bean` empties the old list
	 * before replacing it.
	 */
	private List<CouponMembersBean> requestList;
	private LinearLayout layout_exchange;
	private EditText couponInput;
	private ImageView couponDelete;
	private TextView couponExchange;
	private MyCouponActivity couponActivity;
	/**
	 * Last parsed list response, or null before the first one; `toExchange` reads its counts to
	 * update the title after a redemption.
	 */
	private MyCouponBean couponBean;
    private RelativeLayout myLayout;
    private String code;
    private int selectIndex = -1;
    /**
     * Any message, whatever its contents, ends the pull-to-refresh animation; callers post it
     * delayed by 200 or 300 ms so the finish state stays visible briefly.
     */
    private Handler complateHandler = new Handler() {
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
        };
	};
    
	public MyCouponFragment() {
    }
    private int flag;
    /**
     * The flag is kept only in this field and not in the arguments, so an instance made with the
     * empty constructor has flag 0.
     */
    public MyCouponFragment(int flag) {
    this.flag = flag; 
    }
    
	@Override
	protected View setView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_my_coupon, null);
		hidenTop();
		return view;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) _rootView
				.findViewById(R.id.fg_my_coupon_listview);
		layout_empty = (RelativeLayout) _rootView
				.findViewById(R.id.activity_my_coupon_rl_empty);
		layout_exchange = (LinearLayout) _rootView
                .findViewById(R.id.fg_my_coupon_exchange);
        couponInput = (EditText) _rootView
                .findViewById(R.id.fg_my_coupon_et_input);
        couponDelete = (ImageView) _rootView
                .findViewById(R.id.fg_my_coupon_iv_delete);
        couponExchange = (TextView) _rootView
                .findViewById(R.id.fg_my_coupon_tv_exchange);
        // Only the flag 0 list shows the exchange bar.
        if (flag==0) {
        	layout_exchange.setVisibility(View.VISIBLE);
        }else{
        	layout_exchange.setVisibility(View.GONE);
        }
        // The exchange button starts disabled, and `EditChangedListener` enables it once the input
        // holds non-blank text.
        couponExchange.setEnabled(false);
        couponInput.setCursorVisible(false);
        myLayout = (RelativeLayout) _rootView.findViewById(R.id.fg_my_coupon_root);
        // show the input cursor only while the soft keyboard takes up part of the window
        myLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        myLayout
                                .getWindowVisibleDisplayFrame(r);
                        int screenHeight = myLayout.getRootView().getHeight();
                        int heightDifference = screenHeight - (r.bottom - r.top);
                       // For example, a root view 2000 px high with a visible frame of 1200 px
                       // gives 0.6, below 0.8, so the keyboard is treated as open; a frame of 1900
                       // px gives 0.95 and hides the cursor.
                       boolean isShow = (double) (r.bottom - r.top) / (double) screenHeight < 0.8;

                        if (isShow) {
                        	couponInput.setCursorVisible(true);
                        }else{
                        	couponInput.setCursorVisible(false);
                        }

                    }
                });
        
	}

	@Override
	protected void initData() {
		// The adapter gets this same list object, so later edits to `mDatas` appear after
		// `notifyDataSetChanged`.
		mDatas = new ArrayList<CouponMembersBean>();
		requestList = new ArrayList<CouponMembersBean>();
		loadMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.search_load_more, null);
		loadNoMore = (ImageView) loadMoreView
				.findViewById(R.id.search_load_img);
		loadShowPro = (LinearLayout) loadMoreView
				.findViewById(R.id.search_load_linear);
		// The hosting activity must be a `MyCouponActivity`, or this cast throws; both response
		// handlers call `setTitleCount` on it.
		couponActivity = (MyCouponActivity) getActivity();
		
		adapter = new MyCouponAdapter(mContext, mDatas,0);
		adapter.setListener(this);
	}

	@Override
	protected void loadData() {
		pageNow = 1;
		// Shows the loading dialog for the first page; pull-down refreshes call `requestList`
		// without it.
		showLoadDialog(1);
		requestList();
	}
	@Override
	protected void setListener() {
		super.setListener();
		couponDelete.setOnClickListener(this);
		couponExchange.setOnClickListener(this);
		couponInput.addTextChangedListener(new EditChangedListener());
		// Only pull-down is enabled, and the pull-up callback below does nothing but close the
		// indicator after 200 ms.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
				pageNow = 1;
				requestList();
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
		// The footer is added before `setAdapter`, which older `ListView` versions need in order
		// to show footers. Passing false makes it unselectable.
		listView.getRefreshableView().addFooterView(loadMoreView, null, false);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void doClick(View v) {
		super.doClick(v);
		switch (v.getId()) {
		case R.id.fg_my_coupon_iv_delete:
			couponInput.setText("");
			couponDelete.setVisibility(View.GONE);
			break;
		case R.id.fg_my_coupon_tv_exchange:
			// The code is trimmed, so surrounding spaces are not sent; the keyboard is closed
			// before the request starts.
			code = couponInput.getText().toString().trim();
			KeyBoard.dismissKeyBoard(mContext, couponInput);
			toExchange();
			break;
		default:
			break;
		}
	}

	private class EditChangedListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before,
                                  int count) {
            // Whitespace-only input counts as empty, which hides the clear icon and disables
            // exchange with its normal background.
            if (!"".equals(charSequence.toString().trim())) {
                couponDelete.setVisibility(View.VISIBLE);
                couponExchange.setEnabled(true);
                couponExchange.setBackgroundResource(R.drawable.exchange_text_shape_sel);
            } else {
                couponDelete.setVisibility(View.GONE);
                couponExchange.setEnabled(false);
                couponExchange.setBackgroundResource(R.drawable.exchange_text_shape_nor);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }
	
	private void toExchange() {
		RequestParams params = new RequestParams("coupon/exchangeCoupon");
		params.addQueryStringParameter("couponSendCode", ""+code);
		getRequest(params, new RequestResultListener() {
			
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
					Type type = new TypeToken<List<CouponMembersBean>>() {
                    }.getType();
                    // This local list hides the field of the same name, so a redemption leaves the
                    // field unchanged.
                    List<CouponMembersBean> requestList = gson.fromJson(result.data, type);
                   
                    if (adapter!=null) {
                    adapter.setFlag(flag);
                    }
                    if (requestList!=null && requestList.size()>0) {
                    	int num = requestList.size();
                    	// This uses the counts from the last list response, so the counts are
                    	// only updated once couponBean has loaded. The unused count grows by the
                    	// coupons just granted; for example, nuseNum 3 plus 2 new gives 5.
                    	if (couponBean != null) {
                    	int useCount = couponBean.useNum;
                    	int noUseCount = couponBean.nuseNum+num;
                    	int overCount = couponBean.overNum;
                    	couponActivity.setTitleCount(useCount, noUseCount, overCount);
                    	}
                    	
                    	// New coupons are inserted at the top in response order. For example,
                    	// `mDatas` [A,B] and a response [X,Y] give [X,Y,A,B].
                    	if (mDatas.size()==0) {
                    		mDatas.addAll(requestList);
						}else{
                        for (int j = 0; j < num; j++) {
                        	mDatas.add(j, requestList.get(j));
						}
						}
                        adapter.notifyDataSetChanged();
					}
                    // The empty view is recomputed from `mDatas` even when the response brought no
                    // coupons.
                    if (mDatas.size() == 0) {
                        layout_empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        layout_empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
				}else{
					DialogUtil.showSignFailDiolag(mContext,result.errMsg);
				}
				return true;
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
                    complateHandler.sendEmptyMessageDelayed(0,300);
            }
		});
	}
	private void requestList() {
		RequestParams params = new RequestParams("coupon/myCoupon");
		// The status filter is this fragment's flag, so each instance lists a single status, 10
		// items per page.
		params.addQueryStringParameter("status", "" + flag);
		params.addQueryStringParameter("pageStart", "" + pageNow);
        params.addQueryStringParameter("pageSize", "10");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // The header gets its finish text first, so the label is set before
                    // `complateHandler` closes the header 300 ms later.
                    listView.mHeaderLoadingView.setFinishText("更新成功");
                    complateHandler.sendEmptyMessageDelayed(0,300);
                    // Parsing runs straight away; only the indicator waits for the delay.
                    json2Bean(result.data);
                } else {
                    complateHandler.sendEmptyMessageDelayed(0,300);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                complateHandler.sendEmptyMessageDelayed(0,300);
            }
        });
	}
	 
	private void json2Bean(String data) {
		// Kept in a field because `toExchange` builds its counts on top of this response.
		couponBean = gson.fromJson(data,MyCouponBean.class);
		if (adapter!=null) {
            adapter.setFlag(flag);
            }
		if (couponBean != null) {
			int useCount = couponBean.useNum;
        	int noUseCount = couponBean.nuseNum;
        	int overCount = couponBean.overNum;
        	couponActivity.setTitleCount(useCount, noUseCount, overCount);
        	// Empties the previous response's list; rows already copied into `mDatas` stay, since
        	// `addAll` copied the references.
        	if (requestList != null) {
        		requestList.clear();
        	}
			requestList = couponBean.couponMembers;
			loadShowPro.setVisibility(View.GONE);
			// The footer switches from the spinner to the no-more image after every parsed
			// response.
			loadNoMore.setVisibility(View.VISIBLE);
			// Page 1 replaces the list and any other page appends to it.
			if (pageNow == 1) {
				mDatas.clear();
			}
			if (requestList != null && requestList.size() > 0) {
				mDatas.addAll(requestList);
			}
			adapter.notifyDataSetChanged();
		}else {
            // A null response shows the empty view here, but the check below overrides this
            // whenever `mDatas` still has rows.
            layout_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
		// The final visibility depends only on whether `mDatas` is empty, whatever the branches
		// above set.
		if (mDatas.size() == 0) {
            layout_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            layout_empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void doPassActionListener(Object bean, int action,
									 int position, String text) {
		// position is the row index into mDatas. action is the action code, and 1 opens
		// the coupon's target.
		selectIndex = position;
		switch (action) {
			case 1:
				CouponMembersBean coupon = mDatas.get(position);
				// Type 1 opens the product page with `typeValue` as the SKU. Any other type opens
				// the item list screen with the coupon's `parms`.
				if (coupon.type == 1) {
					Intent intent = new Intent(mContext, ShopDetailActivity.class);
					intent.putExtra("productSku", coupon.typeValue);
					startActivity(intent);
					AnimUtil.pushRightInAndOut(getActivity());
				}else{
					Intent tabIntent = new Intent(mContext,YouPinItemActivity.class);
					tabIntent.putExtra("couponParms", coupon.parms);
					startActivity(tabIntent);
					AnimUtil.pushRightInAndOut(getActivity());
				}
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// `couponInput` is null until `initView` has run, so the keyboard is dismissed only once
		// the view exists.
		if (couponInput != null) {
			KeyBoard.dismissKeyBoard(mContext, couponInput);
		}
	}
}
