/*
 * Binds HeychatBean items to list rows that show an optional thumbnail, title, author avatar and
 * name, relative time and comment count. getView reuses rows through ViewHolder and, on each bind,
 * attaches two new click listeners that forward the row position to the optional
 * ListViewItemListener: action 0 for the author block and action 1 for the comment count. When a
 * bean has no thumbnail URL, the image view is removed from the layout, so text-only rows
 * collapse. The caller's list is held by reference and read on every call.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QAListAdapter extends BaseAdapter {
    private Context context;
    private List<HeychatBean> haiLiaoBeanList;
    private LayoutInflater inflater;
    /**
     * Shared loader instance used only for avatars; thumbnails go through ImageLoaderUtil.
     */
    private ImageLoader imageLoader;
    /**
     * Optional; taps are dropped while it is null.
     */
    private ListViewItemListener itemListener;

    public QAListAdapter(Context context, List<HeychatBean> haiLiaoBeanList) {
        this.context = context;
        this.haiLiaoBeanList = haiLiaoBeanList;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    public void setItemListener(ListViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return haiLiaoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return haiLiaoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_qa_list, parent, false);
            holder = new ViewHolder();
            holder.imageQA = (ImageView) convertView.findViewById(R.id.adapter_qa_image);
            holder.tvTitleQA = (TextView) convertView.findViewById(R.id.adapter_qa_tv_title);
            holder.tvNumQA = (TextView) convertView.findViewById(R.id.adapter_qa_tv_num);
            holder.llUserQA = (LinearLayout) convertView.findViewById(R.id.adapter_qa_linear_user);
            holder.ivUserQA = (ImageView) convertView.findViewById(R.id.iv_user_image);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvTimeQA = (TextView) convertView.findViewById(R.id.adapter_qa_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HeychatBean haiLiaoBean = haiLiaoBeanList.get(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.ic_login_head)
                .build();

        DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.ic_normal_topic_two)
                .build();

        // Listeners are recreated on each bind, so the captured final position always matches the
        // row now displayed; the author block sends action 0.
        holder.llUserQA.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (itemListener != null) {
                    itemListener.doPassActionListener(null, 0, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Taps on the comment count send action 1 with the same position.
        holder.tvNumQA.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (itemListener != null) {
                    itemListener.doPassActionListener(null, 1, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Without a thumbnail URL the image is set GONE. When a URL is present it must be set
        // VISIBLE again, because a recycled row may have been hidden.
        if (!TextUtils.isEmpty(haiLiaoBean.getThumbnailUrl())) {
            holder.imageQA.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().loadImage(haiLiaoBean.getThumbnailUrl(),
                    R.mipmap.ic_normal_topic_two, holder.imageQA);
        } else {
            holder.imageQA.setVisibility(View.GONE);
        }

        // The avatar falls back to ic_login_head so a recycled row does not show the previous
        // author.
        if (!TextUtils.isEmpty(haiLiaoBean.getMemberHeadurl())) {
            imageLoader.displayImage(haiLiaoBean.getMemberHeadurl(), holder.ivUserQA);
        } else {
            holder.ivUserQA.setImageResource(R.mipmap.ic_login_head);
        }

        String memberName = StringUtil.getSubString(haiLiaoBean.getMemberNickname());

        holder.tvTitleQA.setText(haiLiaoBean.getTopicTitle());
        // The nickname is shortened by getSubString, then passed to getSubStringWidth with 100;
        // the + "" turns that result into a String for setText.
        holder.tvUsername.setText(StringUtil.getSubStringWidth(memberName, 100) + "");
        holder.tvTimeQA.setText(DateUtil.getDiffTime(haiLiaoBean.getAddTime()));
        holder.tvNumQA.setText(haiLiaoBean.getCommentNum() + "");
        return convertView;
    }

    /**
     * Child views found once per inflated row and stored as its tag. As a non-static inner class,
     * each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        ImageView imageQA;
        TextView tvTitleQA;
        TextView tvNumQA;
        LinearLayout llUserQA;
        ImageView ivUserQA;
        TextView tvUsername;
        TextView tvTimeQA;

    }
}
