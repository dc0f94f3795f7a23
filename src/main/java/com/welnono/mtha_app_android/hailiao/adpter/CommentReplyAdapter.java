/*
 * Renders each comment or reply as one styled line of text in a list, built in getView from a
 * CommentReplyBean with tap targets placed inside it. Name segments open UserInforActivity with
 * the matching member id. Taps on the rest of the line go to the optional ListViewItemListener
 * with the row position, so the hosting screen decides what a reply tap does. Names are colored by
 * their honor strings, the bottom divider is hidden on the last row, and an optional card below
 * the text opens either a web page or a catalog screen depending on the bean's type.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.bean.CommentReplyBean;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.util.NoLineClickSpan;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.GlideUtils;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * Rows come from BaseListAdapter through mContext, getItem and getData. Every getView call
 * rebuilds the whole row, including the spans and the card listener.
 */
public class CommentReplyAdapter extends BaseListAdapter<CommentReplyBean> {
    /**
     * Optional receiver for reply taps; while it is null, taps outside the name segments do
     * nothing beyond the instrumentation calls.
     */
    private ListViewItemListener listener;

    public CommentReplyAdapter(Context mContext, List<CommentReplyBean> mDatas) {
        super(mContext, mDatas);
    }

    /**
     * Can be set or replaced at any time: the spans read this field when tapped, not when built,
     * so rows already on screen use the new listener.
     */
    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a fresh row; a recycled convertView already
        // carries its ViewHolder as a tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hailiao_comment_reply, parent, false);
            holder = new ViewHolder();
            holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
            holder.v_divider_bottom = convertView.findViewById(R.id.v_divider_bottom);
            holder.container_h5 = convertView.findViewById(R.id.container_h5);
            holder.tv_h5_title = (TextView) convertView.findViewById(R.id.tv_h5_title);
            holder.tv_h5_desc = (TextView) convertView.findViewById(R.id.tv_h5_desc);
            holder.iv_h5_pic = (ImageView) convertView.findViewById(R.id.iv_h5_pic);
            holder.iv_h5_h5 = (ImageView) convertView.findViewById(R.id.iv_h5_h5);
            holder.iv_h5_catalog = (ImageView) convertView.findViewById(R.id.iv_h5_catalog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The final bean and position are captured by every click handler created below, and those
        // handlers are recreated on each bind, so they always act on the row currently shown.
        final CommentReplyBean commentReplyBean = getItem(position);

        // Null or empty names and content are replaced by a single space, written back into the
        // bean itself. This keeps the text "null" out of the concatenated line and gives every
        // span range below at least one character.
        if (TextUtils.isEmpty(commentReplyBean.memberName)) {
            commentReplyBean.memberName = " ";
        }
        if (TextUtils.isEmpty(commentReplyBean.replyMemberName)) {
            commentReplyBean.replyMemberName = " ";
        }
        if (TextUtils.isEmpty(commentReplyBean.content)) {
            commentReplyBean.content = " ";
        }

        int color = 0;
        SpannableString spannableString;
        String text;

        // A replyId of 0 marks a top-level comment laid out as name + "：" + content. For
        // memberName "Ann" and content "hi" the text is "Ann：hi" (6 chars): the profile span
        // covers 0..3 and the reply span covers 3..6, colon included.
        if (commentReplyBean.replyId == 0) { //不是回复
            text = commentReplyBean.memberName + "：" + commentReplyBean.content;

            spannableString = new SpannableString(text);
            //点击评论人跳转用户信息
            spannableString.setSpan(new NoLineClickSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    VdsAgent.onClick(this, widget);
                    Intent intent = new Intent(mContext, UserInforActivity.class);
                    intent.putExtra("memberId", commentReplyBean.memberId);
                    mContext.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, 0, commentReplyBean.memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //对评论人整行进行点击回复事件
            spannableString.setSpan(new NoLineClickSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    VdsAgent.onClick(this, widget);
                    super.onClick(widget);
                    if (listener != null) {
                        // Reports action 0 with this row's position; the reply layout makes the
                        // same call, so the listener cannot tell a comment from a reply by these
                        // arguments alone.
                        listener.doPassActionListener(null, 0, position, "");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, commentReplyBean.memberName.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //用户名颜色
            color = mContext.getResources().getColor(R.color.color_333333);
            // With no honor string the name keeps color_333333. A non-empty honor that matches
            // neither constant gets #535353, not the default. The official check runs first, so an
            // honor containing both constants gets the official color.
            if (!TextUtils.isEmpty(commentReplyBean.memberHonor)) {
                if (commentReplyBean.memberHonor.contains(StringConstants.ISOFFICAL)) {
                    color = mContext.getResources().getColor(R.color.color_f32c31);
                } else if (commentReplyBean.memberHonor.contains(StringConstants.ISEXPERT)) {
                    color = Color.parseColor("#2A7CDE");
                } else {
                    color = Color.parseColor("#535353");
                }
            }
            spannableString.setSpan(new ForegroundColorSpan(color), 0, commentReplyBean.memberName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else { //回复评论
            // Reply layout is name + "@" + replyName + "：" + content. With "Ann", "Bo" and "ok"
            // the text is "Ann@Bo：ok" (9 chars): the author span covers 0..3, the replied-to span
            // 4..6 and the reply span 6..9, while the "@" at 3..4 has no click span.
            text = commentReplyBean.memberName + "@" + commentReplyBean.replyMemberName + "：" + commentReplyBean.content;

            spannableString = new SpannableString(text);

            //点击评论人跳转用户信息
            spannableString.setSpan(new NoLineClickSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    VdsAgent.onClick(this, widget);
                    Intent intent = new Intent(mContext, UserInforActivity.class);
                    intent.putExtra("memberId", commentReplyBean.memberId);
                    mContext.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, 0, commentReplyBean.memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //点击回复人跳转用户信息
            spannableString.setSpan(new NoLineClickSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    VdsAgent.onClick(this, widget);
                    Intent intent = new Intent(mContext, UserInforActivity.class);
                    // Opens the profile of the member being replied to, not the author's.
                    intent.putExtra("memberId", commentReplyBean.replyMemberId);
                    mContext.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, 1 + commentReplyBean.memberName.length(), 1 + commentReplyBean.memberName.length()
                    + commentReplyBean.replyMemberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //对回复点击回复事件
            spannableString.setSpan(new NoLineClickSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    VdsAgent.onClick(this, widget);
                    if (listener != null) {
                        listener.doPassActionListener(null, 0, position, "");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, 1 + commentReplyBean.memberName.length() + commentReplyBean.replyMemberName.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //用户名颜色
            color = Color.parseColor("#535353");
            // Unlike the top-level layout, here the author name defaults to #535353 when no honor
            // is set.
            if (!TextUtils.isEmpty(commentReplyBean.memberHonor)) {
                if (commentReplyBean.memberHonor.contains(StringConstants.ISOFFICAL)) {
                    color = mContext.getResources().getColor(R.color.color_f32c31);
                } else if (commentReplyBean.memberHonor.contains(StringConstants.ISEXPERT)) {
                    color = Color.parseColor("#2A7CDE");
                } else {
                    color = Color.parseColor("#535353");
                }
            }
            //回复人颜色
            int replyColor = Color.parseColor("#535353");
            // The replied-to name is colored from replyMemberHonor by the same rules,
            // independently of the author's honor.
            if (!TextUtils.isEmpty(commentReplyBean.replyMemberHonor)) {
                if (commentReplyBean.replyMemberHonor.contains(StringConstants.ISOFFICAL)) {
                    replyColor = mContext.getResources().getColor(R.color.color_f32c31);
                } else if (commentReplyBean.replyMemberHonor.contains(StringConstants.ISEXPERT)) {
                    replyColor = Color.parseColor("#2A7CDE");
                } else {
                    replyColor = Color.parseColor("#535353");
                }
            }
            spannableString.setSpan(new ForegroundColorSpan(color), 0, commentReplyBean.memberName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colors only the single "@" character, at index memberName.length(), with #2A7CDE.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2A7CDE")),
                    commentReplyBean.memberName.length(), commentReplyBean.memberName.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(replyColor), commentReplyBean.memberName.length() + 1,
                    commentReplyBean.memberName.length() + 1 + commentReplyBean.replyMemberName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //设置文本内容
        holder.reply_content.setText(spannableString);
        //设置点击回复事件
        holder.reply_content.setMovementMethod(LinkMovementMethod.getInstance());

        //是否为最后一条分割线的显示
        holder.v_divider_bottom.setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);

        //是否有H5动态评论
        if (!TextUtils.isEmpty(commentReplyBean.type)) {
            // A non-empty type shows the card with title, subtitle and picture. Type "1" shows the
            // iv_h5_h5 badge; any other non-empty value shows the iv_h5_catalog badge.
            holder.container_h5.setVisibility(View.VISIBLE);
            holder.tv_h5_title.setText(commentReplyBean.title);
            holder.tv_h5_desc.setText(commentReplyBean.subTitle);
            GlideUtils.loadNormal(holder.iv_h5_pic, commentReplyBean.pictureHref);

            if ("1".equals(commentReplyBean.type)) {//H5
                holder.iv_h5_h5.setVisibility(View.VISIBLE);
                holder.iv_h5_catalog.setVisibility(View.GONE);
            } else {
                holder.iv_h5_h5.setVisibility(View.GONE);
                holder.iv_h5_catalog.setVisibility(View.VISIBLE);
            }
        } else {
            // The texts of a hidden card are cleared, so a recycled row keeps no stale title or
            // subtitle.
            holder.container_h5.setVisibility(View.GONE);
            holder.tv_h5_title.setText("");
            holder.tv_h5_desc.setText("");
        }
        // Attached on every bind and checks type again at tap time, so tapping a row without a
        // card does nothing.
        holder.container_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (!TextUtils.isEmpty(commentReplyBean.type)) {
                    if ("1".equals(commentReplyBean.type)) {//H5
                        WebViewActivity.openNormal(mContext, commentReplyBean.href);
                    } else {//目录
                        // A catalog card opens PublicReactActivity with the screen name
                        // "CatalogDetail" and catalogId as the detail id.
                        Intent intent = new Intent(mContext, PublicReactActivity.class);
                        intent.putExtra("public_rn_name", "CatalogDetail");
                        intent.putExtra("public_rn_detailId", commentReplyBean.catalogId);
                        mContext.startActivity(intent);
                        // Casts mContext to Activity for the transition, so the adapter needs an
                        // Activity context wherever catalog cards can appear; any other Context
                        // throws ClassCastException here.
                        AnimUtil.pushLeftInAndOut((Activity) mContext);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }

    /**
     * Child views looked up once per inflated row and stored as that row's tag.
     */
    static class ViewHolder {
        TextView reply_content;
        View v_divider_bottom;

        View container_h5;
        TextView tv_h5_title;
        TextView tv_h5_desc;
        ImageView iv_h5_pic;
        ImageView iv_h5_h5;
        ImageView iv_h5_catalog;
    }
}
