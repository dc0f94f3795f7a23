/*
 * Adapts a list of ChatEmojiBody items to fixed-height image cells for one emoji page, using each
 * item's id as its picture.
 */
package cn.lorrolor.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorrolor.utils.common.XNUIUtils;

import java.util.List;

/**
 * 一页表情
 */
public class EmojiAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ChatEmojiBody> mData;

    public EmojiAdapter(Context context, List<ChatEmojiBody> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views can be cast straight to ImageView because this adapter only ever creates
        // ImageViews.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(mContext);
            // Cells are 30 dp tall and as wide as their column.
            int size = XNUIUtils.dip2px(mContext, 30);
            iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        ChatEmojiBody body = mData.get(position);
        if (body.getId() == 0) {
            // Clearing the drawable matters for reused cells; otherwise a blank slot would keep
            // the previous emoji.
            iv.setImageDrawable(null);
        } else {
            iv.setImageResource(body.getId());
        }
        return iv;
    }
}
