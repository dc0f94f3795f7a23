/*
 * Shows up to four topic images on the home page, one per Special. The row count comes from
 * specialSize rather than the list, capped at four. setList replaces both the list and specialSize
 * so the two stay in step.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.newhome.Special;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主页listview适配器
 */
public class NewHomeListAdapter extends BaseAdapter {

    private Context context;
    private List<Special> specials;
    /**
     * A count kept apart from the list. getView indexes specials for each row below
     * min(specialSize, 4), so specialSize should not exceed specials.size().
     */
    private int specialSize;
    public NewHomeListAdapter(Context context, List<Special> specials, int specialSize) {
        this.context = context;
        this.specials = specials;
        this.specialSize = specialSize;
    }

    @Override
    public int getCount() {
        // Caps the rows at four. For example, specialSize 7 gives 4 rows and specialSize 2 gives
        // 2.
        return specialSize<4?specialSize:4;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_new_home_zhuanti, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_zhuanti_pic = (ImageView) view.findViewById(R.id.iv_zhuanti_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // position is always below the capped count, so only the first four specials are ever
        // shown.
        Special special = specials.get(position);
        //设置图片
        ImageLoader.getInstance().displayImage(special.getUrl(), viewHolder.iv_zhuanti_pic);
        // FIT_XY stretches the picture to fill the item regardless of its aspect ratio.
        viewHolder.iv_zhuanti_pic.setScaleType(ImageView.ScaleType.FIT_XY);

        return view;
    }

    /**
     * Replaces the list. specialSize is set to the new list's size, so the row count follows
     * the new list's size.
     */
    public void setList(List<Special> list) {
        this.specials = list;       //先更新适配器中集合
        // Without this reset, the row count would still follow the old size and could index past
        // the end of the new list.
        this.specialSize = list.size();
        notifyDataSetChanged();     //再通知更新listview界面
    }

    class ViewHolder {
        ImageView iv_zhuanti_pic;
        TextView tv_zhuanti_name, tv_zhuanti_price;
    }
}
