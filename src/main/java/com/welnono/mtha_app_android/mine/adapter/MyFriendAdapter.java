/*
 * Binds MemberFriend records to recycled rows that show an avatar, a name, honour badges and an
 * invitation time. Two kinds of tap go to an optional ListViewItemListener: action 0 from the
 * follow icon of a member not yet followed, and action 1 from anywhere on the row. Both report the
 * row position, so the record has to be read from the list given to the constructor. Child views
 * are found once per inflated layout and cached in a ViewHolder kept as the row's tag.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MemberFriend;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter {
    private Context context;
    private List<MemberFriend> list;
    /**
     * Optional click receiver; it stays null until setListener is called and is checked before
     * each call.
     */
    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public MyFriendAdapter(Context context, List<MemberFriend> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // Shows exactly as many rows as the list holds, so the list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed; clicks identify a row only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and looks up children only when no recycled view is offered.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_my_friend, null);
            holder = new ViewHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.adapter_friend_img_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.adapter_friend_tv_name);
            holder.imgOfficial = (ImageView) convertView.findViewById(R.id.adapter_friend_img_official);
            holder.imgExpert = (ImageView) convertView.findViewById(R.id.adapter_friend_img_expert);
            holder.imgFoodie = (ImageView) convertView.findViewById(R.id.adapter_friend_img_food);
            holder.tvTime = (TextView) convertView.findViewById(R.id.adapter_friend_tv_time);
            holder.imgAttention = (ImageView) convertView.findViewById(R.id.adapter_friend_img_attention);
            holder.llAll = (LinearLayout) convertView.findViewById(R.id.adapter_friend_ll_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberFriend memberFriend = list.get(position);
        // Followed members get a disabled button and no new handler; any value other than 1 counts
        // as not followed and gets the follow handler.
        if (memberFriend.isFollow == 1) {//1-已关注。 0-未关注
            holder.imgAttention.setImageResource(R.mipmap.attention_ok);
            holder.imgAttention.setEnabled(false);
        } else {
            holder.imgAttention.setImageResource(R.mipmap.attention_add);
            holder.imgAttention.setEnabled(true);
            // Reports action 0 with this row's position, captured through the final parameter.
            holder.imgAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    VdsAgent.onClick(this, view);
                    if (listener != null) {
                        listener.doPassActionListener(null, 0, position, "");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The row handler is set on every bind, whatever the follow state, and reports action 1.
        holder.llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.doPassActionListener(null, 1, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // An empty or null photo URL falls back to the default head image; otherwise ImageLoader
        // loads the URL.
        if (!TextUtils.isEmpty(memberFriend.memberHeadPhoto)) {
            ImageLoader.getInstance().displayImage(memberFriend.memberHeadPhoto, holder.imgHead);
        } else {
            holder.imgHead.setImageResource(R.mipmap.ic_login_head);
        }

        // An empty memberTitle hides all badges and uses the default name colour.
        if (!TextUtils.isEmpty(memberFriend.memberTitle)) {
            // Honours are matched by substring, so one title can show several badges; only the
            // official badge also changes the name colour.
            if (memberFriend.memberTitle.contains(StringConstants.ISOFFICAL)) {
                holder.imgOfficial.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(Color.parseColor("#ff3f42"));
            } else {
                holder.imgOfficial.setVisibility(View.GONE);
                holder.tvName.setTextColor(Color.parseColor("#333333"));
            }
            if (memberFriend.memberTitle.contains(StringConstants.ISFOODIE)) {
                holder.imgFoodie.setVisibility(View.VISIBLE);
            } else {
                holder.imgFoodie.setVisibility(View.GONE);
            }
            if (memberFriend.memberTitle.contains(StringConstants.ISEXPERT)) {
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
        // The name is shortened by StringUtil.getSubStringWidth with 110 before display.
        holder.tvName.setText("" + StringUtil.getSubStringWidth(memberFriend.memberName, 110));

        // The invitation time is shown as the raw string, without date formatting.
        if (!TextUtils.isEmpty(memberFriend.invitedTime)) {
            holder.tvTime.setText("" + memberFriend.invitedTime);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, created once per inflated layout.
     */
    class ViewHolder {
        private ImageView imgHead;
        private TextView tvName;
        private ImageView imgOfficial;
        private ImageView imgExpert;
        private ImageView imgFoodie;
        private TextView tvTime;
        private ImageView imgAttention;
        private LinearLayout llAll;
    }
}
