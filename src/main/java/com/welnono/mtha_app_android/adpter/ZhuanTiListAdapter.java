/*
 * Shows each ZhuanTiEntity in the given list as one row holding an image loaded from that entity's
 * URL. The adapter keeps the caller's list itself rather than a copy, so the count and items
 * follow whatever that list holds. getView inflates a row only when no recycled row is passed in,
 * and caches the row's image view in a ViewHolder tag so later reuses skip findViewById.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.newhome.ZhuanTiEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZhuanTiListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The shared loader must already be initialized, as BaseApplication.onCreate does, before
	 * displayImage runs.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ZhuanTiEntity> jingxuanList;

	public ZhuanTiListAdapter(List<ZhuanTiEntity> jingxuanList, Context context) {
		this.jingxuanList = jingxuanList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return jingxuanList.size();
	}

	@Override
	public Object getItem(int i) {
		return jingxuanList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids shift whenever the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null){
			view = LayoutInflater.from(context).inflate(R.layout.jingxuan_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.jx_img = (ImageView)view.findViewById(R.id.jx_img);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		ZhuanTiEntity jx = jingxuanList.get(i);

		imageLoader.displayImage(jx.getUrl(),
				holder.jx_img,ImageLoaderOptions.options);

		return view;
	}

	class ViewHolder{
		ImageView jx_img;
		TextView jx_name;
		TextView jx_content;
	}
}
