/*
 * Binds each comment in a list to one row: avatar, name, honor badges, relative time, like count,
 * text, an optional link card and a nested list of replies. getView reuses a ViewHolder kept in
 * the row's tag and rebinds every field and click handler on each call. Taps go to the one
 * listener set by setListViewItemListener, with an action code (0 avatar or name, 1 like, 2 menu,
 * 5 reply) and the row position. Which row shows a section header depends on commentType and on
 * the honor of the row before it, so the order of the data decides where headers appear.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.bean.CommentBean;
import com.welnono.mtha_app_android.hailiao.bean.CommentReplyBean;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.GlideUtils;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 说明：评论列表适配器
 */
public class CommentAdapter extends BaseListAdapter<CommentBean> {

    /**
     * Receives every tap from the rows. While it is null, a like tap still updates the bean and
     * the row, and the other taps do nothing beyond tracking.
     */
    private ListViewItemListener listViewItemListener;
    private int isUser;
    private int offReply = 0;
    /**
     * Shared loader from getInstance, used only for avatar URLs. Rows without an avatar get the
     * bundled default image instead.
     */
    private ImageLoader imageLoader;
    /**
     * Read on every getView. Any value other than 1 selects the comment-style header texts, not
     * just 0.
     */
    private int commentType = 0; //评论类型，0是评论，1是问答
    /**
     * The list goes to the base adapter, which is what getItem and getData read from later.
     */
    public CommentAdapter(Context context, List<CommentBean> list) {
        super(context, list);
        imageLoader = ImageLoader.getInstance();
    }

    public void setListViewItemListener(ListViewItemListener listViewItemListener) {
        this.listViewItemListener = listViewItemListener;
    }

    public void setIsLoginUser(int is) {
        this.isUser = is;
    }

    public void setOffReply(int offReply) {
        this.offReply = offReply;
    }

    /**
     * Called once per visible row. Every view state set here must cover all branches, because
     * convertView may still show an earlier comment.
     */
    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is inflated and its subviews looked up only for a new row. The holder in the
        // tag spares later binds from repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hailiao_comment, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.llType = (LinearLayout) convertView.findViewById(R.id.comment_user_linear_type);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.comment_user_tv_type);
            viewHolder.imgHead = (CircleImageView) convertView.findViewById(R.id.comment_user_img_head);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.comment_user_tv_name);
            viewHolder.imgOfficial = (ImageView) convertView.findViewById(R.id.comment_user_img_official);
            viewHolder.imgExpert = (ImageView) convertView.findViewById(R.id.comment_user_img_expert);
            viewHolder.imgFoodie = (ImageView) convertView.findViewById(R.id.comment_user_img_foodie);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.comment_user_tv_time);
            viewHolder.tvGood = (TextView) convertView.findViewById(R.id.comment_user_tv_good);
            viewHolder.imgMenu = (ImageView) convertView.findViewById(R.id.comment_user_img_menu);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.comment_user_tv_content);
            viewHolder.fullListView = (MyFullListView) convertView.findViewById(R.id.comment_user_lv_replys);
            viewHolder.container_h5 = convertView.findViewById(R.id.container_h5);
            viewHolder.tv_h5_title = (TextView) convertView.findViewById(R.id.tv_h5_title);
            viewHolder.tv_h5_desc = (TextView) convertView.findViewById(R.id.tv_h5_desc);
            viewHolder.iv_h5_pic = (ImageView) convertView.findViewById(R.id.iv_h5_pic);
            viewHolder.iv_h5_h5 = (ImageView) convertView.findViewById(R.id.iv_h5_h5);
            viewHolder.iv_h5_catalog = (ImageView) convertView.findViewById(R.id.iv_h5_catalog);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses its cached holder, so everything below overwrites whatever the
            // previous comment left.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommentBean commentBean = getItem(position);

        // Handlers are set again on every bind so that the captured position and commentBean match
        // the row's current item. Avatar and name both report action code 0.
        viewHolder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The two tracking calls bracket the handler body; the exit call has to stay last
                // so each tap is closed.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listViewItemListener != null) {
                    listViewItemListener.doPassActionListener(null, 0, position, null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listViewItemListener != null) {
                    listViewItemListener.doPassActionListener(null, 0, position, null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 处理H5显示
        if (!TextUtils.isEmpty(commentBean.type)) {
            viewHolder.container_h5.setVisibility(View.VISIBLE);
            viewHolder.tv_h5_title.setText(commentBean.title);
            viewHolder.tv_h5_desc.setText(commentBean.subTitle);
            GlideUtils.loadNormal(viewHolder.iv_h5_pic, commentBean.pictureHref);
            if ("1".equals(commentBean.type)) { // type 1--跳转H5页面 其它--原生详情
                viewHolder.iv_h5_h5.setVisibility(View.VISIBLE);
                viewHolder.iv_h5_catalog.setVisibility(View.GONE);
            } else {
                viewHolder.iv_h5_h5.setVisibility(View.GONE);
                viewHolder.iv_h5_catalog.setVisibility(View.VISIBLE);
            }
        } else {
            // Texts are cleared so a recycled row does not keep an earlier card; the picture is
            // left as is but hidden with the container.
            viewHolder.container_h5.setVisibility(View.GONE);
            viewHolder.tv_h5_title.setText("");
            viewHolder.tv_h5_desc.setText("");
        }
        // The click checks type again because the handler is attached even when the card is
        // hidden. Type "1" opens href in the web view; any other type starts the React screen
        // "CatalogDetail" with catalogId, and the slide animation casts mContext to Activity, so
        // the adapter must be built with an Activity context.
        viewHolder.container_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (!TextUtils.isEmpty(commentBean.type)) { // type 1--跳转H5页面 其它--原生详情
                    if ("1".equals(commentBean.type)) {
                        WebViewActivity.openNormal(mContext, commentBean.href);
                    } else {
                        Intent intent = new Intent(mContext, PublicReactActivity.class);
                        intent.putExtra("public_rn_name", "CatalogDetail");
                        intent.putExtra("public_rn_detailId", commentBean.catalogId);
                        mContext.startActivity(intent);
                        AnimUtil.pushLeftInAndOut((Activity) mContext);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A final copy of the holder so the like handler can update this row's views.
        final ViewHolder holder = viewHolder;
        viewHolder.tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // likeId 0 means not liked. A tap on a like count of 5 sets likeId to 1, raises
                // the count to 6 and turns the icon and text red; a second tap sets likeId back to
                // 0 and the count back to 5. setBounds is required because setCompoundDrawables
                // draws a drawable at its own bounds.
                if (commentBean.likeId == 0) {
                    commentBean.likeId = 1;
                    Drawable drawable = mContext.getResources().getDrawable(
                            R.mipmap.ic_comment_good_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tvGood.setCompoundDrawables(drawable, null, null, null);
                    commentBean.likeNum++;
                    holder.tvGood.setTextColor(mContext.getResources().getColor(R.color.color_f32c31));
                } else {
                    commentBean.likeId = 0;
                    Drawable drawable = mContext.getResources().getDrawable(
                            R.mipmap.ic_comment_good_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tvGood.setCompoundDrawables(drawable, null, null, null);
                    commentBean.likeNum--;
                    holder.tvGood.setTextColor(mContext.getResources().getColor(R.color.color_cacaca));
                }
                holder.tvGood.setText(commentBean.likeNum + "");
                // The listener gets code 1 only after the bean is updated, so it can read the new
                // likeId and likeNum through the position.
                if (listViewItemListener != null) {
                    listViewItemListener.doPassActionListener(null, 1, position, null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The menu icon reports action code 2 with the row position; what the menu does is left to
        // the listener.
        viewHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listViewItemListener != null) {
                    listViewItemListener.doPassActionListener(null, 2, position, null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // An empty avatar URL sets the default resource explicitly, which also replaces an image
        // left by a recycled row.
        if (!TextUtils.isEmpty(commentBean.memberHeadImg)) {
            imageLoader.displayImage(commentBean.memberHeadImg, viewHolder.imgHead);
        } else {
            viewHolder.imgHead.setImageResource(R.mipmap.ic_login_head);
        }
        // The name goes through StringUtil.getSubStringWidth with 100 before display; the time is
        // shown as a difference computed by DateUtil from addTime.
        viewHolder.tvName.setText("" + StringUtil.getSubStringWidth(commentBean.memberName, 100));
        viewHolder.tvContent.setText("" + commentBean.content);
        viewHolder.tvTime.setText("" + DateUtil.getDiffTime(commentBean.addTime));
        viewHolder.tvGood.setText(commentBean.likeNum + "");
        // Header, badges and name colour are reset first so that the honor branches below only
        // need to turn things on.
        viewHolder.llType.setVisibility(View.GONE);
        viewHolder.imgOfficial.setVisibility(View.GONE);
        viewHolder.imgFoodie.setVisibility(View.GONE);
        viewHolder.imgExpert.setVisibility(View.GONE);
        viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        // An empty honor or "0" means no honor. The first row always gets a header; a later row
        // gets one only when the row before it holds the expert flag. For rows [expert, expert,
        // user, user] headers appear at 0 and 2 only.
        if (TextUtils.isEmpty(commentBean.memberHonor) || "0".equals(commentBean.memberHonor)) {
            viewHolder.imgFoodie.setVisibility(View.GONE);
            viewHolder.imgExpert.setVisibility(View.GONE);
            viewHolder.imgOfficial.setVisibility(View.GONE);
            if (position == 0) {
                viewHolder.llType.setVisibility(View.VISIBLE);
                if (commentType == 1) {
                    viewHolder.tvType.setText("\u7528\u6237\u56de\u7b54");
                } else {
                    viewHolder.tvType.setText("\u7528\u6237\u8bc4\u8bba");
                }
            } else {
                List<CommentBean> dataBeanList = getData();
                CommentBean beanH = dataBeanList.get(position - 1);
                if (beanH.memberHonor != null && beanH.memberHonor.contains(StringConstants.ISEXPERT)) {
                    viewHolder.llType.setVisibility(View.VISIBLE);
                    if (commentType == 1) {
                        viewHolder.tvType.setText("\u7528\u6237\u56de\u7b54");
                    } else {
                        viewHolder.tvType.setText("\u7528\u6237\u8bc4\u8bba");
                    }
                } else {
                    viewHolder.llType.setVisibility(View.GONE);
                }
            }
        } else {
            // Honor is checked with substring tests, so one value can carry several flags; expert,
            // foodie and official are tested one after another and can all show.
            if (commentBean.memberHonor.contains(StringConstants.ISEXPERT)) {
                viewHolder.imgExpert.setVisibility(View.VISIBLE);
                viewHolder.tvName.setTextColor(Color.parseColor("#2A7CDE"));
                if (position == 0) {
                    viewHolder.llType.setVisibility(View.VISIBLE);
                    if (commentType == 1) {
                        viewHolder.tvType.setText("\u4e13\u5bb6\u56de\u7b54");
                    } else {
                        viewHolder.tvType.setText("\u4e13\u5bb6\u8bc4\u8bba");
                    }
                } else {
                    // Experts after the first row get no header, so a run of expert comments
                    // shares the header at the top.
                    viewHolder.llType.setVisibility(View.GONE);
                }
            } else {
                // An honor without the expert flag follows the same header rule as no honor, keyed
                // on the previous row.
                if (position == 0) {
                    viewHolder.llType.setVisibility(View.VISIBLE);
                    if (commentType == 1) {
                        viewHolder.tvType.setText("\u7528\u6237\u56de\u7b54");
                    } else {
                        viewHolder.tvType.setText("\u7528\u6237\u8bc4\u8bba");
                    }
                } else {
                    List<CommentBean> dataBeanList = getData();
                    CommentBean beanH = dataBeanList.get(position - 1);
                    if (beanH.memberHonor != null && beanH.memberHonor.contains(StringConstants.ISEXPERT)) {
                        viewHolder.llType.setVisibility(View.VISIBLE);
                        if (commentType == 1) {
                            viewHolder.tvType.setText("\u7528\u6237\u56de\u7b54");
                        } else {
                            viewHolder.tvType.setText("\u7528\u6237\u8bc4\u8bba");
                        }
                    } else {
                        viewHolder.llType.setVisibility(View.GONE);
                    }
                }
            }
            if (commentBean.memberHonor.contains(StringConstants.ISFOODIE)) {
                viewHolder.imgFoodie.setVisibility(View.VISIBLE);
            }
            // The official check runs after the expert check, so an official expert ends with the
            // red name color, not the blue one.
            if (commentBean.memberHonor.contains(StringConstants.ISOFFICAL)) {
                viewHolder.imgOfficial.setVisibility(View.VISIBLE);
                viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_f32c31));
            }
        }

        // The like icon and color are rebuilt from likeId on every bind, with the same drawables
        // the click handler uses, so a recycled row always matches its bean.
        if (commentBean.likeId == 0) {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.mipmap.ic_comment_good_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            viewHolder.tvGood.setCompoundDrawables(drawable, null, null, null);
            viewHolder.tvGood.setTextColor(mContext.getResources().getColor(R.color.color_cacaca));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.mipmap.ic_comment_good_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            viewHolder.tvGood.setCompoundDrawables(drawable, null, null, null);
            viewHolder.tvGood.setTextColor(mContext.getResources().getColor(R.color.color_f32c31));
        }
        // The reply list stays hidden unless there is at least one reply. A new
        // CommentReplyAdapter is built on every bind for the current replies.
        final List<CommentReplyBean> replyBeanList = commentBean.replyBoList;
        viewHolder.fullListView.setVisibility(View.GONE);
        if (replyBeanList != null && replyBeanList.size() > 0) {
            viewHolder.fullListView.setVisibility(View.VISIBLE);
            CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(mContext, replyBeanList);
            commentReplyAdapter.setListener(new ListViewItemListener() {
                @Override
                public void doPassActionListener(Object obj, int type, int position1, String message) {
                    if (listViewItemListener != null) {
                        // position1 is the index of the tapped reply and is passed as obj, while
                        // position is the outer comment row; the action code is 5.
                        listViewItemListener.doPassActionListener(position1, 5, position, null);
                    }
                }
            });
            viewHolder.fullListView.setAdapter(commentReplyAdapter);
        }
        return convertView;
    }

    /**
     * 根据评论类型显示用户type
     */
    public void setCommentType(int ctype) {
        // commentType is only read in getView, so the new value affects rows bound after this
        // call.
        commentType = ctype;
    }

    /**
     * Holds the looked-up subviews of one row. An instance is stored in the row's tag and rebound
     * on each reuse.
     */
    static class ViewHolder {
        LinearLayout llType;
        TextView tvType;
        CircleImageView imgHead;
        ImageView imgOfficial;
        TextView tvName;
        ImageView imgExpert;
        ImageView imgFoodie;
        TextView tvTime;
        TextView tvGood;
        ImageView imgMenu;
        TextView tvContent;
        MyFullListView fullListView;

        // h5的显示
        View container_h5;
        TextView tv_h5_title;
        TextView tv_h5_desc;
        ImageView iv_h5_pic;
        ImageView iv_h5_h5;
        ImageView iv_h5_catalog;
    }


}
