/*
 * Hosts a two-page swipe view, with the wine page first and the dish page second. Under it sits a
 * row of thin indicator bars, and a title that follows the current page. addData builds the
 * fragment list and one bar per fragment, so it must run after middle and home_linear are found
 * and before the pager adapter is made from that list. The page-change listener then keeps the bar
 * colours and the title in step with the pager, and the top-right image opens the category screen.
 */
package com.welnono.mtha_app_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.HomePagerAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.fragment.HomeDishImage;
import com.welnono.mtha_app_android.fragment.HomeWineImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的茅台Activity界面
 * 
 * 
 */
public class HomeActivity extends BaseActivity {


	private ViewPager home_viewpager;

	private LinearLayout home_linear;

	private TextView middle;

	private Fragment wineFragment;
	private Fragment dishFragment;

	private Fragment selectFragment;
	private FragmentManager fragmentManager;
	private List<Fragment> fragments;
	private HomePagerAdapter homePagerAdapter;

	private ImageView right_img;
	@Override
	public void setContent() {
		setContentView(R.layout.activity_home);
	}

	@Override
	public void setupView() {
		home_viewpager = getViewPager(R.id.home_viewpager);
		middle = getTextView(R.id.middle);
		home_linear = getLinearLayout(R.id.home_linear);
		right_img = getImageView(R.id.right_img);
		
		// 往fragment集合中添加数据
		addData();
		// The right-hand image is set to visible and given the category icon in code, so this
		// screen does not depend on the layout's own settings for it.
		right_img.setVisibility(View.VISIBLE);
		right_img.setImageResource(R.mipmap.home_category);
		right_img.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,HomeCategoryActivity.class);
				startActivity(intent);
				// The custom enter and exit animations replace the default transition. The call
				// has to come right after startActivity for it to apply to this launch.
				overridePendingTransition(R.anim.setup_enter_pre, R.anim.setup_exit_pre);
			}
		});
		// 实例化viewpager的适配器
		fragmentManager = getSupportFragmentManager();
		// The adapter receives the list that addData has just filled, so addData must stay above
		// this line.
		homePagerAdapter = new HomePagerAdapter(fragmentManager, fragments);
		home_viewpager.setAdapter(homePagerAdapter);

		home_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				// Child i of home_linear is treated as the bar for page i, so it must hold only
				// the bars added by addData, in fragment order. For example, selecting page 1
				// paints bar 1 in the select colour and bar 0 in the normal colour.
				int n = home_linear.getChildCount();
	        	for(int i=0;i<n;i++){
	        		View iv = home_linear.getChildAt(i);
	        		if(position == i){
	        			iv.setBackgroundColor(getResources().getColor(R.color.home_line_select));
	        		}else{
	        			iv.setBackgroundColor(getResources().getColor(R.color.home_line_normal));
	        		}
	        	}
	        	// Only positions 0 and 1 get a title, matching the two fragments added in addData.
	        	if(position == 0){
	        		middle.setText("品鉴·酒");
	        	}
	        	if(position == 1){
	        		middle.setText("品鉴·皿");
	        	}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the back key, delete() is called on the application object. The event is still passed
		// to super, so the default back handling is kept.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication myApplication = BaseApplication.getInstance();
			myApplication.delete();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addData() {
		fragments = new ArrayList<Fragment>();
		// 添加fragment
		wineFragment = new HomeWineImage();
		dishFragment = new HomeDishImage();
		
		fragments.add(wineFragment);
		fragments.add(dishFragment);
		// 每页一个指示条，第一个为选中状态
		int num = fragments.size();
		for (int i = 0; i < num; i++) {
			View v = new View(HomeActivity.this);
			// Each bar is 30 by 5 pixels, with 4 px side margins and 10 px top and bottom margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 5);
			params.setMargins(4, 10, 4, 10);
			v.setLayoutParams(params);
			v.setBackgroundColor(getResources().getColor(R.color.home_line_normal));
			// The title for page 0 is set here because the page listener is attached only later,
			// so it never reports the starting page.
			if(i==0){
				middle.setText("品鉴·酒");
				v.setBackgroundColor(getResources().getColor(R.color.home_line_select));
			}
			home_linear.addView(v);
		}
	}

	@Override
	public void setModel() {
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

}
