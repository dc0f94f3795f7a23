/*
 * Shows one tab of the coupon picker, loads its coupons from the server, and reports the chosen
 * coupon, or the choice of none, through SelectCouponManager before closing the activity. The
 * stored flag picks the tab. With 1 the tab loads as soon as fillData runs, marks the coupon
 * matching couponCode and shows the no-use row. With 0 it loads on the first setUserVisibleHint
 * call after fillData. requestList posts the query, and json2Bean parses the reply, refills the
 * mDatas list the adapter shows, and passes both counts to the host SelectCouponActivity.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.adapter.MyCouponAdapter;
import com.welnono.mtha_app_android.mine.bean.CouponMembersBean;
import com.welnono.mtha_app_android.shopcar.bean.SelectCouponBean;
import com.welnono.mtha_app_android.shopcar.util.SelectCouponManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Lint warning suppressed because the constructor takes arguments; it also keeps them in the
 * arguments, which initView reads back when the system rebuilds the fragment with the
 * no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class SelectCouponFragment extends BaseFragment implements ListViewItemListener {


    private PullToRefreshListView listView;

    private MyCouponAdapter adapter;
    private int flag;
    private boolean isCreate = false;
    private int canUseCount = 0;
    private int isShopCart;
    private String productSku;
    private int amont;
    private LinearLayout layout_nouse;

    private SelectCouponBean selectCouponBean;
    private List<CouponMembersBean> mDatas;
    
    private RelativeLayout layout_empty;
    private TextView tv_nouse;
    private View bottomView;
    private SelectCouponActivity selectCouponActivity;
    private String couponCode;
    
    public SelectCouponFragment()
    {
    }

    /**
     * The incoming flag is inverted before it is stored: an argument of 1 stores 0, and any other
     * value, such as 0 or 2, stores 1. The stored value is later sent as useStatus.
     */
    public SelectCouponFragment(int flag, int isShopCart, int amont, String productSku, String couponCode)
    {
    	if(flag == 1)
    		this.flag = 0;
    	else
    		this.flag =1;
    	
    	this.isShopCart = isShopCart;
    	this.amont = amont;
    	this.productSku = productSku;
    	this.couponCode = couponCode;
    	Bundle args = new Bundle();
    	args.putInt("flag", this.flag);
    	args.putInt("isShopCart", isShopCart);
    	args.putInt("amont", amont);
    	args.putString("productSku", productSku);
    	args.putString("couponCode", couponCode);
    	setArguments(args);
    }

    @Override
    protected View setView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_my_coupon, null);
        hidenTop();
        return rootView;
    }

    @Override
    protected void initView() {
        // flag must be restored here before anything else, because the visibility branch below and
        // every later load branch depend on it.
        if(getArguments() != null)
        {
            flag = getArguments().getInt("flag");
            isShopCart = getArguments().getInt("isShopCart");
            amont = getArguments().getInt("amont");
            productSku = getArguments().getString("productSku");
            couponCode = getArguments().getString("couponCode");
        }
        listView = (PullToRefreshListView) _rootView.findViewById(R.id.fg_my_coupon_listview);
        layout_empty = (RelativeLayout) _rootView.findViewById(R.id.activity_my_coupon_rl_empty);
        layout_nouse = (LinearLayout) _rootView.findViewById(R.id.activity_my_coupon_ll_nouse);
        tv_nouse = (TextView) _rootView.findViewById(R.id.fg_coupon_tv_nouse);
        bottomView = _rootView.findViewById(R.id.fg_my_coupon_listview_bottom);

        listView.setPullToRefreshEnabled(false);

        if(flag == 1)
        {
            layout_nouse.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_nouse.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        // The cast requires the host to be SelectCouponActivity; json2Bean calls setTitle on it.
        selectCouponActivity = (SelectCouponActivity) getActivity();
        adapter = new MyCouponAdapter(mContext, mDatas,1);
        adapter.setListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the lazily loaded tab reacts here. fillData sets isCreate and this clears it, so
        // the request runs once. isVisibleToUser is not checked, and a call made before fillData
        // does nothing.
        if(flag == 0)
        {
            if(isCreate)
            {
                isCreate = false;
                showLoadDialog(1);
                requestList();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_nouse.setOnClickListener(this);
    }

    @Override
    public void doClick(View view) {
        super.doClick(view);

        switch (view.getId())
        {
            case R.id.fg_coupon_tv_nouse:
            	// Choosing no coupon reports money 0, an empty code and the usable count from the
            	// last parsed reply, which is 0 before any reply.
            	SelectCouponManager.getInstance().notifyCoupon(0, "", canUseCount);
            	getActivity().finish();
            	AnimUtil.pushRightInAndOut(getActivity());
                break;
        }

    }

    @Override
    protected void fillData() {
        super.fillData();

        listView.setAdapter(adapter);

        // Enables the one-time lazy load in setUserVisibleHint; the flag 1 tab loads right away
        // instead.
        isCreate = true;

        if(flag == 1)
        {
            showLoadDialog(1);
            requestList();
        }
    }

    /**
     * 请求优惠券列表
     */
    private void requestList()
    {
        RequestParams params = new RequestParams("coupon/isUseCoupon");
        params.addParameter("useStatus", flag + "");
        params.addParameter("isShopCart", isShopCart + "");
        // amont and productSku are sent only when isShopCart is 1; otherwise only useStatus and
        // isShopCart go out.
        if(isShopCart == 1)
        {
            params.addParameter("amont", amont + "");
            params.addParameter("productSku", productSku + "");
        }
        
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                // When success is false nothing is parsed, so the list and the counts keep their
                // previous contents.
                if(baseBean.success)
                {
                    json2Bean(baseBean.data);
                }
                return false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }
    
    private void json2Bean(String data)
    {
    	selectCouponBean = gson.fromJson(data, SelectCouponBean.class);
		
		if(adapter != null)
		{
			adapter.setFlag(flag);
		}
		
		if(selectCouponBean != null)
		{
			// The counts come from the reply, not from the list size. canUseCount is kept for the
			// no-coupon click in doClick.
			canUseCount = selectCouponBean.countUseConNum.intValue();
			int noUseCount = selectCouponBean.ncountUseConNum.intValue();
			
			selectCouponActivity.setTitle(canUseCount, noUseCount);
			
			List<CouponMembersBean> requestList = selectCouponBean.couponMembers;
			mDatas.clear();
			// -1 means no item matched couponCode. All items are deselected first, so at most one
			// ends up selected. If several items share the code, the loop keeps the last one:
			// matches at indexes 1 and 3 give select = 3.
			int select = -1;
			
			if(requestList != null && requestList.size() > 0)
			{
				for(int i = 0; i < requestList.size();i++)
				{
					requestList.get(i).setSelect(false);
					if(flag == 1)
					{
						if(couponCode.equals(requestList.get(i).couponCode))
						{
							select = i;
						}
					}
				}
				
				if(flag == 1)
				{
					if(select != -1)
					{
						requestList.get(select).setSelect(true);
					}
				}
				
	        	// mDatas is the same list instance handed to the adapter in initData, so it is
	        	// cleared and refilled in place rather than replaced.
	        	mDatas.addAll(requestList);
			}
			
	    	adapter.notifyDataSetChanged();
		}
		else
		{
			layout_empty.setVisibility(View.VISIBLE);
        	listView.setVisibility(View.GONE);
        	bottomView.setVisibility(View.GONE);
            layout_nouse.setVisibility(View.GONE);
		}
		
		// The list size decides the final visibility. An empty list hides the list, the bottom
		// view and the no-use row and shows the empty layout. Otherwise the bottom view and the
		// no-use row appear only on the flag 1 tab.
		if(mDatas.size() == 0)
        {
        	listView.setVisibility(View.GONE);
        	bottomView.setVisibility(View.GONE);
        	layout_empty.setVisibility(View.VISIBLE);
        	layout_nouse.setVisibility(View.GONE);
        }
        else
        {
        	layout_empty.setVisibility(View.GONE);
        	listView.setVisibility(View.VISIBLE);
        	
        	if(flag == 1)
        	{
                layout_nouse.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		bottomView.setVisibility(View.GONE);
                layout_nouse.setVisibility(View.GONE);
        	}
        }
    }

	@Override
	public void doPassActionListener(Object baseBean, int type, int position, String header) {

        // Only type 2, an item pick, is handled; other types are ignored.
        switch (type)
        {
            // coupon item selected
            case 2:
                for(CouponMembersBean cmb : mDatas)
                {
                    cmb.setSelect(false);
                }

                // position must be a valid index into mDatas. The single selection is redrawn
                // before the activity closes.
                mDatas.get(position).setSelect(true);

                adapter.notifyDataSetChanged();

                double money = mDatas.get(position).couponMoney.doubleValue();

                // A picked coupon reports its money and code with canUseCount 0. The no-coupon
                // path passes the real usable count instead.
                SelectCouponManager.getInstance().notifyCoupon(money, mDatas.get(position).couponCode ,0);
            	getActivity().finish();
            	AnimUtil.pushRightInAndOut(getActivity());
                break;
        }
	}

}
