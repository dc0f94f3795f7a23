/*
 * Shows a row of text tabs that together fill the screen width, with the first tab highlighted and
 * the highlight moved by clicks or setSelect. setmDatas measures all titles, turns the width left
 * after them and two 20dp margins into a gap, and adds one tab per title through addItem, which
 * sizes each tab from its text width plus its share of that gap. A tab's view id is its position
 * in items, which is what the listener receives and what selection compares against.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.content.Context;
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

public class YouPinTitleViewThree extends LinearLayout implements View.OnClickListener {

	private List<View> items = new ArrayList<>();
	private List<String> mDatas = new ArrayList<>();

	public interface YouPinTitleSelectListener{
		public void titleSelect(int pos);
	}

	public YouPinTitleViewThree(Context context) {
		this(context,null);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	private Context mContext;
	private YouPinTitleSelectListener myListener;

	public void setMyListener(YouPinTitleSelectListener myListener) {
		this.myListener = myListener;
	}

	public YouPinTitleViewThree(Context context, AttributeSet attrs) {
		super( context, attrs );
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		// twenty is 20dp in pixels, the margin kept at each end of the row; the one-argument
		// constructor gets it through this(context, null).
		twenty = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
	}

	/**
	 * Appends tabs without clearing earlier ones, so calling this twice adds a second set. A list
	 * of one item takes the whole leftover width as its gap, and an empty list divides by -1.
	 */
	public void setmDatas(List<String> mDatas){
		// Assigned before the loop because addItem reads this list to tell the end tabs from the
		// middle ones.
		this.mDatas = mDatas;

		// This view is never added to the layout; only its TextView's paint is used, so titles are
		// measured the way the tabs will draw them.
		View view = View.inflate(mContext, R.layout.view_you_pin_top_item2, null);
		TextView tvItem = (TextView) view.findViewById(R.id.view_youpin_item_tvs2);
		int num=0;
		for (int i=0;i<mDatas.size();i++){
			num = (int) (getCharWidth(tvItem,mDatas.get(i)) + num);
		}

		// Example: screen 1080 px, titles measuring 100, 120 and 80 px, twenty = 60 px gives space
		// = (1080 - 300 - 120) / 2 = 330.
		space = (MaoTaiApplication.screenWidth - num - twenty*2)/(mDatas.size()==1 ? 1 : mDatas.size()-1);

		for(int i=0;i<mDatas.size();i++){
			addItem(mDatas.get(i),i);
		}
	}

	private int space,twenty;

	private void addItem(String name,int index){

		View view = View.inflate(mContext, R.layout.view_you_pin_top_item2, null);
		TextView tvItem = (TextView) view.findViewById(R.id.view_youpin_item_tvs2);
		View line =  view.findViewById(R.id.view_youpin_item_view2);
		View view3 = view.findViewById(R.id.view_youpin_item_view3);
		view3.setVisibility(View.VISIBLE);
		line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		tvItem.setText(name);
		view.setId(items.size());
		if (items.size() == 0){
			line.setBackgroundColor(mContext.getResources().getColor(R.color.heychat_title_sel));
			tvItem.setTextColor(mContext.getResources().getColor(R.color.heychat_title_sel));
		}else {
			line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			tvItem.setTextColor(mContext.getResources().getColor(R.color.color_666666));
		}
		view.setOnClickListener(this);
		items.add(view);
		int num;
		// End tabs get the margin plus half a gap and middle tabs a full gap; with the numbers
		// above that is 100+60+165 = 325, 120+330 = 450 and 80+60+165 = 305, which add up to the
		// 1080 px screen width.
		if (index==0 || index==mDatas.size()-1){
			num = (int) (getCharWidth(tvItem,mDatas.get(index)) +twenty+space/2);
		}else
			num = (int) (getCharWidth(tvItem,mDatas.get(index)) +space);
		LayoutParams params = new LayoutParams(num, LayoutParams.MATCH_PARENT);
		// With weight 1 on every tab, any difference between these widths and the layout's own
		// width is shared equally among the tabs.
		params.weight=1;
		addView(view, params);
	}

	public float getCharWidth(TextView textView,String str){
		TextPaint paint = textView.getPaint();
		// str是要计算长度的字符串
		return paint.measureText(str);
	}

	@Override
	public void onClick(View v) {
		int ids = v.getId();

		// The listener is told before the colours change.
		if (myListener != null){
			myListener.titleSelect(ids);
		}

		for (View i : items) {
			TextView tv = (TextView) i.findViewById(R.id.view_youpin_item_tvs2);
			View line = i.findViewById(R.id.view_youpin_item_view2);
			if (i.getId()==ids){
				line.setBackgroundColor(mContext.getResources().getColor(R.color.heychat_title_sel));
				tv.setTextColor(mContext.getResources().getColor(R.color.heychat_title_sel));
			}else{
				line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				tv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			}
		}
	}

	/**
	 * Recolours the tabs the same way a click does but does not call the listener; an id that
	 * matches no tab leaves every tab grey.
	 */
	public void setSelect(int ids){

		for (View i : items) {
			TextView tv = (TextView) i.findViewById(R.id.view_youpin_item_tvs2);
			View line = i.findViewById(R.id.view_youpin_item_view2);
			if (i.getId()==ids){
				line.setBackgroundColor(mContext.getResources().getColor(R.color.heychat_title_sel));
				tv.setTextColor(mContext.getResources().getColor(R.color.heychat_title_sel));
			}else{
				line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				tv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			}
		}
	}

}
