/*
 * Lists submitted appraisal results: each DetailBean<CatalogBean> fills a row with a thumbnail, a
 * title, the poster's avatar and name, a relative post time and a comment count. getView recycles
 * rows through ResultViewHolder and attaches a UserClick to the user-info block and to the comment
 * count. Each UserClick carries the row's position. UserClick reports a tap to the
 * ListViewItemListener given by setItemListener, passing action 0 for the user block and 1 for the
 * comment count. The host then finds the item from the position. Without a listener, only the
 * instrumentation calls run on a tap.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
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
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 描述：酒品鉴定提交鉴定过结果
 */

public class IdentifyResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller's list and this adapter see the same elements.
     */
    private List<DetailBean<CatalogBean>> resultList;
    private LayoutInflater inflater;
    /**
     * Stays null until setItemListener is called; UserClick checks it at tap time, so a listener
     * set after rows are bound still gets later taps.
     */
    private ListViewItemListener itemListener;

    public IdentifyResultAdapter(Context cxt, List<DetailBean<CatalogBean>> result) {
        super();
        context = cxt;
        resultList = result;
        inflater = LayoutInflater.from(context);
    }

    public void setItemListener(ListViewItemListener listener) {
        itemListener = listener;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResultViewHolder resultHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false resolves the root's layout parameters
            // without adding the row to the list itself.
            convertView = inflater.inflate(R.layout.item_jingxuan_photo, parent, false);
            resultHolder = new ResultViewHolder();
            resultHolder.imgFirst = (ImageView) convertView.findViewById(R.id.iv_jingxuan_photo_image);
            resultHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_jingxuan_photo_tips);
            resultHolder.llUserInfo = (LinearLayout) convertView.findViewById(R.id.linear_user_infos);
            resultHolder.imgUserHead = (CircleImageView) convertView.findViewById(R.id.iv_user_image);
            resultHolder.tvUsername = (TextView) convertView.findViewById(R.id.tv_user_name);
            resultHolder.tvIssueTime = (TextView) convertView.findViewById(R.id.tv_issue_time);
            resultHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num1);
            convertView.setTag(resultHolder);
        } else {
            resultHolder = (ResultViewHolder) convertView.getTag();
        }
        final DetailBean<CatalogBean> resultBean = resultList.get(position);
        // Both views are made visible on every bind, whatever state a recycled row was left in.
        resultHolder.tvIssueTime.setVisibility(View.VISIBLE);

        resultHolder.tvCommentNum.setVisibility(View.VISIBLE);
        // A fresh UserClick is made on each bind so it carries this call's position, not the
        // position the recycled view was first built for.
        resultHolder.llUserInfo.setOnClickListener(new UserClick(position));
        resultHolder.tvCommentNum.setOnClickListener(new UserClick(position));
        // TextUtils.isEmpty is true for both null and an empty string; either one shows the
        // default topic image directly without starting a load.
        if (!TextUtils.isEmpty(resultBean.thumbnailUrl)) {
            ImageLoaderUtil.getInstance().loadImage(resultBean.thumbnailUrl, R.mipmap.ic_normal_home_topic, resultHolder.imgFirst);
        } else {
            resultHolder.imgFirst.setImageResource(R.mipmap.ic_normal_home_topic);
        }
        // The avatar goes through Universal Image Loader directly, and the default head image is
        // used when no URL is given.
        if (!TextUtils.isEmpty(resultBean.memberHeadurl)) {
            ImageLoader.getInstance().displayImage(resultBean.memberHeadurl, resultHolder.imgUserHead);
        } else {
            resultHolder.imgUserHead.setImageResource(R.mipmap.ic_login_head);
        }
        String memberName = StringUtil.getSubString(resultBean.memberNickname);
        resultHolder.tvTitle.setText(resultBean.topicTitle);
        resultHolder.tvUsername.setText(memberName);
        resultHolder.tvIssueTime.setText(DateUtil.getDiffTime(resultBean.addTime));
        // Appending an empty string turns the count into text; passing a bare int to setText would
        // be read as a string resource id.
        resultHolder.tvCommentNum.setText(resultBean.commentNum+"");
        return convertView;
    }

    /**
     * One holder is made per inflated row and stored in that row's tag, so each rebind skips the
     * findViewById lookups.
     */
    static class ResultViewHolder {
        ImageView imgFirst;
        LinearLayout llUserInfo;
        CircleImageView imgUserHead;
        TextView tvTitle;
        TextView tvIssueTime;
        TextView tvCommentNum;
        TextView tvUsername;
    }

    /**
     * An inner class rather than a static one, so it reads the adapter's current itemListener when
     * the tap happens.
     */
    @NBSInstrumented
    class UserClick implements View.OnClickListener {
        private int position;

        public UserClick(int pos) {
            this.position = pos;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The enter call here and the exit call at the end bracket the handler for the
            // instrumentation agents; the switch has no early return, so the exit call runs after
            // every tap.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            // Only the two ids registered in getView are handled; each call passes a null view,
            // the position and an empty string.
            switch (v.getId()) {
                case R.id.linear_user_infos:
                    if (itemListener != null) {
                        itemListener.doPassActionListener(null, 0, position,"");
                    }
                    break;

                case R.id.tv_comment_num1:
                    if (itemListener != null) {
                        itemListener.doPassActionListener(null, 1, position,"");
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
