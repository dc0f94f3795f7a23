/*
 * Shows a three-page swipeable onboarding screen, and when the user taps the bottom bar on the
 * last page it records that onboarding is done and opens MainActivity. initView fills viewList and
 * attaches the adapter, setListener shows the bar only while the last page is selected, and
 * initData stores screen size, OS, model, version, channel and network type in shared preferences.
 * The adapter serves the same View instances held in viewList, so the list must be filled before
 * the adapter is attached.
 */
package com.welnono.mtha_app_android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import java.util.ArrayList;

/**
 * 新手引导页
 *
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;// viewpager引导页

	private ArrayList<View> viewList;// viewpager数据源
	
	private LinearLayout llInto;//进入主界面

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide_layout);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		llInto = (LinearLayout) findViewById(R.id.guide_v_bottom);
		
		initViewList();

		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initData() {
		// Both start empty, so if getPhoneInfo throws NameNotFoundException the empty strings are
		// what gets stored.
		String os = "";
		String d_model = "";
		try {
			os = ActivityUtil.getPhoneInfo(mContext, 2);
			d_model = ActivityUtil.getPhoneInfo(mContext, 3);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stored as width*height, e.g. 1080 and 1920 give "1080*1920".
		SharedPrefUtil.put("d_size", MaoTaiApplication.screenWidth + "*" + MaoTaiApplication.screenHeight);
		SharedPrefUtil.put("os_v", "" + os);
		SharedPrefUtil.put("d_model", "" + d_model);
		SharedPrefUtil.put("app_v", "" + ActivityUtil.getVersionCode(mContext));		
		SharedPrefUtil.put("c_id", "" + ActivityUtil.getChannelName(mContext));
		SharedPrefUtil.put("net_type", "" + ActivityUtil.getCurrentNetType(mContext));
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// Relies on llInto and viewPager having been assigned in initView before this runs.
		llInto.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// With three pages only position 2 shows the bar, and swiping back to 0 or 1 hides
				// it again.
				if (position== viewList.size()-1) {
					llInto.setVisibility(View.VISIBLE);
				}else {
					llInto.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.guide_v_bottom:
			// Setting this to false makes LoadingActivity send later launches straight to
			// MainActivity.
			SharedPrefUtil.put("firstInto", false);

			// 进入APP
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);

			// Finishing removes the guide from the back stack, so pressing back in MainActivity
			// does not return here.
			finish();
			break;
		}
	}
	/**
	 * 初始化viewpage数据源
	 */
	private void initViewList(){
		viewList = new ArrayList<View>();
		viewList.add(getView(R.mipmap.ic_guide1));
		viewList.add(getView(R.mipmap.ic_guide2));
		//最后一张引导页
		View lastView = getView(R.mipmap.ic_guide3);
		viewList.add(lastView);
	}
	/**
	 * 生成一个带引导图的view
	 * @param topImgId 引导图资源id
	 * @return
	 */
	private View getView(int topImgId) {
		View view = View.inflate(this, R.layout.guide_layout, null);
		ImageView topImage = (ImageView) view.findViewById(R.id.guide_top_image);
		topImage.setImageBitmap(BitmapUtil.readBitMap(this, topImgId));
		return view;
	}
	
	PagerAdapter pagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own View, so an identity check is enough.
			return arg0==arg1;
		}
		
		@Override
		public int getCount() {
			return viewList.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager; it stays in viewList so instantiateItem
			// can attach the same instance again later.
			container.removeView(viewList.get(position));
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}
	};

}
