/*
 * Shows a three-page swipe guide and then opens FirstPageActivity. setupView decodes the guide
 * bitmaps into the backgrounds of inflated pages, gives that fixed page list to a pager adapter,
 * and builds a row of dots whose highlighted dot follows the selected page. On the last page a
 * touch listener leaves the guide either on a tap-like release or on a leftward drag beyond 20
 * pixels.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private LinearLayout indicator;
	private MyAdapter adapter;
	/**
	 * Only the length of this array is read, as the page and dot count; the bitmaps are loaded
	 * separately in the same order.
	 */
	private int[] imgs = { R.mipmap.new_guidea, R.mipmap.new_guideb, R.mipmap.new_guidec };
	private View item;
	private List<View> items;

	private void addView() {
		// bitmaps.get(i) backs page i, so this list must hold at least imgs.length entries.
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Bitmap bitmapa = BitmapUtil.readBitMap(context, R.mipmap.new_guidea);
		Bitmap bitmapb = BitmapUtil.readBitMap(context, R.mipmap.new_guideb);
		Bitmap bitmapc = BitmapUtil.readBitMap(context, R.mipmap.new_guidec);
		bitmaps.add(bitmapa);
		bitmaps.add(bitmapb);
		bitmaps.add(bitmapc);
		items = new ArrayList<View>();
		for (int i = 0; i < imgs.length; i++) {
			item = LayoutInflater.from(this).inflate(R.layout.guide_item, null);

			BitmapDrawable bmdrawable = new BitmapDrawable(context.getResources(), bitmaps.get(i));
			item.setBackgroundDrawable(bmdrawable);
			items.add(item);
		}

	}

	private void initIndicator() {
		for (int i = 0; i < imgs.length; i++) {
			ImageView imgView = new ImageView(this);
			// Dots are 10 by 10 pixels with 6 pixel side margins; dot 0 starts focused because the
			// pager opens on page 0.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(10, 10);
			params_linear.setMargins(6, 10, 6, 10);
			imgView.setLayoutParams(params_linear);
			if (i == 0) {
				imgView.setBackgroundResource(R.drawable.indicator_focused);
			} else {
				imgView.setBackgroundResource(R.drawable.indicator_normal);
			}
			indicator.addView(imgView);
		}
	}

	@Override
	public void setContent() {
		setContentView(R.layout.activity_guide);

	}

	@Override
	public void setupView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		indicator = (LinearLayout) findViewById(R.id.indicator);
		addView();
		adapter = new MyAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Dot i is the i-th child of the indicator, so nothing else may be added to that
				// layout.
				for (int i = 0; i < imgs.length; i++) {
					ImageView image = (ImageView) indicator.getChildAt(i);
					if (i == position) {
						image.setBackgroundResource(R.drawable.indicator_focused);
					} else {
						image.setBackgroundResource(R.drawable.indicator_normal);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Dots are added after the listener, which fires only when the page changes, so they exist
		// before it first runs.
		initIndicator();
	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	class MyAdapter extends PagerAdapter {

		/**
		 * Shared by the listeners of all pages; holds the x of the latest ACTION_DOWN.
		 */
		private float lastX;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are kept in items and reused, so removing one here does not discard it.
			container.removeView(items.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = items.get(position);
			// The same view objects are reused, and a view can have only one parent, so it is
			// detached before being added again.
			container.removeView(view);
			container.addView(view);
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) motionEvent.getX();
						break;
					case MotionEvent.ACTION_UP:
						// Example: down at x=300 and up at 298 gives 2, below 5, so the guide
						// closes; up at 290 gives 10 and it stays. A rightward drag gives a
						// negative value and also closes.
						if (lastX - motionEvent.getX() < 5 && position == imgs.length - 1 && !isFinishing()) {
							Intent in = new Intent(GuideActivity.this, FirstPageActivity.class);
							startActivity(in);
							finish();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Example: down at 300 and a move to 270 gives 30, above 20, so the guide
						// closes; isFinishing stops later move events from starting the activity
						// again.
						if (lastX - motionEvent.getX() > 20 && position == imgs.length - 1 && !isFinishing()) {
							Intent in = new Intent(GuideActivity.this, FirstPageActivity.class);
							startActivity(in);
							finish();
						}
						break;

					default:
						break;
					}

					// Every touch on a page is reported as consumed.
					return true;
				}
			});
			return view;
		}
	}
}
