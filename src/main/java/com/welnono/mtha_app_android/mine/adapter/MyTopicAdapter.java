/*
 * Inflates adapter_my_topic for new rows and returns the row view for each position. The title,
 * type, time, edit, delete and edit-container views are cached in a ViewHolder stored as the
 * view's tag, so recycled rows skip findViewById. The item listener and the flag are kept in
 * fields through their setters.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyTopicBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;

import java.util.List;

public class MyTopicAdapter extends BaseAdapter {

    private Context context;
    private List<MyTopicBean> list;
    private ListViewItemListener listener;
    /**
     * Defaults to 0 until setFlag changes it.
     */
    private int flag = 0;

    public MyTopicAdapter(Context context, List<MyTopicBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return list.size();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; getItemId likewise returns 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new holder is built only for a fresh view; a recycled view must carry this adapter's
        // ViewHolder as its tag, or the cast in the else branch fails.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_my_topic, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.adapter_my_topic_tv_title);
            holder.tvType = (TextView) convertView.findViewById(R.id.adapter_my_topic_tv_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.adapter_my_topic_tv_time);
            holder.tvEdit = (TextView) convertView.findViewById(R.id.adapter_my_topic_tv_edit);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.adapter_my_topic_tv_delete);
            holder.llEdit = (LinearLayout) convertView.findViewById(R.id.adapter_my_topic_ll_edit);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        return convertView;
    }

    class ViewHolder {
        LinearLayout llEdit;
        TextView tvTitle;
        TextView tvType;
        TextView tvTime;
        TextView tvEdit;
        TextView tvDelete;

    }

}
