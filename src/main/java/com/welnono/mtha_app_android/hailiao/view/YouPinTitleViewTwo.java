/*
 * Builds a row of tabs, each a title with an icon on its left, where the first tab starts selected
 * and clicks or setSelect move the selection. setmDatas decides once for the whole row whether
 * tabs get equal fixed widths or their natural widths, then addItem builds each tab and numbers it
 * by its position in items. onClick passes that number to the listener before updating which tab
 * looks selected.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;

import java.util.ArrayList;
import java.util.List;

public class YouPinTitleViewTwo extends LinearLayout implements View.OnClickListener {

	private List<View> items = new ArrayList<>();
	private List<String> mDatas = new ArrayList<>();

	public interface YouPinTitleSelectListener{
		public void titleSelect(int pos);
	}
	
	public YouPinTitleViewTwo(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	private Context mContext;
	private YouPinTitleSelectListener myListener;
	
	public void setMyListener(YouPinTitleSelectListener myListener) {
		this.myListener = myListener;
	}

	public YouPinTitleViewTwo(Context context, AttributeSet attrs) {
		super( context, attrs );
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * drawId needs at least as many entries as mDatas, since drawId[i] is read for every title;
	 * tabs are appended to any already present.
	 */
	public void setmDatas(List<String> mDatas,int[] drawId){
		this.mDatas = mDatas;
		String max = "";
		int length = 0;
		// Longest by character count, keeping the earlier title on a tie because the test is
		// strict; that title is then measured in pixels as the widest tab.
		for(String str:mDatas){
			if(str.length()>length){
				length = str.length();
				max = str;
			}
		}
		View view = View.inflate(mContext, R.layout.view_you_pin_top_item, null);
		TextView tvItem = (TextView) view.findViewById(R.id.view_youpin_item_tvs);
		float itemLenght = getCharWidth(tvItem, max);
		Resources r = mContext.getResources();
		itemLenght += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
	    // Example: screen 1080 px, longest title 90 px plus 20dp at density 3 (60 px) gives 150;
	    // five titles need 750 < 1080, so each gets a fixed 1080/5 = 216 px, while eight would
	    // need 1200 and use wrap-content widths.
	    if(mDatas.size()* itemLenght < MaoTaiApplication.screenWidth){
			for(int i=0;i<mDatas.size();i++){
				addItem(mDatas.get(i),drawId[i],0);
			}
		}else {
			for(int i=0;i<mDatas.size();i++){
				addItem(mDatas.get(i),drawId[i],1);
			}
		}
	}
	
	private void addItem(String name,int drawId,int tag){

		View view = View.inflate(mContext, R.layout.view_you_pin_top_item2, null);
		TextView tvItem = (TextView) view.findViewById(R.id.view_youpin_item_tvs2);
		View line =  view.findViewById(R.id.view_youpin_item_view2);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		tvItem.setText(name);
		// setCompoundDrawables draws with the bounds the drawable already has, so they are set to
		// its minimum size first; the first argument places the icon left of the text.
		Drawable rightDra = mContext.getResources().getDrawable(drawId);
		rightDra.setBounds(0, 0, rightDra.getMinimumWidth(), rightDra.getMinimumHeight());

		tvItem.setCompoundDrawables(rightDra, null, null, null);

		// Gap between icon and text, in pixels.
		tvItem.setCompoundDrawablePadding(10);
		view.setId(items.size());
		if (items.size() == 0){
			line.setBackgroundColor(mContext.getResources().getColor(R.color.title_red));
			tvItem.setSelected(true);
		}else {
			line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			tvItem.setSelected(false);
		}
		view.setOnClickListener(this);
		items.add(view);

		if (tag==0){
			// Integer division, so up to n-1 pixels of screen width can be left unused.
			int num = MaoTaiApplication.screenWidth/mDatas.size();
			LayoutParams params = new LayoutParams(num, LayoutParams.WRAP_CONTENT);
			addView(view, params);
		}else {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(view, params);
		}
	}

	public float getCharWidth(TextView textView,String str){
		TextPaint paint = textView.getPaint();
		// str是要计算长度的字符串
		return paint.measureText(str);
	}
	
	
	@Override
	public void onClick(View v) {
		int ids = v.getId();
		
		// The listener is told first; then the clicked tab gets the title_red line and the
		// selected state while all others are reset.
		if (myListener != null){
			myListener.titleSelect(ids);
		}

		for (View i : items) {
			TextView tv = (TextView) i.findViewById(R.id.view_youpin_item_tvs2);
			View line = i.findViewById(R.id.view_youpin_item_view2);
			if (i.getId()==ids){
				line.setBackgroundColor(mContext.getResources().getColor(R.color.title_red));
				tv.setSelected(true);
			}else{
				line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				tv.setSelected(false);
			}
		}
	}

	/**
	 * Changes the selection without calling the listener.
	 */
	public void setSelect(int ids){

		for (View i : items) {
			TextView tv = (TextView) i.findViewById(R.id.view_youpin_item_tvs2);
			View line = i.findViewById(R.id.view_youpin_item_view2);
			if (i.getId()==ids){
				line.setBackgroundColor(mContext.getResources().getColor(R.color.red));
				tv.setSelected(true);
			}else{
				line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				tv.setSelected(false);
			}
		}
	}
	
}
