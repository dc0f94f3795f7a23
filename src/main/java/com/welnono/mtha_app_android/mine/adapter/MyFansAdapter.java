/*
 * Binds follow-list records to recycled rows that show an avatar, a name, honour badges and two
 * counts, in one of two modes set through setFlag. With flag 0 a row reads the member* fields and
 * always shows the followed icon. Otherwise it reads the followMember* fields, shows a followed or
 * follow icon from isFollow, and forwards taps on that icon to the optional ListViewItemListener
 * with action 0 and the row position. View lookups are cached in a ViewHolder stored as each row's
 * tag.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyAttentionBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFansAdapter extends BaseAdapter {
    private Context context;
    private List<MyAttentionBean.IFollowListBean> list;
    /**
     * Chooses which side of each record is shown: 0 reads the member* fields, and any other value
     * reads the followMember* fields and wires up the follow button.
     */
    private int flag;
    /**
     * Optional click receiver; it stays null until setListener is called and is checked before
     * each call.
     */
    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public MyFansAdapter(Context context, List<MyAttentionBean.IFollowListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed; the listener receives only a position, which indexes the list passed
        // to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the layout and looks up its children only when no recycled view is offered.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_my_fans, null);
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyAttentionBean.IFollowListBean member = list.get(position);
        // Avatar, honour and name come from different fields depending on flag, so they are
        // gathered here and rendered once below.
        String headImg, memberHonor, memberName;
        if (flag == 0) {
            headImg = member.memberHeadImg;
            memberHonor = member.memberHonor;
            memberName = member.memberName;
            holder.imgAttention.setImageResource(R.mipmap.attention_ok);

        } else {
            headImg = member.followMemberHeadImg;
            memberHonor = member.followMemberHonor;
            memberName = member.followMemberName;
            // Calling equals on the literal "1" lets a null isFollow count as not followed instead
            // of throwing.
            if ("1".equals(member.isFollow)) {
                holder.imgAttention.setImageResource(R.mipmap.attention_ok);
                // A followed member's button is disabled so it cannot be tapped, although the
                // click handler below is still attached.
                holder.imgAttention.setEnabled(false);
            } else {
                holder.imgAttention.setImageResource(R.mipmap.attention_add);
                holder.imgAttention.setEnabled(true);
            }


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


        // An empty or null avatar URL falls back to the default head image; otherwise ImageLoader
        // loads the URL into the view.
        if (!TextUtils.isEmpty(headImg)) {
            ImageLoader.getInstance().displayImage(headImg, holder.imgHead);
        } else {
            holder.imgHead.setImageResource(R.mipmap.ic_login_head);
        }
        // When memberHonor is empty these badges are hidden and the name colour is reset, so a
        // recycled row does not keep the badges of a different member.
        if (!TextUtils.isEmpty(memberHonor)) {
            // Honours are matched by substring, so one string can turn on several badges at once;
            // only the official badge also changes the name colour.
            if (memberHonor.contains(StringConstants.ISOFFICAL)) {
                holder.imgOfficial.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(Color.parseColor("#ff3f42"));
            } else {
                holder.imgOfficial.setVisibility(View.GONE);
                holder.tvName.setTextColor(Color.parseColor("#333333"));
            }
            if (memberHonor.contains(StringConstants.ISFOODIE)) {
                holder.imgFoodie.setVisibility(View.VISIBLE);
            } else {
                holder.imgFoodie.setVisibility(View.GONE);
            }
            if (memberHonor.contains(StringConstants.ISEXPERT)) {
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


        // The name goes through StringUtil.getSubStringWidth with 110 before display, and the
        // empty-string prefix turns the result into text.
        holder.tvName.setText("" + StringUtil.getSubStringWidth(memberName, 110));
        // Both counts come from myTopicNum and followMemberNum in either mode, unlike the name and
        // avatar, and each is followed by a fixed suffix.
        holder.tvEssay.setText(member.myTopicNum + "篇文章");
        holder.tvFans.setText(member.followMemberNum + "个粉丝");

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
        private TextView tvEssay;
        private TextView tvFans;
        private ImageView imgAttention;
    }
}
