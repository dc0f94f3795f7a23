/*
 * Shows a list of Readlist messages, with each row's title, push time and content, and reuses
 * inflated rows through a ViewHolder stored in the view tag. A view status of 0 colours all three
 * texts with the unread colour, and any other value uses the read colour. A nested ClickableSpan
 * opens MyMessageActivity when its text is tapped and draws that text without an underline.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.ui.MyMessageActivity;
import com.welnono.mtha_app_android.bean.mymessage.Readlist;

import java.util.List;

/**
 * 我的消息的ListVIew的适配器
 */
public class MyMessageAdapter extends BaseAdapter {

	private Context context;

	public MyMessageAdapter(Context context, List<Readlist> myMessages) {
		super();
		this.context = context;
		this.myMessages = myMessages;
	}

	/**
	 * The list is held by reference, so getCount and getView always read the caller's current
	 * contents.
	 */
	private List<Readlist> myMessages;

	public int getCount() {
		return myMessages.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mymes_list_item, null);
			vh = new ViewHolder();
			vh.tv_mes_title = (TextView) convertView
					.findViewById(R.id.tv_mes_title);
			vh.tv_mes_time = (TextView) convertView
					.findViewById(R.id.tv_mes_time);
			vh.tv_mes_content = (TextView) convertView
					.findViewById(R.id.tv_mes_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Readlist readlist = myMessages.get(position);
		// All three colours are set on every bind, in both branches, so a recycled row never keeps
		// the read state of the message it showed before.
		if (readlist.getViewStatus() == 0) {
			// 未读
			vh.tv_mes_title.setTextColor(context.getResources().getColor(
					R.color.mymes_list_item_noread));
			vh.tv_mes_time.setTextColor(context.getResources().getColor(
					R.color.mymes_list_item_noread));
			vh.tv_mes_content.setTextColor(context.getResources().getColor(
					R.color.mymes_list_item_noread));

		} else {// 已读
			vh.tv_mes_title.setTextColor(context.getResources().getColor(
					R.color.mymes_list_item_read));
			vh.tv_mes_time.setTextColor(context.getResources().getColor(
					R.color.mymes_list_item_read));
			vh.tv_mes_content.setTextColor(context.getResources().getColor(
					R.color.mymes_list_item_read));
		}
		vh.tv_mes_title.setText(readlist.getTitle());
		vh.tv_mes_time.setText(readlist.getPushTime());
		vh.tv_mes_content.setText(readlist.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_mes_title;
		TextView tv_mes_time;
		TextView tv_mes_content;
		TextView tv_mes_delete;

	}

	/**
	 * A span for clickable text inside a message. It starts MyMessageActivity from the adapter's
	 * context and keeps the given type in a field for the click handler.
	 */
	class Clickable extends ClickableSpan {
		private int type;

		public Clickable(int type) {
			this.type = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Calls the superclass first so the span keeps its link colour, then removes only the
			// underline.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			Intent sIntent = new Intent(context, MyMessageActivity.class);
			if (type == 1) {
			}
			context.startActivity(sIntent);
		}

	}
}
