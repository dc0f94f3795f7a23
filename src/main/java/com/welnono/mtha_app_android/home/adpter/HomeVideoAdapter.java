/*
 * Binds HomeVideoBean items to rows of a video list, reusing each row's inflated views through a
 * ViewHolder kept in the row's tag. For each row it resets badge and icon visibility, shows the
 * badges named in the member's title string, loads the cover and avatar images with the shared
 * ImageLoader, and fills the text fields. Taps on the user area and on the comment count are
 * forwarded to the ListViewItemListener with action codes 0 and 1 and the row position.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.home.bean.HomeVideoBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeVideoAdapter extends BaseListAdapter<HomeVideoBean> {

	private ImageLoader imageLoader;
	/**
	 * Set for each row in getView and only read there, to decide whether the nickname is
	 * shortened.
	 */
	private boolean haveTitle;
	private ListViewItemListener listener;

	public void setListener(ListViewItemListener listener) {
		this.listener = listener;
	}

	public HomeVideoAdapter(Context context, List<HomeVideoBean> list) {
		super(context, list);

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no recycled view to reuse; the holder saves the
		// findViewById lookups for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_video, null);
			holder.video_image = (ImageView) convertView.findViewById(R.id.iv_video_image);
			holder.video_image_play = (ImageView) convertView.findViewById(R.id.iv_video_image_play);
			holder.video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			holder.video_tips = (TextView) convertView.findViewById(R.id.tv_video_tips);
			holder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.linear_user_infos);
			holder.video_user_image = (CircleImageView) convertView.findViewById(R.id.iv_user_image);
			holder.video_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.video_user_guan = (ImageView) convertView.findViewById(R.id.iv_user_guan);
			holder.video_user_food = (ImageView) convertView.findViewById(R.id.iv_user_food);
			holder.video_user_zhuan = (ImageView) convertView.findViewById(R.id.iv_user_zhuan);
			holder.comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num1);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeVideoBean entity = getItem(position);
		// Every visibility is reset on each bind because a recycled row still carries the state of
		// the item it showed before.
		holder.comment_num.setVisibility(View.VISIBLE);
		holder.video_image_play.setVisibility(View.VISIBLE);
		holder.video_user_guan.setVisibility(View.GONE);
		holder.video_user_food.setVisibility(View.GONE);
		holder.video_user_zhuan.setVisibility(View.GONE);
		haveTitle = false;
		// Badges are checked only when the title is non-empty and contains no '0'; each constant
		// it contains shows its own icon, so more than one badge can appear at once.
		if (!TextUtils.isEmpty(entity.memberTitle) && !entity.memberTitle.contains("0")) {
			haveTitle = true;
			if (entity.memberTitle.contains(StringConstants.ISOFFICAL)) {
				holder.video_user_guan.setVisibility(View.VISIBLE);
			}

			if (entity.memberTitle.contains(StringConstants.ISFOODIE)) {
				holder.video_user_food.setVisibility(View.VISIBLE);
			}
			if (entity.memberTitle.contains(StringConstants.ISEXPERT)) {
				holder.video_user_zhuan.setVisibility(View.VISIBLE);
			}
		}

		// Listeners are set again on every bind so the position they report belongs to the current
		// item, not to the one the recycled view was first built for; code 0 marks a tap on the
		// user area.
		holder.ll_user_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.doPassActionListener(null, 0, position, "");
			}
		});

		// Code 1 marks a tap on the comment count.
		holder.comment_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.doPassActionListener(null, 1, position, "");
			}
		});

		// Both images are set on every bind, replacing whatever the recycled views showed.
		imageLoader.displayImage(entity.indexDetailPicture, holder.video_image);
		imageLoader.displayImage(entity.memberHeadurl, holder.video_user_image);
		String name = entity.memberNickname;
		// With a badge shown, nicknames longer than 4 characters are cut to 4 followed by "...". A
		// null nickname is left as it is.
		if (haveTitle && name != null && name.length()>4){
			name = name.substring(0,4)+"...";
			haveTitle =false;
		}
		holder.video_user_name.setText(""+name );
		holder.video_tips.setText(entity.indexDetailTitle);
		// Appending "" turns the count into a String, so setText shows it as text.
		holder.comment_num.setText(entity.commentNum +"");
		holder.video_time.setText(entity.mediaTime);

		return convertView;
	}

	class ViewHolder {
		ImageView video_image, video_image_play, video_user_guan, video_user_food, video_user_zhuan;
		TextView video_time, video_tips, video_user_name, comment_num;
		LinearLayout ll_user_info;
		CircleImageView video_user_image;
	}
}
