/*
 * ListView adapter that binds catalog topic entries into rows showing an optional thumbnail, a
 * title, a relative add time and a comment count. getView inflates a row or reuses one through a
 * ViewHolder tag, then fills it from the entry at that position. A click on a row's item area goes
 * to an optional ListViewItemListener with action code 10 and the row position. The listener is
 * read only when a click happens, so it can be set or replaced at any time.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CatalogDetailMoreAdapter extends BaseAdapter {

    private Context                    context;
    /**
     * Held by reference, not copied, so changes the owner makes to this list show up once the
     * adapter is told to refresh.
     */
    private List<DetailBean<CatalogBean>> list;
    private ListViewItemListener     listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public CatalogDetailMoreAdapter(Context context, List<DetailBean<CatalogBean>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size sets how many rows the ListView asks for.
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.adapter_catalog_more, parent, false);
            holder.imgToic = convertView.findViewById(R.id.adapter_catalog_more_image);

            holder.llTopic = convertView.findViewById(R.id.linear_search_topic_text);

            holder.tvTitle = convertView.findViewById(R.id.adapter_catalog_more_tv_title);
            holder.tvTime = convertView.findViewById(R.id.adapter_catalog_more_tv_time);
            holder.tvNumTopic = convertView.findViewById(R.id.adapter_catalog_more_tv_num);

            holder.rlItem = convertView.findViewById(R.id.adapter_catalog_more_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so the captured position always matches the
        // entry a recycled row now shows.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.doPassActionListener(null, 10, position,"");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        /**
         * 为item项赋值
         */
        DetailBean<CatalogBean> catalogBean = list.get(position);
        // Visibility is set in both branches because a recycled row may still hold the previous
        // entry's image, and a null or empty URL hides the image.
        if (!TextUtils.isEmpty(catalogBean.thumbnailUrl)) {
            holder.imgToic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
                    .displayImage(catalogBean.thumbnailUrl, holder.imgToic, ImageLoaderOptions.options);
        } else {
            holder.imgToic.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(catalogBean.topicTitle);
        holder.tvTime.setText(DateUtil.getDiffTime(catalogBean.addTime));
        // Concatenating with an empty string turns the count into text before it reaches setText.
        holder.tvNumTopic.setText(catalogBean.commentNum + "");

        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only once for each inflated row.
     */
    static class ViewHolder {

        private LinearLayout llTopic;
        /**
         * 话题图片
         */
        private ImageView    imgToic;
        /**
         * 话题名称
         */
        private TextView     tvTitle;
        /**
         * 话题的更新时间
         */
        private TextView     tvTime;

        /**
         * 评论数
         */
        private TextView tvNumTopic;
        /**
         * 话题所在的父布局
         */
        private RelativeLayout rlItem;
    }
}
