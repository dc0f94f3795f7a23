/*
 * Lists old-wine products, using each product's year, parsed as an int, as its section. getView
 * shows an underlined year header only on the first row of each year, found by a scan from the
 * top. Rows with the same year therefore need to be next to each other to form one group. Each
 * year lookup parses getProductYear with Integer.valueOf, which throws NumberFormatException for
 * text that is not a number.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.OldWine.OldProduct;

import java.util.List;

public class MySortAdapter extends BaseAdapter implements SectionIndexer {
	
	private List<OldProduct> oldProductList = null;
	private Context context = null;

	public MySortAdapter(Context context, List<OldProduct> oldProductList) {
		this.context = context;
		this.oldProductList = oldProductList;
	}

	@Override
	public int getCount() {
		return oldProductList.size();
	}

	@Override
	public Object getItem(int position) {
		return oldProductList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_listview_main, parent, false);
			// ViewUtils.inject fills the holder's @ViewInject fields from the inflated row.
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		
		OldProduct od = oldProductList.get(position);
		mHolder.textView_item_username.setText(od.getProductName());
		
		// Example with years 1990, 1990, 1985: row 0 has section 1990, whose first position is 0,
		// so the header shows. Row 1's first position is 0, not 1, so the header is hidden. Row 2
		// shows the header "1985". Each bind rescans from the top, so the cost grows with the
		// row's index.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			mHolder.textView_item_firstletter.setVisibility(View.VISIBLE);
			mHolder.textView_item_firstletter.setText(od.getProductYear());
			// Underlines the year header text.
			mHolder.textView_item_firstletter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}else{
			mHolder.textView_item_firstletter.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose parsed year equals
		// section, or -1 when none match.
		for(int i = 0;i<getCount();i++){
			int year = getSectionForPosition(i);
			if(year == section){
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the product year itself, so years must be numeric strings.
		return Integer.valueOf(oldProductList.get(position).getProductYear());
	}
	
	class ViewHolder{
		@ViewInject(R.id.imageView_item_userface)
		private ImageView imageView_item_userface;
		
		@ViewInject(R.id.textView_item_username)
		private TextView textView_item_username;
		
		@ViewInject(R.id.textView_item_firstletter)
		private TextView textView_item_firstletter;
	}
}
