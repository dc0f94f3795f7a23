/*
 * Lists WineCentBean members in a follower-style row with an avatar, a nickname, badge icons
 * chosen from the member title, an article count, a follower count and a follow icon. The follow
 * icon shows only when ismine is 0. It uses the followed or add image depending on followType, and
 * taps on it reach the ListViewItemListener as action 0 with the row position. Avatars load
 * through the shared Universal Image Loader instance, falling back to a default head image when no
 * URL is given.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.WineCentBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WineCentsListAdapter extends BaseAdapter {
	
	private List<WineCentBean> list;
	private Context mContext;
	private ListViewItemListener listener;
	/**
	 * The shared singleton is fetched once per adapter; Universal Image Loader must be initialised
	 * before displayImage runs or it throws.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

	public WineCentsListAdapter(Context context, List<WineCentBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_fans, parent, false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.item_fans_img_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_fans_tv_name);
			holder.imgOfficial = (ImageView) convertView.findViewById(R.id.item_fans_img_official);
			holder.imgExpert = (ImageView) convertView.findViewById(R.id.item_fans_img_expert);
			holder.imgFoodie = (ImageView) convertView.findViewById(R.id.item_fans_img_food);
			holder.tvEssay = (TextView) convertView.findViewById(R.id.item_fans_tv_essay);
			holder.tvFans = (TextView) convertView.findViewById(R.id.item_fans_tv_fans);
			holder.imgAttention = (ImageView) convertView.findViewById(R.id.item_fans_img_attention);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WineCentBean wineCent = list.get(postion);
		// A member title can hold several markers, so each badge is checked on its own; with an
		// empty title all badges are hidden and the name is dark grey.
		if(!TextUtils.isEmpty(wineCent.memberTitle)){
			if (wineCent.memberTitle.contains(StringConstants.ISOFFICAL)) {
				holder.imgOfficial.setVisibility(View.VISIBLE);
				// Only the official marker changes the name colour; the foodie and expert checks
				// below leave the colour alone.
				holder.tvName.setTextColor(Color.parseColor("#ff3f42"));
			} else {
				holder.imgOfficial.setVisibility(View.GONE);
				holder.tvName.setTextColor(Color.parseColor("#333333"));
			}
			
			if (wineCent.memberTitle.contains(StringConstants.ISFOODIE)) {
				holder.imgFoodie.setVisibility(View.VISIBLE);
			} else {
				holder.imgFoodie.setVisibility(View.GONE);
			}
			
			if (wineCent.memberTitle.contains(StringConstants.ISEXPERT)) {
				holder.imgExpert.setVisibility(View.VISIBLE);
			} else {
				holder.imgExpert.setVisibility(View.GONE);
			}
		} else {
			holder.imgOfficial.setVisibility(View.GONE);
			holder.imgFoodie.setVisibility(View.GONE);
			holder.imgExpert.setVisibility(View.GONE);
			holder.tvName.setTextColor(Color.parseColor("#333333"));
		}
	
		// An ismine other than 0 or 1 leaves the icon's visibility and image as the recycled row
		// had them; "1".equals lets a null followType fall to the add image without an exception.
		if (wineCent.ismine == 0) {
			holder.imgAttention.setVisibility(View.VISIBLE);
			if ("1".equals(wineCent.followType)) {
				holder.imgAttention.setImageResource(R.mipmap.attention_ok);
			} else {
				holder.imgAttention.setImageResource(R.mipmap.attention_add);
			}
		}else if (wineCent.ismine == 1) {
			holder.imgAttention.setVisibility(View.GONE);
		}
		
		// The listener is attached again on each bind so it reports the current postion, even
		// while the icon is hidden.
		holder.imgAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if (listener != null) {
					listener.doPassActionListener(null, 0, postion, "");
				}
            }
        });

		if (!TextUtils.isEmpty(wineCent.memberHeadurl)) {
			imageLoader.displayImage(wineCent.memberHeadurl, holder.imgHead);
		} else {
			// Setting the default head explicitly also replaces an avatar left in a recycled row.
			holder.imgHead.setImageResource(R.mipmap.ic_login_head);
		}
		
		
		holder.tvName.setText(StringUtil.getSubStringWidth(wineCent.memberNickname, 110) + "");
		// Counts are joined to fixed suffix text, so topicNum 12 shows as "12篇文章".
		holder.tvEssay.setText(wineCent.topicNum + "篇文章");
		holder.tvFans.setText(wineCent.memberNumber + "个粉丝");
		
		return convertView;
	}

	/**
	 * One holder per inflated row, cached in that row's tag.
	 */
	class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		ImageView imgOfficial, imgExpert, imgFoodie;
		TextView tvEssay, tvFans;
		ImageView imgAttention;
	}
}
