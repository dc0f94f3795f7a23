/*
 * Shows the gift cards a user can pick from, each row with a card background, the card's value and
 * its validity period. The select flag on each card chooses between the selected and unselected
 * background image and text colors. Toggling the flag and refreshing the adapter therefore redraws
 * the choice.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.GiftCard;

import java.util.List;

public class SelectGiftCardAdapter extends BaseAdapter {

	private Context context;
	private List<GiftCard> lists;

	public SelectGiftCardAdapter(Context context, List<GiftCard> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_giftcard, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_giftcard_bg = (ImageView) convertView
					.findViewById(R.id.iv_giftcard_bg);
			viewHolder.tv_giftcard_price_gk = (TextView) convertView
					.findViewById(R.id.tv_giftcard_price_gk);
			viewHolder.tv_giftcard_time = (TextView) convertView
					.findViewById(R.id.tv_giftcard_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the image and both text colors, so a recycled row never keeps the look
		// of the card it showed before.
		if (lists.get(position).isSelect()) {
			viewHolder.iv_giftcard_bg
					.setImageResource(R.mipmap.img_giftcard_select);
			viewHolder.tv_giftcard_price_gk.setTextColor(context.getResources()
					.getColor(R.color.giftcardselect));
			viewHolder.tv_giftcard_time.setTextColor(context.getResources()
					.getColor(R.color.giftcardselect));
		} else {
			viewHolder.iv_giftcard_bg
					.setImageResource(R.mipmap.img_giftcard_unselect);
			viewHolder.tv_giftcard_price_gk.setTextColor(context.getResources()
					.getColor(R.color.giftcardunselect));
			viewHolder.tv_giftcard_time.setTextColor(context.getResources()
					.getColor(R.color.black));
		}
		// Joining with an empty string turns the card value into text, so a value of 50 shows as
		// 50.
		viewHolder.tv_giftcard_price_gk
				.setText(lists.get(position).getCardValue() + "");
		// The period is the creation time and the end time joined by a dash. Both are shown as
		// stored, with no date formatting.
		viewHolder.tv_giftcard_time.setText(lists.get(position).getCreateTime()
				+ "—" + lists.get(position).getEndTime());
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_giftcard_bg;
		private TextView tv_giftcard_price_gk, tv_giftcard_time;
	}

	/**
	 * Returns the default display width in pixels, read through the window manager of the context
	 * passed in, not the adapter's own context.
	 */
	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);// 得到窗口对象
		Display display = wm.getDefaultDisplay();
		return display.getWidth();// 返回屏幕宽度
	}
}
