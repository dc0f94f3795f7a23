/*
 * Binds ThemeBean entries into rows that each show an image, a title and a subtitle, and reuses
 * row views through a ViewHolder kept in each view's tag. The image comes from the entry's picture
 * URL through Glide with disk caching off. When that URL is empty, a fixed banner resource is
 * shown instead. If Glide throws OutOfMemoryError, the adapter clears the caches of Glide,
 * Universal Image Loader and the app, then asks Glide to load the same URL once more.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.ThemeBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
	private Context context;
	private List<ThemeBean> lists;

	public ThemeAdapter(Context context, List<ThemeBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The list is held by reference and its size is read on every call, so an empty list gives
		// no rows.
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row is inflated only when the ListView has no recycled view to offer; otherwise
		// the holder in the tag gives the child views without further findViewById calls.
		if(view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_theme_list, null);
			holder.img = (ImageView) view.findViewById(R.id.adapter_theme_list_img);
			holder.tvTitle = (TextView) view.findViewById(R.id.adapter_theme_list_tv_title);
			holder.tvContent = (TextView) view.findViewById(R.id.adapter_theme_list_tv_detail);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Every field is written on each bind, because a recycled row still shows the previous
		// entry's image and text until they are overwritten.
		ThemeBean bean = lists.get(i);
		if(!TextUtils.isEmpty(bean.indexDetailPicture)) {

                try {
                    Glide.with(context.getApplicationContext())
                            .load(bean.indexDetailPicture)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.ic_normal_home_banner)
                            .into(holder.img);
                } catch (
                        OutOfMemoryError e) {
                    e.printStackTrace();
                    Glide.get(context.getApplicationContext())
                            .clearMemory();
                    DataCleanManager.clearAllCache(context);
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    // Glide refuses to clear its disk cache on the main thread, so that step runs
                    // on a background thread while the retry below starts at once.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Glide.get(context.getApplicationContext())
                                    .clearDiskCache();
                        }
                    }.start();
                    Glide.with(context.getApplicationContext())
                            .load(bean.indexDetailPicture)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.ic_normal_home_banner)
                            .into(holder.img);

                }

		}else {

            // With no URL, the placeholder is set directly, which also replaces any image left in
            // a recycled row.
            holder.img.setImageResource(R.mipmap.ic_normal_home_banner);
		}
		holder.tvTitle.setText(bean.indexDetailTitle);
		holder.tvContent.setText(bean.indexDetailSubtitle);
		
		return view;
	}
	
	class ViewHolder {
		ImageView img;
		TextView tvTitle;
		TextView tvContent;
	} 

}
